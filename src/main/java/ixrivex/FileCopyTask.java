/*
 * Downloads one remote entry into a local folder as a background transfer owned by a FolderTask.
 * copyFile checks for an existing destination file and may show an overwrite dialog; the answer
 * changes the owner's overwriteAll, skipExisting and ignoreDates flags for all later files. It
 * then downloads while holding both connection locks. Folder entries are wrapped in this class
 * too, but FolderTask lists them instead of running doInBackground.
 */
package ixrivex;

import desktop.browser.RemoteEntry;
import desktop.dialog.OverwriteDialog;
import desktop.files.FileDate;
import ixrivex.remote.Connection;
import ixrivex.remote.ContentRequest;

import java.io.File;

public final class FileCopyTask extends TransferTask
{
	/** Source file */
	public RemoteEntry sourceFile;
	/** Destination directory path ending with / */
	private String destDir;
	private ContentRequest request;

	public FileCopyTask(final FolderTask parent, final String destPath, final RemoteEntry file)
	{
		super(parent);
		sourceFile = file;
		// The slash is added here, so getDestPath and copyFile join the name without adding one.
		destDir = destPath + "/";
		updateProgress(0);
	}

	public final String getDestPath()
	{
		return destDir + sourceFile.getDisplayName();
	}

	private Void copyFile()
	{
		try
		{
			final File f = new File(destDir + sourceFile.getDisplayName());
			if (f.exists())
			{
				// The dialog's choice changes flags on the owner, so a single answer applies to
				// every later file of the same task frame.
				if (owner.overwriteAll)
				{
					final StringBuilder builder = new StringBuilder(60);
					builder.append("Destination file: ").append(f.getAbsolutePath()).append("\r\n");
					if (sourceFile.getFileSize().bytes.longValue() != f.length())
						builder.append("Size=").append(f.length()).append(", ");
					builder.append("Last modified=").append(FileDate.format(f.lastModified()));
					builder.append("\r\nSource: ");
					if (f.length() == sourceFile.getFileSize().bytes.longValue())
						builder.append("size equals");
					else builder.append("size=").append(sourceFile.getFileSize());
					builder.append(", Last modified=").append(FileDate.format(sourceFile.getModified().getTime()));
					final OverwriteDialog confirm = new OverwriteDialog(builder.toString(), owner.getLocation());
					// Choices not handled here, such as 5, leave the flags unchanged.
					switch (confirm.getChoice())
					{
					case 1:
						owner.ignoreDates = false;
						owner.skipExisting = true;
						break;
					case 2:
						owner.ignoreDates = false;
						owner.skipExisting = true;
						owner.overwriteAll = false;
						break;
					case 3:
						owner.ignoreDates = true;
						break;
					case 4:
						owner.overwriteAll = false;
						owner.ignoreDates = true;
						break;
					case 6:
						owner.overwriteAll = false;
						owner.ignoreDates = false;
						owner.skipExisting = false;
					}
				}
				// With ignoreDates set, an existing file is always left untouched.
				if (owner.ignoreDates) return null;
				// skip when the destination is not older than the source
				if (owner.skipExisting && f.lastModified() >= sourceFile.getModified().getTime()) return null;
			}

			// Takes Connection.lock and then Connection.reader, the same order as listFolder and
			// OpenFileTask, so only one request uses the shared reader at a time.
			synchronized (Connection.lock)
			{
				synchronized (Connection.reader)
				{
					request = new ContentRequest(sourceFile.getFullPath());
					// success holds the download result; on failure the request's error text
					// becomes this task's error.
					success = request.download(f, this);
					if (!success)
					{
						super.setError(request.getError());
					}
				}
			}
		}
		catch (final Exception e)
		{
			// Any exception becomes the task's error text; copyFile always returns null.
			super.setError(e.toString());
		}
		return null;
	}

	@Override
	public final void done()
	{
		// request is null when the file was skipped or an exception came before the request.
		if (request != null)
		{
			request.close();
		}
		super.done();
	}

	@Override
	final String getName()
	{
		return sourceFile.getDisplayName();
	}

	@Override
	final String getRemotePath()
	{
		return sourceFile.getFullPath();
	}

	@Override
	protected final Object doInBackground()
	{
		return copyFile();
	}
}
