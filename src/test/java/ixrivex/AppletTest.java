/*
 * Runs MultiDriveApplet through AppletHost.main against a Drive, with rootPath /Docs/, so the
 * remote browser starts in that subfolder and lists only a.txt. Sending WINDOW_CLOSING to every
 * frame must leave the local browser's settings file l on disk.
 */
package ixrivex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import desktop.Messages;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.AppletHost;

/** The applet run by the applet host stand-in: init, start, and stop when its window closes */
class AppletTest
{
	@Test
	void runsAsAnApplet(@TempDir final File dir) throws Exception
	{
		final Drive drive = new Drive(dir);
		Drive.write(new File(drive.remote, "Docs/a.txt"), "a");
		AppletHost.main(new String[] { drive.url(), "/Docs/" });
		// The listing may arrive after main returns, so the test polls until the remote table has
		// rows before it checks them.
		Drive.waitFor(() -> Drive.browser() != null && !Drive.names(Drive.browser().table).isEmpty());
		assertEquals(List.of("a.txt"), Drive.names(Drive.browser().table));
		assertEquals(drive.local.getPath(), MultiDriveApplet.localFrame.getTitle());
		Drive.edt(() -> {
			for (final Frame frame : Frame.getFrames())
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		assertTrue(new File(Messages.settingsFolder, "l").exists());
	}
}
