/*
 * Shows an Image below a caption text, both inside a vertical container that the constructor
 * builds once. setImage and setText store the new value, put it on the matching view and post a
 * redraw. Layout and appearance mode are only stored and returned and do not affect the views.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.briviro.core.AppManager;

public class ImageItem extends Item {
	private String altText;
	private int appearanceMode;
	private int layout;

	/**
	 * Construct a new <code>ImageItem</code> object with
	 * the specified label, image, layout and text string, and appearance mode 0.
	 *
	 * @param label
	 * @param image
	 * @param layout
	 * @param text
	 */
	public ImageItem(String label, Image image, int layout, String text) {
		// Same as the five-argument constructor with appearance mode 0.
		this(label, image, layout, text, 0);
	}

	private LinearLayout container;
	private TextView altTextView;
	private ImageView imageView;

	/**
	 * @param label
	 * @param image
	 * @param layout
	 * @param altText
	 * @param appearanceMode
	 */
	public ImageItem(String label, Image image, int layout, String altText, int appearanceMode) {
		super(label);

		Activity activity = AppManager.getActivity();
		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);

		// The text view is added first, so the caption sits above the image.
		altTextView = new TextView(activity);
		container.addView(altTextView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		imageView = new ImageView(activity);
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// With a null image, setImage is skipped because it reads image.bitmap, so the ImageView
		// stays empty and getImage returns null.
		if(image != null) setImage(image);

		setLayout(layout);
		// With null text, the text view stays empty and getText returns null.
		if(altText != null) setText(altText);
		setAppearanceMode(appearanceMode);
	}

	public void setText(String text) {
		this.altText = text;
		altTextView.setText(text);
		altTextView.postInvalidate();
	}

	/**
	 * change the appearanceMode
	 *
	 * @param mode
	 */
	public void setAppearanceMode(int mode) {
		this.appearanceMode = mode;
	}

	@Override
	public void setLayout(int layout) {
		// Stored only; the views are not rearranged by this value.
		this.layout = layout;
	}

	public LinearLayout getContainer() {
		return container;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * replace the image
	 *
	 * @param image
	 */
	public void setImage(Image image) {
		this.image = image;

		// The argument must be non-null, because its bitmap is read here.
		imageView.setImageBitmap(image.bitmap);
		imageView.postInvalidate();
	}

	public String getText() {
		return altText;
	}

	public int getAppearanceMode() {
		return appearanceMode;
	}

	public int getLayout() {
		return this.layout;
	}

	private Image image;

	@Override
	public View getView() {
		return getContainer();
	}
}
