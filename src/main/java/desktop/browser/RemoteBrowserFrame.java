/*
 * Internal frame holding the remote file browser, resizable and maximizable but not closable or
 * iconifiable. Browser state is loaded under a fixed key when the frame is built, falling back to
 * defaults, and saveState stores the current state under the same key.
 */
package desktop.browser;

import desktop.IconCache;
import desktop.Messages;

import java.awt.Dimension;

import javax.swing.JInternalFrame;

public final class RemoteBrowserFrame extends JInternalFrame {
   public FileBrowserPanel panel;
   private String stateKey = "sb";

   public RemoteBrowserFrame() {
      super(null, true, false, true, false);
      this.setFrameIcon(IconCache.instance.getIcon("n900"));
      BrowserState state = (BrowserState)Messages.load(this.stateKey);
      if(state == null) {
         state = new BrowserState();
      }

      this.setMinimumSize(new Dimension(640, 200));
      this.panel = new FileBrowserPanel(state, this);
      this.setContentPane(this.panel.getContentPanel());
   }

   public final void refreshPanel() {
      this.panel.updateCopyButton();
   }

   public final void saveState() {
      BrowserState state = new BrowserState(this);
      Messages.save(this.stateKey, state);
   }
}
