package desktop.local;

import desktop.Messages;

import java.io.File;
import java.io.Serializable;

/** The local browser's folder, kept between runs under the key "l" */
public final class LocalSettings implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static final String KEY = "l";
	public String path;

	/** Stores the settings for the next start */
	public void save()
	{
		Messages.save(KEY, this);
	}

	/**
	 * The saved folder when it still is a directory, else the user's home folder. A missing or
	 * unreadable save counts as none.
	 */
	static File loadFolder()
	{
		final Object saved = Messages.load(KEY);
		if (saved instanceof LocalSettings)
		{
			final String savedPath = ((LocalSettings) saved).path;
			if (savedPath != null && new File(savedPath).isDirectory()) return new File(savedPath);
		}
		return new File(System.getProperty("user.home"));
	}
}
