package ixrivex.remote;

import java.io.IOException;

/** Deletes a remote file, or a folder with all it holds */
public final class DeleteRequest
{
	private final String path;

	public DeleteRequest(final String path)
	{
		this.path = path;
	}

	/** Null on success, else the server's reason */
	public String execute() throws IOException
	{
		return Connection.execute(Connection.request("DELETE", path));
	}
}
