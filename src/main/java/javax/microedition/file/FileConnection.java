package javax.microedition.file;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connection;

/**
 * This interface extends the Connection interface with the methods required to manipulate the file system.
 */
public interface FileConnection extends Connection
{

	/**
	 * Sets or resets the read permission of this file.
	 * 
	 * @param readable
	 */
	public void setReadable(boolean readable);

	/**
	 * Sets or resets the write permission of this file.
	 * 
	 * @param writable
	 */
	public void setWritable(boolean writable);

	/**
	 * Checks to see if this file can be read.
	 * 
	 * @return true when the file can be read.
	 */
	public boolean canRead();

	/**
	 * Checks to see if this file can be written.
	 * 
	 * @return true when the file can be written.
	 */
	public boolean canWrite();

	/**
	 * Opens and returns an input stream for a file connection resource.
	 * 
	 * @return an InputStream.
	 * @throws FileNotFoundException
	 */
	public InputStream openInputStream() throws FileNotFoundException;

	/**
	 * Opens and returns a DataInputStream for a file connection resource.
	 * 
	 * @return a DataInputStream.
	 * @throws FileNotFoundException
	 */
	public DataInputStream openDataInputStream() throws FileNotFoundException;

	/**
	 * Opens and returns an output stream to a file connection resource.
	 * 
	 * @return an OutputStream.
	 * @throws FileNotFoundException
	 */
	public OutputStream openOutputStream() throws FileNotFoundException;

	/**
	 * Opens and returns a DataOutputStream to a file connection resource.
	 * 
	 * @return a DataOutputStream.
	 * @throws FileNotFoundException
	 */
	public DataOutputStream openDataOutputStream() throws FileNotFoundException;

	/**
	 * Opens a file and provides an OutputStream to it starting at a specific position.
	 * 
	 * @param fileOffset - absolute offset (from the beginning of the file) in bytes of the position where writing to the
	 *            stream has to begin
	 * @return an OutputStream to the file
	 * @throws IOException
	 */
	public OutputStream openOutputStream(long fileOffset) throws IOException;

	/**
	 * Truncates the size of a file.
	 * 
	 * @param size the size of the truncated file.
	 */
	public void truncate(long size);

	/**
	 * Opens this file for reading or writing, depending on the argument mode.
	 * 
	 * @param mode the access mode
	 */
	public void connect(String mode);

	/**
	 * Closes this file connection.
	 */
	public void close();

	/**
	 * Checks to see whether this file connection is open or not.
	 * 
	 * @return true when this connection is open, false otherwise
	 */
	public boolean isOpen();

	/**
	 * Creates a file as per the path name of the connection.
	 * 
	 * @throws IOException
	 */
	public void create() throws IOException;

	/**
	 * Deletes a file or directory from the file system.
	 */
	public void delete();

	/**
	 * Checks to see if this file exists in the filesystem.
	 * 
	 * @return true when the file exists in the file system, false otherwise.
	 */
	public boolean exists();

	/**
	 * Returns the total size of this file system root in bytes.
	 * 
	 * @return the total size of this file system root in bytes.
	 */
	public long totalSize();

	/**
	 * Returns the amount of available (free) memory in the file system in bytes.
	 * 
	 * @return the amount of available memory in the filesystem in bytes.
	 */
	public long availableSize();

	/**
	 * Returns the amount of memory that has been used by the file system in bytes.
	 * 
	 * @return the amount of memory that has been used by the file system in bytes.
	 */
	public long usedSize();

	/**
	 * Returns the size of this file in bytes.
	 * 
	 * @return the size of this file in bytes.
	 */
	public long rootSize();

	/**
	 * Checks whether the file is hidden or not.
	 * 
	 * @return true if the file is hidden, otherwise false.
	 */
	public boolean isHidden();

	/**
	 * Checks whether this connection points to a directory.
	 * 
	 * @return true if this is a directory, otherwise false.
	 */
	public boolean isDirectory();

	/**
	 * Sets or resets the 'hidden' attribute of this file.
	 * 
	 * @param hidden the new state of hidden for the file.
	 */
	public void setHidden(boolean hidden);

	/**
	 * Renames this file to the name specified in the argument.
	 * 
	 * @param newname is the new name of the file.
	 */
	public void rename(String newname);

	/**
	 * Returns the file name component of the path name of this file.
	 * 
	 * @return a file name of the path name of this file.
	 */
	public String getName();

	/**
	 * Returns the path component of the URL contained in this connection.
	 * 
	 * @return a path of the URL contained this connection
	 */
	public String getPath();

	/**
	 * Returns the full URL of this file.
	 * 
	 * @return the full URL of a file
	 */
	public String getURL();

	/**
	 * Returns the time of the last-modified time stamp of this file.
	 * 
	 * @return the time of the last-modified time stamp of this file.
	 */
	public long lastModified();

	/**
	 * Returns a list of the files in this directory that match the filter.
	 * 
	 * @param filter to be used when listing files or directories.
	 * @param nameCaseSensitive is the file name case sensitive.
	 * @return a list of files in this directory.
	 */
	public Enumeration list(String filter, boolean nameCaseSensitive);

	/**
	 * Returns a list of all files in this directory.
	 * 
	 * @return a list of all files in this directory.
	 */
	public Enumeration list();

	/**
	 * Returns the size of a directory in bytes.
	 * 
	 * @param includesubdirs is true when this files subdirs are to be included.
	 * @return a size of a directory in bytes.
	 */
	public long directorySize(boolean includesubdirs);
}
