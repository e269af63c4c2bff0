package desktop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ResourceBundle;

/**
 * The program's texts, from the bundle desktop/messages, and the settings kept between runs: one
 * file a key in settingsFolder, holding a serialized object.
 */
public final class Messages
{
	private static final ResourceBundle bundle = ResourceBundle.getBundle("desktop.messages");
	public static String settingsFolder = System.getProperty("user.home") + File.separator + ".multidrive";

	public static String get(final String key)
	{
		return bundle.getString(key);
	}

	/** The folder is created when missing, so a save before MultiDriveApplet.stop is kept too */
	public static void save(final String key, final Serializable object)
	{
		new File(settingsFolder).mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(settingsFolder, key))))
		{
			out.writeObject(object);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}
	}

	/** Returns null when nothing was saved under the key or it can't be read back */
	public static Object load(final String key)
	{
		final File file = new File(settingsFolder, key);
		if (!file.exists()) return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
		{
			return in.readObject();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
