package desktop.browser;

import desktop.Messages;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

/** What a copy does with a file that exists already; FolderTask takes these as its defaults */
public final class CopyOptions extends JMenu {
   /** Ask before an existing file is replaced */
   public static final JCheckBoxMenuItem overwriteAll = new JCheckBoxMenuItem(Messages.get("Ask_before_replacing"));
   /** Skip an existing file unless it is older than the source */
   public static final JCheckBoxMenuItem skipExisting = new JCheckBoxMenuItem(Messages.get("Skip_unless_older"));
   /** Never replace an existing file */
   public static final JCheckBoxMenuItem ignoreDates = new JCheckBoxMenuItem(Messages.get("Never_replace"));

   CopyOptions(BrowserState state) {
      super(Messages.get("Copy_options"));
      overwriteAll.setSelected(state.overwriteAll);
      skipExisting.setSelected(state.skipExisting);
      ignoreDates.setSelected(state.ignoreDates);
      this.add(overwriteAll);
      this.add(skipExisting);
      this.add(ignoreDates);
   }
}
