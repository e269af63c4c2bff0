package ixrivex;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/** The rows of a task window: the task itself, then its state */
final class TaskTableModel extends AbstractTableModel
{
	private final ArrayList<TransferTask> tasks = new ArrayList<>();

	void addFile(final TransferTask task)
	{
		tasks.add(task);
		fireTableRowsInserted(tasks.size() - 1, tasks.size() - 1);
	}

	/** A folder's row waits for its turn like a file's: it is listed then */
	void addFolder(final TransferTask task)
	{
		addFile(task);
	}

	void remove(final TransferTask task)
	{
		tasks.remove(task);
		fireTableDataChanged();
	}

	void clear()
	{
		tasks.clear();
		fireTableDataChanged();
	}

	boolean isEmpty()
	{
		return tasks.isEmpty();
	}

	public int getRowCount()
	{
		return tasks.size();
	}

	public int getColumnCount()
	{
		return 2;
	}

	@Override
	public Class<?> getColumnClass(final int column)
	{
		return column == 0 ? TransferTask.class : String.class;
	}

	/** Column 1 shows the error, else the progress */
	public Object getValueAt(final int row, final int column)
	{
		final TransferTask task = tasks.get(row);
		if (column == 0) return task;
		return task.getError() != null ? task.getError() : task.view.getValue() + " %";
	}
}
