/*
 * Lists one remote folder on a background thread and fills the browser's table with the result.
 * run sends a PROPFIND request for the folder, then reads the reply line by line while holding
 * both Connection.lock and Connection.reader, so no other request can interleave with the listing.
 * Each entry constructor reads its own follow-on lines from the same reader. Whatever was parsed
 * before an error is still handed to the table model, and the folder's saved scroll position is
 * restored afterwards on the event thread.
 */
package desktop.browser;

import desktop.local.Cursors;
import desktop.common.FolderLocation;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import ixrivex.remote.Connection;

final class DirectoryLoader extends Thread {
   private FolderLocation folder;
   private FileBrowserPanel browser;
   private FileTableModel model;
   /**
    * Folders and files are collected separately and passed to the model as two lists; the
    * capacities are only starting sizes.
    */
   private ArrayList folders = new ArrayList(10);
   private ArrayList files = new ArrayList(80);

   DirectoryLoader(FolderLocation folder, FileBrowserPanel browser) {
      this.folder = folder;
      this.browser = browser;
      this.model = (FileTableModel)browser.table.getModel();
   }

   @Override
   public final void run() {
      this.browser.table.setCursor(Cursors.WAIT);
      Exception error = null;

      try {
         // A new IconLoader clears the shared icon queue, so icons queued for an earlier listing
         // are dropped before this listing's file entries queue theirs.
         RemoteEntry.iconLoader = new IconLoader();
         Connection.connect();

         synchronized(Connection.lock) {
            synchronized(Connection.reader) {
               Connection.sendRequest("PROPFIND", this.folder.path, this.browser.history.getQuery());

               // an empty line ends the listing, folder lines end with a slash
               while(true) {
                  String line;
                  if((line = Connection.reader.readLine()) == null) {
                     error = new IOException("Invalid response");
                     break;
                  }

                  if(line.isEmpty()) {
                     break;
                  }

                  if(line.endsWith("/")) {
                     this.folders.add(new RemoteFolderEntry(line, Connection.reader));
                  } else {
                     this.files.add(new RemoteEntry(Connection.reader, line));
                  }
               }
            }
         }

         // Started only after the whole listing is read; its start does nothing when no entry was
         // queued.
         RemoteEntry.iconLoader.start();
      } catch (SocketTimeoutException timeout) {
         // On a timeout the connection is reopened for later requests, and the timeout itself is
         // still reported.
         try {
            Connection.reconnect();
            error = timeout;
         } catch (IOException reconnectError) {
            error = reconnectError;
         }
      } catch (Exception ex) {
         error = ex;
      }

      if(error != null) {
         error.printStackTrace();
         JOptionPane.showInternalMessageDialog(this.browser.getContentPanel(), error.toString(), "Network error", JOptionPane.ERROR_MESSAGE);
      }

      // Runs after an error too, so the table shows whatever entries were parsed, possibly none.
      this.model.setEntries(this.folders, this.files);
      // Scrolled on the event thread once the entries are in, so the folder's position is within
      // the new listing.
      EventQueue.invokeLater(() -> this.browser.scrollPane.getVerticalScrollBar().setValue(this.folder.scrollPosition));
      this.browser.table.setCursor(Cursors.DEFAULT);
      this.browser.table.revalidate();
      this.browser.table.repaint();
   }

   public final FolderLocation getFolder() {
      return this.folder;
   }
}
