/*
 * Renders each task row with the task's own view component. The full name is shown as a tooltip
 * only when it is wider than the column, measured with the view's font.
 */
package ixrivex;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class TaskCellRenderer implements TableCellRenderer
{
	public final Component getTableCellRendererComponent(final JTable table,
		final Object value, final boolean isSelected, final boolean hasFocus,
		final int row, final int column)
	{
		table.getColumnModel().getColumn(0).setPreferredWidth(670);
		final TransferTask task = (TransferTask) value;
		final FontMetrics fontMetrics = task.view.getFontMetrics(task.view
			.getFont());
		if (fontMetrics.stringWidth(task.getName()) > table.getColumnModel()
			.getColumn(column).getWidth())
		{
			task.view.setToolTipText(task.getName());
		}
		else task.view.setToolTipText(null);
		return task.view;
	}
}
