package javax.microedition.lcdui;

/**
 * Receives commands fired on a displayable.
 */
public interface CommandListener {

    /**
     * Indicates that a command event has occurred on displayable d.
     * @param c the command
     * @param d the displayable on which this event has occurred
     */
    public void commandAction(Command c, Displayable d);

}
