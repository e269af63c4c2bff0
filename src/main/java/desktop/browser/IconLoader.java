package desktop.browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import ixrivex.remote.Connection;
import ixrivex.remote.ContentRequest;
import ixrivex.remote.FileInfoRequest;

/**
 * Low-priority thread that fetches preview icons for queued entries. It caches them by fullPath
 * plus modification time, so a changed file is fetched again.
 */
public final class IconLoader extends Thread {
   // The listing's thread queues while loader threads take from the queue, so both are synchronized.
   private static List pending = Collections.synchronizedList(new ArrayList(40));
   private static Map iconCache = Collections.synchronizedMap(new HashMap(300));

   public IconLoader() {
      this.setPriority(MIN_PRIORITY);
      pending.clear();
   }

   public static void queue(RemoteEntry entry) {
      // For example, "/a/p.jpg" modified at 5000 ms has the key "/a/p.jpg5000".
      ImageIcon cached = (ImageIcon)iconCache.get(entry.getFullPath() + entry.getModified().getTime());
      if(cached == null) {
         pending.add(entry);
      } else {
         entry.setIcon(cached);
      }
   }

   @Override
   public final synchronized void start() {
      if(!pending.isEmpty()) {
         super.start();
      }
   }

   @Override
   public final void run() {
      // Works on the head of the queue. An entry leaves the queue only when it is done, fails or
      // is invalid. If its preview isn't ready, it stays at the head and is retried after 1 s. An
      // earlier loader may still be working on the same queue, so the entry itself is removed,
      // not whatever is at the head by then.
      while(!pending.isEmpty()) {
         RemoteEntry entry = (RemoteEntry)pending.get(0);
         if(entry.isValid()) {
            try {
               FileInfoRequest info = new FileInfoRequest(entry.getFullPath());
               if(info.execute()) {
                  if(info.isPreviewReady()) {
                     entry.previewUrl = info.getPreviewUrl();
                     // Holds the same connection locks as the directory listing, so the two cannot
                     // interleave.
                     synchronized(Connection.lock) {
                        synchronized(Connection.reader) {
                           entry.setIcon((new ContentRequest(info.getPreviewUrl())).loadIcon());
                        }
                     }

                     iconCache.put(entry.getFullPath() + entry.getModified().getTime(), entry.getIcon());
                     pending.removeIf(queued -> queued == entry);
                  } else {
                     // preview not ready yet, ask again later
                     synchronized(this) {
                        wait(1000L);
                     }
                  }
               } else {
                  // The info request failed, so the entry is cleared and counts as invalid from
                  // then on.
                  entry.clear();
                  pending.removeIf(queued -> queued == entry);
               }
            } catch (Exception ex) {
               pending.removeIf(queued -> queued == entry);
               System.err.println(ex);
            }
         } else {
            pending.removeIf(queued -> queued == entry);
         }
      }

   }
}
