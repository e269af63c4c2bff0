package ixrivex;

import desktop.Messages;
import desktop.browser.FileBrowserPanel;
import desktop.browser.RemoteEntry;

import java.io.File;

/**
 * Downloads the selected entry into a temporary file and opens it.
 */
public final class TempCopyTask extends TaskFrame
{
	private FileBrowserPanel	browser;

	public TempCopyTask(final FileBrowserPanel parent)
	{
		super(Messages.get("Copy_file_to_temporary_folder_for_show"));
		browser = parent;
	}

	public final void copyToTemp()
	{
		final RemoteEntry entry = browser.getSelectedEntry();
		// Get a temporary file
		String tempPrefix = entry.getBaseName();
		// File.createTempFile needs a prefix of at least 3 characters: "a" becomes "a-tmp".
		if (tempPrefix.length() < 3) tempPrefix += "-tmp";
		final OpenFileTask newTask = new OpenFileTask(this, entry);
		try
		{
			final File tempFile = File.createTempFile(tempPrefix, "." + entry.getExtension());
			// The temporary file is removed when the JVM exits.
			tempFile.deleteOnExit();
			newTask.outputFile = tempFile;
		}
		catch (final Exception e)
		{
			// The task is still added, carrying its error, and startPendingTasks skips it.
			newTask.setError(e.toString());
		}
		taskModel.addFile(newTask);
		fitToRows();
		startPendingTasks();
	}

	@Override
	public final void startPendingTasks()
	{
		// Unlike the base class, this executes every pending row rather than just selecting one.
		for (int i = 0; i < taskModel.getRowCount(); i++)
		{
			currentTask = (TransferTask) taskModel.getValueAt(i, 0);
			if (currentTask.getError() == null && !currentTask.isDone())
			{
				currentTask.execute();
			}
		}
	}

	@Override
	public final void dispose()
	{
		// Every row downloads at once, so each one still running is ended, not only currentTask.
		for (int i = 0; i < taskModel.getRowCount(); i++)
		{
			final TransferTask t = (TransferTask) taskModel.getValueAt(i, 0);
			if (!t.isDone()) t.done();
		}
		super.dispose();
		browser.openAction = null;
	}

	@Override
	public final void onTaskFinished(final TransferTask task)
	{
		// Successful tasks are opened and removed. Failed ones, and those that fail to open, stay listed.
		if (task.getError() == null) ((OpenFileTask) task).openFile();
		if (task.getError() == null) taskModel.remove(task);
		if (taskModel.isEmpty()) dispose();
	}
}
