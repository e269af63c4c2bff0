package ixrivex;

import javax.swing.JTable;

/** The table of a task window, a task a row */
final class TaskTable extends JTable
{
	TaskTable(final TaskFrame frame, final TaskTableModel model)
	{
		super(model);
	}
}
