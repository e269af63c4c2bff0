/*
 * Sets up a test run and holds the static helpers that the tests share. The remote folder is
 * served by a RemoteDriveServer on a free loopback port, and the local folder becomes user.home.
 * Swing state is read and changed through edt, which runs work on the event dispatch thread and
 * returns its result; names, select and find build on it. waitFor polls a condition for about ten
 * seconds. answer uses waitFor on its own thread to press a dialog button once the dialog shows,
 * so it must be called before the action that opens the dialog.
 */
package ixrivex;

import static org.junit.jupiter.api.Assertions.fail;

import desktop.Messages;
import desktop.browser.FileBrowserPanel;
import desktop.browser.RemoteEntry;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import stubs.RemoteDriveServer;

/** The stand-in server on a folder of the test's, and the program started against it as main does */
public final class Drive
{
	public final File remote, local;
	public final RemoteDriveServer server;

	/** Serves dir/remote; dir/local is the local browser's first folder, dir/settings the settings' */
	public Drive(final File dir) throws Exception
	{
		remote = new File(dir, "remote");
		local = new File(dir, "local");
		remote.mkdirs();
		local.mkdirs();
		// Messages.settingsFolder and user.home are global, so each new Drive points them at its
		// own folders for everything that runs after it.
		Messages.settingsFolder = new File(dir, "settings").getPath();
		System.setProperty("user.home", local.getPath());
		// Port 0 lets the system choose a free port; getPort reports that port, and url is built
		// from it.
		server = new RemoteDriveServer(remote, 0);
		server.start();
	}

	public String url()
	{
		return "http://localhost:" + server.getPort() + "/";
	}

	public void startMain()
	{
		MultiDriveApplet.main(new String[] { url() });
		// An empty served folder, or one that holds only hidden entries, leaves the table empty,
		// so this wait times out and fails.
		waitFor(() -> browser() != null && !names(browser().table).isEmpty());
	}

	public static FileBrowserPanel browser()
	{
		return MultiDriveApplet.remoteFrame == null ? null : MultiDriveApplet.remoteFrame.panel;
	}

	public static File write(final File file, final String text) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	/** The names shown in the table, in the shown order */
	public static List<String> names(final JTable table)
	{
		return edt(() -> {
			final ArrayList<String> names = new ArrayList<>();
			for (int row = 0; row < table.getRowCount(); row++)
			{
				final Object value = table.getValueAt(row, 0);
				// Remote rows hold RemoteEntry values and local rows hold File values; a value of
				// any other type in column 0 throws ClassCastException.
				names.add(value instanceof RemoteEntry ? ((RemoteEntry) value).getDisplayName() : ((File) value).getName());
			}
			return names;
		});
	}

	/** Selects the rows shown with these names */
	public static void select(final JTable table, final String... names)
	{
		// The names are read in one edt call and selected in another, so the table must not change
		// in between or the indexes go wrong.
		final List<String> shown = names(table);
		edt(() -> {
			table.clearSelection();
			for (final String name : names)
				table.addRowSelectionInterval(shown.indexOf(name), shown.indexOf(name));
			return null;
		});
	}

	public static <T> T edt(final Callable<T> work)
	{
		// A list carries the result out of the lambda; if work returns null, get(0) returns that
		// null.
		final ArrayList<T> result = new ArrayList<>();
		try
		{
			// On the event thread, invokeAndWait would throw an Error, so here the work runs
			// directly.
			if (EventQueue.isDispatchThread()) return work.call();
			EventQueue.invokeAndWait(() -> {
				try
				{
					result.add(work.call());
				}
				catch (final Exception e)
				{
					// A checked exception from work is wrapped here, then wrapped again, inside
					// InvocationTargetException, by the outer catch.
					throw new RuntimeException(e);
				}
			});
		}
		catch (final Exception e)
		{
			throw new RuntimeException(e);
		}
		return result.get(0);
	}

	public static void waitFor(final BooleanSupplier condition)
	{
		// 200 tries, 50 ms apart, give about ten seconds; an interrupt ends the wait early, and
		// that also fails the test.
		for (int i = 0; i < 200; i++)
		{
			if (condition.getAsBoolean()) return;
			try
			{
				Thread.sleep(50);
			}
			catch (final InterruptedException e)
			{
				break;
			}
		}
		fail("timed out");
	}

	/** Presses the button with this text in a dialog that is about to show, as the user would */
	public static void answer(final String text)
	{
		// The search runs on this thread so the caller can go on and open the dialog; the button
		// is then pressed through invokeLater on the event thread.
		new Thread(() -> {
			final AbstractButton[] button = new AbstractButton[1];
			// button[0] keeps the button that was found, so the condition both tests for it and
			// stores it.
			waitFor(() -> (button[0] = edt(() -> (AbstractButton) find(c -> c instanceof AbstractButton
				&& text.equals(((AbstractButton) c).getText())))) != null);
			EventQueue.invokeLater(button[0]::doClick);
		}).start();
	}

	/** The first showing component that passes the test, in any window */
	public static Component find(final Predicate<Component> test)
	{
		for (final Window window : Window.getWindows())
		{
			final Component found = find(window, test);
			if (found != null) return found;
		}
		return null;
	}

	private static Component find(final Component component, final Predicate<Component> test)
	{
		// The search goes depth-first, a parent before its children, so the first match in
		// component order wins; a child of a hidden parent is never showing, so it never matches.
		if (component.isShowing() && test.test(component)) return component;
		if (component instanceof Container) for (final Component child : ((Container) component).getComponents())
		{
			final Component found = find(child, test);
			if (found != null) return found;
		}
		return null;
	}
}
