/*
 * Starts one Drive and the program once for all tests, then works the remote browser through its
 * buttons and menus; each test writes files under remote and local subfolders of its own. Before
 * starting, it installs a desktop entry under XDG_DATA_HOME that appends any file it is given to
 * the file opened, and makes that entry the default for text/plain. go moves the remote browser to
 * a path and the local browser into a subfolder of Drive.local, and waits for each table to show
 * it. synchronize fills in and runs the synchronizer dialog opened from the remote frame's menu
 * bar.
 */
package ixrivex;

import static ixrivex.Drive.answer;
import static ixrivex.Drive.browser;
import static ixrivex.Drive.edt;
import static ixrivex.Drive.find;
import static ixrivex.Drive.names;
import static ixrivex.Drive.select;
import static ixrivex.Drive.waitFor;
import static ixrivex.Drive.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import desktop.IconCache;
import desktop.sync.SyncMenu;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Opening, copying and synchronizing against the stand-in server, each test in folders of its own */
class TransferTest
{
	@TempDir
	static File dir;
	static Drive drive;
	static File opened;

	@BeforeAll
	static void start() throws Exception
	{
		// The desktop's application for text files records what it is asked to open.
		final File xdg = new File(System.getenv("XDG_DATA_HOME"));
		// XDG_DATA_HOME must be set in the environment, because new File(null) on the line above
		// throws NullPointerException.
		opened = new File(dir, "opened");
		// The Exec line runs sh with the file as $1 and appends the file's content to opened; the
		// desktop replaces %f with the file's path.
		write(new File(xdg, "applications/recorder.desktop"), "[Desktop Entry]\nType=Application\nName=Recorder\nExec=sh -c 'cat \"$1\" >> "
			+ opened + "' sh %f\nMimeType=text/plain;\n");
		write(new File(xdg, "mimeapps.list"), "[Default Applications]\ntext/plain=recorder.desktop\n");
		drive = new Drive(dir);
		// This must exist before startMain, which waits until the root listing has a row.
		write(new File(drive.remote, "open/readme.txt"), "hello");
		drive.startMain();
	}

	static void go(final String path, final String shown, final String local)
	{
		edt(() -> {
			browser().navigateTo(path);
			return null;
		});
		// shown is a name expected in the new listing; once it appears, the navigation has
		// finished.
		waitFor(() -> names(browser().table).contains(shown));
		// The local browser goes up to its first folder, then into the test's folder by a double-click.
		if (!MultiDriveApplet.localFrame.getTitle().equals(drive.local.getPath())) click("Up");
		// With null, the local browser stays in drive.local.
		if (local == null) return;
		final JTable table = localTable();
		waitFor(() -> names(table).contains(local));
		select(table, local);
		edt(() -> {
			// A click count of 2 at x 5, two pixels below the top of the selected row, opens that
			// folder.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, table.getCellRect(table
				.getSelectedRow(), 0, true).y + 2, 2, false, MouseEvent.BUTTON1));
			return null;
		});
		// The title shows the local folder's path, so a title that matches the subfolder shows
		// that the double-click took effect.
		waitFor(() -> MultiDriveApplet.localFrame.getTitle().equals(new File(drive.local, local).getPath()));
	}

	static JTable localTable()
	{
		// This finds the first showing JTable in window order that is not the remote table.
		return edt(() -> (JTable) find(c -> c instanceof JTable && c != browser().table));
	}

	static void click(final String text)
	{
		// If no showing button has this text, the cast succeeds on null and doClick throws
		// NullPointerException; if several buttons match, the first one found is pressed.
		edt(() -> {
			((AbstractButton) find(c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))).doClick();
			return null;
		});
	}

	static String read(final File file) throws Exception
	{
		return Files.readString(file.toPath());
	}

	@Test
	void opensAFileWithTheDesktopsApplication() throws Exception
	{
		go("/open/", "readme.txt", null);
		select(browser().table, "readme.txt");
		edt(() -> {
			browser().openSelected();
			return null;
		});
		// The desktop application runs as a process of its own, so the test polls until opened has
		// content.
		waitFor(() -> opened.length() > 0);
		assertEquals("hello", read(opened));
	}

	@Test
	void copiesFilesAndFolderTreesAskingAboutExistingFiles() throws Exception
	{
		write(new File(drive.remote, "copy/f.txt"), "new");
		write(new File(drive.remote, "copy/g.txt"), "new");
		write(new File(drive.remote, "copy/tree/sub/deep.txt"), "deep");
		final File f = write(new File(drive.local, "f.txt"), "old"), g = write(new File(drive.local, "g.txt"), "old");
		go("/copy/", "tree", null);
		select(browser().table, "f.txt", "tree");
		// The button text counts the selection, one file and one folder, and names the local
		// browser's current folder as the target.
		assertEquals("Copy 1 file 1 folder to " + drive.local, browser().copyButton.getText());
		// This is armed before the click, because the question about the existing f.txt comes up
		// during the copy.
		answer("Replace, ask no more");
		browser().copyButton.doClick();
		// copyRequest goes back to null once a copy ends; each later copy waits for that before
		// the next one starts.
		waitFor(() -> new File(drive.local, "tree/sub/deep.txt").exists() && browser().copyRequest == null);
		assertEquals("new", read(f));
		waitFor(() -> names(localTable()).contains("tree"));

		// Each choice: the answer, whether the existing file is older, whether it gets replaced.
		final Object[][] choices = { { "Skip", true, false }, { "Replace if older", false, false },
			{ "Replace if older", true, true }, { "As the copy options say", false, true } };
		// For each choice, f is reset to old with modified time 0, which is older than the remote
		// file, or now plus 100 seconds, which is newer. For example, "Replace if older" with the
		// newer local file leaves old, and with time 0 it gives new.
		for (final Object[] choice : choices)
		{
			write(f, "old").setLastModified((Boolean) choice[1] ? 0 : System.currentTimeMillis() + 100000);
			select(browser().table, "f.txt");
			answer((String) choice[0]);
			browser().copyButton.doClick();
			waitFor(() -> browser().copyRequest == null);
			// The answer text is the assert's message, so a failure names the choice.
			assertEquals((Boolean) choice[2] ? "new" : "old", read(f), (String) choice[0]);
		}
		// Asked no more: the second file is skipped without asking.
		write(f, "old");
		// g.txt still holds the old content written at the start, because no earlier copy included
		// it.
		select(browser().table, "f.txt", "g.txt");
		// Only one dialog is answered: "ask no more" on f.txt also skips g.txt, so both files stay
		// old.
		answer("Skip, ask no more");
		browser().copyButton.doClick();
		waitFor(() -> browser().copyRequest == null);
		assertEquals("old", read(f));
		assertEquals("old", read(g));
	}

	static void synchronize(final boolean download, final boolean asymmetric, final boolean recurse)
	{
		// The remote frame's third menu is the SyncMenu, and its first item opens the
		// synchronizer.
		edt(() -> {
			((SyncMenu) MultiDriveApplet.remoteFrame.getJMenuBar().getMenu(2)).getItem(0).doClick();
			// The icon is compared by identity, so it must be the same object that
			// IconCache.instance hands out.
			if (download) ((JButton) find(c -> c instanceof JButton && ((JButton) c).getIcon() == IconCache.instance.getIcon(
				"sync"))).doClick();
			// These checkboxes are clicked only to turn them off, so the tests expect both to
			// start checked.
			if (!asymmetric) click("Asymmetric");
			if (!recurse) click("Recurse subfolders");
			// This turns the size limit on, changes its 6 to 1 and selects the second entry of the
			// three-entry combo box. The tests expect their 2048-byte files to fall outside that
			// limit.
			click("Smaller than ");
			((JTextField) find(c -> c instanceof JTextField && "6".equals(((JTextField) c).getText()))).setText("1");
			((JComboBox<?>) find(c -> c instanceof JComboBox && ((JComboBox<?>) c).getItemCount() == 3)).setSelectedIndex(1);
			click("Synchronize");
			return null;
		});
	}

	@Test
	void synchronizesDownAsymmetricDeletingWhatTheRemoteFolderLacks() throws Exception
	{
		write(new File(drive.remote, "down/a.txt"), "a");
		write(new File(drive.remote, "down/huge.bin"), "x".repeat(2048));
		write(new File(drive.remote, "down/sub/b.txt"), "b");
		final File local = new File(drive.local, "down");
		write(new File(local, "extra.txt"), "e");
		write(new File(local, "keep.bin"), "k".repeat(2048));
		write(new File(local, "old/x.txt"), "x");
		go("/down/", "a.txt", "down");
		synchronize(true, true, true);
		waitFor(() -> new File(local, "sub/b.txt").exists() && new File(local, "a.txt").exists());
		// a.txt and sub come down, and extra.txt and old go because the remote folder lacks them.
		// huge.bin stays remote and keep.bin stays local, both being over the size limit.
		assertEquals(List.of("a.txt", "keep.bin", "sub"), List.of(local.list()).stream().sorted().toList());
		// Closing the Synchronizer closes its task window too.
		click("Close");
	}

	@Test
	void synchronizesUpAndBackTwoWay() throws Exception
	{
		write(new File(drive.remote, "up/r.txt"), "r");
		final File local = new File(drive.local, "up");
		write(new File(local, "l.txt"), "l");
		write(new File(local, "sub/s.txt"), "s");
		write(new File(local, "huge.bin"), "x".repeat(2048));
		go("/up/", "r.txt", "up");
		synchronize(false, false, true);
		// Two-way: l.txt and sub go up while r.txt comes down.
		waitFor(() -> new File(drive.remote, "up/sub/s.txt").exists() && new File(local, "r.txt").exists());
		assertTrue(new File(drive.remote, "up/l.txt").exists());
		// huge.bin is over the size limit, so it is not uploaded.
		assertFalse(new File(drive.remote, "up/huge.bin").exists());
		click("Close");
	}

	/** Asymmetric without recursion: files are made the same either way, and folders on both sides stay */
	@Test
	void synchronizesWithoutRecursionKeepingFolders() throws Exception
	{
		write(new File(drive.remote, "flat/sub/r.txt"), "r");
		final File local = new File(drive.local, "flat");
		write(new File(local, "sub/l.txt"), "l");
		write(new File(local, "l.txt"), "l");
		go("/flat/", "sub", "flat");
		synchronize(false, true, false);
		// Without recursion, only l.txt at the top level goes up; neither sub folder is entered or
		// deleted.
		waitFor(() -> new File(drive.remote, "flat/l.txt").exists());
		click("Close");
		assertTrue(new File(drive.remote, "flat/sub/r.txt").exists());
		// The download pass must leave local sub/l.txt in place, even though the remote sub lacks
		// that file.
		synchronize(true, true, false);
		click("Close");
		assertTrue(new File(local, "sub/l.txt").exists());
	}
}
