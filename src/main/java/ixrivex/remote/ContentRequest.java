package ixrivex.remote;

import ixrivex.TransferTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.http.HttpResponse;

import javax.swing.ImageIcon;

/** Reads a remote file's content, or the image at a preview URL */
public final class ContentRequest
{
	private final String path;
	private InputStream body;
	private String error;

	public ContentRequest(final String path)
	{
		this.path = path;
	}

	/**
	 * Writes the content into the file and reports the progress in percent through the task. False
	 * with getError set when it fails.
	 */
	public boolean download(final File file, final TransferTask task)
	{
		try
		{
			final HttpResponse<InputStream> response = Connection.request("GET", path);
			body = response.body();
			error = Connection.refusal(response);
			if (error != null) return false;
			final long length = response.headers().firstValueAsLong("Content-Length").orElse(0);
			try (OutputStream out = new FileOutputStream(file))
			{
				final byte[] buffer = new byte[65536];
				long done = 0, shown = -1;
				for (int n = body.read(buffer); n >= 0; n = body.read(buffer))
				{
					out.write(buffer, 0, n);
					done += n;
					final long percent = done * 100 / length;
					if (percent != shown) task.showProgress(shown = percent);
				}
			}
			task.showProgress(100);
			return true;
		}
		catch (final Exception e)
		{
			error = e.toString();
			return false;
		}
	}

	public String getError()
	{
		return error;
	}

	/** Ends the request, which stops a download in progress */
	public void close()
	{
		try
		{
			if (body != null) body.close();
		}
		catch (final IOException e)
		{
			// closed already
		}
	}

	public ImageIcon loadIcon() throws IOException
	{
		final HttpResponse<InputStream> response = Connection.request("GET", path);
		final String refusal = Connection.refusal(response);
		if (refusal != null) throw new IOException(refusal);
		try (InputStream in = response.body())
		{
			return new ImageIcon(in.readAllBytes());
		}
	}
}
