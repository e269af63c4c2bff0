/*
 * Stand-in for a browser's applet host, which can't be had here. It does the host's part and no
 * more: gives MultiDriveApplet a stub whose code base and parameters point at the stand-in server,
 * calls init() and start(), shows the applet in a window, and calls stop() when the window closes.
 * Start: java -cp target/classes stubs/AppletHost.java http://localhost:8900/ [rootPath]
 */
package stubs;

import ixrivex.MultiDriveApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

public final class AppletHost implements AppletStub
{
	private final URL codeBase;
	private final String rootPath;

	private AppletHost(final URL codeBase, final String rootPath)
	{
		this.codeBase = codeBase;
		this.rootPath = rootPath;
	}

	public static void main(final String[] args) throws MalformedURLException
	{
		final MultiDriveApplet applet = new MultiDriveApplet();
		applet.setStub(new AppletHost(new URL(args[0]), args.length > 1 ? args[1] : null));
		applet.init();
		applet.start();
		final JFrame frame = new JFrame(applet.getAppletInfo());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.add(applet);
		frame.setSize(830, 700);
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(final WindowEvent e)
			{
				applet.stop();
			}
		});
		frame.setVisible(true);
	}

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return codeBase;
	}

	public URL getCodeBase()
	{
		return codeBase;
	}

	public String getParameter(final String name)
	{
		return "rootPath".equals(name) ? rootPath : null;
	}

	public AppletContext getAppletContext()
	{
		return null;
	}

	public void appletResize(final int width, final int height)
	{
	}
}
