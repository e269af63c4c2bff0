/*
 * Adds a menu with two items. Synchronizer opens a new SyncFrame on each click, and Help shows a
 * fixed dialog that warns about choosing the direction and about deletions in asymmetric mode.
 */
package desktop.sync;

import desktop.IconCache;
import desktop.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public final class SyncMenu extends JMenu implements ActionListener
{
	private JMenuItem	syncItem, helpItem;

	public SyncMenu()
	{
		super(Messages.get("Synchronize Folders"));
		syncItem = new JMenuItem(Messages.get("Synchronizer"), IconCache.instance.getIcon("sync"));
		helpItem = new JMenuItem(Messages.get("Help"), IconCache.instance.getIcon("help"));
		setIcon(IconCache.instance.getIcon("sync"));
		add(syncItem);
		syncItem.addActionListener(this);
		add(helpItem);
		helpItem.addActionListener(this);
	}

	public final void actionPerformed(final ActionEvent e)
	{
		final Object source = e.getSource();
		// Any source other than syncItem is treated as the help item, since only these two items
		// register this listener.
		if (syncItem == source)
		{
			new SyncFrame();
		}
		else
		{
			JOptionPane
				.showInternalMessageDialog(
					this,
					"To select the correct source and target by click the synchronizer icon is very important!\nIn asymmetric mode all files will be deleted in target wich not exist in source!",
					"Synchronizer Help", JOptionPane.PLAIN_MESSAGE);
		}
	}
}
