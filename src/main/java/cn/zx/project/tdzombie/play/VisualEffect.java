/*
 * A short-lived effect unit built from a position, an effect type and an extraData array, which it
 * reads and writes in place. The type selects a kind once in the constructor. drawAt and
 * postUpdate then switch on that kind, and for image effects also on the original type, to draw
 * and to count extraData down until finished is set. When follow is set, every postUpdate moves
 * the effect to that unit's position plus a fixed offset.
 */
package cn.zx.project.tdzombie.play;

import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.Sprite;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * effectType 200 and up counts down extraData[1]. Types 100..199 draw image group effectType - 100.
 * Types below 100 play a sprite from bonusSprites.
 */
public final class VisualEffect extends Unit
{

    public static final String hpImageKey = GameConstants.pngFiles[216];
    public static final String numberFontKey = GameConstants.pngFiles[110];
    /**
     * The unit this effect tracks. If it is null, the effect stays where it was placed.
     */
    public Unit follow;
    /**
     * Added to the followed unit's X position on each postUpdate, with followOffsetY doing the
     * same for Y.
     */
    public int followOffsetX;
    public int followOffsetY;
    /**
     * 0 for sprite effects, 1 for image groups and 2 for timers. Kind 2 has no case in drawAt, so
     * it draws nothing.
     */
    private int kind = 0;
    /**
     * For type 100, frames[0] is the sign image and frames[1] is the digit sheet. Type 101 draws
     * only frames[0].
     */
    public ImageElement frames[] = new ImageElement[0];
    /**
     * Applied to the canvas only while a kind 1 effect draws; the previous alpha is restored
     * afterwards.
     */
    int alpha = 255;
    /**
     * Indices into the digit sheet, built only for type 100.
     */
    public int digits[] = new int[0];
    public int effectType;

    private VisualEffect(int effectType)
    {
        this.effectType = effectType;
        if (effectType >= 200)
        {
            kind = 2;
        } else if (effectType >= 100)
        {
            // Only the local copy is reduced. this.effectType keeps 100/101, which drawAt and
            // postUpdate compare against.
            effectType -= 100;
            // After the subtraction, type 100 loads bonusImages[0] and type 101 loads
            // bonusImages[1], both through the cached image factory.
            ImageElement images[] = new ImageElement[GameConstants.bonusImages[effectType].length];
            for (int i = 0; i < images.length; i++)
            {
                images[i] = (ImageElement)ZombieGame.getInstance().imageFactory.getResource(GameConstants.bonusImages[effectType][i]);
            }

            frames = images;
            kind = 1;
        } else
        {
            // Sprites come from the shared sprite cache, so all effects of one type share a
            // Sprite.
            sprite = (Sprite)ZombieGame.getInstance().spriteFactory.getResource(GameConstants.bonusSprites[effectType]);
            kind = 0;
        }
        removeAtEnd = true;
        loopAnimation = false;
        frameEnded = false;
        finished = false;
        enabled = true;
        setVisible(true);
        active = true;
        spriteGroup = 8;
    }

    private VisualEffect(int posX, int posY, int effectType)
    {
        this(effectType);
        this.posX = posX;
        this.posY = posY;
    }

    public VisualEffect(int posX, int posY, int effectType, int extraData[])
    {
        this(posX, posY, effectType);
        this.extraData = extraData;
        // The inner switch reads the constructor parameter, which still holds 100 or 101. Kind 0
        // has no case and needs no further set-up.
        switch (kind)
        {
        case 1: // '\001'
            switch (effectType)
            {
            case 100:
                // Maps each character to its index in "+0123456789", so 25 becomes [3, 6]. The
                // digit sheet is cut into 11 equal cells in the same order.
                digits = GameUtils.mapCharsToIndices(String.valueOf(this.extraData[0]), "+0123456789");
                alpha = 255;
                break;

            case 101:
                alpha = 255;
                break;
            }
            break;

        case 2: // '\002'
            // Uses one tick at creation, so extraData[1] = 0 finishes the effect immediately.
            countDown();
            break;
        }
    }

    /**
     * Finishes once the counter drops below 0. A counter of 3 finishes on the fourth call.
     */
    private void countDown()
    {
        extraData[1]--;
        if (extraData[1] < 0)
        {
            finished = true;
        }
    }

    @Override
    public final void drawAt(GraphicsCanvas g, int posX, int posY)
    {
        switch (kind)
        {
        case 0: // '\0'
            super.drawAt(g, posX, posY);
            break;

        case 1: // '\001'
            switch (effectType)
            {
            case 100:
                int savedAlpha = g.getAlpha();
                g.setAlphaValue(alpha);
                ImageElement sign = frames[0];
                ImageElement digitSheet = frames[1];
                // The sheet holds 11 cells side by side, so a sheet 220 pixels wide gives digits
                // 20 pixels wide.
                int digitWidth = digitSheet.getWidth() / 11;
                int digitHeight = digitSheet.getHeight();
                g.drawImage(sign, getDrawOffsetX() + posX, getDrawOffsetY() + posY, 33);
                // The digit strip starts 5 pixels right of the sign's x and (sign height minus 6)
                // pixels above its y.
                g.drawImageStripScaled(digits, digitSheet, (getDrawOffsetX() + posX) + 5, ((getDrawOffsetY() + posY) - sign.getHeight()) + 6, 20, digitWidth, digitHeight, -1, 0, 0, 1.0F, 1.0F);
                g.setAlphaValue(savedAlpha);
                break;

            case 101:
                savedAlpha = g.getAlpha();
                g.setAlphaValue(alpha);
                g.drawImage(frames[0], getDrawOffsetX() + posX, getDrawOffsetY() + posY, 3);
                g.setAlphaValue(savedAlpha);
                break;
            }
            break;
        }
    }

    @Override
    public final boolean hitTest(float hitX, float hitY)
    {
        // Visual effects never take touches.
        return false;
    }

    @Override
    public final void postUpdate()
    {
        switch (kind)
        {
        case 0: // '\0'
            super.postUpdate();
            break;

        case 1: // '\001'
            switch (effectType)
            {
            case 100:
                // Type 100: extraData[4] is the vertical drift per tick, [2] the alpha step, and
                // [1] the remaining ticks.
                setDrawOffsetY(getDrawOffsetY() + extraData[4]);
                // Example: alpha 255 with a step of -30 reaches 15 after eight ticks and is
                // clamped to 0 on the ninth.
                alpha += extraData[2];
                if (alpha < 0)
                {
                    alpha = 0;
                }
                extraData[1]--;
                // With extraData[1] = 2, the effect finishes on the third postUpdate.
                if (extraData[1] < 0)
                {
                    finished = true;
                }
                break;

            case 101:
                // Type 101: extraData[1] is the alpha step and [0] the remaining ticks. Alpha is
                // clamped only at 0.
                alpha += extraData[1];
                if (alpha < 0)
                {
                    alpha = 0;
                }
                extraData[0]--;
                if (extraData[0] < 0)
                {
                    finished = true;
                }
                break;
            }
            break;

        case 2: // '\002'
            // Construction has already used one tick, so extraData[1] = 3 finishes on the third
            // postUpdate, counting 2, 1, 0 and then -1.
            countDown();
            break;
        }
        // Re-anchored after the update so the effect stays at a fixed offset from the unit it
        // follows.
        if (follow != null)
        {
            // Uses the followed unit's current position, so the offset holds however far that unit
            // moved this tick.
            setPosX(follow.getPosX() + followOffsetX);
            setPosY(follow.getPosY() + followOffsetY);
        }
    }
}
