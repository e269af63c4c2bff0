/*
 * Copies remote entries into the local folder currently shown, as a queue of FileCopyTask rows
 * handled one at a time. syncFolders queues the selection. startPendingTasks picks the first row
 * that has no error and is not done. Folder rows are expanded on the spot by listFolder, which
 * sends a PROPFIND and queues each child, while file rows run in the background. Each finished row
 * comes back through onTaskFinished, which removes it unless it failed, then starts the next row
 * or disposes the frame once the model is empty.
 */
package ixrivex;

import desktop.Messages;
import desktop.browser.CopyOptions;
import desktop.browser.FileBrowserPanel;
import desktop.browser.RemoteEntry;
import desktop.browser.RemoteFolderEntry;
import ixrivex.remote.Connection;

import java.io.File;

public class FolderTask extends TaskFrame
{
	private FileBrowserPanel browser;

	public FolderTask(final FileBrowserPanel parent)
	{
		super(parent.copyButton.getText());
		overwriteAll = CopyOptions.overwriteAll.isSelected();
		skipExisting = CopyOptions.skipExisting.isSelected();
		ignoreDates = CopyOptions.ignoreDates.isSelected();
		browser = parent;
	}

	public void syncFolders()
	{
		// The title is reset to the copy title unless it already equals the copy button's text.
		if (!getTitle().equals(browser.copyButton.getText())) setTitle(Messages.get("Copy_files"));

		final String destPath = MultiDriveApplet.localFrame.panel.getCurrentFolder().path;
		final RemoteEntry[] selectedFiles = browser.getSelectedEntries();
		for (int i = 0; i < selectedFiles.length; i++)
		{
			final RemoteEntry entry = selectedFiles[i];
			// Names that are empty, are . or .., or contain a separator are skipped, so no entry
			// is written outside destPath.
			if (!isPlainName(entry.getDisplayName())) continue;
			if (entry.isDirectory())
			{
				if (recurse) taskModel.addFolder(new FileCopyTask(this, destPath, entry));
			}
			else
			{
				// Only files strictly smaller than sizeLimit are queued; the default
				// Long.MAX_VALUE lets every file through.
				if (entry.getFileSize().bytes < sizeLimit) taskModel.addFile(new FileCopyTask(this, destPath,
					entry));
			}
		}
		fitToRows();
		startPendingTasks();
	}

	@Override
	public final void startPendingTasks()
	{
		super.startPendingTasks();
		if (currentTask != null)
		{
			// Every row this class queues is a FileCopyTask, so the cast holds.
			final FileCopyTask t = (FileCopyTask) currentTask;
			if (t.sourceFile.isDirectory())
			{
				try
				{
					listFolder(t, t.getDestPath(), t.sourceFile.getFullPath());
				}
				catch (final Exception e)
				{
					e.printStackTrace();
					currentTask.setError(e.toString());
				}
				// A folder row is finished as soon as its listing is queued. Its children are new
				// rows, picked up when onTaskFinished calls back into startPendingTasks.
				onTaskFinished(currentTask);
			}
			else currentTask.execute();
		}
	}

	/** Lists a remote folder and queues a copy task for each entry */
	protected synchronized TaskList listFolder(final FileCopyTask task, final String destPath, final String remotePath)
	{
		final TaskList list;
		try
		{
			final File directory = new File(destPath);
			// A missing local folder is created, parents included, before the listing is read.
			if (!directory.exists()) if (!directory.mkdirs()) throw new Exception("Create folder failed");
			synchronized (Connection.lock)
			{
				synchronized (Connection.reader)
				{
					// The reply is read line by line. A line ending in / starts a folder entry,
					// any other non-empty line starts a file entry, and an empty line ends the
					// listing. Each entry constructor is given the shared reader.
					Connection.send("PROPFIND", remotePath);
					list = new TaskList();
					int n = 0;
					String line;
					//read entries
					while (true)
					{
						line = Connection.reader.readLine();
						// A null line means the stream ended before the empty line that closes the
						// listing.
						if (line == null) throw new Exception("Network error no connection");
						if (line.isEmpty())
						{
							task.showProgress(100L);
							break;
						}
						if (line.endsWith("/"))
						{
							final RemoteFolderEntry newEntry = new RemoteFolderEntry(line,
								Connection.reader);
							if (recurse && isPlainName(newEntry.getDisplayName()))
							{
								final FileCopyTask t = new FileCopyTask(this, destPath, newEntry);
								taskModel.addFolder(t);
								list.add(t);
							}
						}
						else
						{
							final RemoteEntry newEntry = new RemoteEntry(Connection.reader, line);
							if (newEntry.getFileSize().bytes < sizeLimit && isPlainName(newEntry.getDisplayName()))
							{
								final FileCopyTask t = new FileCopyTask(this, destPath, newEntry);
								taskModel.addFile(t);
								list.add(t);
							}
						}
						// Progress rises by 6 per entry, up to 96 (6, 12, … 90, 96), and jumps to
						// 100 when the listing ends.
						if (n < 95)
						{
							n += 6;
							task.showProgress(n);
						}
					}
				}
			}
		}
		catch (final Throwable t)
		{
			// Checked exceptions leave unwrapped, so callers that catch Exception see the original
			// type.
			throw sneakyThrow(t);
		}
		return list;
	}

	/** True if the name denotes a single entry directly inside its folder */
	private static boolean isPlainName(final String name)
	{
		// Trailing slashes are stripped first, so a folder name such as docs/ passes while a/b
		// fails.
		if (name == null) return false;
		String n = name;
		while (n.endsWith("/"))
			n = n.substring(0, n.length() - 1);
		return !n.isEmpty() && !n.equals(".") && !n.equals("..") && n.indexOf('/') < 0
			&& n.indexOf(File.separatorChar) < 0;
	}

	/** Rethrows any throwable without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
		// the return type only lets callers write throw.
		throw (T) thrown;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		if (needsRefresh)
		{
			// The local browser is refreshed once, and only if at least one row succeeded.
			MultiDriveApplet.localFrame.panel.refresh();
		}
		browser.copyRequest = null;
	}

	@Override
	public final void onTaskFinished(final TransferTask task)
	{
		if (task.succeeded()) needsRefresh = true;
		// Failed rows stay listed and are skipped by startPendingTasks, so a frame with failures
		// stays open instead of disposing here.
		if (task.getError() == null) taskModel.remove(task);
		if (taskModel.isEmpty())
		{
			dispose();
		}
		else startPendingTasks();
	}
}
