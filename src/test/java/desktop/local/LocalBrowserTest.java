/*
 * Drives a LocalBrowserFrame through its panel on the event dispatch thread, against a temporary
 * tree where root holds the folder sub and the file a.txt. Before each test, setUp points
 * Messages.settingsFolder into the temporary folder, so the state that one test saves lands there.
 * One test double-clicks into sub and presses the up button, checking the panel's current folder
 * and the frame title after each step. The other test saves the settings and checks that a new
 * frame opens the saved folder again.
 */
package desktop.local;

import static org.junit.jupiter.api.Assertions.assertEquals;

import desktop.Messages;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The local browser goes into a folder and up again, and opens the same folder at the next start */
class LocalBrowserTest
{
	@TempDir
	Path dir;
	private File root, sub;
	private LocalBrowserFrame frame;

	@BeforeEach
	void setUp() throws Exception
	{
		// This is set before either test builds a frame, so every frame in this class reads and
		// saves its settings under the temporary folder.
		Messages.settingsFolder = dir.resolve("settings").toString();
		root = dir.resolve("root").toFile();
		sub = new File(root, "sub");
		sub.mkdirs();
		// With a.txt beside sub, the table has two rows, so row 0 holds sub only because folders
		// sort first.
		new File(root, "a.txt").createNewFile();
	}

	@Test
	void goesIntoFolderAndUp() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			frame = new LocalBrowserFrame();
			frame.panel.open(root);
			// Folders come first, so row 0 is "sub". A double-click in it goes into it.
			final int y = frame.panel.table.getCellRect(0, 0, true).y + 1;
			// The event is a click count of 2 at x 5, one pixel below the row's top edge, which
			// puts it inside row 0. dispatchEvent delivers it right away on this thread, so the
			// change of folder is done before the asserts below run.
			frame.panel.table.dispatchEvent(new MouseEvent(frame.panel.table, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, y, 2, false, MouseEvent.BUTTON1));
			assertEquals(sub.getPath(), frame.panel.getCurrentFolder().path);
			assertEquals(sub.getPath(), frame.getTitle());
			frame.panel.upButton.doClick();
			assertEquals(root.getPath(), frame.panel.getCurrentFolder().path);
			assertEquals(root.getPath(), frame.getTitle());
		});
	}

	@Test
	void folderComesBackAtNextStart() throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			frame = new LocalBrowserFrame();
			frame.panel.open(sub);
			// The second frame can only restore what was saved here, because the test never closes
			// the first frame.
			frame.panel.settings.save();
			frame = new LocalBrowserFrame();
			assertEquals(sub.getPath(), frame.panel.getCurrentFolder().path);
			assertEquals(sub.getPath(), frame.getTitle());
		});
	}
}
