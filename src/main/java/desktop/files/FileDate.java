/*
 * A Date whose toString formats it with the pattern yyyy-MM-dd HH:mm in the JVM's default time
 * zone.
 */
package desktop.files;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A modification time, shown as year-month-day hour:minute */
public final class FileDate extends Date
{
	private static final long serialVersionUID = 1L;

	public FileDate(final long millis)
	{
		super(millis);
	}

	/**
	 * Also usable on raw milliseconds without making a FileDate.
	 */
	public static String format(final long millis)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	@Override
	public String toString()
	{
		return format(getTime());
	}
}
