/*
 * Builds the View menu on the panel that RemoteEntry.browser holds: a check box for hidden
 * entries, then Top, Bottom and Reload items that each run an action on that panel.
 */
package desktop.browser;

import desktop.Messages;

import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/** Hidden entries shown or not, scrolling to the top or the bottom, and reloading */
final class ViewMenu extends JMenu {
   ViewMenu() {
      super(Messages.get("View"));
      // Built by the browser's constructor, which has just set RemoteEntry.browser.
      final FileBrowserPanel browser = RemoteEntry.browser;
      // The check box starts from the history's choice.
      final JCheckBoxMenuItem hiddenItem = new JCheckBoxMenuItem(Messages.get("Show_hidden"), browser.history.showHidden);
      hiddenItem.addActionListener(event -> {
         // The history takes the new choice before the panel acts, so it stays set even if
         // setShowHidden throws.
         browser.history.showHidden = hiddenItem.isSelected();
         try {
            browser.setShowHidden(hiddenItem.isSelected());
         } catch (IOException ex) {
            JOptionPane.showInternalMessageDialog(browser.getContentPanel(), ex.toString(), "Network error", JOptionPane.ERROR_MESSAGE);
         }
      });
      this.add(hiddenItem);
      this.addItem("Top", () -> FileBrowserPanel.scrollToEdge(browser, true));
      this.addItem("Bottom", () -> FileBrowserPanel.scrollToEdge(browser, false));
      this.addItem("Reload", browser::refresh);
   }

   /**
    * name is a bundle key; the item only runs action when chosen.
    */
   private void addItem(String name, Runnable action) {
      JMenuItem item = new JMenuItem(Messages.get(name));
      item.addActionListener(event -> action.run());
      this.add(item);
   }
}
