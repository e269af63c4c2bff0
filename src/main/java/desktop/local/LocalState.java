package desktop.local;

import ixrivex.MultiDriveApplet;

/**
 * Keeps this machine's state for the next start, apart from the local folder, which LocalSettings
 * keeps: that is the remote browser's state, which its constructor reads back.
 */
public final class LocalState
{
	public static void save()
	{
		MultiDriveApplet.remoteFrame.saveState();
	}
}
