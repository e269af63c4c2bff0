package desktop.browser;

import desktop.IconCache;
import desktop.Messages;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** The remote frame's menu bar: the selection's menu and the copy options */
final class BrowserMenuBar extends JMenuBar {
   /** Checked while the folder shown has previews; it only shows that */
   static final JCheckBoxMenuItem previewsItem = new JCheckBoxMenuItem(Messages.get("Previews"));

   BrowserMenuBar(FileBrowserPanel browser, BrowserState state) {
      JMenu menu = new JMenu(Messages.get("Selection"));
      JMenuItem item = new JMenuItem(Messages.get("Delete_selected"), IconCache.instance.getIcon("cancel"));
      item.addActionListener(event -> browser.deleteSelected());
      menu.add(item);
      item = new JMenuItem(Messages.get("Properties"));
      item.addActionListener(event -> browser.showProperties());
      menu.add(item);
      menu.addSeparator();
      previewsItem.setEnabled(false);
      menu.add(previewsItem);
      this.add(menu);
      this.add(new CopyOptions(state));
   }
}
