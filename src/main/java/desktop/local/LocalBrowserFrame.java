package desktop.local;

import javax.swing.JInternalFrame;

/** Internal frame showing a local folder; its title is always that folder's path */
public final class LocalBrowserFrame extends JInternalFrame
{
	public LocalBrowserPanel panel;

	public LocalBrowserFrame()
	{
		super(null, true, false, true, false);
		// The panel sets the title to the folder it opens.
		panel = new LocalBrowserPanel(this);
		setContentPane(panel.getContentPanel());
	}

	/** Reloads the local listing; called after every remote navigation */
	public void refreshPanel()
	{
		panel.refresh();
	}
}
