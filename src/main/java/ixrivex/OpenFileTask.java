/*
 * Downloads one remote file into outputFile and opens it with the platform's default application;
 * the owner sets outputFile before execution. For entries of type code 1 or 2, updateProgress
 * opens the file early once the received share passes 1,000,000 bytes. Otherwise the owner calls
 * openFile after the download, and the opened flag keeps either route from opening the file twice.
 */
package ixrivex;

import java.awt.Desktop;
import java.io.File;

import desktop.browser.RemoteEntry;
import ixrivex.remote.Connection;
import ixrivex.remote.ContentRequest;

public final class OpenFileTask extends TransferTask
{
	private RemoteEntry			sourceEntry;
	File						outputFile;
	private boolean				opened	= false, autoOpen;
	private long fileSize;
	private ContentRequest request;

	public OpenFileTask(final TaskFrame owner, final RemoteEntry entry)
	{
		super(owner);
		sourceEntry = entry;
		fileSize = entry.getFileSize().bytes.longValue();
		autoOpen = entry.getTypeCode() == 2
			|| entry.getTypeCode() == 1;
		updateProgress(0);
	}

	private Void transfer()
	{
		try
		{
			synchronized (Connection.lock)
			{
				synchronized (Connection.reader)
				{
					request = new ContentRequest(sourceEntry.getFullPath());
					if (!request.download(outputFile, this)) super.setError(request.getError());
				}
			}
		}
		catch (final Exception e)
		{
			super.setError(e.toString());
		}
		return null;
	}

	protected final void openFile()
	{
		if (!opened)
		{
			opened = true;
			try
			{
				Desktop.getDesktop().open(outputFile);
			}
			catch (final Exception e)
			{
				super.setError(e.toString());
				// A failure to open becomes the task's error and ends the task.
				done();
			}
		}
	}

	@Override
	protected final void updateProgress(final int percent)
	{
		// open the file early once more than 1E6 bytes have arrived
		if (this.autoOpen && (float) percent / 100 * fileSize > 1000000)
		{
			this.autoOpen = false;
			openFile();
		}
		super.updateProgress(percent);
	}

	@Override
	public final void done()
	{
		if (request != null)
		{
			request.close();
		}
		super.done();
	}

	@Override
	final String getName()
	{
		return sourceEntry.getDisplayName();
	}

	@Override
	final String getRemotePath()
	{
		return sourceEntry.getFullPath();
	}

	@Override
	protected final Object doInBackground()
	{
		return transfer();
	}
}
