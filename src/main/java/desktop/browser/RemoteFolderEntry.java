/*
 * A remote folder entry: the listing gives its path with a trailing slash, and its name is the
 * last segment before that slash. Folders keep the type's fixed icon, queue no previews and have
 * no extension.
 */
package desktop.browser;

import desktop.FileTypes;
import desktop.files.FileDate;
import desktop.files.FileSize;

import java.io.BufferedReader;
import java.io.IOException;

public final class RemoteFolderEntry extends RemoteEntry {
   public RemoteFolderEntry(String path) {
      this.fileType = FileTypes.instance.getType(path);
      this.icon = this.fileType.getIcon();
      this.fullPath = path;
      // For "/a/b/" the slash is dropped, giving base name "b" and folder path "/a/".
      String trimmed = path.substring(0, path.length() - 1);
      int nameStart = trimmed.lastIndexOf('/') + 1;
      this.baseName = trimmed.substring(nameStart);
      this.folderPath = trimmed.substring(0, nameStart);
      this.extension = "";
      this.fileSize = new FileSize();
   }

   public RemoteFolderEntry(String path, BufferedReader reader) throws IOException {
      this(path);
      this.modified = new FileDate(1000L * Long.parseLong(reader.readLine()));
   }

   @Override
   public final boolean setName(String name) {
      // Keeps the trailing slash so the full path still reads as a folder path.
      this.fullPath = this.folderPath + name + "/";
      this.baseName = name;
      return true;
   }

   @Override
   public final boolean isDirectory() {
      return true;
   }
}
