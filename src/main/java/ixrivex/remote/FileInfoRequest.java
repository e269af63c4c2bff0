package ixrivex.remote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * Asks for one file's listing entry: its path, size, modification time and preview URL, which is
 * empty while no preview is made.
 */
public final class FileInfoRequest
{
	private final String path;
	private String previewUrl = "";

	public FileInfoRequest(final String path)
	{
		this.path = path;
	}

	/** False when the server refuses */
	public boolean execute() throws IOException
	{
		final HttpResponse<InputStream> response = Connection.request("PROPFIND", path);
		if (Connection.refusal(response) != null) return false;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(response.body(), StandardCharsets.UTF_8)))
		{
			for (int i = 0; i < 3; i++)
				in.readLine();
			final String url = in.readLine();
			if (url != null) previewUrl = url;
		}
		return true;
	}

	public boolean isPreviewReady()
	{
		return !previewUrl.isEmpty();
	}

	public String getPreviewUrl()
	{
		return previewUrl;
	}
}
