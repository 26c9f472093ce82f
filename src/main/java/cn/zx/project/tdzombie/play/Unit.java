/*
 * Unit is the shared base for actors in the play scene. It handles center-based geometry, status
 * effects, flash-gated health bars, an overlay and an effect indicator, and links from towers.
 * Effects come from Effect.obtain and are attached with addEffect. preUpdate advances them and
 * detaches the expired ones each tick, with removeEffect keeping currentEffect and primaryEffect
 * consistent. Subclasses override the hooks onHit, onRemoved and preUpdate and call drawHealthBar,
 * drawOverlay and startFlash themselves. Positions are top-left based, and halfWidth and
 * halfHeight give the center offset.
 */
package cn.zx.project.tdzombie.play;

import cn.zx.android.client.engine.Actor;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.project.tdzombie.GameConstants;

import java.util.Iterator;
import java.util.Vector;

public class Unit extends Actor
{

    public static String focusMarkerImage = GameConstants.abinFiles[38];
    public static String upgradeMarkerImage = GameConstants.abinFiles[37];
    Actor overlay = null;
    boolean overlayVisible = false;
    public PlayScene stage = null;
    /**
     * Map cell indices covered by this unit, which subclasses fill in; the array is empty by
     * default.
     */
    public int[] occupiedCells = new int[0];
    public Vector effects = new Vector();
    public boolean dead = false;
    public int typeId = 0;
    public Effect currentEffect = null;
    public Effect primaryEffect = null;
    /**
     * Units tied to this one. clearLinks treats any Tower among them as targeting this unit.
     */
    public Vector linked = new Vector();
    public int halfWidth = 0;
    public int halfHeight = 0;
    /**
     * A countdown set by startFlash; the health bar is drawn only while it is positive.
     */
    protected int flashFrames = 0;
    protected Actor indicator = null;
    protected boolean indicatorShown = false;

    public Unit()
    {
    }

    /**
     * Returns the angle in whole degrees, in the range -180 to 180, from the center of unit1 to
     * the center of unit2. It is truncated toward zero, so dx 10 and dy 10 give 45.
     */
    public static int angleBetween(Unit unit1, Unit unit2)
    {
        int dx = (unit2.getPosX() + unit2.halfWidth) - unit1.getPosX() - unit1.halfWidth;
        int dy = ((unit2.getPosY() + unit2.halfHeight) - unit1.getPosY() - unit1.halfHeight);
        double radians = Math.atan2(dy, dx);
        return (int)((radians / Math.PI) * 180D);
    }

    /**
     * range is squared here, so pass the plain radius. The test is inclusive: centers 18 and 24
     * apart with range 30 give 324 + 576 = 900 <= 900, which is in range.
     */
    public static boolean withinRange(Unit unit1, Unit unit2, int range)
    {
        int dx = (unit1.getPosX() + unit1.halfWidth) - unit2.getPosX() - unit2.halfWidth;
        int dy = (unit1.getPosY() + unit1.halfHeight) - unit2.getPosY() - unit2.halfHeight;
        return GameUtils.square(dx) + GameUtils.square(dy) <= range * range;
    }

    protected final void drawHealthBar(GraphicsCanvas g, float posX, float posY, int value, int max)
    {
        if (flashFrames > 0)
        {
            g.setColor(0);
            g.drawFillRect(posX - 22F, posY - 8F, 44F, 8F);
            g.setColor(0x5f5f5f);
            g.drawStrokeRect(posX - 22F, posY - 8F, 43F, 7F);
            g.setColor(0xff0000);
            // The red fill spans 40 px at full value; for example, value 50 with max 100 gives 20
            // px.
            g.drawFillRect((posX - 22F) + 2.0F, (posY - 8F) + 2.0F, (value * 40) / max, 4F);
            // Counts down once per draw, so the bar stays up for 50 draws after startFlash.
            flashFrames--;
        }
    }

    public void addEffect(Effect effect)
    {
        for (Iterator iterator = effects.iterator(); iterator.hasNext();)
        {
            Effect existing = (Effect)iterator.next();
            // Kind 0 effects can stack, while any other kind is refused if one of the same kind is
            // already attached.
            if (existing.getKindId() != 0 && existing.getKindId() == effect.getKindId())
            {
                return;
            }
        }

        effects.add(effect);
        currentEffect = effect;
        int kind = effect.getKindId();
        // primaryEffect tracks the latest effect of a kind other than 0 or 4, and currentEffect
        // tracks the latest of any kind.
        if (kind != 0 && kind != 4)
        {
            primaryEffect = effect;
        }
    }

    public void onHit(Bullet bullet)
    {
    }

    public void onRemoved(PlayScene playScene)
    {
    }

    @Override
    public boolean hitTest(float posX, float posY)
    {
        // Converts the point into coordinates relative to posX/posY before testing it against the
        // boundsB rectangle.
        posX -= this.posX;
        posY -= this.posY;
        return GameUtils.pointInRect(boundsB[0], boundsB[1], boundsB[2] - boundsB[0], boundsB[3] - boundsB[1], posX, posY);
    }

    public void removeEffect(Effect effect)
    {
        effects.remove(effect);
        if (currentEffect == effect)
        {
            currentEffect = null;
        }
        if (primaryEffect == effect)
        {
            primaryEffect = null;
        }
    }

    protected final void drawOverlay(GraphicsCanvas g, int posX, int posY)
    {
        if (overlayVisible)
        {
            overlay.drawAt(g, posX, posY);
            overlay.advanceFrame();
        }
    }

    protected void drawIndicator(GraphicsCanvas g, int posX, int posY)
    {
        if (currentEffect == null)
        {
            return;
        }
        if (indicator == null)
        {
            indicator = new Actor(GameConstants.abinFiles[1]);
            indicator.loopAnimation = true;
            indicator.active = true;
            indicator.setVisible(true);
        }
        int animation = -1;
        // Maps effect kinds 1 to 5 onto indicator animations; any other kind draws nothing.
        switch (currentEffect.getKindId())
        {
        default:
            break;

        case 3: // '\003'
            animation = 3;
            break;

        case 4: // '\004'
            animation = 2;
            break;

        case 5: // '\005'
            animation = 4;
            break;

        case 2: // '\002'
            animation = 1;
            break;

        case 1: // '\001'
            animation = 0;
            break;
        }
        if (animation == -1)
        {
            return;
        }
        indicator.setAnimation(animation, false);
        if (animation == 2)
        {
            // Kind 4 (animation 2) is drawn at the top edge of the bounds rather than at the given
            // point.
            indicator.drawAt(g, posX, posY + boundsB[1]);
        } else
        {
            indicator.drawAt(g, posX, posY);
        }
        indicator.advanceFrame();
    }

    @Override
    public void preUpdate()
    {
        // Walking backwards lets removeEffect delete entries without skipping any. An effect that
        // expires during advance is removed on the next tick.
        for (int i = effects.size() - 1; i >= 0; i--)
        {
            Effect effect = (Effect)effects.get(i);
            if (effect.isActive())
            {
                effect.advance();
            } else
            {
                removeEffect(effect);
            }
        }

    }

    protected void checkPathEnd()
    {
    }

    public final void clearLinks()
    {
        for (Iterator iterator = linked.iterator(); iterator.hasNext();)
        {
            Unit unit = (Unit)iterator.next();
            if (unit instanceof Tower)
            {
                ((Tower)unit).target = null;
            }
        }

        linked.clear();
    }

    protected final void startFlash()
    {
        // Also shows the health bar, which drawHealthBar gates on this counter.
        flashFrames = 50;
    }
}
