package javax.microedition.lcdui;

import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.briviro.core.AppManager;

/**
 * The class TextBox is a Screen that allows the user to enter and edit text. A TextBox is a screen that contains a single text field.
 */
public class TextBox extends Screen
{
	// UI components
	private int caret;
	/**
	 * Kept in step with the length filter set in setMaxSize.
	 */
	private int maxSize;
	/**
	 * The constraints given to the constructor.
	 */
	private int constraints;

	LinearLayout layout;
	TextView titleView;
	EditText editText;

	/**
	 * Never assigned here, so invalidate stays a no-op.
	 */
	private Screen parentScreen = null;

	/**
	 * Builds the views on the UI thread and waits until they are ready.
	 * 
	 * @param title TextBox title.
	 * @param text the initial contents of this TextBox. May be null, which is equivalent to the empty string.
	 * @param maxSize the maximum input size
	 * @param constraints the input constraints
	 */
	public TextBox(String title, final String text, final int maxSize, final int constraints)
	{
		super(title);
		this.constraints = constraints;
		layout = new LinearLayout(AppManager.getActivity());
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		// Blocks until TextBoxInitRunnable notifies; from the UI thread it deadlocks. It is posted
		// while this monitor is held, so its notify cannot come before the wait.
		synchronized (this)
		{
			// editText is built on the UI thread; until it exists every text method would throw.
			AppManager.getHandler().postAtFrontOfQueue(new TextBoxInitRunnable(this, constraints, maxSize, text));
			try
			{
				// An interrupt returns early, with editText possibly still null.
				wait();
			}
			catch (InterruptedException e)
			{
			}
		}

	}

	/**
	 * Sets the text of the label for the screen; does nothing.
	 * 
	 * @param text String input.
	 */
	public void setLabelText(String text)
	{
	}

	/**
	 * Hides the soft input keyboard.
	 */
	@Override
	protected void onHide()
	{
		AppManager.getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Returns the number of chars of the current input.
	 * 
	 * @param indata char array
	 */
	public int getCharCount(char[] indata)
	{
		// The argument is ignored; the count comes from the current text.
		return getString().toCharArray().length;
	}

	/**
	 * The method insertChars() will insert the chars from a char array to a screen input area.
	 * 
	 * @param data char[]
	 * @param offset
	 * @param length
	 * @param position
	 */
	public void insertChars(char[] data, int offset, int length, int position)
	{
		insertString(new String(data, offset, length), position);
	}

	/**
	 * Sets the maximum input size and returns it.
	 */
	public int setMaxSize(int maxSize)
	{
		// Replaces any existing input filters with just the length limit.
		editText.setFilters(new InputFilter[]
		{ new InputFilter.LengthFilter(maxSize) });
		this.maxSize = maxSize;
		return maxSize;
	}

	/**
	 * The method setCaretPosition() will set the caret position for input area.
	 */
	public void setCaretPosition(int index)
	{
		// Only stored; the EditText cursor is not moved.
		caret = index;
	}

	/**
	 * sets the contents of the TextBox from the character array.
	 * 
	 * @param data char Array
	 * @param offset offset
	 * @param length length of the chars
	 */
	public void setChars(char[] data, int offset, int length)
	{
		setString(new String(data, offset, length));
	}

	/**
	 * Returns the layout of this TextBox
	 * 
	 * @return LinearLayout
	 */
	public LinearLayout getLayout()
	{
		return layout;
	}

	/**
	 * Returns the caret position for inputs
	 * 
	 * @return caret int
	 */
	public int getCaretPosition()
	{
		return caret;
	}

	/**
	 * Returns the input constraints given to the constructor.
	 * 
	 * @return input constraints for this TextBox.
	 */
	public int getConstraints()
	{
		return constraints;
	}

	/**
	 * The given string is inserted before the character at index.
	 * 
	 * @param indata the string to put in
	 * @param index Index at which the string goes in
	 */
	public void insertString(String indata, int index)
	{
		setString(this.getString().substring(0, index) + indata + this.getString().substring(index));
	}

	/**
	 * Returns the maximum size (number of characters) that can be stored in this TextBox.
	 * 
	 * @return Size of the text in TextBox
	 */
	public int getMaxSize()
	{
		return maxSize;
	}

	/**
	 * Returns the contents of the TextBox as a String value.
	 * 
	 * @return TextBox contents as String
	 */
	public String getString()
	{
		return editText.getText().toString();
	}

	/**
	 * Returns the view of this TextBox
	 * 
	 * @return View
	 */
	@Override
	public View getView()
	{
		return getLayout();

	}

	/**
	 * Invalidate the TextBox
	 */
	public void invalidate()
	{
		if (parentScreen != null)
			getLayout().postInvalidate();
	}

	/**
	 * Deletes length characters starting at offset.
	 * 
	 * @param offset integer offset of first char to be deleted
	 * @param length number of characters to be deleted
	 */
	public void deleteChars(int offset, int length)
	{
		StringBuffer buffer = new StringBuffer(getString());
		// StringBuffer.delete clamps an end past the text, so a too long length deletes to the
		// end.
		buffer.delete(offset, offset + length);
		setString(buffer.toString());
	}

	/**
	 * Sets the contents of the TextBox from a String.
	 * 
	 * @param text New text in TextBox
	 */
	public void setString(String text)
	{
		editText.setText(text);
	}

	/**
	 * Return the view's type.
	 */
	@Override
	public int getType()
	{
		return TEXTBOX;
	}

	/**
	 * Return the size (number of characters) of the TextBox contents.
	 * 
	 * @return Size of Textbox contents
	 */
	public int size()
	{
		return getString().length();
	}
}
