package ixrivex;

import java.awt.EventQueue;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * One transfer in a task window. Its view shows the name and the progress; when the work ends, the
 * task is handed to its owner's onTaskFinished once.
 */
public abstract class TransferTask extends SwingWorker<Object, Object>
{
	/** The window that lists this task */
	protected final TaskFrame owner;
	protected boolean success;
	/** What TaskCellRenderer draws */
	public final JProgressBar view = new JProgressBar(0, 100);
	private volatile String error;
	private boolean handedOn;

	protected TransferTask(final TaskFrame owner)
	{
		this.owner = owner;
		view.setStringPainted(true);
	}

	public void setError(final String error)
	{
		this.error = error;
		EventQueue.invokeLater(owner.taskTable::repaint);
	}

	public String getError()
	{
		return error;
	}

	public boolean succeeded()
	{
		return success;
	}

	abstract String getName();

	abstract String getRemotePath();

	protected void updateProgress(final int percent)
	{
		view.setValue(percent);
		view.setString(getName());
		owner.taskTable.repaint();
	}

	/** Reports progress from the worker's thread */
	public void showProgress(final long percent)
	{
		EventQueue.invokeLater(() -> updateProgress((int) percent));
	}

	/**
	 * Called when the work has ended, it hands the task on. Called while the work still runs, it
	 * stops the task, which is then not handed on.
	 */
	@Override
	public void done()
	{
		if (!isDone()) cancel(true);
		else if (handedOn) return;
		handedOn = true;
		if (!isCancelled()) owner.onTaskFinished(this);
	}
}
