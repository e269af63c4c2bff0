/*
 * Builds the remote file browser: a table of remote entries in a scroll pane, a path bar above and
 * a copy button below, with the menu bar and context menu attached. navigateTo is how folders
 * change: it interrupts the previous DirectoryLoader, saves that folder's scroll position into the
 * path bar's locations, and starts a new loader that fills the table asynchronously. The current
 * folder is the latest loader's folder. The selection drives the copy button's label and state,
 * and copy, open and delete read the selected entries from the model's first column.
 */
package desktop.browser;

import desktop.BasePanel;
import desktop.Messages;
import desktop.common.FolderLocation;
import desktop.sync.SyncMenu;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;

import ixrivex.FolderTask;
import ixrivex.MultiDriveApplet;
import ixrivex.TempCopyTask;
import ixrivex.remote.Connection;
import ixrivex.remote.DeleteRequest;

public final class FileBrowserPanel extends BasePanel implements ActionListener {
   private JPanel contentPanel = new JPanel(new BorderLayout());
   public FileTableModel model = new FileTableModel();
   public JTable table;
   public JButton copyButton;
   /**
    * Package visible because the loader restores the folder's scroll position on its vertical bar.
    */
   JScrollPane scrollPane;
   /**
    * The latest loader; its folder counts as the current folder, and it is interrupted when
    * another navigation starts.
    */
   private DirectoryLoader loader;
   protected PathBar pathBar;
   protected BrowserMenuBar menuBar;
   History history;
   private RemoteBrowserFrame frame;
   private PropertiesDialog propertiesDialog;
   public FolderTask copyRequest;
   public TempCopyTask openAction;

   public FileBrowserPanel(BrowserState state, RemoteBrowserFrame frame) {
      this.copyButton = new JButton(Messages.get("Copy"));
      this.frame = frame;
      this.history = state.history;
      // Entries reach the table through this static field when their icons change, so it is set
      // before any listing starts.
      RemoteEntry.browser = this;
      this.pathBar = new PathBar(this, 8);
      this.table = new FileTable(this, this.model, new DefaultTableColumnModel());
      this.copyButton.setToolTipText(Messages.get("Copy_selected_files_and_folders_to_client"));
      this.copyButton.addActionListener(this);
      this.table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
      this.scrollPane = new JScrollPane(this.table);
      this.model.attach(this.table, this.scrollPane.getVerticalScrollBar());
      this.table.setPreferredScrollableViewportSize(new Dimension(600, 300));
      this.contentPanel.add("Center", this.scrollPane);
      this.menuBar = new BrowserMenuBar(this, state);
      this.menuBar.add(new SyncMenu());
      this.menuBar.add(new ViewMenu());
      new TableContextMenu(this);
      frame.setJMenuBar(this.menuBar);
      this.contentPanel.add("North", this.pathBar);
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(this.copyButton);
      this.contentPanel.add("South", buttonPanel);
      // State is applied once all components exist and before the first navigation.
      state.applyTo(this);
      // The first listing is the server's root path.
      this.navigateTo(Connection.rootPath);
   }

   public final void navigateTo(FolderLocation folder) {
      // The previous folder gets the current scroll value, so going back to it through the path
      // bar restores where it was.
      if(this.loader != null) {
         this.loader.interrupt();
         // remember where the previous folder was scrolled to
         FolderLocation previous = this.loader.getFolder();
         previous.scrollPosition = this.scrollPane.getVerticalScrollBar().getValue();
         this.pathBar.locations.update(previous);
      }

      // An open rename is cancelled rather than committed, since its row is about to be replaced.
      if(this.table.getCellEditor() != null) {
         this.table.getCellEditor().cancelCellEditing();
      }

      this.table.clearSelection();
      this.pathBar.setPaths(this.history.getPaths());
      // The button stays off until a selection in the new listing turns it on through
      // updateCopyButton.
      this.copyButton.setEnabled(false);
      (this.loader = new DirectoryLoader(folder, this)).start();
      this.pathBar.locations.add(folder);
      this.frame.setTitle("(RemoteMultiDrive SharedContent)" + folder.path);
      // The local frame may not exist yet, so it is only refreshed when set.
      if(MultiDriveApplet.localFrame != null) {
         MultiDriveApplet.localFrame.refreshPanel();
      }

   }

   public final void navigateTo(String path) {
      // A folder reached by path starts at scroll position 0.
      this.navigateTo(new FolderLocation(path, 0));
   }

   /**
    * The label reads like "Copy 2 file 1 folder to " followed by the local frame's title. The button
    * is disabled when nothing is selected.
    */
   public final void updateCopyButton() {
      int fileCount = 0;
      int folderCount = 0;
      RemoteEntry[] selected = this.getSelectedEntries();
      // No selection gives null, which counts as zero files and zero folders.
      if(selected != null) {
         for(RemoteEntry entry : selected) {
            if(entry.isDirectory()) {
               ++folderCount;
            } else {
               ++fileCount;
            }
         }
      }

      String label = Messages.get("Copy");
      if(fileCount <= 0 && folderCount <= 0) {
         this.copyButton.setText(label);
         this.copyButton.setEnabled(false);
      } else {
         this.copyButton.setEnabled(true);
         label = label + " ";
         // Each count is added only when positive, so one file and no folders gives "Copy 1 file
         // to " plus the title.
         if(fileCount > 0) {
            label = label + Integer.toString(fileCount) + " file ";
         }

         if(folderCount > 0) {
            label = label + Integer.toString(folderCount) + " folder ";
         }

         label = label + "to " + MultiDriveApplet.localFrame.getTitle();
         this.copyButton.setText(label);
      }
   }

   public final void openSelected() {
      RemoteEntry entry = this.getSelectedEntry();
      // Folders open in place by navigating; files are copied to a temporary location through one
      // TempCopyTask reused across calls, and only where the Desktop API is supported.
      if(entry.isDirectory()) {
         this.navigateTo(entry.getFullPath());
      } else if(Desktop.isDesktopSupported()) {
         if(this.openAction == null) {
            this.openAction = new TempCopyTask(this);
         }

         this.openAction.copyToTemp();
      }

   }

   public final void actionPerformed(ActionEvent event) {
      // Any source other than the copy button is taken to carry a folder path as its action
      // command.
      if(event.getSource() == this.copyButton) {
         // One FolderTask is created on first use and reused for every later copy.
         if(this.copyRequest == null) {
            this.copyRequest = new FolderTask(this);
         }

         this.copyRequest.syncFolders();
      } else {
         this.navigateTo(event.getActionCommand());
      }
   }

   public final RemoteEntry getSelectedEntry() {
      // Uses the first selected row and reads model column 0 through its view index, since columns
      // can be reordered; null when nothing is selected.
      return this.table.getSelectedRow() >= 0?(RemoteEntry)this.table.getValueAt(this.table.getSelectedRow(), this.table.convertColumnIndexToView(0)):null;
   }

   public final RemoteEntry[] getSelectedEntries() {
      // Returns null rather than an empty array when nothing is selected, and callers check for
      // null.
      if(this.table.getSelectedRow() == -1) {
         return null;
      } else {
         int[] rows = this.table.getSelectedRows();
         RemoteEntry[] entries = new RemoteEntry[rows.length];

         for(int index = 0; index < rows.length; ++index) {
            entries[index] = (RemoteEntry)this.table.getValueAt(rows[index], this.table.convertColumnIndexToView(0));
         }

         return entries;
      }
   }

   public final void refresh() {
      int scrollValue = this.scrollPane.getVerticalScrollBar().getValue();
      // navigateTo stores the current scroll value into this same folder object, and the new
      // loader restores it once the reload is in.
      this.navigateTo(this.getCurrentFolder());
      this.scrollPane.getVerticalScrollBar().setValue(scrollValue);
   }

   public final JPanel getContentPanel() {
      return this.contentPanel;
   }

   @Override
   public final FolderLocation getCurrentFolder() {
      // Before any loader exists, a new root location at scroll position 0 is returned.
      return this.loader == null?new FolderLocation(Connection.rootPath, 0):this.loader.getFolder();
   }

   public final void setSelectionEnabled(boolean enabled) {
      // Disabling also turns the copy button off; enabling recomputes it from the selection
      // instead of simply switching it on.
      this.table.setRowSelectionAllowed(enabled);
      this.table.setEnabled(enabled);
      if(enabled) {
         this.updateCopyButton();
      } else {
         this.copyButton.setEnabled(enabled);
      }
   }

   /**
    * The flag goes to the server as "?i=1" or "?i=0". The listing is reloaded either way, so hidden
    * files come or go.
    */
   public final void setShowHidden(boolean show) throws IOException {
      String flag = show?"1":"0";
      Connection.sendRequest("PROPFIND", "", "?i=" + flag);
      this.refresh();

   }

   final void showProperties() {
      // The dialog is created once and then reused.
      if(this.propertiesDialog == null) {
         this.propertiesDialog = new PropertiesDialog(this.frame);
      } else {
         this.propertiesDialog.display();
      }
   }

   final void deleteSelected() {
      RemoteEntry[] entries = this.getSelectedEntries();
      if(entries == null) {
         JOptionPane.showInternalMessageDialog(this.contentPanel, "No file selected.", "Deleting", JOptionPane.INFORMATION_MESSAGE);
      } else {
         if(JOptionPane.showInternalConfirmDialog(this.contentPanel, "Delete all selected files and folders?", "Deleteing", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // Each entry gets its own delete request; a failure shows a dialog and the loop
            // carries on with the next entry, and the folder is reloaded once at the end.
            for(int index = 0; index < entries.length; ++index) {
               String error;
               try {
                  // execute yields null on success and an error text otherwise; exceptions are
                  // turned into text so they show in the same dialog.
                  error = new DeleteRequest(entries[index].getFullPath()).execute();
               } catch (Exception ex) {
                  error = ex.toString();
               }

               if(error != null) {
                  JOptionPane.showInternalMessageDialog(this.contentPanel, error, "Delete failed", JOptionPane.ERROR_MESSAGE);
               }
            }

            this.refresh();
         }

      }
   }

   final void deleteCurrent() {
      RemoteEntry entry = this.getSelectedEntry();
      // folders are only deleted after confirmation
      if(!entry.isDirectory() || JOptionPane.showInternalConfirmDialog(this.contentPanel, "Delete all files in folder?", "Deleteing", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
         String error;
         try {
            error = new DeleteRequest(entry.getFullPath()).execute();
         } catch (Exception ex) {
            error = ex.toString();
         }

         // On success only this row is removed instead of reloading the folder; the selected view
         // row is converted to the model's index first, since view and model order can differ.
         if(error == null) {
            int selectedRow = this.table.getSelectedRow();
            if(selectedRow != -1) {
               int modelRow = this.model.convertRowIndex(selectedRow);
               this.model.removeRow(modelRow);
               this.table.revalidate();
               this.table.repaint();
            }
         } else {
            JOptionPane.showInternalMessageDialog(this.contentPanel, error, "Delete failed", JOptionPane.ERROR_MESSAGE);
         }

      }
   }

   static void scrollToEdge(FileBrowserPanel panel, boolean top) {
      if(top) {
         panel.scrollPane.getVerticalScrollBar().setValue(0);
      } else {
         // The bottom is reached by setting the bar's maximum; the scroll bar clamps this to its
         // last reachable value.
         panel.scrollPane.getVerticalScrollBar().setValue(panel.scrollPane.getVerticalScrollBar().getMaximum());
      }
   }
}
