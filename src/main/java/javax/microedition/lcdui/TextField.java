package javax.microedition.lcdui;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.briviro.core.AppManager;

/**
 * The class TextField is an editable text component that may be placed into a Form.
 */
public class TextField extends Item
{
	// Constraint static variables/values
	public static final int NUMERIC = 0x00000002;
	/**
	 * Masks out the PASSWORD and higher modifier flags, leaving the base constraint in the low 16
	 * bits.
	 */
	public static final int CONSTRAINT_MASK = 0x0000FFFF;
	public static final int PHONENUMBER = 0x00000003;
	public static final int URL = 0x00000004;
	public static final int EMAILADDR = 0x00000001;
	public static final int ANY = 0x00000000;

	public static final int PASSWORD = 0x00010000;
	public static final int UNEDITABLE = 0x00020000;
	public static final int SENSITIVE = 0x00040000;
	public static final int NON_PREDICTIVE = 0x00080000;
	public static final int INITIAL_CAPS_WORD = 0x00100000;
	public static final int INITIAL_CAPS_SENTENCE = 0x00200000;
	/**
	 * DECIMAL is 5, within the low 16 bits like the other base constraints.
	 */
	public static final int DECIMAL = 0x0005;

	// UI components
	LinearLayout layout;
	private TextView labelView;
	EditText editText;

	// Local variables
	private int caret;
	private int maxSize;
	/**
	 * The constraints given to the constructor.
	 */
	private int constraintFlags;

	/**
	 * Creates a new TextField object with the specified label, initial contents, maximum size in characters, and constraints.
	 * 
	 * @param label item's label.
	 * @param text the initial contents of the TextField.
	 * @param maxSize the maximum size of the TextField.
	 * @param constraints TextField constraint.
	 */
	public TextField(final String label, final String text, final int maxSize, final int constraints)
	{
		super(label);
		this.maxSize = maxSize;
		constraintFlags = constraints;

		Activity act = AppManager.getActivity();
		layout = new LinearLayout(act);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		// create label
		labelView = new TextView(act);
		// labelView must exist before this, because the overridden setLabel writes to it.
		setLabel(label);
		layout.addView(labelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Blocks until TextFieldInitRunnable notifies; from the UI thread it deadlocks. It is posted
		// while this monitor is held, so its notify cannot come before the wait.
		synchronized (this)
		{
			// editText is built on the UI thread; until it exists every text method would throw.
			AppManager.getHandler().postAtFrontOfQueue(new TextFieldInitRunnable(this, act, text, constraints));
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	/**
	 * Changes the current label of this TextField to the specified string.
	 * 
	 * @param label the new string to be used as the label.
	 */
	@Override
	public void setLabel(String label)
	{
		super.setLabel(label);
		labelView.setText(label);
	}

	/**
	 * Hides the soft input keyboard.
	 */
	@Override
	protected void hideKeyboard()
	{
		AppManager.getInputMethodManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Sets the text of the label; does nothing.
	 * 
	 * @param text String input.
	 */
	public void setLabelText(String text)
	{
	}

	/**
	 * Returns the number of chars of the current input.
	 * 
	 * @param indata char array
	 */
	public int getCharCount(char[] indata)
	{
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
		// The constructor sets maxSize without a filter, so no length limit applies until this is
		// called.
		this.maxSize = maxSize;
		return maxSize;
	}

	/**
	 * The method setCaretPosition() will set the caret position for input area.
	 */
	public void setCaretPosition(int index)
	{
		caret = index;
	}

	/**
	 * sets the contents of the TextField from the character array.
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
	 * Returns the layout of this TextField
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
	 * Returns the input constraint flags for this TextField.
	 * 
	 * @return input constraints for this TextField.
	 */
	public int getConstraints()
	{
		return constraintFlags;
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
	 * Returns the maximum size (number of characters) that can be stored in this TextField.
	 * 
	 * @return Size of the text in TextField
	 */
	public int getMaxSize()
	{
		return maxSize;
	}

	/**
	 * Returns the contents of the TextField as a String value.
	 * 
	 * @return TextField contents as String
	 */
	public String getString()
	{
		return editText.getText().toString();
	}

	/**
	 * Returns the view of this TextField
	 * 
	 * @return View
	 */
	@Override
	public View getView()
	{
		return getLayout();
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
	 * Sets the contents of the TextField from a String.
	 * 
	 * @param text New text in TextField
	 */
	public void setString(String text)
	{
		editText.setText(text);
	}

	/**
	 * Return the size (number of characters) of the TextField contents.
	 */
	public int size()
	{
		return getString().length();
	}
}
