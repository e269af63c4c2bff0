package desktop.files;

import java.util.Locale;

/** A file's size in bytes; a folder's is null and shows empty */
public final class FileSize implements Comparable<FileSize>
{
	private static final String[] units = { "KB", "MB", "GB", "TB" };
	public Long bytes;

	public FileSize(final long bytes)
	{
		this.bytes = bytes;
	}

	public FileSize()
	{
	}

	/** For example 1536 gives "1.5 KB" and 900 gives "900 B" */
	@Override
	public String toString()
	{
		if (bytes == null) return "";
		if (bytes < 1024) return bytes + " B";
		double size = bytes / 1024.0;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1)
		{
			size /= 1024;
			unit++;
		}
		return String.format(Locale.ROOT, "%.1f %s", size, units[unit]);
	}

	/** Folders sort before files */
	public int compareTo(final FileSize other)
	{
		return Long.compare(bytes == null ? -1 : bytes, other.bytes == null ? -1 : other.bytes);
	}
}
