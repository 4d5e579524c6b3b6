package javax.microedition.lcdui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.briviro.core.AppManager;

/**
 * A Choice which is displayed as a list view.
 */
public class ChoiceGroup extends Screen implements AdapterView.OnItemClickListener, Choice
{

	/**
	 * Labels and images live in two separate adapters; only labelAdapter is shown by the list
	 * view. Every change goes to both, with a null image where an element has none, so the two
	 * stay index aligned.
	 */
	private ArrayAdapter labelAdapter;
	private ArrayAdapter imageAdapter;
	private List<String> listLabels;
	private List<Image> listImages;
	private ListView listView;
	private LinearLayout layout;
	private int choiceType;
	private int selectedIndex;

	/**
	 * Static, so every ChoiceGroup shares one command; the first constructor call makes it, and
	 * setSelectCommand replaces it for all instances.
	 */
	public static Command SELECT_COMMAND;

	/**
	 * Create a new, empty ChoiceGroup, specifying its title and the type of list element.
	 * 
	 * @param title The title string
	 * @param choiceType EXCLUSIVE, MULTIPLE, or IMPLICIT
	 */
	public ChoiceGroup(String title, int choiceType)
	{
		this(title, choiceType, null, null);
	}

	/**
	 * Create a new ChoiceGroup object, specifying its title, the type of list element, and the initial contents of the ChoiceGroup. Null arrays are treated as empty.
	 * 
	 * @param title The title string
	 * @param choiceType EXCLUSIVE, MULTIPLE, or IMPLICIT
	 * @param stringElements an array of Strings specifying string parts of the elements
	 * @param imageElements an array of Images specifying image parts of the elements
	 */
	public ChoiceGroup(String title, int choiceType, String[] stringElements, Image[] imageElements)
	{
		super(title);
		this.choiceType = choiceType;
		// Null arrays become empty ones so the lists below can be built without checks.
		if (stringElements == null)
			stringElements = new String[0];
		if (imageElements == null)
			imageElements = new Image[stringElements.length];

		if (SELECT_COMMAND == null)
			SELECT_COMMAND = new Command("", Command.SCREEN, 0);

		Activity activity = AppManager.getActivity();

		listLabels = new ArrayList<String>();
		listLabels.addAll(Arrays.asList(stringElements));
		listImages = new ArrayList<Image>();
		listImages.addAll(Arrays.asList(imageElements));
		// Copied into ArrayLists because the adapter's add, insert and remove need a growable
		// list; a list from Arrays.asList has a fixed size and would throw.
		labelAdapter = new ArrayAdapter(activity, toAndroidLayout(choiceType), listLabels);
		labelAdapter.setNotifyOnChange(true); // Update the view when adapter
												// is changed
		imageAdapter = new ArrayAdapter(activity, toAndroidLayout(choiceType), listImages);
		listView = new ListView(activity);
		listView.setAdapter(labelAdapter);
		listView.setBackgroundColor(Color.BLACK);
		// An unknown choiceType throws IllegalArgumentException here, after the adapters are
		// built.
		listView.setChoiceMode(toChoiceMode(choiceType));
		// The key listener consumes only BACK key presses; other keys reach the list view.
		listView.setOnKeyListener(new ChoiceKeyListener(this));
		listView.setOnItemClickListener(this);
		
		layout = new LinearLayout(AppManager.getActivity());
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		// the rows scroll in the height that the command buttons below them leave
		layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
	}

	/**
	 * Row layout per choice type: EXCLUSIVE gives radio rows, MULTIPLE check box rows, anything
	 * else plain rows.
	 */
	private int toAndroidLayout(int choiceType)
	{
		int rowLayout = android.R.layout.simple_list_item_1; // for IMPLICIT and
															// any other type
		switch (choiceType)
		{
		case EXCLUSIVE:
			rowLayout = android.R.layout.simple_list_item_single_choice;
			break;
		case MULTIPLE:
			rowLayout = android.R.layout.simple_list_item_multiple_choice;
			break;
		}
		return rowLayout;
	}

	/**
	 * Maps EXCLUSIVE, MULTIPLE and IMPLICIT to single, multiple and no choice mode; any other
	 * value throws.
	 */
	private int toChoiceMode(int listType)
	{
		switch (listType)
		{
		case EXCLUSIVE:
			listType = ListView.CHOICE_MODE_SINGLE;
			break;
		case MULTIPLE:
			listType = ListView.CHOICE_MODE_MULTIPLE;
			break;
		case IMPLICIT:
			listType = ListView.CHOICE_MODE_NONE;
			break;
		default:
			throw new IllegalArgumentException("Invalid listType.");
		}
		return listType;
	}

	/**
	 * Return the style for an element; always the default one.
	 * 
	 * @param elemNum element number
	 * @return style Returns the Font.
	 */
	@Override
	public Font getStyle(int elemNum)
	{
		return Font.getDefault();
	}

	/**
	 * Return the image portion of an element.
	 * 
	 * @param elemNum element number
	 * @return element Returns the Image.
	 */
	@Override
	public Image getElement(int elemNum)
	{
		// An element without an image holds null in the image adapter.
		return (Image) imageAdapter.getItem(elemNum);
	}

	/**
	 * Return whether an element is selected.
	 * 
	 * @param elemNum element number
	 * @return Returns the boolean value.
	 */
	@Override
	public boolean isSelected(int elemNum)
	{
		return listView.isItemChecked(elemNum);
	}

	/**
	 * Specify the focused element; does nothing.
	 * 
	 * @param elemNum element number
	 */
	@Override
	public void setFocusedIndex(int elemNum)
	{
	}

	/**
	 * Append an element to the ChoiceGroup. A null string adds no element.
	 * 
	 * @param stringPart the string part of the element being added
	 * @param imagePart the image part of the element being added
	 * @return Returns the index of the new element.
	 */
	@Override
	public int append(String stringPart, Image imagePart)
	{
		// A null image goes in too, so images stay in line with labels.
		if (stringPart != null)
		{
			labelAdapter.add(stringPart);
			imageAdapter.add(imagePart);
		}
		// The index of the new element, one less than the count; the first append returns 0.
		return labelAdapter.getCount() - 1;
	}

	/**
	 * Fill in the selection flags of the elements.
	 * 
	 * @param selectedArray an array to be filled in with the selection states
	 * @return Returns the number of selected elements.
	 */
	@Override
	public int getSelectedFlags(boolean[] selectedArray)
	{
		// The array may be longer than the element count but not shorter; entries past the
		// elements are false.
		if (selectedArray.length < labelAdapter.getCount())
		{
			throw new IllegalArgumentException();
		}
		int selected = 0;
		for (int i = 0; i < selectedArray.length; i++)
		{
			selectedArray[i] = i < labelAdapter.getCount() && listView.isItemChecked(i);
			if (selectedArray[i])
				selected++;
		}
		return selected;
	}

	/**
	 * Insert an element into the ChoiceGroup just prior to the element specified.
	 * 
	 * @param elementNum the index where this element is inserted
	 * @param stringPart the string part of the element being added
	 * @param imagePart the image part of the element being added
	 */
	@Override
	public void insert(int elementNum, String stringPart, Image imagePart)
	{
		// Both adapters receive the part even when null, unlike append, so insert keeps the lists
		// aligned.
		labelAdapter.insert(stringPart, elementNum);
		imageAdapter.insert(imagePart, elementNum);
	}

	/**
	 * Set the style for an element; does nothing.
	 * 
	 * @param elemNum element number
	 * @param style the new style for this element
	 */
	@Override
	public void setStyle(int elemNum, Font style)
	{
	}

	/**
	 * Set the string and image portions of the element referenced by elementNum.
	 * 
	 * @param elementNum the index of the element to be set
	 * @param stringPart the string part of the element being set
	 * @param imagePart the image part of the element being set
	 */
	@Override
	public void set(int elementNum, String stringPart, Image imagePart)
	{
		// Replaces by inserting before the old element and then deleting it, which now sits one
		// index higher.
		insert(elementNum, stringPart, imagePart);
		delete(elementNum + 1);
	}

	/**
	 * Set the selected state of the elements from the given array.
	 * 
	 * @param selectedArray the new element selection state array
	 */
	@Override
	public void setSelectedFlags(boolean[] selectedArray)
	{
		if (selectedArray.length < labelAdapter.getCount())
		{
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < labelAdapter.getCount(); i++)
		{
			listView.setItemChecked(i, selectedArray[i]);
		}
	}

	/**
	 * Set the selected state of an element in the ChoiceGroup to true or false.
	 * 
	 * @param elementNum the index of the element to be set
	 * @param selected the state the element to be set
	 */
	@Override
	public void setSelected(int elementNum, boolean selected)
	{
		listView.setItemChecked(elementNum, selected);
	}

	/**
	 * Return the associated layout.
	 * 
	 * @return Returns the LinearLayout.
	 */
	public LinearLayout getLayout()
	{
		return layout;
	}

	/**
	 * Return the view of this displayable.
	 */
	@Override
	public View getView()
	{
		return getLayout();
	}

	/**
	 * Return the view's type.
	 */
	@Override
	public int getType()
	{
		return LIST;
	}

	/**
	 * Remove all the elements from the ChoiceGroup.
	 */
	@Override
	public void clear()
	{
		labelAdapter.clear();
		imageAdapter.clear();
	}

	/**
	 * Delete the element referenced by elementNum from the ChoiceGroup.
	 * 
	 * @param elementNum the index of the element to be deleted
	 */
	@Override
	public void delete(int elementNum)
	{
		// Removes by index from the lists the adapters hold, so with duplicate entries the one at
		// elementNum goes.
		listLabels.remove(elementNum);
		listImages.remove(elementNum);
		labelAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets the <code>Command</code> that is sent when an element of an IMPLICIT ChoiceGroup is
	 * clicked.
	 * 
	 * @param selectCommand the Command
	 */
	public void setSelectCommand(Command selectCommand)
	{
		SELECT_COMMAND = selectCommand;
	}

	/**
	 * Return the string portion of an element in the <code>ChoiceGroup</code>.
	 * 
	 * @param elemNum the index of the element being queried
	 * @return the String portion of the element being queried
	 */
	@Override
	public String getString(int elemNum)
	{
		return (String) labelAdapter.getItem(elemNum);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Only IMPLICIT clicks are reported; EXCLUSIVE and MULTIPLE clicks only change the checked
		// state.
		if (choiceType == IMPLICIT)
		{
			selectedIndex = position;
			// Without a command listener the click only selects.
			if (getCommandListener() != null)
				getCommandListener().commandAction(SELECT_COMMAND, this);
		}
	}

	/**
	 * Return the number of elements in the ChoiceGroup.
	 * 
	 * @return the number of elements in the ChoiceGroup
	 */
	@Override
	public int size()
	{
		return labelAdapter.getCount();
	}

	/**
	 * Return the index number of the currently selected element of the ChoiceGroup. If the ChoiceGroup allows multiple selections, this method returns -1.
	 */
	@Override
	public int getSelectedIndex()
	{
		// Stays -1 for MULTIPLE and when nothing is checked.
		int index = -1;
		switch (choiceType)
		{
			case MULTIPLE:
				break;
			case IMPLICIT:
				// IMPLICIT returns the last clicked row; it is 0 until the first click.
				index = selectedIndex;
				break;
			default:
				for (int i = 0; i < listView.getCount(); i++)
				{
					if (listView.isItemChecked(i))
					{
						index = i;
						break;
					}
				}
				break;
		}

		return index;
	}
	
	/**
	 * Returns the hint about how this Choice container should be laid out.
	 */
	@Override
	public int getPolicy() {
		return 0;
	}

}
