package cn.zx.project.tdzombie.play;

import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.Sprite;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * bonusType 200 and up counts down extraData[1]. Types 100..199 draw image group bonusType - 100.
 * Types below 100 play a sprite from abinNames.
 */
public final class Bonus extends Unit
{

    public static final String spriteName = GameConstants.pngFiles[216];
    public static final String labelName = GameConstants.pngFiles[110];
    public Unit follow;
    public int offsetX5;
    public int offsetY5;
    private int kind = 0;
    public ImageElement frames[] = new ImageElement[0];
    int alpha = 255;
    public int digits[] = new int[0];
    public int bonusType;

    private Bonus(int bonusType)
    {
        this.bonusType = bonusType;
        if (bonusType >= 200)
        {
            kind = 2;
        } else if (bonusType >= 100)
        {
            // Only the local copy is reduced. this.bonusType keeps 100/101, which drawAt and
            // onHide compare against.
            bonusType -= 100;
            ImageElement images[] = new ImageElement[GameConstants.bonusImages[bonusType].length];
            for (int i = 0; i < images.length; i++)
            {
                images[i] = (ImageElement)ZombieGame.getInstance().imageFactory.getResource(GameConstants.bonusImages[bonusType][i]);
            }

            frames = images;
            kind = 1;
        } else
        {
            sprite = (Sprite)ZombieGame.getInstance().spriteFactory.getResource(GameConstants.bonusSprites[bonusType]);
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

    private Bonus(int posX, int posY, int bonusType)
    {
        this(bonusType);
        this.posX = posX;
        this.posY = posY;
    }

    public Bonus(int posX, int posY, int bonusType, int extraData[])
    {
        this(posX, posY, bonusType);
        this.extraData = extraData;
        switch (kind)
        {
        case 1: // '\001'
            switch (bonusType)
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
            // Uses one tick at creation, so extraData[1] = 0 finishes the bonus immediately.
            tickCharge();
            break;
        }
    }

    /**
     * Finishes once the counter drops below 0. A counter of 3 finishes on the fourth call.
     */
    private void tickCharge()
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
            switch (bonusType)
            {
            case 100:
                int savedAlpha = g.getAlpha();
                g.setAlphaValue(alpha);
                ImageElement sign = frames[0];
                ImageElement digitSheet = frames[1];
                int digitWidth = digitSheet.getWidth() / 11;
                int digitHeight = digitSheet.getHeight();
                g.drawImage(sign, getDrawOffsetX() + posX, getDrawOffsetY() + posY, 33);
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
        // Bonuses never take touches.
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
            switch (bonusType)
            {
            case 100:
                // Type 100: extraData[4] is the vertical drift per tick, [2] the alpha step, and
                // [1] the remaining ticks.
                setDrawOffsetY(getDrawOffsetY() + extraData[4]);
                alpha += extraData[2];
                if (alpha < 0)
                {
                    alpha = 0;
                }
                extraData[1]--;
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
            tickCharge();
            break;
        }
        // Re-anchored after the update so the bonus stays at a fixed offset from the unit it
        // follows.
        if (follow != null)
        {
            setPosX(follow.getPosX() + offsetX5);
            setPosY(follow.getPosY() + offsetY5);
        }
    }
}
