/*
 * Reports a file system root being added (0) or removed (1).
 */
package javax.microedition.file;

public interface FileRootListener
{
	public static final int ROOT_ADDED = 0;
	public static final int ROOT_REMOVED = 1;

	public void onRootChanged(int event, String root);
}
