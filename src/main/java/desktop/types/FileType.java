package desktop.types;

import desktop.IconCache;

import javax.swing.ImageIcon;

/** A kind of file: its category number and its icon's name */
public final class FileType
{
	private final int category;
	private final String iconName;

	public FileType(final int category, final String iconName)
	{
		this.category = category;
		this.iconName = iconName;
	}

	public ImageIcon getIcon()
	{
		return IconCache.instance.getIcon(iconName);
	}

	public int getCategory()
	{
		return category;
	}
}
