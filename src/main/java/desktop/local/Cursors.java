package desktop.local;

import java.awt.Cursor;
import java.io.File;
import java.nio.file.Files;

import ixrivex.TaskFrame;

/** The busy and normal cursors, and the deletion of a local folder with all it holds */
public final class Cursors
{
	public static final Cursor WAIT = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	public static final Cursor DEFAULT = Cursor.getDefaultCursor();

	/** Deletes the file, or the folder with all it holds, for the task frame that asked */
	public static void deleteRecursive(final File file, final TaskFrame frame)
	{
		// A link is deleted itself, not what it points to.
		final File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (children != null) for (final File child : children)
			deleteRecursive(child, frame);
		file.delete();
	}
}
