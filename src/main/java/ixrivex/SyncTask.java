package ixrivex;

import desktop.Messages;
import desktop.browser.RemoteFolderEntry;
import desktop.local.Cursors;

import java.io.File;

/**
 * The remote folder targetPath is listed and downloaded into the local folder sourcePath. With
 * deleteExtra, local entries missing from the listing are removed.
 */
public final class SyncTask extends FolderTask
{
	private String	sourcePath;
	private String	targetPath;
	private boolean	deleteExtra;

	public SyncTask(final String sourcePath, final String destPath,
		final boolean recurse, final boolean deleteExtra, final boolean ignoreCase, final long sizeLimit)
	{
		super(MultiDriveApplet.remoteFrame.panel);
		this.sourcePath = sourcePath;
		targetPath = destPath;
		this.recurse = recurse;
		this.deleteExtra = deleteExtra;
		this.sizeLimit = sizeLimit;
		setTitle(Messages.get("Synchronizing_files"));
		// These fixed options override the CopyOptions values read by the FolderTask constructor.
		overwriteAll = false;
		ignoreDates = false;
		skipExisting = true;
		// The sync runs at once, inside the constructor.
		syncFolders();
	}

	@Override
	public final void syncFolders()
	{
		if (!targetPath.endsWith("/")) targetPath += "/";
		final FileCopyTask rootTask = new FileCopyTask(this, sourcePath, new RemoteFolderEntry(
			targetPath));
		currentTask = rootTask;
		taskModel.addFolder(rootTask);
		fitToRows();
		try
		{
			listFolder(rootTask, sourcePath, targetPath);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			currentTask.setError(e.toString());
		}
		onTaskFinished(currentTask);
	}

	@Override
	protected final synchronized TaskList listFolder(final FileCopyTask task, final String sourcePath, final String destPath)
	{
		final TaskList list = super.listFolder(task, sourcePath, destPath);
		// The list holds only entries that passed the size, recurse and name filters. Local
		// entries that have no match there are removed, but not subfolders when recursion is off,
		// as no folder is listed then.
		if (deleteExtra)
		{
			final File localFolder = new File(sourcePath);
			final File[] fileList = localFolder.listFiles();
			if (fileList != null) for (final File file : fileList)
				if (!list.containsName(file.getName()))
				{
					if (file.isDirectory())
					{
						if (recurse) Cursors.deleteRecursive(file, this);
					}
					else
					{
						// Local files at or above sizeLimit are kept.
						if (file.length() < sizeLimit)
						{
							file.delete();
						}
					}
					// Set even when the file was kept because of its size.
					needsRefresh = true;
				}
		}
		return list;
	}
}
