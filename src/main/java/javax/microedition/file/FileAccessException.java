package javax.microedition.file;

/**
 * Unchecked exception, so callers need not declare or catch it.
 */
public class FileAccessException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor.
	 * 
	 */
	public FileAccessException()
	{
	}

	/**
	 * Constructs an instance of <code>RuntimeException</code> with the specified detail message.
	 * 
	 * @param msg the detail message.
	 */
	public FileAccessException(String msg)
	{
		super(msg);
	}
}
