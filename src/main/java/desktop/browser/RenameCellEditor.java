/*
 * Table cell editor that renames a remote entry. Editing starts after four clicks and shows the
 * full display name; when the edit ends, getCellEditorValue sends a rename request and, on
 * success, renames the entry in place and notifies the model. It returns null, so the entry
 * itself, not the returned value, carries the new name.
 */
package desktop.browser;

import java.awt.Component;
import java.io.IOException;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import ixrivex.remote.RenameRequest;

final class RenameCellEditor extends DefaultCellEditor {
   private final JTable table;

   public RenameCellEditor(JTable table) {
      super(new JTextField());
      this.table = table;
      this.setClickCountToStart(4);
   }

   @Override
   public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      JTextField field = (JTextField)super.getTableCellEditorComponent(table, value, isSelected, row, column);
      field.setText(((RemoteEntry)value).getDisplayName());
      return field;
   }

   @Override
   public final Object getCellEditorValue() {
      RemoteEntry entry = (RemoteEntry)this.table.getValueAt(this.table.getSelectedRow(), this.table.convertColumnIndexToView(0));
      String newName = ((String)super.getCellEditorValue()).trim();
      // Blank and unchanged names send no request.
      if(!newName.isEmpty() && !newName.equals(entry.getDisplayName())) {
         // The renamed entry stays in the same folder.
         String newPath = entry.getFolderPath() + newName;

         String error;
         try {
            error = new RenameRequest(entry.getFullPath(), newPath).execute();
         } catch (IOException ex) {
            error = ex.toString();
         }

         // A null error means the server accepted the rename.
         if(error == null) {
            entry.setName(newName);
            ((FileTableModel)this.table.getModel()).fireEntryUpdated(entry, 1);
         } else {
            JOptionPane.showInternalMessageDialog(this.editorComponent, error, entry.getFullPath() + " rename failed", JOptionPane.ERROR_MESSAGE);
         }
      }

      return null;
   }
}
