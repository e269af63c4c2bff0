package ixrivex;

import desktop.Messages;
import desktop.browser.RemoteFolderEntry;
import desktop.local.Cursors;

import java.io.File;

/**
 * The remote folder remotePath is listed and downloaded into the local folder localPath. With
 * deleteExtra, local entries missing from the listing are removed.
 */
public final class SyncTask extends FolderTask
{
	private String	localPath;
	private String	remotePath;
	private boolean	deleteExtra;

	public SyncTask(final String localPath, final String remotePath,
		final boolean recurse, final boolean deleteExtra, final boolean ignoreCase, final long sizeLimit)
	{
		super(MultiDriveApplet.remoteFrame.panel);
		this.localPath = localPath;
		this.remotePath = remotePath;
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
		if (!remotePath.endsWith("/")) remotePath += "/";
		final FileCopyTask rootTask = new FileCopyTask(this, localPath, new RemoteFolderEntry(
			remotePath));
		currentTask = rootTask;
		taskModel.addFolder(rootTask);
		fitToRows();
		try
		{
			listFolder(rootTask, localPath, remotePath);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			currentTask.setError(e.toString());
		}
		onTaskFinished(currentTask);
	}

	@Override
	protected final synchronized TaskList listFolder(final FileCopyTask task, final String destPath, final String remotePath)
	{
		final TaskList list = super.listFolder(task, destPath, remotePath);
		// The list holds only entries that passed the size, recurse and name filters. Local
		// entries that have no match there are removed, but not subfolders when recursion is off,
		// as no folder is listed then.
		if (deleteExtra)
		{
			final File localFolder = new File(destPath);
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
