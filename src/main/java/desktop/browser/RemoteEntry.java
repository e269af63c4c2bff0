/*
 * One remote file in the browser table, built from a listing line and the lines after it. The path
 * is split into folder and name, then setName derives extension, full path and file type, and
 * either uses the type's icon or queues the entry for a preview on the shared IconLoader, keeping
 * the previews menu item in step. Icons that arrive later go through setIcon, which notifies the
 * table model through the static browser field. clear and markDeleted make isValid false, which
 * the icon loader checks before loading.
 */
package desktop.browser;

import desktop.FileTypes;
import desktop.files.FileDate;
import desktop.files.FileNode;
import desktop.files.FileSize;
import desktop.types.FileType;

import java.io.BufferedReader;
import java.io.IOException;

import javax.swing.ImageIcon;

public class RemoteEntry implements FileNode {
   public String previewUrl;
   protected String baseName;
   protected String folderPath;
   protected String fullPath;
   protected String extension;
   private boolean deleted;
   protected FileSize fileSize;
   protected FileDate modified;
   protected ImageIcon icon;
   /**
    * Static so entries reach the table and loader without their own references; set by the browser
    * panel and the directory loader.
    */
   public static FileBrowserPanel browser;
   public static IconLoader iconLoader;
   protected FileType fileType;

   protected RemoteEntry() {
      this.deleted = false;
   }

   public RemoteEntry(BufferedReader reader, String path) throws IOException {
      this.deleted = false;
      // For "/a/b/p.jpg", folderPath is "/a/b/" and the name is "p.jpg".
      int nameStart = path.lastIndexOf('/') + 1;
      this.baseName = path.substring(nameStart);
      this.folderPath = path.substring(0, nameStart);
      // size, modification time in seconds and preview url follow on separate lines
      synchronized(this) {
         this.fileSize = new FileSize(Long.parseLong(reader.readLine()));
         // The server sends seconds and the date takes milliseconds, so 60 becomes 60000.
         this.modified = new FileDate(1000L * Long.parseLong(reader.readLine()));
         this.previewUrl = reader.readLine();
      }

      // setName runs last because it needs the preview url read just above.
      this.setName(this.baseName);
   }

   /**
    * Splits at the last '.'. "a.tar.gz" gives base "a.tar" and extension "gz". A leading dot
    * or no dot leaves the extension empty, so ".profile" stays whole.
    */
   public boolean setName(String name) {
      int dot = name.lastIndexOf('.');
      if(dot > 0) {
         this.extension = name.substring(dot + 1);
         this.baseName = name.substring(0, dot);
      } else {
         this.extension = "";
         this.baseName = name;
      }

      // The full path uses the name as given, extension included, not the split base name.
      this.fullPath = folderPath + name;
      this.fileType = FileTypes.instance.getType(this.fullPath);
      // An empty preview url means the type's own icon is used; otherwise an entry of category 13
      // without an icon yet is queued for a preview and the previews item is switched on.
      if(this.previewUrl.isEmpty()) {
         this.icon = this.fileType.getIcon();
         if(this.fileType.getCategory() == 13 && BrowserMenuBar.previewsItem.isSelected()) {
            BrowserMenuBar.previewsItem.setSelected(false);
         }
      } else if(this.icon == null && this.fileType.getCategory() == 13) {
         IconLoader.queue(this);
         if(!BrowserMenuBar.previewsItem.isSelected()) {
            BrowserMenuBar.previewsItem.setSelected(true);
         }
      }

      return true;
   }

   public final int getTypeCode() {
      return this.fileType.getCategory();
   }

   public final String getFullPath() {
      return this.fullPath;
   }

   public final String getFolderPath() {
      return this.folderPath;
   }

   public boolean isDirectory() {
      return false;
   }

   public final String getDisplayName() {
      // Rejoins what setName split, so "a.tar.gz" comes back whole, while toString gives only the
      // base name.
      return this.extension.isEmpty()?this.baseName:this.baseName + "." + this.extension;
   }

   @Override
   public String toString() {
      return this.baseName;
   }

   public final String getExtension() {
      return this.extension;
   }

   public final String getBaseName() {
      return this.baseName;
   }

   public final FileSize getFileSize() {
      return this.fileSize;
   }

   public final ImageIcon getIcon() {
      return this.icon;
   }

   /**
    * Notifies the model for column 0 so the row repaints with the new icon; the static browser
    * must be set by then.
    */
   public final void setIcon(ImageIcon icon) {
      this.icon = icon;
      ((FileTableModel)browser.table.getModel()).fireEntryUpdated(this, 0);
   }

   public final FileDate getModified() {
      return this.modified;
   }

   public final void clear() {
      // Blanking the name as well as setting the flag makes isValid false by either test.
      this.baseName = this.extension = this.fullPath = this.previewUrl = "";
      this.deleted = true;
   }

   public final void markDeleted() {
      this.deleted = true;
   }

   public final boolean isValid() {
      return !this.deleted && !this.baseName.isEmpty();
   }

   @Override
   public boolean equals(Object other) {
      // Entries compare by full path only.
      return this.fullPath.equals(((RemoteEntry)other).fullPath);
   }
}
