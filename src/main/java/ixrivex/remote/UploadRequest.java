package ixrivex.remote;

import java.io.File;
import java.io.IOException;
import java.net.http.HttpRequest;

/** Sends a local file's content to a remote path; the server creates missing parent folders */
public final class UploadRequest
{
	private final File file;
	private final String path;

	public UploadRequest(final File file, final String path)
	{
		this.file = file;
		this.path = path;
	}

	/** Null on success, else the server's reason */
	public String execute() throws IOException
	{
		return Connection.execute(Connection.request("PUT", path, HttpRequest.BodyPublishers.ofFile(file.toPath())));
	}
}
