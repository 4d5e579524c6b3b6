package javax.microedition.b;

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

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

import org.briviro.core.AppManager;

/**
 * Strings and images live in two separate adapters, so an element's image index only matches its
 * string index while both lists grow and shrink together.
 */
public class e extends Item implements Choice {

    private Spinner er;
    private ListView eq;
    private ArrayAdapter eo, ep;
    private int es;

    public e(String label, int choiceType) {
        this(label, choiceType, null, null);
    }

    public e(String label, int choiceType, String [] stringElements, Image [] imageElements) {
        super(label);
        this.es = choiceType;
        Activity activity = AppManager.getActivity();
        if (stringElements == null) {
            stringElements = new String[0];
        }
        if (imageElements == null) {
            imageElements = new Image[0];
        }
        List<String> stringList = new ArrayList<String>();
        stringList.addAll(Arrays.asList(stringElements));
        List<Image> imageList = new ArrayList<Image>();
        imageList.addAll(Arrays.asList(imageElements));
        // Both adapters use the same row layout, and only the string adapter is ever attached to a
        // view.
        eo = new ArrayAdapter<String>(activity, Q(choiceType), stringList);
        eo.setNotifyOnChange(true);
        ep = new ArrayAdapter<Image>(activity, Q(choiceType), imageList);
        // A popup uses a Spinner and every other type uses a ListView; each method that touches
        // selection branches on es, because one of the two views is always null.
        if (choiceType == Choice.POPUP) {
            er = new Spinner(activity);
            er.setAdapter(eo);            
        } else {
            eq = new ListView(activity);
            eq.setAdapter(eo);
            eq.setBackgroundColor(Color.BLACK);
            eq.setChoiceMode(R(choiceType));
        }
    }
    
    /**
     * Only EXCLUSIVE and MULTIPLE map to a list choice mode; IMPLICIT and unknown types get 0,
     * which means no choice mode.
     */
    private int R(int choiceType) {
        int chm = 0;
        switch (choiceType) {
        case EXCLUSIVE:
            chm = AbsListView.CHOICE_MODE_SINGLE;
            break;
        case MULTIPLE:
            chm = AbsListView.CHOICE_MODE_MULTIPLE;
            break;
        default:
            break;
        }
        return chm;
    }

    private int Q(int choiceType) {
        int ivl = android.R.layout.simple_list_item_1;
        switch (choiceType) {
        case EXCLUSIVE:
            ivl = android.R.layout.simple_list_item_single_choice;
            break;
        case MULTIPLE:
            ivl = android.R.layout.simple_list_item_multiple_choice;
            break;
        case POPUP:
            ivl = android.R.layout.simple_spinner_item;
            break;
        default:
            break;
        }
        return ivl;
    }

    @Override
    public Font getStyle(int elementNum) {
        return Font.getDefault();
    }

    @Override
    public Image getElement(int elementNum) {
        return (Image) ep.getItem(elementNum);
    }

    @Override
    public boolean isSelected(int elementNum) {
        return es == Choice.POPUP ? elementNum == er.getSelectedItemPosition() : eq.isItemChecked(elementNum);
    }

    @Override
    public void setFocusedIndex(int index) {
    }

    @Override
    public int append(String stringElement, Image imageElement) {
        // A null string or a null image is skipped, so the two lists can drift apart in length and
        // no longer line up by index.
        if (stringElement != null) {
            eo.add(stringElement);
        }
        if (imageElement != null) {
            ep.add(imageElement);
        }
        // Returns the new element count rather than the index of the new element, which is one
        // less.
        return eo.getCount();
    }

    @Override
    public int getSelectedFlags(boolean[] selectedArray) {
        // The array may be shorter than the choice, but not longer; only its first length entries
        // are filled.
        if (selectedArray.length > eo.getCount()) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < selectedArray.length; i++) {
            selectedArray[i] = isSelected(i);
        }
        return selectedArray.length;
    }

    @Override
    public void insert(int elementNum, String stringElement, Image imageElement) {
        eo.insert(stringElement, elementNum);
        ep.insert(imageElement, elementNum);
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
        if (selectedArray.length > eo.getCount()) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < selectedArray.length; i++) {
            // A popup can hold only one selection, so the last true entry in the array wins and
            // false entries are ignored.
            if (es == Choice.POPUP) {
                if (selectedArray[i]) {
                    er.setSelection(i);
                }
            } else {
                eq.setItemChecked(i, selectedArray[i]);
            }
        }
    }

    @Override
    public void setSelected(int elementNum, boolean selected) {
        if (es == Choice.POPUP) {
            // For a popup the selected flag is ignored; the element is always selected.
            er.setSelection(elementNum);
        } else {
            eq.setItemChecked(elementNum, selected);
        }
    }

    @Override
    public void clear() {
        eo.clear();
        ep.clear();
    }

    @Override
    public int getPolicy() {
        // Always returns 0, not the choice type stored in es.
        return 0;
    }

    @Override
    public int getSelectedIndex() {
        int sel = -1;
        if (es == Choice.MULTIPLE) {
            sel = -1;
        } else if (es == Choice.POPUP) {
            sel = er.getSelectedItemPosition();
        } else {
            // Returns the first checked row, or -1 if no row is checked.
            for (int i = 0; i < eq.getCount(); i++) {
                if (eq.isItemChecked(i)) {
                    return i;
                }
            }
        }
        return sel;
    }

    @Override
    public void delete(int elementNum) {
        // Removes by value, so when there are duplicate strings the first equal one goes, which
        // may not be the element at elementNum.
        eo.remove((String) eo.getItem(elementNum));
        ep.remove((Image) ep.getItem(elementNum));
    }

    @Override
    public String getString(int elementNum) {
        return (String) eo.getItem(elementNum);
    }

    @Override
    public View getView() {
        return es == Choice.POPUP ? er : eq;
    }

    @Override
    public int size() {
        return eo.getCount();
    }
    
}
