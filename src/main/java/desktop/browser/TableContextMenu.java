/*
 * Right-click menu on the file table with Show, Rename and Delete items. A popup trigger first
 * selects the row under the pointer, so each action then works on that row: Show opens it, Delete
 * removes it after confirmation for folders, and Rename starts the table's cell editor on the name
 * column, which sends the rename when the edit ends.
 */
package desktop.browser;

import desktop.IconCache;
import desktop.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

import desktop.popup.PopupAdapter;

final class TableContextMenu extends PopupAdapter {
   private FileBrowserPanel browser;
   private JMenuItem showItem;
   private JMenuItem renameItem;
   private JMenuItem deleteItem;

   TableContextMenu(FileBrowserPanel browser) {
      this.browser = browser;
      this.showItem = new JMenuItem(IconCache.instance.getIcon("run"));
      addItem(this.showItem, "Show");
      this.renameItem = new JMenuItem(IconCache.instance.getIcon("edit"));
      addItem(this.renameItem, "Rename");
      this.deleteItem = new JMenuItem(Messages.get("Delete"), IconCache.instance.getIcon("cancel"));
      addItem(this.deleteItem, "Delete");
      // Registers on the table so its popup handler sees mouse events there.
      browser.table.addMouseListener(this);
   }

   public final void actionPerformed(ActionEvent event) {
      Object source = event.getSource();
      if(this.showItem == source) {
         this.browser.openSelected();
      } else if(this.deleteItem == source) {
         this.browser.deleteCurrent();
      } else if(this.renameItem == source) {
         // Starts editing through the table, so the rename editor does the work when the edit is
         // committed.
         this.browser.table.editCellAt(this.browser.table.getSelectedRow(), this.browser.table.convertColumnIndexToView(0));
      }

   }

   @Override
   protected final void handlePopup(MouseEvent event) {
      if(event.isPopupTrigger()) {
         int row = this.browser.table.rowAtPoint(event.getPoint());
         this.browser.table.setRowSelectionInterval(row, row);
         this.popup.show(event.getComponent(), event.getX(), event.getY());
      }

   }
}
