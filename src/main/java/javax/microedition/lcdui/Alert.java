package javax.microedition.lcdui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.briviro.core.AppManager;

/**
 * Alert is a display screen that shows data to the user.
 */
public class Alert extends Screen
{
	// UI components
	private Gauge item;
	/**
	 * Views are built against the current activity, so an Alert must be created once AppManager
	 * has one.
	 */
	private Activity activity = AppManager.getActivity();
	private TextView label;
	private LinearLayout layout;
	private ImageView imageView;

	private String text = null;
	private Image image = null;
	private ActionType alertType;
	private int timeout;

	/**
	 * Shared by all alerts; the numbers are the Command constructor arguments as given.
	 */
	public static final Command OK_COMMAND = new Command("", Command.OK, 0);
	/**
	 * Marker timeout value; setTimeout stores any value, and Display keeps an alert with this
	 * timeout open.
	 */
	public static final int FOREVER = -2;
	protected static Context context = null;

	/**
	 * Constructs a new Alert object with the given title string. The type of this alert is ActionType.DEFAULT.
	 * 
	 * @param title The title string
	 */
	public Alert(String title)
	{
		this(title, null, null, ActionType.DEFAULT);
	}

	/**
	 * Constructs a new Alert object with the given title, content, image, and type values.
	 * 
	 * @param title The title string
	 * @param text The content string
	 * @param image The image
	 * @param alertType The type
	 */
	public Alert(String title, String text, Image image, ActionType alertType)
	{
		super(title);
		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		label = new TextView(activity);
		imageView = new ImageView(activity);

		// Null text and image are skipped here, because setImage dereferences its argument and
		// would throw.
		if (text != null)
			setString(text);
		if (image != null)
			setImage(image);
		if (alertType != null)
			setAlertType(alertType);
		// Label goes above the image; a Gauge added later by setItem comes after both.
		layout.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Sets the string to be shown by the alert.
	 * 
	 * @param text The content string
	 */
	public void setString(String text)
	{
		this.text = text;
		label.setText(text);
	}

	/**
	 * Sets the image to be shown by the alert. The image must not be null.
	 * 
	 * @param image The image
	 */
	public void setImage(Image image)
	{
		this.image = image;
		imageView.setImageBitmap(image.getBitmap());
	}

	/**
	 * Return the image for this alert.
	 * 
	 * @return Returns the image.
	 */
	public Image getImage()
	{
		return image;
	}

	/**
	 * Returns the type of this alert.
	 * 
	 * @return The type of the Alert.
	 */
	public ActionType getAlertType()
	{
		return alertType;
	}

	/**
	 * Sets the type of this alert.
	 * 
	 * @param alertType The type
	 */
	public void setAlertType(ActionType alertType)
	{
		this.alertType = alertType;
	}

	/**
	 * Query the default alert timeout.
	 * 
	 * @return Returns the timeout.
	 */
	public int getDefaultTimeout()
	{
		// Fixed at 2000 whatever setTimeout was given.
		return 2000;
	}

	/**
	 * Return the timeout for this alert.
	 * 
	 * @return Returns the timeout.
	 */
	public int getTimeout()
	{
		return timeout;
	}

	/**
	 * Sets the timeout for this alert.
	 * 
	 * @param timeout the time out value
	 */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Return the <code>Gauge</code> embedded in the Alert, if any.
	 * 
	 * @return Returns Gauge.
	 */
	public Gauge getItem()
	{
		return item;
	}

	/**
	 * Set the embedded Gauge, or remove the current one when null is given.
	 * 
	 * @param item
	 */
	public void setItem(Gauge item)
	{
		// Removing needs the old Gauge's container, so it is done before the field is overwritten;
		// a new Gauge replaces the old one.
		if (this.item != null)
		{
			layout.removeView(this.item.getContainer());
		}

		this.item = item;
		if (item != null)
		{
			layout.addView(item.getContainer(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

	}

	/**
	 * Return the view of this displayable
	 */
	@Override
	public View getView()
	{
		return layout;
	}

	/**
	 * Return the view's type.
	 */
	@Override
	public int getType()
	{
		// Type code for this displayable; ChoiceGroup uses 3 and TextBox 4.
		return ALERT;
	}
}
