package desktop.dialog;

import desktop.Messages;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Frame;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Asks what to do with a file that exists already. Modal: the constructor returns once a button
 * is pressed, also when called from a worker's thread. The choices are numbered 1 to 6; closing
 * the window gives 0, which changes nothing.
 */
public final class OverwriteDialog extends JDialog
{
	private static final String[] choices = { "Replace_if_older", "Replace_older_all", "Skip", "Skip_all",
		"As_the_copy_options_say", "Replace_all" };
	private int choice;

	public OverwriteDialog(final String message, final Point location)
	{
		super((Frame) null, Messages.get("File_exists"), true);
		final JPanel buttons = new JPanel(new GridLayout(2, 3));
		for (int i = 0; i < choices.length; i++)
		{
			final int number = i + 1;
			final JButton button = new JButton(Messages.get(choices[i]));
			button.addActionListener(e -> {
				choice = number;
				dispose();
			});
			buttons.add(button);
		}
		final JTextArea text = new JTextArea(message);
		text.setEditable(false);
		add(text, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocation(location);
		if (EventQueue.isDispatchThread()) setVisible(true);
		else try
		{
			EventQueue.invokeAndWait(() -> setVisible(true));
		}
		catch (final InterruptedException | InvocationTargetException e)
		{
			dispose();
		}
	}

	public int getChoice()
	{
		return choice;
	}
}
