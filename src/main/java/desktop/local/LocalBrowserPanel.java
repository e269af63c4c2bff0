package desktop.local;

import desktop.BasePanel;
import desktop.FileTypes;
import desktop.Messages;
import desktop.common.FolderLocation;
import desktop.files.FileDate;
import desktop.files.FileSize;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Local browser panel: an Up button over a table of the folder's folders, then its files. A
 * double-click on a folder goes into it.
 */
public final class LocalBrowserPanel extends BasePanel implements ActionListener
{
	private final JPanel contentPanel = new JPanel(new BorderLayout());
	private final EntryModel model = new EntryModel();
	final JTable table = new JTable(model);
	final JButton upButton = new JButton(Messages.get("Up"));
	private final JScrollPane scrollPane = new JScrollPane(table);
	private final LocalBrowserFrame frame;
	private volatile File folder;
	public LocalSettings settings = new LocalSettings();

	LocalBrowserPanel(final LocalBrowserFrame frame)
	{
		this.frame = frame;
		table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(final JTable t, final Object value,
				final boolean selected, final boolean focused, final int row, final int column)
			{
				super.getTableCellRendererComponent(t, value, selected, focused, row, column);
				final String name = ((File) value).getName();
				setText(name);
				setIcon(FileTypes.instance.getType(row < model.folders ? name + "/" : name).getIcon());
				return this;
			}
		});
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(final MouseEvent e)
			{
				final int row = table.rowAtPoint(e.getPoint());
				if (e.getClickCount() == 2 && row >= 0 && row < model.folders)
					open((File) model.rows[row][0]);
			}
		});
		upButton.addActionListener(this);
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(upButton);
		contentPanel.add("North", buttonPanel);
		contentPanel.add("Center", scrollPane);
		open(LocalSettings.loadFolder());
	}

	/** Shows the folder scrolled to the top and names the frame after it */
	void open(final File newFolder)
	{
		folder = newFolder;
		settings.path = newFolder.getPath();
		frame.setTitle(newFolder.getPath());
		load();
		scrollPane.getVerticalScrollBar().setValue(0);
	}

	/** Lists the folder: its folders, then its files, each in order of name */
	private void load()
	{
		final File[] files = folder.listFiles();
		final ArrayList<Object[]> rows = new ArrayList<>();
		int folders = 0;
		if (files != null)
		{
			Arrays.sort(files);
			for (final File file : files)
			{
				final boolean isFolder = file.isDirectory();
				final Object[] row = { file, isFolder ? null : new FileSize(file.length()),
					new FileDate(file.lastModified()) };
				// Each folder goes after the folders before it, so ahead of all files.
				if (isFolder) rows.add(folders++, row);
				else rows.add(row);
			}
		}
		model.rows = rows.toArray(new Object[0][]);
		model.folders = folders;
		model.fireTableDataChanged();
	}

	/** Reloads the listing and keeps its scroll position. Safe to call from any thread. */
	public void refresh()
	{
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(this::refresh);
			return;
		}
		final int scrollValue = scrollPane.getVerticalScrollBar().getValue();
		load();
		scrollPane.validate();
		scrollPane.getVerticalScrollBar().setValue(scrollValue);
	}

	/** The Up button goes to the parent folder, if there is one */
	public void actionPerformed(final ActionEvent e)
	{
		final File parent = folder.getParentFile();
		if (parent != null) open(parent);
	}

	public JPanel getContentPanel()
	{
		return contentPanel;
	}

	@Override
	public FolderLocation getCurrentFolder()
	{
		return new FolderLocation(folder.getPath(), scrollPane.getVerticalScrollBar().getValue());
	}

	/** Rows of the file, its size (null for a folder) and its date; the first rows are the folders */
	private static final class EntryModel extends AbstractTableModel
	{
		private static final String[] columns = { "Name", "Size", "Date" };
		Object[][] rows = new Object[0][];
		int folders;

		public int getRowCount()
		{
			return rows.length;
		}

		public int getColumnCount()
		{
			return columns.length;
		}

		@Override
		public String getColumnName(final int column)
		{
			return Messages.get(columns[column]);
		}

		public Object getValueAt(final int row, final int column)
		{
			return rows[row][column];
		}
	}
}
