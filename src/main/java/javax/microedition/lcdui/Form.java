package javax.microedition.lcdui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.briviro.core.AppManager;

/**
 * Keeps items and the child views of contentLayout in the same order, so each list index is also a
 * view index in contentLayout.
 */
public class Form extends Screen {
	private List items;
	private ItemChangeListener itemStateListener;

	private LinearLayout contentLayout;
	private ScrollView scrollView;
	private LinearLayout rootLayout;

	/**
	 * @param title Title of the form. This may be null.
	 */
	public Form(String title) {
		this(title, null);
	}

	/**
	 * @param title Title of the form. This may be null.
	 * @param items Array of items with which to initiallize the form
	 *              To create an empty form, specify null or an array of size 0 for itemsArray.
	 * @throws NullPointerException if itemsArray array contains null items
	 */
	public Form(String title, Item[] items) {
		super(title);

		contentLayout = new LinearLayout(AppManager.getActivity());
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		this.items = new ArrayList();

		// Items are appended before contentLayout goes into the scroll view; a null array or an
		// empty one gives an empty form.
		if (items != null)
			for (int i = 0; i < items.length; i++)
				append(items[i]);

		scrollView = new ScrollView(AppManager.getActivity());
		// A ScrollView accepts only one direct child, so all items sit inside contentLayout.
		scrollView.addView(contentLayout);
		scrollView.setVerticalScrollBarEnabled(true);
		scrollView.setVerticalFadingEdgeEnabled(false);

		rootLayout = new LinearLayout(AppManager.getActivity());
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		// the items scroll in the height that the command buttons below them leave
		rootLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
	}

	/**
	 * @param str The String to be appened
	 * @return The assigned index
	 * @throws NullPointerException if str is null
	 */
	public int append(String str) {
		if (str == null)
			throw new NullPointerException();

		// A string is shown as an ActionItem with an empty label.
		return append(new ActionItem("", str));
	}

	/**
	 * @param img The Image to be appended.
	 * @return The assigned index
	 * @throws NullPointerException if img is null
	 */
	public int append(Image img) {
		if (img == null)
			throw new NullPointerException();

		return append(new ImageItem("", img, 0, null));
	}

	/**
	 * @param item The Item to be appended
	 * @return The assigned index
	 */
	public int append(Item item) {
		// Adding to an ArrayList always returns true, so this exception is never thrown here.
		if (!items.add(item))
			throw new IllegalStateException();
		item.screen = this;
		contentLayout.addView(item.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The new index is the last position; for a form holding 2 items this returns 2.
		return items.size() - 1;
	}

	@Override
	protected void onHide() {
		// Form passes visibility changes on to every item, in list order.
		for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
			Item item = it.next();
			item.onHide();
		}
	}

	@Override
	protected void onShow() {
		for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
			Item item = it.next();
			item.onShow();
		}
	}

	/**
	 * @return The item at the given index
	 * @throws IndexOutOfBoundsException
	 */
	public Item get(int index) {
		return (Item) items.get(index);
	}

	/**
	 * @param l an {@link ItemChangeListener} to attach with this {@link Form}
	 */
	public void setItemStateListener(ItemChangeListener l) {
		this.itemStateListener = l;
	}

	/**
	 * @return the current {@link ItemChangeListener}
	 */
	public ItemChangeListener getItemStateListener() {
		return itemStateListener;
	}

	/**
	 * Removes the item at the specified position from this Form, and shifts any following items to the left.
	 *
	 * @param index - Form index.
	 */
	public void delete(int index) {
		// The list is changed first; an index out of range throws here before any view is touched,
		// so list and layout stay aligned.
		items.remove(index);
		contentLayout.removeViewAt(index);
	}

	/**
	 * Removes all the items from this Form.
	 */
	public void clear() {
		items.clear();
		contentLayout.removeAllViews();
	}

	/**
	 * Inserts the specified item into this Form at the specified position.
	 * Shifts the item currently at that position (if any) and any subsequent items to the right.
	 *
	 * @param index - Form index
	 * @param elem  - item for insertion
	 */
	public void insert(int index, Item elem) {

		// An invalid index throws from the list before the view is inserted.
		items.add(index, elem);
		elem.screen = this;
		contentLayout.addView(elem.getView(), index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces the item at the specified position in this Form with the specified item.
	 *
	 * @param index - Form index.
	 * @param elem  - item to be stored at the specified position
	 */
	public void set(int index, Item elem) {
		items.set(index, elem);
		elem.screen = this;
		// The new view goes in at index, pushing the old view to index + 1, which is then removed,
		// so the old item's view is replaced in place.
		contentLayout.addView(elem.getView(), index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout.removeViewAt(index + 1);
	}

	@Override
	public int getType() {
		return Displayable.FORM;
	}

	public int size() {
		return items.size();
	}

	public LinearLayout getContainer() {
		return rootLayout;
	}

	@Override
	public View getView() {
		return getContainer();
	}
}
