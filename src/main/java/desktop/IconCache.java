package desktop;

import java.util.HashMap;

import javax.swing.ImageIcon;

/** Icons by name, loaded once from the resources desktop/icons/NAME.png */
public final class IconCache
{
	public static final IconCache instance = new IconCache();
	private final HashMap<String, ImageIcon> icons = new HashMap<>();

	public synchronized ImageIcon getIcon(final String name)
	{
		return icons.computeIfAbsent(name, n -> new ImageIcon(IconCache.class.getResource("icons/" + n + ".png")));
	}
}
