package desktop.popup;

import desktop.Messages;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A mouse listener that shows a popup menu. Subclasses decide in handlePopup, called on press and
 * on release since platforms differ in which is the popup trigger, and handle the items' actions.
 */
public abstract class PopupAdapter extends MouseAdapter implements ActionListener {
   protected JPopupMenu popup = new JPopupMenu();

   protected abstract void handlePopup(MouseEvent event);

   @Override
   public void mousePressed(MouseEvent event) {
      this.handlePopup(event);
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      this.handlePopup(event);
   }

   /** Labels the item with the text for name, listens to it and adds it to the popup */
   protected final void addItem(JMenuItem item, String name) {
      item.setText(Messages.get(name));
      item.addActionListener(this);
      this.popup.add(item);
   }
}
