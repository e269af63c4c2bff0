package ixrivex;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Draws a task row's state as text, whole in its tooltip */
final class PlainCellRenderer extends DefaultTableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
		final boolean hasFocus, final int row, final int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setToolTipText(String.valueOf(value));
		return this;
	}
}
