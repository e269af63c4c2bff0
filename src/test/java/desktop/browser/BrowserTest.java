/*
 * The tests share one browser and one remote folder: start fills a folder per test, each named for
 * its test, and then starts the program. Each test runs its Swing calls through edt, waits with
 * waitFor for the table to reach an expected state, and then checks both the table's names and the
 * files under remote. Because the browser stays open from one test to the next, a test that
 * changes a setting also changes it back.
 */
package desktop.browser;

import static ixrivex.Drive.answer;
import static ixrivex.Drive.browser;
import static ixrivex.Drive.edt;
import static ixrivex.Drive.names;
import static ixrivex.Drive.select;
import static ixrivex.Drive.waitFor;
import static ixrivex.Drive.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixrivex.Drive;

/** The remote browser against the stand-in server, each test in a folder of its own */
class BrowserTest
{
	/**
	 * A static TempDir is shared by the whole class, which is why each test keeps to its own
	 * subfolder.
	 */
	@TempDir
	static File dir;
	static File remote;

	@BeforeAll
	static void start() throws Exception
	{
		final Drive drive = new Drive(dir);
		remote = drive.remote;
		write(new File(remote, "browse/inner/deep.txt"), "d");
		write(new File(remote, "sort/b.txt"), "bbb");
		write(new File(remote, "sort/a.txt"), "a");
		write(new File(remote, "sort/c.txt"), "cc");
		write(new File(remote, "rename/x.txt"), "x");
		write(new File(remote, "rename/y.txt"), "y");
		write(new File(remote, "multi/1.txt"), "1");
		write(new File(remote, "multi/2.txt"), "2");
		write(new File(remote, "hidden/.secret"), "s");
		write(new File(remote, "hidden/shown.txt"), "s");
		new File(remote, "pics").mkdir();
		// Two-digit numbers keep name order and number order the same, since p10 sorts before p21
		// as text.
		for (int i = 10; i < 22; i++)
			ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", new File(remote, "pics/p" + i + ".png"));
		drive.startMain();
	}

	static void go(final String path, final String... shown)
	{
		edt(() -> {
			browser().navigateTo(path);
			return null;
		});
		// The names must match in the given order, so shown also asserts the table's default sort.
		waitFor(() -> names(browser().table).equals(List.of(shown)));
	}

	@Test
	void browsesIntoAFolderAndBackFromThePathBar()
	{
		go("/browse/", "inner");
		select(browser().table, "inner");
		edt(() -> {
			// A click count of 2 at (5, 5) with button 1 is a double click on the selected row
			// "inner".
			browser().table.dispatchEvent(new MouseEvent(browser().table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false,
				MouseEvent.BUTTON1));
			return null;
		});
		waitFor(() -> names(browser().table).equals(List.of("deep.txt")));
		assertEquals("/browse/inner/", browser().getCurrentFolder().path);
		edt(() -> {
			browser().pathBar.setSelectedItem("/browse/");
			return null;
		});
		waitFor(() -> names(browser().table).equals(List.of("inner")));
	}

	@Test
	void deletesTheRowShownAfterSorting()
	{
		go("/sort/", "a.txt", "b.txt", "c.txt");
		edt(() -> {
			// The sizes are a=1, b=3 and c=2 bytes, so after the toggle the expected order is a,
			// c, b.
			browser().table.getRowSorter().toggleSortOrder(1);
			return null;
		});
		assertEquals(List.of("a.txt", "c.txt", "b.txt"), names(browser().table));
		select(browser().table, "c.txt");
		edt(() -> {
			// View row 1 is c.txt, but model row 1 is b.txt, so deleting the wrong index would
			// remove b.txt.
			browser().deleteCurrent();
			return null;
		});
		assertEquals(List.of("a.txt", "b.txt"), names(browser().table));
		assertFalse(new File(remote, "sort/c.txt").exists());
		assertTrue(new File(remote, "sort/b.txt").exists());
	}

	@Test
	void renamesInPlaceAndKeepsTheNameWhenRefused()
	{
		go("/rename/", "x.txt", "y.txt");
		rename("x.txt", "z.txt");
		assertEquals(List.of("z.txt", "y.txt"), names(browser().table));
		assertTrue(new File(remote, "rename/z.txt").exists());
		answer("OK");
		// z.txt already exists, so the server refuses this rename, and y.txt stays both in the
		// table and on disk.
		rename("y.txt", "z.txt");
		assertEquals(List.of("z.txt", "y.txt"), names(browser().table));
		assertTrue(new File(remote, "rename/y.txt").exists());
	}

	private static void rename(final String name, final String newName)
	{
		select(browser().table, name);
		edt(() -> {
			browser().table.editCellAt(browser().table.getSelectedRow(), 0);
			((JTextField) browser().table.getEditorComponent()).setText(newName);
			// The value returned is whether the editor accepted the text and committed it.
			return browser().table.getCellEditor().stopCellEditing();
		});
	}

	@Test
	void deletesTheSelectedEntriesAndShowsEachFailure()
	{
		go("/multi/", "1.txt", "2.txt");
		select(browser().table, "1.txt", "2.txt");
		// Removing 2.txt on the server after it was listed makes the second delete fail. The two
		// answers are given up front for the dialogs that the call brings up.
		new File(remote, "multi/2.txt").delete();
		answer("Yes");
		answer("OK");
		edt(() -> {
			browser().deleteSelected();
			return null;
		});
		waitFor(() -> names(browser().table).isEmpty());
		assertFalse(new File(remote, "multi/1.txt").exists());
	}

	@Test
	void showsAndHidesHiddenEntries()
	{
		go("/hidden/", "shown.txt");
		// Item 0 of menu 3 toggles hidden entries. It is clicked twice, which restores the shared
		// browser's setting for the later tests.
		final JMenuItem item = edt(() -> ((ViewMenu) browser().menuBar.getMenu(3)).getItem(0));
		edt(() -> {
			item.doClick();
			return null;
		});
		waitFor(() -> names(browser().table).equals(List.of(".secret", "shown.txt")));
		edt(() -> {
			item.doClick();
			return null;
		});
		go("/hidden/", "shown.txt");
	}

	/** Each image gets its thumbnail, and Bottom then shows the last row, the thumbnails' heights counted */
	@Test
	void imagesGetPreviewsAsIcons()
	{
		go("/pics/", IntStream.range(10, 22).mapToObj(i -> "p" + i + ".png").toArray(String[]::new));
		final JTable table = browser().table;
		// The rows are read on the event thread. All 12 must hold an icon that is 32 pixels wide.
		waitFor(() -> edt(() -> IntStream.range(0, 12).allMatch(row -> {
			final RemoteEntry entry = (RemoteEntry) table.getValueAt(row, 0);
			return entry.getIcon() != null && entry.getIcon().getIconWidth() == 32;
		})));
		assertTrue(BrowserMenuBar.previewsItem.isSelected());
		edt(() -> {
			FileBrowserPanel.scrollToEdge(browser(), false);
			return null;
		});
		// With 12 rows that are each 32 high, the table's bottom is at 384. That is reached only
		// if the row heights grew to fit the thumbnails.
		assertEquals(12 * 32, edt(() -> (int) table.getVisibleRect().getMaxY()));
	}
}
