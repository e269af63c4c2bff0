/*
 * The base window for a queue of transfer rows, shown in a TaskTable over a TaskTableModel, with
 * Hide and Cancel buttons. Subclasses fill the model, call fitToRows to show the window, and drive
 * the queue. startPendingTasks makes the first row that has no error and is not done the
 * currentTask. Each subclass's onTaskFinished must remove rows, start more or dispose. All rows
 * share the overwrite, skip and date flags, which FileCopyTask reads.
 */
package ixrivex;

import desktop.Messages;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public abstract class TaskFrame extends JInternalFrame implements ActionListener
{
	protected boolean			recurse	= true;
	protected long				sizeLimit	= Long.MAX_VALUE;
	private JButton				hideButton;
	TaskTableModel				taskModel;
	JTable						taskTable;
	/**
	 * Shared by every row of this frame; FileCopyTask changes them from the overwrite dialog.
	 */
	boolean						overwriteAll, skipExisting, ignoreDates;
	/** Local files changed, refresh folder when closing */
	boolean needsRefresh = false;
	/** Current task, null if none pending */
	protected TransferTask	currentTask;

	public TaskFrame(final String title)
	{
		super(title, true);
		taskModel = new TaskTableModel();
		hideButton = new JButton(Messages.get("Hide"));
		// The close box only hides the frame; Cancel disposes it.
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		taskTable = new TaskTable(this, taskModel);
		taskTable.setBackground(this.getBackground());
		taskTable.setRowHeight(26);
		taskTable.setRowSelectionAllowed(false);
		taskTable.getTableHeader().setVisible(false);
		taskTable.setDefaultRenderer(TransferTask.class, new TaskCellRenderer());
		taskTable.setDefaultRenderer(Object.class, new PlainCellRenderer());
		hideButton.addActionListener(this);
		final JButton cancelButton = new JButton(Messages.get("Cancel"));
		cancelButton.addActionListener(this);
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 80, 2));
		buttonPanel.add(hideButton);
		buttonPanel.add(cancelButton);
		add("Center", new JScrollPane(taskTable));
		add("South", buttonPanel);
		pack();
		setLocation((MultiDriveApplet.desktop.getWidth() - getWidth()) / 2, 10);
		MultiDriveApplet.desktop.add(this, JLayeredPane.MODAL_LAYER);
	}
	
	/** Sizes the window to its rows, at most 400 pixels high, and shows it */
	protected final void fitToRows()
	{
		// For example, 3 rows give 3 × 26 + 90 = 168 pixels; from 12 rows on, the height is capped
		// at 400.
		int height = taskModel.getRowCount() * taskTable.getRowHeight() + 90;
		if (height > 400) height = 400;
		setSize(getWidth(), height);
		taskTable.revalidate();
		toFront();
		setVisible(true);
	}

	@Override
	public void dispose()
	{
		taskModel.clear();
		if (currentTask != null && !currentTask.isDone()) currentTask.done();
		// The finished message appears only when the frame was hidden but has not been disposed
		// yet.
		if (!this.isShowing() && this.isDisplayable()) JOptionPane.showInternalMessageDialog(this, getTitle(), "Process finished", JOptionPane.INFORMATION_MESSAGE);
		super.dispose();
	}
	
	/** Must dispose or start more tasks */
	public abstract void onTaskFinished(TransferTask task);

	/** Find next pending task and make it the current one */
	public void startPendingTasks()
	{
		for (int i = 0; i < taskModel.getRowCount(); i++)
		{
			final TransferTask t = (TransferTask) taskModel.getValueAt(i, 0);
			if (t.getError() == null && !t.isDone())
			{
				currentTask = t;
				return;
			}
		}
		currentTask = null;
	}

	public void actionPerformed(final ActionEvent e)
	{
		// Any other source, which is the Cancel button, disposes the frame and so ends the current
		// task.
		if (e.getSource() == hideButton) setVisible(false);
		else dispose();
	}
}
