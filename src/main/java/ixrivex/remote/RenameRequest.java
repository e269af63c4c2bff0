package ixrivex.remote;

import java.io.IOException;

/** Renames or moves a remote entry; the server refuses when the new path exists */
public final class RenameRequest
{
	private final String oldPath, newPath;

	public RenameRequest(final String oldPath, final String newPath)
	{
		this.oldPath = oldPath;
		this.newPath = newPath;
	}

	/** Null on success, else the server's reason */
	public String execute() throws IOException
	{
		return Connection.execute(Connection.request("MOVE", oldPath, "Destination", Connection.encode(newPath)));
	}
}
