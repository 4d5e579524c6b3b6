package javax.microedition.lcdui;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.briviro.core.AppManager;

/**
 * An ActionItem is a component that may be embedded in a Form and shows (0) a clickable text, (1) a phone link or (2) a button.
 */
public class ActionItem extends Item
{

	private LinearLayout layout;
	private TextView titleView;
	private TextView label;
	private Font font;
	private String text;
	private int kind;
	/**
	 * Built only for kind 1 with non-null text; otherwise null.
	 */
	private String linkHtml;

	private final Activity activity = AppManager.getActivity();
	private Button button;

	/**
	 * Default command fired by every click listener until setCommand replaces it.
	 */
	Command command = new Command("", Command.ITEM, 0);

	/**
	 * Constructs a new text ActionItem object with the given title and text.
	 * 
	 * @param title String
	 * @param text String
	 */

	public ActionItem(String title, String text)
	{
		this(title, text, 0);
	}

	/**
	 * Constructs a new ActionItem object with the given title, text and kind.
	 * 
	 * @param title String
	 * @param text String
	 * @param kind int
	 */

	public ActionItem(String title, String text, int kind)
	{
		super(title);
		this.text = text;
		layout = new LinearLayout(activity);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		label = new TextView(activity);
		button = new Button(activity);

		titleView = new TextView(activity);
		// A null title leaves titleView out of the layout.
		if (title != null)
		{
			titleView.setText(title);
			titleView.setTextSize(20.0f);
			layout
					.addView(titleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

		}
		// Kinds other than 0, 1 and 2 add no content view, only the title.
		switch (kind)
		{
			case 0: // text
				if (text != null)
					label.setText(text);
				label.setOnClickListener(new ActionTextClickListener(this));
				layout.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.postInvalidate();
				break;
			case 1: // phone link
				if (text != null)
				{
					// Text goes unescaped into the HTML; for "555" the result is <a
					// href=tel:555>555</a>.
					linkHtml = "<a href=tel:" + text + ">" + text + "</a>";
				}
				// With null text, linkHtml is still null here and Html.fromHtml is given null.
				label.setText(Html.fromHtml(linkHtml));
				label.setOnClickListener(new ActionLinkClickListener(this));
				layout.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				layout.postInvalidate();
				break;

			case 2: // button
				// The button gets the text even when null, unlike the label kinds.
				button.setText(text);
				layout.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				button.setOnClickListener(new ActionButtonClickListener(this));
				layout.postInvalidate();
				break;
		}
		// kind is stored after the views are built; changing it later does not rebuild them.
		setKind(kind);
	}

	/**
	 * Sets the style used to specify an ActionItem.
	 * 
	 * @param font Font
	 */
	public void setFont(Font font)
	{
		this.font = font;
	}

	/**
	 * Sets the kind of ActionItem. (text/phone link/button)
	 * 
	 * @param kind int
	 */
	public void setKind(int kind)
	{
		this.kind = kind;
	}

	/**
	 * Returns the style used to specify an ActionItem.
	 * 
	 * @return Returns the Font.
	 */
	public Font getFont()
	{
		return font;
	}

	/**
	 * Returns the kind of ActionItem. (text/phone link/button)
	 * 
	 * @return Returns the int.
	 */
	public int getKind()
	{
		return kind;
	}

	/**
	 * Returns the String of the ActionItem
	 * 
	 * @return Returns the String.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Sets the label text of the ActionItem.
	 * 
	 * @param text String
	 */
	public void setText(String text)
	{
		this.text = text;
		// Writes the label even for a button item, whose label is not in the layout, and the
		// button, which a button item shows.
		label.setText(text);
		label.postInvalidate();
		button.setText(text);

	}

	/**
	 * Returns the Layout of the ActionItem
	 * 
	 * @return Returns the LinearLayout.
	 */
	public LinearLayout getLayout()
	{
		return layout;
	}

	/**
	 * Sets the command of the ActionItem.
	 * 
	 * @param command Command
	 */
	@Override
	public void setCommand(Command command)
	{
		this.command = command;
	}

	/**
	 * Return the view of this item
	 */
	@Override
	public View getView()
	{
		return getLayout();
	}
}
