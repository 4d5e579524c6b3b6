package javax.microedition.lcdui;

/**
 * A user interface component that gives the user a set of choices.
 */
public interface Choice {
	
    /**
     * Exclusive selection style: one element is selected.
     */
    public static final int EXCLUSIVE = 1;
    
    /**
     * Multiple selection style: any number of elements may be selected.
     */
    public static final int MULTIPLE = 2;
    
    /**
     * Implicit selection style.
     */
    public static final int IMPLICIT = 3;
    
    /**
     * Popup selection style: only the selected element is shown.
     */
    public static final int POPUP = 4;

    /**
     * The three text wrap constants are declared here but are not used by ChoiceItem.
     */
    public static final int TEXT_WRAP_DEFAULT = 0;

    /**
     * TEXT_WRAP_ON has the same value 1 as EXCLUSIVE, so wrap values and selection policies must
     * not be passed for each other.
     */
    public static final int TEXT_WRAP_ON = 1;

    public static final int TEXT_WRAP_OFF = 2;
    
    /**
     * Appends the specified element to the end of this choice.
     * @param stringElement the string element to be added
     * @param imageElement the image element to be added, or null
     */
    public int append(String stringElement, Image imageElement);
    
    /**
     * Deletes the element referenced by elementNum.
     * @param elementNum index of the element to delete
     */
    public void delete(int elementNum);
    
    /**
     * Returns the string part of the element referenced by elementNum.
     * @param elementNum index of the desired element
     * @return the string part of the desired element
     */
    public String getString(int elementNum);

    /**
     * Returns the image part of the element referenced by elementNum.
     * @param elementNum index of the desired element
     * @return the image part of the desired element
     */
    public Image getElement(int elementNum);

    /**
     * Returns the current selection state of the element referenced by elementNum.
     * @param elementNum index of the desired element
     * @return true if the element is currently selected
     */
    public boolean isSelected(int elementNum);
    
    /**
     * Inserts an element just prior to the element specified.
     * @param elementNum the index to insert before
     * @param stringElement the string part of the element to be inserted
     * @param imageElement the image part of the element to be inserted, or null
     */
    public void insert(int elementNum, String stringElement, Image imageElement);
    
    /**
     * Replaces the string and image parts of the element referenced by elementNum.
     * @param elementNum the index of the element to set
     * @param stringPart string part of the element to set
     * @param imagePart image part of the element to set
     */
    public void set(int elementNum, String stringPart, Image imagePart);
    
    /**
     * Sets the selection state for the elements of this choice.
     * @param selectedArray array of boolean selection states
     */
    public void setSelectedFlags(boolean[] selectedArray);
    
    /**
     * Gets the selection state for the elements of this choice.
     * @param selectedArray array that receives the selection states
     */
    public int getSelectedFlags(boolean[] selectedArray);
    
    /**
     * Returns the selection policy of this choice.
     */
    public int getPolicy();

    /**
     * Returns the index of the selected element.
     * @return the element index, or -1 if no element is selected
     */
    public int getSelectedIndex();

    /**
     * Sets the selection state of a specific element.
     * @param elementNum the number of the element whose selection state is to be set
     * @param selected the new selection state
     */
    public void setSelected(int elementNum, boolean selected);
    
    /**
     * Sets the style of a specific element.
     * @param elementNum the index of the element to set
     * @param style the style for the element
     */
    public void setStyle(int elementNum, Font style);
    
    /**
     * Returns the style of a specific element.
     * @param elementNum the index of the element
     */
    public Font getStyle(int elementNum);
    
    /**
     * Sets the index of the focused element.
     * @param index the index of the focused element
     */
    public void setFocusedIndex(int index);
    
    /**
     * Returns the size of this choice.
     * @return the size of this choice
     */
    public int size();
    
    /**
     * Removes all elements from this choice.
     */
    public void clear();
    

}
