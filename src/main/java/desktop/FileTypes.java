package desktop;

import desktop.types.FileType;

import java.util.HashMap;
import java.util.Locale;

/**
 * The kind of a file by its extension. Categories: 1 video and 2 audio, which a viewer opens while
 * they still download, 13 image, which the server makes previews of, 3 folder, 0 any other file.
 */
public final class FileTypes
{
	public static final FileTypes instance = new FileTypes();
	private final FileType folder = new FileType(3, "folder"), other = new FileType(0, "file");
	private final HashMap<String, FileType> byExtension = new HashMap<>();

	private FileTypes()
	{
		add(new FileType(1, "video"), "mp4", "avi", "mkv", "mov", "mpg", "mpeg", "wmv", "webm", "flv");
		add(new FileType(2, "audio"), "mp3", "wav", "ogg", "flac", "m4a", "aac", "wma");
		add(new FileType(13, "image"), "jpg", "jpeg", "png", "gif", "bmp");
	}

	private void add(final FileType type, final String... extensions)
	{
		for (final String extension : extensions)
			byExtension.put(extension, type);
	}

	/** A path ending in '/' is a folder */
	public FileType getType(final String path)
	{
		if (path.endsWith("/")) return folder;
		final String name = path.substring(path.lastIndexOf('/') + 1);
		final int dot = name.lastIndexOf('.');
		if (dot <= 0) return other;
		return byExtension.getOrDefault(name.substring(dot + 1).toLowerCase(Locale.ROOT), other);
	}
}
