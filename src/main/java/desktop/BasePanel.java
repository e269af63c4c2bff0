package desktop;

import desktop.common.FolderLocation;

/** Base of the remote and the local browser panels */
public abstract class BasePanel
{
	/** The folder shown, with its scroll position */
	public abstract FolderLocation getCurrentFolder();
}
