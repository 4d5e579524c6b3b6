package javax.microedition.b;

/**
 * Receives commands fired on a displayable.
 */
public interface g {

    /**
     * Indicates that a command event has occurred on displayable d.
     * @param c the command
     * @param d the displayable on which this event has occurred
     */
    public void a(f c, q d);

}
