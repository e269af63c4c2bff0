/*
 * Builds an internal window on the desktop's modal layer that picks a direction between the folder
 * shown in the remote browser frame and the one shown in the local browser frame, then starts a
 * synchronization task with the chosen options. The constructor reads both current folders once,
 * lays out the labels, swap button, option boxes and size filter, and shows itself.
 * actionPerformed turns the size filter into a byte limit and picks UploadSyncTask or SyncTask
 * from the forward flag. It keeps the last task it created so that dispose() can close it along
 * with the window.
 */
package desktop.sync;

import desktop.IconCache;
import desktop.Messages;
import desktop.local.Cursors;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ixrivex.MultiDriveApplet;
import ixrivex.SyncTask;
import ixrivex.TaskFrame;
import ixrivex.UploadSyncTask;

public final class SyncFrame extends JInternalFrame implements ActionListener
{
	/**
	 * The last task started from this window. It is null until Synchronize is pressed, and it is
	 * disposed with this frame if it is still open.
	 */
	private TaskFrame	task;
	private JButton		syncButton, closeButton, swapButton;
	private String		localPath, remotePath;
	private JLabel		sourceLabel, targetLabel;
	/**
	 * True while the remote folder is the target and the local folder the source. Each swap flips
	 * it together with the paths and the labels.
	 */
	private boolean		forward = true;
	private JCheckBox	recurseBox, asymmetricBox, ignoreCaseBox, smallerBox;
	/**
	 * The default count is 6, and the constructor presets the unit to MB, so the limit is 6 MB
	 * unless changed.
	 */
	private JTextField	sizeField	= new JTextField("6", 4);
	private static final String[] sizeUnits =
	{
		"Bytes", "KB", "MB"
	};
	private JComboBox	sizeUnitBox	= new JComboBox(sizeUnits);

	public SyncFrame()
	{
		super("Synchronize Folders", true);
		// The remote folder comes from the remote frame and the local folder from the local frame.
		// Swapping exchanges the two paths.
		remotePath = MultiDriveApplet.remoteFrame.panel.getCurrentFolder().path;
		localPath = MultiDriveApplet.localFrame.panel.getCurrentFolder().path;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		syncButton = new JButton(Messages.get("Synchronize"));
		syncButton.addActionListener(this);
		closeButton = new JButton(Messages.get("Close"));
		closeButton.addActionListener(this);
		swapButton = new JButton(IconCache.instance.getIcon("sync"));
		swapButton.addActionListener(this);
		targetLabel = new JLabel(MultiDriveApplet.remoteFrame.getTitle(), JLabel.CENTER);
		sourceLabel = new JLabel(MultiDriveApplet.localFrame.getTitle() + '/', JLabel.CENTER);

		recurseBox = new JCheckBox("Recurse subfolders", true);
		asymmetricBox = new JCheckBox("Asymmetric", true);
		ignoreCaseBox = new JCheckBox("Ignore Case");
		// Nothing here enables this box, so the tasks always get false from it.
		ignoreCaseBox.setEnabled(false);
		smallerBox = new JCheckBox("Smaller than ");
		// Index 2 is MB; actionPerformed uses this index, not the text, to scale the number.
		sizeUnitBox.setSelectedIndex(2);

		final JPanel contentPanel = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
		panel.add(labeledPanel("Target", targetLabel));
		panel.add(swapButton);
		panel.add(labeledPanel("Source", sourceLabel));
		contentPanel.add(panel, gbc);
		panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		panel.add(recurseBox);
		panel.add(asymmetricBox);
		panel.add(ignoreCaseBox);
		contentPanel.add(panel, gbc);

		panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 5));
		panel.add(smallerBox);
		panel.add(sizeField);
		panel.add(sizeUnitBox);
		contentPanel.add(panel, gbc);
		add("North", contentPanel);

		panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 80, 2));
		panel.add(syncButton);
		panel.add(closeButton);
		add("South", panel);

		pack();
		setLocation((MultiDriveApplet.desktop.getWidth() - getWidth()) / 2, 10);
		MultiDriveApplet.desktop.add(this, JLayeredPane.MODAL_LAYER);
		setVisible(true);
	}

	/**
	 * Stacks a caption above the given label in a two-row grid. Swapping exchanges the texts of
	 * the inner labels, not the panels.
	 */
	private static JPanel labeledPanel(final String label, final JLabel text)
	{
		final JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(new JLabel(label, JLabel.CENTER));
		panel.add(text);
		return panel;
	}

	@Override
	public final void dispose()
	{
		// Closes a task window that is still open, so it does not outlive the frame that started
		// it.
		if (task != null && !task.isClosed())
			task.dispose();
		super.dispose();
	}

	public final void actionPerformed(final ActionEvent e)
	{
		final Object source = e.getSource();
		if (syncButton == source)
		{
			// The wait cursor covers the building of the tasks; both ways out of this branch reset
			// it.
			setCursor(Cursors.WAIT);
			// Long.MAX_VALUE means no size filter, since the shown tasks only take files strictly
			// smaller than the limit.
			long sizeLimit = Long.MAX_VALUE;
			if (smallerBox.isSelected())
			{
				// Non-numeric text is reported, and no task is created.
				try
				{
					// Text with spaces, a fraction or a value beyond the long range throws here.
					sizeLimit = Long.parseLong(sizeField.getText());
				}
				catch (final NumberFormatException ex)
				{
					setCursor(Cursors.DEFAULT);
					JOptionPane.showInternalMessageDialog(this, ex.getMessage(), "Invalid number", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Scales the count to bytes: index 0 keeps it, KB shifts left by 10 (6 becomes
				// 6144), and MB multiplies (6 becomes 6291456).
				switch (sizeUnitBox.getSelectedIndex())
				{
				case 1:
					sizeLimit <<= 10;
					break;
				case 2:
					sizeLimit *= 1048576;
				}
			}
			// In forward mode the remote folder is the target. In the other mode the fields were
			// swapped, so remotePath holds the local folder, and SyncTask receives the local
			// folder first and the remote folder second.
			if (forward)
			{
				task = new UploadSyncTask(remotePath, localPath,
					recurseBox.isSelected(), asymmetricBox.isSelected(),
					ignoreCaseBox.isSelected(), sizeLimit);
				// Without Asymmetric, a second task is built for the other direction with
				// deleteExtra false, so neither direction deletes. The field keeps only this later
				// task, and SyncTask starts its listing in its own constructor.
				if (!asymmetricBox.isSelected())
					task = new SyncTask(localPath, remotePath,
						recurseBox.isSelected(), asymmetricBox.isSelected(),
						ignoreCaseBox.isSelected(), sizeLimit);
			}
			else
			{
				task = new SyncTask(remotePath, localPath,
					recurseBox.isSelected(), asymmetricBox.isSelected(),
					ignoreCaseBox.isSelected(), sizeLimit);
				if (!asymmetricBox.isSelected())
					task = new UploadSyncTask(localPath, remotePath,
						recurseBox.isSelected(), asymmetricBox.isSelected(),
						ignoreCaseBox.isSelected(), sizeLimit);
			}
			setCursor(Cursors.DEFAULT);
		}
		else if (swapButton == source)
		{
			// Only the paths, labels and direction flag change; a task already built keeps the
			// paths it was given.
			forward = !forward;
			String text = sourceLabel.getText();
			sourceLabel.setText(targetLabel.getText());
			targetLabel.setText(text);
			text = localPath;
			localPath = remotePath;
			remotePath = text;
		}
		else if (closeButton == source)
		{
			dispose();
		}
	}
}
