package cn.zx.android.client.engine.action;

import cn.zx.android.client.engine.Command;
import cn.zx.android.client.engine.Element;

/**
 * Base class for an action that can be started after a delay and that
 * executes a command when it is started and when it is stopped.
 */
public abstract class TimedAction extends Element {

    /**
     * Reset to 0 by start, stop and reset; nothing in this class increments it.
     */
    public int count = 0;
    /*
     * 是否正在运行
     */
    protected boolean running = false;
    /*
     * 停止时的Command
     */
    Command stopCallback = null;
    /*
     * 开始时的Command
     */
    Command startCallback = null;
    

    /*
     * Remaining update ticks before a pending action is started.
     */
    protected int delay = 0;
    /**
     * While true, update counts delay down and starts the action once it drops below zero.
     */
    protected boolean pending = false;

    public abstract void run();

    public TimedAction() {
    }

    /**
     * Defines a command which will be executed when the action is stopped.
     * @param stopCallback The command to execute.
     */
    public final void setStopCallback(final Command stopCallback) {
        this.stopCallback = stopCallback;
    }

    /**
     * run executes before the start command, so the command sees the action already running with
     * count 0.
     */
    public void start() {
        running = true;
        count = 0;
        run();
        if (startCallback != null) {
            startCallback.getTarget().handleMessage(startCallback.getMessageId(), startCallback.getArgs());
        }
    }

    /**
     * Defines a command which will be executed when the action is started.
     * @param startCallback The callback.
     */
    public final void setStartCallback(final Command startCallback) {
        this.startCallback = startCallback;
    }

    /**
     * Stops the action and executes the stop command, if one has been set.
     */
    public void stop() {
        // The stop command runs on every call, whether or not the action was running.
        running = false;
        count = 0;
        if (stopCallback != null) {
            stopCallback.getTarget().handleMessage(stopCallback.getMessageId(), stopCallback.getArgs());
        }
    }

    /**
     * Determines whether the action is running or not.
     * @return true if running. Otherwise, false.
     */
    public final boolean isRunning() {
        return running;
    }

    /**
     * Returns the command executed when the action is stopped.
     * @return the command, or null if no command has been set.
     */
    public final Command getStopCallback() {
        return stopCallback;
    }
    

    /**
     * Resets the action to the default values, ready for reuse.
     */
    public final void reset() {
        // Unlike stop, no stop command is executed.
        count = 0;
        running = false;
    }
    

    /*
     * Counts down the delay of a pending action and starts it once the delay has passed.
     */
    @Override
    public void update() {
        if (pending) {
            // The decrement comes before the check, so a delay of d starts on update d + 1; e.g.
            // delay 2 goes 1, 0, -1 and starts on the third update.
            delay--;
            if (delay < 0) {
                start();
                // Cleared after start, so one scheduling starts the action once.
                pending = false;
                delay = 0;
            }
        }
    }
    


}
