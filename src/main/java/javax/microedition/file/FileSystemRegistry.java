package javax.microedition.file;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class FileSystemRegistry
{
	/**
	 * Installs a root listener; not supported, so always returns false.
	 * @param listener
	 * @return Returns the boolean value.
	 */
	public static boolean addRootListener(FileRootListener listener)
	{
		return false;
	}

	/**
	 * Removes a root listener; not supported, so always returns false.
	 * @param listener
	 * @return Returns the boolean value.
	 */
	public static boolean removeRootListener(FileRootListener listener)
	{
		return false;
	}

	/**
	 * Returns the platform roots as trimmed path strings, or null when File.listRoots gives null.
	 */
	public static Enumeration listRoots()
	{
		File[] roots = null;
		try
		{
			roots = File.listRoots();
		}
		catch (SecurityException e)
		{
			// Rethrown unchanged, so a denied listing reaches the caller instead of yielding null.
			throw e;
		}
		if (roots != null)
		{
			final Vector result = new Vector();
			for (int i = 0; i < roots.length; i++)
			{
				String path = roots[i].getPath();
				// Roots without a path are skipped, so the enumeration can hold fewer entries than
				// roots.
				if (path != null)
				{
					result.addElement(path.trim());
				}
			}
			return result.elements();
		}
		else
		{
			return null;
		}
	}
}
