/*
 * Holds one shared set of touch-target lists behind a lazily created instance; getInstance locks
 * the class so that concurrent first calls still create only one object.
 */
package cn.zx.android.client.engine;

import java.util.ArrayList;

public class TouchRegistry
{
    private static TouchRegistry instance = null;
    ArrayList watched = new ArrayList(20);
    ArrayList moved = new ArrayList(20);
    ArrayList cancelled = new ArrayList(20);
    ArrayList dirty = new ArrayList(20);
    ArrayList stale = new ArrayList(20);
    ArrayList ready = new ArrayList(20);
    private float scale = 1.0F;

    private TouchRegistry()
    {
    }

    public static TouchRegistry getInstance()
    {
        synchronized (TouchRegistry.class)
        {
            if (instance == null)
            {
                instance = new TouchRegistry();
            }
            return instance;
        }
    }

    /**
     * A target in cancelled is removed from it and nothing else happens; otherwise a watched
     * target is added to moved, even if it is already there.
     */
    public final void toggleTarget(TouchTarget target)
    {
        if (cancelled.contains(target))
        {
            cancelled.remove(target);
            return;
        }
        if (watched.contains(target))
        {
            moved.add(target);
        }
    }
}
