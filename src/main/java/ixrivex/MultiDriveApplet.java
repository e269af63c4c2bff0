/*
 * Runs the file manager either as an applet or, through main, inside a MainFrame. Static fields
 * hold the shared desktop pane and one remote and one local browser frame, which other classes
 * read. init builds both frames once; later calls only reattach the desktop. resize stacks the two
 * frames at half height each, and stop writes the local settings. In standalone mode, main
 * connects using the command-line arguments, restores the saved window bounds, and routes frame
 * resizes back into resize.
 */
package ixrivex;

import desktop.Messages;
import desktop.browser.RemoteBrowserFrame;
import desktop.local.LocalBrowserFrame;
import desktop.local.LocalState;
import ixrivex.remote.Connection;

import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JApplet;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

public class MultiDriveApplet extends JApplet implements ComponentListener, Runnable
{
	public final static JDesktopPane desktop = new JDesktopPane();
	public static LocalBrowserFrame	localFrame;
	public static RemoteBrowserFrame remoteFrame;
	private static final long serialVersionUID = 1L;
	/**
	 * Only main clears this flag, before init runs, which skips the applet connection and the
	 * fixed size.
	 */
	private static boolean appletMode = true;

	@Override
	public void init()
	{
		// A non-null remoteFrame means init already ran, because the static state survives. Only the
		// desktop is attached again.
		if (remoteFrame != null)
		{
			this.setContentPane(desktop);
			return;
		}
		try
		{
			if (appletMode)
			{
				Connection.init(this);
				setSize(1600, 1200);
			}
			remoteFrame = new RemoteBrowserFrame();
			desktop.add(remoteFrame, JLayeredPane.FRAME_CONTENT_LAYER);
			remoteFrame.setVisible(true);
			localFrame = new LocalBrowserFrame();
			desktop.add(localFrame, JLayeredPane.FRAME_CONTENT_LAYER);
			localFrame.setVisible(true);
			setContentPane(desktop);

			// When the remote frame has no size yet, the frames get the default 820x600 split.
			if (!appletMode && remoteFrame.getBounds().isEmpty()) this.resize(820, 600);
		}
		catch (final IOException e)
		{
			JOptionPane.showMessageDialog(this, e.toString(), "Load error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void stop()
	{
		final File folder = new File(Messages.settingsFolder);
		// Creates the settings folder, parents included, before anything is saved into it.
		if (!folder.exists()) folder.mkdirs();
		// The panels are null, and have nothing to save, when init failed.
		if (localFrame != null)
		{
			LocalState.save();
			localFrame.panel.settings.save();
		}
		super.stop();
	}

	@Override
	public void start()
	{
		// remoteFrame is null when init failed.
		if (remoteFrame != null && remoteFrame.getBounds().isEmpty()) this.resize(820, 600);
	}

	@Override
	public final void run()
	{

	}

	public static void main(final String[] args)
	{
		try
		{
			appletMode = false;
			Connection.init(args);
			final MultiDriveApplet applet = new MultiDriveApplet();
			applet.init();
			final JFrame frame = new MainFrame("Remote Multi Drive File Manager connected to "
				+ Connection.protocol + "://" + Connection.host + ":" + Integer.toString(Connection.port), applet);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setContentPane(desktop);
			// Every resize of the window reaches componentResized and so re-lays out both browser
			// frames.
			frame.addComponentListener(applet);
			// These are the bounds MainFrame.dispose saved under the same key; when none are
			// found, the window opens at 830x700.
			final Rectangle bounds = (Rectangle) Messages.load("m");
			if (null == bounds) frame.setSize(830, 700);
			else frame.setBounds(bounds);
			frame.setVisible(true);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void resize(final int w, final int h)
	{
		// Widths of 1600 or more leave both the size and the frame layout unchanged.
		if (w < 1600)
		{
			super.resize(w, h);
			if (remoteFrame != null)
			{
				// The panels are stacked at half height each. For w=820 and h=600, each is 810x300
				// and the local frame starts at y=300.
				final Rectangle r = new Rectangle(0, 0, w - 10, h);
				r.height /= 2;
				remoteFrame.setBounds(r);
				r.y = r.height;
				localFrame.setBounds(r);
				remoteFrame.validate();
				localFrame.validate();
				remoteFrame.repaint();
				localFrame.repaint();
			}
		}
	}

	@Override
	public String getAppletInfo()
	{
		return "Remote Multi Drive File Manager (c) Example Corp";
	}

	public void componentResized(final ComponentEvent e)
	{
		// 32 pixels are taken off the height before the two frames are split.
		resize(e.getComponent().getWidth(), e.getComponent().getHeight() - 32);
	}

	public void componentMoved(final ComponentEvent e)
	{
	}

	public void componentShown(final ComponentEvent e)
	{
	}

	public void componentHidden(final ComponentEvent e)
	{
	}
}
