/*
 * Right-click menu listing the path bar's remembered folder locations; choosing one navigates the
 * browser to that path. The enumeration is taken when the popup is triggered and consumed by
 * rebuildItems, so each showing rebuilds the items from the current locations, and no popup
 * appears when there are none.
 */
package desktop.browser;

import desktop.common.FolderLocation;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.JMenuItem;

import desktop.popup.PopupAdapter;

final class NavigationMenu extends PopupAdapter {
   private PathBar owner;
   private Enumeration children;

   NavigationMenu(PathBar owner) {
      this.owner = owner;
   }

   private synchronized void rebuildItems() {
      this.popup.removeAll();

      while(this.children.hasMoreElements()) {
         JMenuItem item = new JMenuItem(((FolderLocation)this.children.nextElement()).path);
         item.addActionListener(this);
         this.popup.add(item);
      }

   }

   public final void actionPerformed(ActionEvent event) {
      this.owner.browser.navigateTo(event.getActionCommand());
   }

   @Override
   protected final void handlePopup(MouseEvent event) {
      if(event.isPopupTrigger()) {
         this.children = this.owner.locations.elements();
         if(this.children.hasMoreElements()) {
            this.rebuildItems();
            this.popup.show(event.getComponent(), event.getX(), event.getY());
         }
      }

   }
}
