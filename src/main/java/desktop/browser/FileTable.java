package desktop.browser;

import desktop.files.FileDate;
import desktop.files.FileSize;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * The remote table: column 0 shows each entry's icon and name and renames it when edited, a
 * double-click opens the entry and a change of selection updates the Copy button.
 */
final class FileTable extends JTable {
   FileTable(final FileBrowserPanel browser, FileTableModel model, TableColumnModel columnModel) {
      super(model, columnModel);
      this.createDefaultColumnsFromModel();
      this.getColumnModel().getColumn(0).setCellEditor(new RenameCellEditor(this));
      this.getColumnModel().getColumn(0).setPreferredWidth(300);
      this.setDefaultRenderer(RemoteEntry.class, new DefaultTableCellRenderer() {
         @Override
         public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
            super.getTableCellRendererComponent(table, ((RemoteEntry)value).getDisplayName(), selected, focused, row, column);
            this.setIcon(((RemoteEntry)value).getIcon());
            return this;
         }
      });
      DefaultTableCellRenderer right = new DefaultTableCellRenderer();
      right.setHorizontalAlignment(JLabel.RIGHT);
      this.setDefaultRenderer(FileSize.class, right);
      this.setDefaultRenderer(FileDate.class, new DefaultTableCellRenderer());
      this.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent event) {
            if(event.getClickCount() == 2 && FileTable.this.getSelectedRow() >= 0) {
               browser.openSelected();
            }
         }
      });
      this.getSelectionModel().addListSelectionListener(event -> browser.updateCopyButton());
   }

   /** The name being edited takes the keyboard, also when the edit starts from the context menu */
   @Override
   public boolean editCellAt(int row, int column, EventObject event) {
      boolean editing = super.editCellAt(row, column, event);
      if(editing) {
         this.getEditorComponent().requestFocusInWindow();
      }
      return editing;
   }
}
