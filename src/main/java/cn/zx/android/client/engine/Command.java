package cn.zx.android.client.engine;

/**
 * A command to perform on a specified <code>Element</code>.
 */
public final class Command extends Element {

    private Element target = null;
    private int messageId = 0;
    private Object[] args = null;
    private Element parent2 = null;

    /**
     * Private c'tor to restrict instanting.
     */
    private Command(Element target, int messageId, Object[] args) {
        this.target = target;
        this.messageId = messageId;
        this.args = args;
    }

    /**
     * Creates a command for the specified target.
     * 
     * @param element target object
     * @param messageId message id passed to the target's handleMessage
     * @param targArgs command arguments
     * @return newly-created command
     */
    public static Command create(Element element, int messageId, 
            Object... targArgs) {
        return new Command(element, messageId, targArgs);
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
     * Sets the command's message id.
     * 
     * @param value proposed message id
     */
    public final void setMessageId(int value) {
        this.messageId = value;
    }

    /**
     * Sets the command's target.
     * 
     * @param element new target
     */
    public final void setTarget(Element element) {
        this.target = element;
    }

    /**
     * Gets the command's message id.
     * 
     * @return current message id
     */
    public final int getMessageId() {
        return messageId;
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
