/*
 * Creates a TextField's EditText on the handler's thread, sets its initial text and input type
 * from the constraints, adds it to the layout and wakes the TextField constructor. That
 * constructor posts this at the front of the queue and waits on the TextField monitor until the
 * notifyAll at the end, so editText is set before any TextField method reads it.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;

class TextFieldInitRunnable implements Runnable
{
	final TextField textField;
	private final Activity activity;
	private final String text;
	private final int constraints;

	TextFieldInitRunnable(TextField textField, Activity activity, String text, int constraints)
	{
		this.textField = textField;
		this.activity = activity;
		this.text = text;
		this.constraints = constraints;
	}

	@Override
	public void run()
	{
		{
			textField.editText = new EditText(activity);
			// setString writes to editText, so it has to come after the EditText is created.
			textField.setString(text);

			// Sets input types from the base constraint; the PASSWORD flag masks the text on top
			switch (constraints & TextField.CONSTRAINT_MASK)
			{
				// A base value with no case here keeps the EditText's default input type and line
				// mode.
				case TextField.ANY:
					textField.editText.setSingleLine(true);
					textField.editText.setInputType(InputType.TYPE_CLASS_TEXT);
					break;
				case TextField.NUMERIC:
					textField.editText.setSingleLine(true);
					textField.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
				case TextField.DECIMAL:
					textField.editText.setSingleLine(true);
					textField.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					break;
				case TextField.PHONENUMBER:
					textField.editText.setSingleLine(true);
					textField.editText.setInputType(InputType.TYPE_CLASS_PHONE);
					break;
				case TextField.URL:
					textField.editText.setSingleLine(true);
					textField.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
					break;
				case TextField.EMAILADDR:
					textField.editText.setSingleLine(true);
					textField.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					break;

			}
			if ((constraints & TextField.PASSWORD) != 0)
			{
				textField.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				textField.editText.setTypeface(Typeface.MONOSPACE);
			}
			// The constructor already added the label, so the edit field goes below it.
			textField.layout.addView(textField.editText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// notifyAll needs the monitor; the constructor holds it until wait() releases it, so
			// this cannot run before the wait.
			synchronized (textField)
			{
				textField.notifyAll();
			}

		}
	}
}
