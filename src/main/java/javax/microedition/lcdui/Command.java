package javax.microedition.lcdui;

import android.view.View;
import android.widget.Button;

import org.briviro.core.AppManager;
import org.briviro.core.MenuCommand;
import org.briviro.core.MessageDispatcher;

/**
 * A command with a label, a type and a priority. Each command is
 * shown as a button that fires the command when clicked.
 */
public class Command implements View.OnClickListener, MenuCommand {

    /**
     * Command types; the constructor stores whatever type it is given without checking it.
     */
    public static final int BACK = 2;

    public static final int CANCEL = 3;

    public static final int EXIT = 7;

    public static final int HELP = 5;

    public static final int ITEM = 8;

    public static final int OK = 4;

    public static final int SCREEN = 1;

    public static final int STOP = 6;

    /**
     * The label string of this command.
     */
    private String label;

    /**
     * The type of this command.
     */
    private int commandType;

    /**
     * The priority of this command.
     */
    private int priority;
    
    /**
     * One button per command, made in the constructor with the label as its text.
     */
    private Button button;

    /**
     * Constructs a new command; the second label is ignored.
     *
     * @param label    the label for the command
     * @param altLabel an alternative label, not used
     * @param type     the command type
     * @param priority the command priority value
     */
    public Command(String label, String altLabel, int type, int priority) {
        this(label, type, priority);
    }

    /**
     * Constructs a new command, given its label, type and priority.
     *
     * @param label the label for the command
     * @param type the command type
     * @param priority the command priority value
     */
    public Command(String label, int type, int priority) {
        this.label = label;
        this.commandType = type;
        this.priority = priority;
        // The button is created at construction time, so this needs AppManager to already have an
        // activity.
        this.button = new Button(AppManager.getActivity());
        this.button.setText(label);
        this.button.setOnClickListener(this);
    }

    /**
     * Sends a message carrying this command.
     */
    @Override
    public void fire() {
        // Uses the same message code 44034 as a button click.
        MessageDispatcher.send(MessageDispatcher.createMessage(44034, this));
    }

	@Override
	public int getId() {
		// Returns the priority as the menu id, so commands with equal priority share an id.
		return priority;

	}
    
	@Override
	public String getLabel() {
        return label;
	}

    public int getCommandType() {
        return commandType;
    }

    public String getLongLabel() {
        // Returns the same as getLabel, since the alternative label is not kept.
        return label;
    }
    
    
    /**
     * Returns the priority of this command.
     * @return the priority value
     */
    public int getPriority() {
        return priority;
    }
    
    public Button getButton() {
    	return button;
    }

	@Override
	public void onClick(View v) {
        // A click and fire() send the same message 44034 carrying this command, so listeners
        // cannot tell them apart.
        MessageDispatcher.send(MessageDispatcher.createMessage(44034, this));
	}

	
}
