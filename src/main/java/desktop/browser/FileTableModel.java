package desktop.browser;

import desktop.Messages;
import desktop.files.FileDate;
import desktop.files.FileSize;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

/**
 * The remote table's rows, folders first: column 0 is the RemoteEntry itself, then its size and
 * date. A click on a column header sorts the shown rows by that column.
 */
public final class FileTableModel extends AbstractTableModel {
   private static final String[] columns = {"Name", "Size", "Date"};
   private ArrayList<RemoteEntry> entries = new ArrayList<>();
   private JTable table;
   private JScrollBar scrollBar;

   final void attach(JTable table, JScrollBar scrollBar) {
      this.table = table;
      this.scrollBar = scrollBar;
      table.setRowSorter(new TableRowSorter<>(this));
   }

   /**
    * Takes a listing from the loader's thread. The table is laid out at once, so that the loader
    * can scroll to the folder's saved position afterwards.
    */
   final void setEntries(ArrayList folders, ArrayList files) {
      final ArrayList<RemoteEntry> list = new ArrayList<>(folders);
      list.addAll(files);
      runOnEventThread(() -> {
         this.entries = list;
         this.fireTableDataChanged();
         for(int row = 0; row < list.size(); row++) {
            this.fitRowHeight(row);
         }
         ((JComponent)this.scrollBar.getParent()).validate();
      });
   }

   /** Repaints the entry's row, if it is still listed */
   public final void fireEntryUpdated(RemoteEntry entry, int column) {
      EventQueue.invokeLater(() -> {
         int row = this.entries.indexOf(entry);
         if(row >= 0) {
            this.fitRowHeight(row);
            this.fireTableRowsUpdated(row, row);
         }
      });
   }

   /**
    * A preview taller than its row makes the row taller, as soon as it is known, so that the table's
    * height and the scroll range count every row's height.
    */
   private void fitRowHeight(int row) {
      ImageIcon icon = this.entries.get(row).getIcon();
      int shown = this.table.convertRowIndexToView(row);
      if(icon != null && icon.getIconHeight() > this.table.getRowHeight(shown)) {
         this.table.setRowHeight(shown, icon.getIconHeight());
      }
   }

   /** The stored row of a shown row */
   final int convertRowIndex(int shownRow) {
      return this.table.convertRowIndexToModel(shownRow);
   }

   final void removeRow(int storedRow) {
      this.entries.remove(storedRow);
      this.fireTableRowsDeleted(storedRow, storedRow);
   }

   @Override
   public final int getRowCount() {
      return this.entries.size();
   }

   @Override
   public final int getColumnCount() {
      return columns.length;
   }

   @Override
   public final String getColumnName(int column) {
      return Messages.get(columns[column]);
   }

   @Override
   public final Class<?> getColumnClass(int column) {
      return column == 0?RemoteEntry.class:column == 1?FileSize.class:FileDate.class;
   }

   @Override
   public final Object getValueAt(int row, int column) {
      RemoteEntry entry = this.entries.get(row);
      return column == 0?entry:column == 1?entry.getFileSize():entry.getModified();
   }

   /** Only the name is edited; RenameCellEditor renames on the server and gives null back */
   @Override
   public final boolean isCellEditable(int row, int column) {
      return column == 0;
   }

   @Override
   public final void setValueAt(Object value, int row, int column) {
   }

   private static void runOnEventThread(Runnable work) {
      if(EventQueue.isDispatchThread()) {
         work.run();
      } else {
         try {
            EventQueue.invokeAndWait(work);
         } catch (InterruptedException ex) {
            // navigateTo interrupts a loader whose listing a newer one replaces
         } catch (InvocationTargetException ex) {
            ex.printStackTrace();
         }
      }
   }
}
