package javax.microedition.lcdui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.briviro.core.AppManager;

/**
 * Strings and images live in two separate adapters; every change goes to both, with a null image
 * where an element has none, so an element's image index matches its string index.
 */
public class ChoiceItem extends Item implements Choice {

    private Spinner spinner;
    private ListView listView;
    private ArrayAdapter stringAdapter, imageAdapter;
    /**
     * These are the lists the adapters were built on; delete edits them directly.
     */
    private List<String> stringList;
    private List<Image> imageList;
    private int choiceType;

    public ChoiceItem(String label, int choiceType) {
        this(label, choiceType, null, null);
    }

    public ChoiceItem(String label, int choiceType, String [] stringElements, Image [] imageElements) {
        super(label);
        this.choiceType = choiceType;
        Activity activity = AppManager.getActivity();
        // With no strings the choice starts empty. With no images, each string gets a null image,
        // so both lists start the same length.
        if (stringElements == null) {
            stringElements = new String[0];
        }
        if (imageElements == null) {
            imageElements = new Image[stringElements.length];
        }
        stringList = new ArrayList<String>();
        stringList.addAll(Arrays.asList(stringElements));
        imageList = new ArrayList<Image>();
        imageList.addAll(Arrays.asList(imageElements));
        // Both adapters use the same row layout, and only the string adapter is ever attached to a
        // view.
        stringAdapter = new ArrayAdapter<String>(activity, toRowLayout(choiceType), stringList);
        // The attached view then redraws after each add, insert or clear made through this
        // adapter.
        stringAdapter.setNotifyOnChange(true);
        imageAdapter = new ArrayAdapter<Image>(activity, toRowLayout(choiceType), imageList);
        // A popup uses a Spinner and every other type uses a ListView; each method that touches
        // selection branches on choiceType, because one of the two views is always null.
        if (choiceType == Choice.POPUP) {
            spinner = new Spinner(activity);
            spinner.setAdapter(stringAdapter);            
        } else {
            listView = new ListView(activity);
            listView.setAdapter(stringAdapter);
            listView.setBackgroundColor(Color.BLACK);
            listView.setChoiceMode(toChoiceMode(choiceType));
        }
    }
    
    /**
     * Only EXCLUSIVE and MULTIPLE map to a list choice mode; IMPLICIT and unknown types get 0,
     * which means no choice mode.
     */
    private int toChoiceMode(int choiceType) {
        int choiceMode = 0;
        switch (choiceType) {
        case EXCLUSIVE:
            choiceMode = AbsListView.CHOICE_MODE_SINGLE;
            break;
        case MULTIPLE:
            choiceMode = AbsListView.CHOICE_MODE_MULTIPLE;
            break;
        default:
            break;
        }
        return choiceMode;
    }

    private int toRowLayout(int choiceType) {
        // IMPLICIT and unknown types fall back to the plain one-line row.
        int rowLayout = android.R.layout.simple_list_item_1;
        switch (choiceType) {
        case EXCLUSIVE:
            rowLayout = android.R.layout.simple_list_item_single_choice;
            break;
        case MULTIPLE:
            rowLayout = android.R.layout.simple_list_item_multiple_choice;
            break;
        case POPUP:
            rowLayout = android.R.layout.simple_spinner_item;
            break;
        default:
            break;
        }
        return rowLayout;
    }

    @Override
    public Font getStyle(int elementNum) {
        return Font.getDefault();
    }

    @Override
    public Image getElement(int elementNum) {
        return (Image) imageAdapter.getItem(elementNum);
    }

    @Override
    public boolean isSelected(int elementNum) {
        // For a popup, only the spinner's current position counts as selected.
        return choiceType == Choice.POPUP ? elementNum == spinner.getSelectedItemPosition() : listView.isItemChecked(elementNum);
    }

    @Override
    public void setFocusedIndex(int index) {
    }

    @Override
    public int append(String stringElement, Image imageElement) {
        // A null string adds no element; an element's null image is kept, so the lists stay in
        // line.
        if (stringElement != null) {
            stringAdapter.add(stringElement);
            imageAdapter.add(imageElement);
        }
        // Returns the index of the new element, one less than the count.
        return stringAdapter.getCount() - 1;
    }

    @Override
    public int getSelectedFlags(boolean[] selectedArray) {
        // The array may be longer than the choice, but not shorter; entries past the choice are
        // false. Returns the number of selected elements.
        if (selectedArray.length < stringAdapter.getCount()) {
            throw new IllegalArgumentException();
        }
        int selected = 0;
        for (int i = 0; i < selectedArray.length; i++) {
            selectedArray[i] = i < stringAdapter.getCount() && isSelected(i);
            if (selectedArray[i]) selected++;
        }
        return selected;
    }

    @Override
    public void insert(int elementNum, String stringElement, Image imageElement) {
        // Both adapters insert at the same index, so string and image positions stay matched.
        // Unlike append, a null string is inserted as it is.
        stringAdapter.insert(stringElement, elementNum);
        imageAdapter.insert(imageElement, elementNum);
    }

    @Override
    public void setStyle(int elementNum, Font style) {
    }

    @Override
    public void set(int elementNum, String stringPart, Image imagePart) {
        // Inserts the new element at elementNum first, which pushes the old element to elementNum
        // + 1, then deletes it.
        this.insert(elementNum, stringPart, imagePart);
        this.delete(elementNum + 1);
    }

    @Override
    public void setSelectedFlags(boolean[] selectedArray) {
        if (selectedArray.length < stringAdapter.getCount()) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < stringAdapter.getCount(); i++) {
            // A popup can hold only one selection, so the last true entry in the array wins and
            // false entries are ignored.
            if (choiceType == Choice.POPUP) {
                if (selectedArray[i]) {
                    spinner.setSelection(i);
                }
            } else {
                // Array entries past the choice's size are never read.
                listView.setItemChecked(i, selectedArray[i]);
            }
        }
    }

    @Override
    public void setSelected(int elementNum, boolean selected) {
        if (choiceType == Choice.POPUP) {
            // For a popup the selected flag is ignored; the element is always selected.
            spinner.setSelection(elementNum);
        } else {
            listView.setItemChecked(elementNum, selected);
        }
    }

    @Override
    public void clear() {
        // Both adapters are cleared together so the two lists stay the same length.
        stringAdapter.clear();
        imageAdapter.clear();
    }

    @Override
    public int getPolicy() {
        // Always returns 0, not the choice type stored in choiceType.
        return 0;
    }

    @Override
    public int getSelectedIndex() {
        // MULTIPLE always gives -1, since several rows may be checked.
        int sel = -1;
        if (choiceType == Choice.MULTIPLE) {
            sel = -1;
        } else if (choiceType == Choice.POPUP) {
            // The spinner gives -1 when nothing is selected, for example when it is empty.
            sel = spinner.getSelectedItemPosition();
        } else {
            // Returns the first checked row, or -1 if no row is checked.
            for (int i = 0; i < listView.getCount(); i++) {
                if (listView.isItemChecked(i)) {
                    return i;
                }
            }
        }
        return sel;
    }

    @Override
    public void delete(int elementNum) {
        // Removes by index from the lists the adapters hold, so with duplicate strings the element
        // at elementNum goes.
        stringList.remove(elementNum);
        imageList.remove(elementNum);
        // The lists were edited directly, not through the adapter, so the attached view must be
        // told here.
        stringAdapter.notifyDataSetChanged();
    }

    @Override
    public String getString(int elementNum) {
        return (String) stringAdapter.getItem(elementNum);
    }

    @Override
    public View getView() {
        return choiceType == Choice.POPUP ? spinner : listView;
    }

    @Override
    public int size() {
        // Counts strings; the image list is kept at the same length.
        return stringAdapter.getCount();
    }
    
}
