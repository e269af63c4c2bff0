/*
 * One serializable object of settings: the no-argument constructor gives defaults, the frame
 * constructor snapshots an open frame, and applyTo restores its column widths.
 */
package desktop.browser;

import java.io.Serializable;

/**
 * What the remote browser keeps between runs: its history, the copy options and the widths of the
 * table's columns.
 */
final class BrowserState implements Serializable {
   private static final long serialVersionUID = 1L;
   public History history;
   boolean overwriteAll = true;
   boolean skipExisting;
   boolean ignoreDates;
   private int[] widths;

   BrowserState() {
      this.history = new History();
   }

   /**
    * The history is the panel's own object, not a copy; each width is the column's current width.
    */
   BrowserState(RemoteBrowserFrame frame) {
      this.history = frame.panel.history;
      this.overwriteAll = CopyOptions.overwriteAll.isSelected();
      this.skipExisting = CopyOptions.skipExisting.isSelected();
      this.ignoreDates = CopyOptions.ignoreDates.isSelected();
      this.widths = new int[frame.panel.table.getColumnCount()];
      for(int i = 0; i < this.widths.length; ++i) {
         this.widths[i] = frame.panel.table.getColumnModel().getColumn(i).getWidth();
      }
   }

   final void applyTo(FileBrowserPanel panel) {
      // A state from the no-argument constructor has null widths, so the loop does nothing.
      for(int i = 0; this.widths != null && i < this.widths.length; ++i) {
         panel.table.getColumnModel().getColumn(i).setPreferredWidth(this.widths[i]);
      }
   }
}
