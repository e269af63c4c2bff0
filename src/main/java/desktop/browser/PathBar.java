package desktop.browser;

import desktop.common.FolderLocation;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Shows the current folder's path, and lists the paths of the history to choose from; another
 * path can be typed. Its action commands are paths, handled by the browser. A right click shows
 * the recent locations (NavigationMenu).
 */
final class PathBar extends JComboBox<String> {
   public final Locations locations;
   final FileBrowserPanel browser;
   private final int size;
   private Vector<String> paths = new Vector<>();
   private boolean showing;

   PathBar(FileBrowserPanel browser, int size) {
      this.browser = browser;
      this.size = size;
      this.locations = new Locations();
      this.setEditable(true);
      this.setMaximumRowCount(size);
      this.getEditor().getEditorComponent().addMouseListener(new NavigationMenu(this));
   }

   /** The history's own list, which grows with each folder shown */
   final void setPaths(Vector<String> paths) {
      this.paths = paths;
      this.show(() -> this.setModel(new DefaultComboBoxModel<>(paths)));
   }

   /** A choice or an edit fires once, and only when it leads to another folder */
   @Override
   protected final void fireActionEvent() {
      Object path = this.getSelectedItem();
      if(!this.showing && path != null && !path.equals(this.browser.getCurrentFolder().path)) {
         this.browser.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, path.toString()));
      }
   }

   private void show(Runnable change) {
      this.showing = true;
      try {
         change.run();
      } finally {
         this.showing = false;
      }
   }

   /** The folders visited, the latest first, at most size of them */
   final class Locations extends Vector<FolderLocation> {
      /** A folder visited before gets back the scroll position it had */
      public final synchronized boolean add(FolderLocation folder) {
         for(FolderLocation known : this) {
            if(known.path.equals(folder.path)) {
               folder.scrollPosition = known.scrollPosition;
               this.remove(known);
               break;
            }
         }
         this.insertElementAt(folder, 0);
         this.setSize(Math.min(this.size(), PathBar.this.size));
         PathBar.this.show(() -> {
            PathBar.this.paths.remove(folder.path);
            PathBar.this.paths.insertElementAt(folder.path, 0);
            PathBar.this.paths.setSize(Math.min(PathBar.this.paths.size(), PathBar.this.size));
            PathBar.this.setModel(new DefaultComboBoxModel<>(PathBar.this.paths));
            PathBar.this.setSelectedItem(folder.path);
         });
         return true;
      }

      /** Keeps the scroll position of the folder left */
      final synchronized void update(FolderLocation folder) {
         for(FolderLocation known : this) {
            if(known.path.equals(folder.path)) {
               known.scrollPosition = folder.scrollPosition;
            }
         }
      }
   }
}
