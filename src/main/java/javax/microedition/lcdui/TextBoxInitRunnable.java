/*
 * Builds a TextBox's title and edit views on the handler's thread, sets the edit field's input
 * type, length filter and initial text, then wakes the TextBox constructor. That constructor posts
 * this at the front of the queue and waits on the TextBox monitor until the notifyAll at the end,
 * so titleView and editText are set before any TextBox method reads them.
 */
package javax.microedition.lcdui;

import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.briviro.core.AppManager;

class TextBoxInitRunnable implements Runnable
{
	final TextBox textBox;
	private final int constraints;
	private final int maxSize;
	private final String text;

	TextBoxInitRunnable(TextBox textBox, int constraints, int maxSize, String text)
	{
		this.textBox = textBox;
		this.constraints = constraints;
		this.maxSize = maxSize;
		this.text = text;
	}

	@Override
	public void run()
	{

		textBox.titleView = new TextView(AppManager.getActivity());
		textBox.titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		textBox.editText = new EditText(AppManager.getActivity());
		textBox.editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		textBox.layout.addView(textBox.titleView);
		textBox.layout.addView(textBox.editText);

		// The base constraint picks the input type; the PASSWORD flag masks the text on top of it,
		// so PASSWORD|NUMERIC gives a masked number.
		switch (constraints & TextField.CONSTRAINT_MASK)
		{
			// A base value with no case here keeps the EditText's default input type and line
			// mode.
			case TextField.ANY:
				textBox.editText.setSingleLine(true);
				textBox.editText.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case TextField.NUMERIC:
				textBox.editText.setSingleLine(true);
				textBox.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case TextField.DECIMAL:
				textBox.editText.setSingleLine(true);
				textBox.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				break;
			case TextField.PHONENUMBER:
				textBox.editText.setSingleLine(true);
				textBox.editText.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case TextField.URL:
				textBox.editText.setSingleLine(true);
				textBox.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
				break;
			case TextField.EMAILADDR:
				textBox.editText.setSingleLine(true);
				textBox.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;

		}
		if ((constraints & TextField.PASSWORD) != 0)
		{
			textBox.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			textBox.editText.setTypeface(Typeface.MONOSPACE);
		}
		// The length filter is installed before the text is set, so it also applies to the initial
		// text.
		textBox.setMaxSize(maxSize);
		// A null text becomes the empty string.
		if (text == null)
		{
			textBox.setString("");
		}
		else
		{
			textBox.setString(text);
		}
		// notifyAll needs the monitor; the constructor holds it until wait() releases it, so this
		// cannot run before the wait.
		synchronized (textBox)
		{
			textBox.notifyAll();
		}
	}
}
