/*
 * A standalone window whose dispose saves its bounds under key m and stops the applet, which saves
 * the settings.
 */
package ixrivex;

import desktop.Messages;

import javax.swing.JFrame;

final class MainFrame extends JFrame
{
	private MultiDriveApplet applet;

	MainFrame(final String title, final MultiDriveApplet applet)
	{
		super(title);
		this.applet = applet;
	}

	@Override
	public final void dispose()
	{
		Messages.save("m", getBounds());
		applet.stop();
		super.dispose();
	}
}
