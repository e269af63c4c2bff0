package desktop.common;

import java.io.Serializable;

/** A folder's path and how far its listing was scrolled */
public final class FolderLocation implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String path;
	public int scrollPosition;

	public FolderLocation(final String path, final int scrollPosition)
	{
		this.path = path;
		this.scrollPosition = scrollPosition;
	}
}
