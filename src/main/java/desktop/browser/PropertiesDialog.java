/*
 * Shows the selected entry's details in an internal message dialog over the panel's content, at
 * once from the constructor.
 */
package desktop.browser;

import javax.swing.JOptionPane;

/** Shows the selected entry's full path, size, modification date and type */
final class PropertiesDialog {
   private final RemoteBrowserFrame frame;

   PropertiesDialog(RemoteBrowserFrame frame) {
      this.frame = frame;
      this.display();
   }

   final void display() {
      RemoteEntry entry = this.frame.panel.getSelectedEntry();
      // With nothing selected, a short notice is shown instead.
      if(entry == null) {
         JOptionPane.showInternalMessageDialog(this.frame.panel.getContentPanel(), "No file selected.", "Properties", JOptionPane.INFORMATION_MESSAGE);
         return;
      }
      // A folder's size shows as '-'; the type is 'folder', 'file' for no extension, or the
      // upper-cased extension, so 'mp4' gives 'MP4 file'.
      String text = "Path: " + entry.getFullPath() + "\nSize: " + (entry.isDirectory()?"-":entry.getFileSize() + " (" + entry.getFileSize().bytes + " bytes)") + "\nModified: " + entry.getModified() + "\nType: " + (entry.isDirectory()?"folder":entry.getExtension().isEmpty()?"file":entry.getExtension().toUpperCase() + " file");
      JOptionPane.showInternalMessageDialog(this.frame.panel.getContentPanel(), text, "Properties", JOptionPane.INFORMATION_MESSAGE);
   }
}
