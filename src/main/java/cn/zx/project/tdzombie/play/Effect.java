package cn.zx.project.tdzombie.play;

import java.util.Iterator;
import java.util.Vector;

/**
 * Pooled effect. Inactive instances are reused by obtain, and the pool only grows.
 */
public final class Effect
{

    public static Vector pool = new Vector(20);
    private int originX = 0;
    private int kindId = 0;
    private int originY = 0;
    private int duration = 0;
    private int delay = 0;
    private int repeat = 0;
    private boolean active = false;
    private boolean looping = false;
    int frame = -1;

    public Effect()
    {
    }

    /**
     * Matches only active looping effects (duration -1) with all the same parameters, which is why
     * duration is not an argument.
     */
    public static Effect findActive(int originX, int kindId, int originY, int delay, int repeat)
    {
        for (Iterator iterator = pool.iterator(); iterator.hasNext();)
        {
            Effect effect = (Effect)iterator.next();
            if (effect.active && effect.originX == originX && effect.kindId == kindId && effect.originY == originY && effect.duration == -1 && effect.delay == delay && effect.repeat == repeat)
            {
                return effect;
            }
        }

        return null;
    }

    /**
     * Reuses the first inactive effect in the pool and allocates a new one only when none is free.
     */
    public static Effect obtain(int originX, int kindId, int originY, int duration, int delay, int repeat)
    {
        for (Iterator iterator = pool.iterator(); iterator.hasNext();)
        {
            Effect effect = (Effect)iterator.next();
            if (!effect.active)
            {
                effect.init(originX, kindId, originY, duration, delay, repeat);
                return effect;
            }
        }

        Effect effect1 = new Effect();
        effect1.init(originX, kindId, originY, duration, delay, repeat);
        pool.add(effect1);
        return effect1;
    }

    private void init(int originX, int kindId, int originY, int duration, int delay, int repeat)
    {
        this.originX = originX;
        this.kindId = kindId;
        this.originY = originY;
        this.duration = duration;
        this.delay = delay;
        this.repeat = repeat;
        active = true;
        // A duration of -1 means the effect runs until removed.
        if (this.duration == -1)
        {
            looping = true;
        }
    }

    /**
     * A non-looping effect goes inactive once frame reaches duration, and frame is reset to 0.
     */
    public final void advance()
    {
        if (!active)
        {
            return;
        }
        frame++;
        if (!looping && frame >= duration)
        {
            frame = 0;
            active = false;
        }
    }

    public final int getKindId()
    {
        return kindId;
    }

    public final int getOriginY()
    {
        return originY;
    }

    public final int getDelay()
    {
        return delay;
    }

    public final int getRepeat()
    {
        return repeat;
    }

    public final boolean isActive()
    {
        return active;
    }

}
