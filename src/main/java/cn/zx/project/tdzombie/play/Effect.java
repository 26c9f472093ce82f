/*
 * A pooled timed status effect for units. obtain reuses any inactive Effect from the static pool,
 * or else adds a new one, and init fills in its fields. advance counts frames until the duration
 * ends. A duration of -1 marks an effect as looping, which advance never expires. findActive looks
 * up only these looping effects, matching all five identifying values.
 */
package cn.zx.project.tdzombie.play;

import java.util.Iterator;
import java.util.Vector;

public final class Effect
{

    /**
     * A single pool shared by every unit. Entries are reused, never removed.
     */
    public static Vector pool = new Vector(20);
    private int sourceId = 0;
    private int kindId = 0;
    private int action = 0;
    private int duration = 0;
    private int percent = 0;
    private int amount = 0;
    private boolean active = false;
    private boolean looping = false;
    /**
     * Starts at -1, so a new effect with duration 3 reaches frame 3 on its fourth advance and
     * becomes inactive then.
     */
    int frame = -1;

    public Effect()
    {
    }

    public static Effect findActive(int sourceId, int kindId, int action, int percent, int amount)
    {
        for (Iterator iterator = pool.iterator(); iterator.hasNext();)
        {
            Effect effect = (Effect)iterator.next();
            // The duration == -1 test limits matches to looping effects; timed ones are never
            // returned.
            if (effect.active && effect.sourceId == sourceId && effect.kindId == kindId && effect.action == action && effect.duration == -1 && effect.percent == percent && effect.amount == amount)
            {
                return effect;
            }
        }

        return null;
    }

    public static Effect obtain(int sourceId, int kindId, int action, int duration, int percent, int amount)
    {
        for (Iterator iterator = pool.iterator(); iterator.hasNext();)
        {
            Effect effect = (Effect)iterator.next();
            if (!effect.active)
            {
                effect.init(sourceId, kindId, action, duration, percent, amount);
                return effect;
            }
        }

        Effect created = new Effect();
        created.init(sourceId, kindId, action, duration, percent, amount);
        pool.add(created);
        return created;
    }

    private void init(int sourceId, int kindId, int action, int duration, int percent, int amount)
    {
        this.sourceId = sourceId;
        this.kindId = kindId;
        this.action = action;
        this.duration = duration;
        this.percent = percent;
        this.amount = amount;
        active = true;
        if (this.duration == -1)
        {
            looping = true;
        }
    }

    public final void advance()
    {
        if (!active)
        {
            return;
        }
        frame++;
        // When a timed effect expires it resets frame to 0 and goes inactive, which frees it for
        // reuse by obtain.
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

    public final int getAction()
    {
        return action;
    }

    public final int getPercent()
    {
        return percent;
    }

    public final int getAmount()
    {
        return amount;
    }

    public final boolean isActive()
    {
        return active;
    }

}
