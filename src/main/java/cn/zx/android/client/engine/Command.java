package cn.zx.android.client.engine;

/**
 * A command to perform on a specified <code>Element</code>.
 */
public final class Command extends Element {

    private Element target = null;
    private int duration = 0;
    private Object[] args = null;
    private Element parent2 = null;

    /**
     * Private c'tor to restrict instanting.
     */
    private Command(Element target, int duration, Object[] args) {
        this.target = target;
        this.duration = duration;
        this.args = args;
    }

    /**
     * Creates a command for the specified target.
     * 
     * @param element target object
     * @param duration command duration
     * @param targArgs command arguments
     * @return newly-created command
     */
    public static Command create(Element element, int duration, 
            Object... targArgs) {
        Command cmd = new Command(element, duration, targArgs);
        return cmd;
    }

    /**
     * Gets the command's target.
     * 
     * @return target
     */
    public final Element getTarget() {
        return target;
    }

    /**
     * Sets the command's duration.
     * 
     * @param value proposed duration
     */
    public final void setDuration(int value) {
        this.duration = value;
    }

    /**
     * Sets the command's target.
     * 
     * @param element new target
     */
    public final void removeChild(Element element) {
        this.target = element;
    }

    /**
     * Gets the command's duration.
     * 
     * @return current duration
     */
    public final int getDuration() {
        return duration;
    }

    /**
     * Gets the command's arguments.
     * 
     * @return c'mand arguments
     */
    public final Object[] getArgs() {
        return this.args;
    }

    /**
     * Removes the command's arguments.
     */
    public final void clearArgs() {
        // After this call, getArgs returns null until a new command is created.
        this.args = null;
    }
}
