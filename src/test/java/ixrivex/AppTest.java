package ixrivex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import desktop.Messages;
import desktop.browser.CopyOptions;
import desktop.browser.RemoteBrowserFrame;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program started as main does: both browsers, and what the next start gets back */
class AppTest
{
	@Test
	void startsWithBothBrowsersAndKeepsItsSettings(@TempDir final File dir) throws Exception
	{
		final Drive drive = new Drive(dir);
		new File(drive.remote, "Photos").mkdir();
		Drive.write(new File(drive.remote, "readme.txt"), "hello");
		drive.startMain();
		assertEquals(List.of("Photos", "readme.txt"), Drive.names(Drive.browser().table));
		assertEquals(drive.local.getPath(), MultiDriveApplet.localFrame.getTitle());
		final Frame frame = mainFrame();
		assertEquals("Remote Multi Drive File Manager connected to http://localhost:" + drive.server.getPort(), frame.getTitle());

		// Closing the window keeps its bounds, the local folder and the remote browser's state.
		final Rectangle bounds = new Rectangle(20, 30, 700, 500);
		Drive.edt(() -> {
			frame.setBounds(bounds);
			CopyOptions.skipExisting.setSelected(true);
			frame.dispose();
			CopyOptions.skipExisting.setSelected(false);
			return null;
		});
		assertTrue(new File(Messages.settingsFolder, "l").exists());
		Drive.edt(RemoteBrowserFrame::new);
		assertTrue(CopyOptions.skipExisting.isSelected());
		assertEquals(bounds, Messages.load("m"));
		// Without a window manager the X server places the window, so the size is what shows.
		MultiDriveApplet.main(new String[] { drive.url() });
		assertEquals(bounds.getSize(), mainFrame().getSize());
	}

	private static Frame mainFrame()
	{
		return Drive.edt(() -> {
			for (final Frame f : Frame.getFrames())
				if (f instanceof MainFrame && f.isShowing()) return f;
			return null;
		});
	}
}
