package ixrivex;

import desktop.Messages;
import ixrivex.remote.Connection;
import ixrivex.remote.DeleteRequest;
import ixrivex.remote.UploadRequest;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The local folder is uploaded into the remote folder, as SyncTask does the other way: a file the
 * server lacks, or holds in an older version, is sent, a row a file. With deleteExtra, remote
 * entries that have no match among the local entries sent or compared are deleted.
 */
public final class UploadSyncTask extends TaskFrame
{
	private final boolean deleteExtra;

	public UploadSyncTask(final String remoteFolder, final String localFolder,
		final boolean recurse, final boolean deleteExtra, final boolean ignoreCase, final long sizeLimit)
	{
		super(Messages.get("Synchronizing_files"));
		this.recurse = recurse;
		this.deleteExtra = deleteExtra;
		this.sizeLimit = sizeLimit;
		syncFolder(new File(localFolder), remoteFolder.endsWith("/") ? remoteFolder : remoteFolder + "/");
		fitToRows();
		if (taskModel.isEmpty()) dispose();
		else startPendingTasks();
	}

	/** Compares one local folder with its remote listing, queues the uploads and deletes the extras */
	private void syncFolder(final File localFolder, final String remotePath)
	{
		final File[] files = localFolder.listFiles();
		if (files == null) return;
		// Remote entries by name: a file's modification time in ms and size, or null for a folder.
		final HashMap<String, long[]> remote = new HashMap<>();
		try
		{
			synchronized (Connection.lock)
			{
				synchronized (Connection.reader)
				{
					Connection.send("PROPFIND", remotePath);
					for (String line = Connection.reader.readLine(); line != null && !line.isEmpty(); line = Connection.reader.readLine())
						if (line.endsWith("/"))
						{
							Connection.reader.readLine();
							remote.put(new File(line).getName(), null);
						}
						else
						{
							final long size = Long.parseLong(Connection.reader.readLine());
							remote.put(new File(line).getName(), new long[] { 1000L * Long.parseLong(Connection.reader
								.readLine()), size });
							Connection.reader.readLine();
						}
				}
			}
		}
		catch (final IOException e)
		{
			// A folder the server lacks is listed empty; its files are sent into it.
		}
		final HashSet<String> compared = new HashSet<>();
		for (final File file : files)
			if (file.isDirectory())
			{
				if (!recurse) continue;
				compared.add(file.getName());
				syncFolder(file, remotePath + file.getName() + "/");
			}
			else if (file.length() < sizeLimit)
			{
				compared.add(file.getName());
				final long[] known = remote.get(file.getName());
				if (known == null || known[0] < file.lastModified()) taskModel.addFile(new Upload(file, remotePath
					+ file.getName()));
			}
		if (deleteExtra) for (final String name : remote.keySet())
		{
			final long[] known = remote.get(name);
			// Remote files at or above sizeLimit are kept, and so are folders when recursion is off.
			if (compared.contains(name) || known != null && known[1] >= sizeLimit || known == null && !recurse) continue;
			try
			{
				final String error = new DeleteRequest(remotePath + name + (known == null ? "/" : "")).execute();
				if (error != null) System.err.println(error);
			}
			catch (final IOException e)
			{
				System.err.println(e);
			}
			needsRefresh = true;
		}
	}

	@Override
	public void startPendingTasks()
	{
		super.startPendingTasks();
		if (currentTask != null) currentTask.execute();
	}

	@Override
	public void dispose()
	{
		super.dispose();
		// The remote browser reloads when a file was sent or deleted.
		if (needsRefresh) MultiDriveApplet.remoteFrame.panel.refresh();
	}

	@Override
	public void onTaskFinished(final TransferTask task)
	{
		// Failed uploads stay listed, which keeps the frame open.
		if (task.succeeded()) needsRefresh = true;
		if (task.getError() == null) taskModel.remove(task);
		if (taskModel.isEmpty()) dispose();
		else startPendingTasks();
	}

	/** Sends one local file to its remote path */
	private final class Upload extends TransferTask
	{
		private final File file;
		private final String remotePath;

		Upload(final File file, final String remotePath)
		{
			super(UploadSyncTask.this);
			this.file = file;
			this.remotePath = remotePath;
			updateProgress(0);
		}

		@Override
		String getName()
		{
			return file.getPath();
		}

		@Override
		String getRemotePath()
		{
			return remotePath;
		}

		@Override
		protected Object doInBackground()
		{
			try
			{
				final String error = new UploadRequest(file, remotePath).execute();
				if (error != null) setError(error);
				else success = true;
			}
			catch (final Exception e)
			{
				setError(e.toString());
			}
			showProgress(100);
			return null;
		}
	}
}
