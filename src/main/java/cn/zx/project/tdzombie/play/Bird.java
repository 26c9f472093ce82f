/*
 * A bonus bird that falls in and bounces three times. It then rests or is sent off early by
 * flyAway, heads toward the top center of the screen, and opens BirdGiftPage once it is
 * off-screen. The static difficulty, index and column fields are shared by every bird and read
 * only in the constructor, which fixes the three rewards and the kind of each bird. applyVelocity
 * drives the state machine each tick through setState, which resets stateTicks and sets each
 * state's velocities. The vertical bounce lives only in drawOffsetY, while posX and posY drift.
 */
package cn.zx.project.tdzombie.play;

import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.PageBase;
import cn.zx.project.tdzombie.ui.page.BirdGiftPage;

/**
 * Bonus bird that drops in, bounces, waits, then flies off and opens BirdGiftPage. States go 3
 * -> 1 <-> 2 -> 4 -> 5.
 */
public final class Bird extends Unit
{

    private static int difficulty;
    private static int index0;
    private static int index1;
    private static int index2;
    private static int col0;
    private static int col1;
    private static int col2;
    /**
     * Holds five weights that the code here never reads.
     */
    private static final float weights[] =
    {
        1.0F, 0.8F, 0.5F, 0.8F, 1.0F
    };
    /**
     * Indexed [row][column] with the same index0/col0 pairs as the rewardIcons tables.
     */
    private static final int rewardTable[][] =
    {
        {
            100, 300
        }, {
            1, 2
        }, {
            1, 3
        }
    };
    private static final int rewardTableHard[][] =
    {
        {
            500, 1000
        }, {
            3, 5
        }, {
            5, -1
        }
    };
    private static final int rewardIcons[][] =
    {
        {
            78, 80
        }, {
            25, 26
        }, {
            185, 186
        }
    };
    private static final int rewardIconsHard[][] =
    {
        {
            81, 79
        }, {
            27, 28
        }, {
            187, 188
        }
    };
    /**
     * bodySprite is drawn centered over a wing sprite that turns on every draw.
     */
    ImageElement bodySprite;
    ImageElement wingSprite;
    int rewards[][];
    int kind;
    boolean landed;
    /**
     * Starts at 0 and is never changed here, so a landing always snaps drawOffsetY back to 0.
     */
    private int groundY;
    /**
     * The vertical speed of the drawn height offset, separate from velocityX/velocityY, which move
     * the ground position.
     */
    private float screenVelocityY;
    private float gravity;
    private float bounceX;
    private float bounceY;
    private int state;
    private int bounceCount;
    private int stateTicks;
    int rotation;

    public Bird(PlayScene owner, int posX, int posY)
    {
        bodySprite = null;
        wingSprite = null;
        rewards = null;
        kind = 0;
        landed = false;
        groundY = 0;
        screenVelocityY = 0.0F;
        gravity = 5F;
        bounceX = 0.0F;
        bounceY = 0.0F;
        state = 0;
        bounceCount = 0;
        stateTicks = 0;
        rotation = 0;
        this.owner = owner;
        stage = (PlayScene)this.owner;
        sprite = null;
        velocityY = 0;
        velocityX = 0;
        active = true;
        enabled = true;
        spriteGroup = 8;
        setVisible(true);
        loopAnimation = true;
        this.posX = posX;
        this.posY = posY;
        boundsA = (new int[]
                {
                    -39, -44, 39, 44
                });
        // boundsB is the same array as boundsA, not a copy.
        boundsB = boundsA;
        bodySprite = ZombieGame.getBitmapAt(62);
        wingSprite = ZombieGame.getBitmapAt(54);
        // Setting state 3 immediately chains into state 1, so the bird starts out falling.
        setState(3);
        kind = difficulty;
        int amounts[][];
        if (difficulty == 0)
        {
            amounts = rewardTable;
        } else
        {
            amounts = rewardTableHard;
        }
        int icons[][];
        if (difficulty == 0)
        {
            icons = rewardIcons;
        } else
        {
            icons = rewardIconsHard;
        }
        // Each row is {row index, icon, amount}. For example, difficulty 0 with
        // index0 = 1 and col0 = 1 gives {1, 26, 2}.
        rewards = (new int[][]
                {
                    {
                        index0, icons[index0][col0], amounts[index0][col0]
                    }, {
                        index1, icons[index1][col1], amounts[index1][col1]
                    }, {
                        index2, icons[index2][col2], amounts[index2][col2]
                    }
                });
    }

    private void setState(int newState)
    {
        state = newState;
        stateTicks = 0;
        switch (state)
        {
        case 3: // '\003'
            // drawOffsetY is the height offset above posY: start 60 px up and moving upward.
            drawOffsetY = -60;
            screenVelocityY = -20F;
            velocityX = GameUtils.randomRange(0, 20) - 10;
            velocityY = 0;
            // Chains straight into the falling state; state 3 never lasts through a tick.
            setState(1);
            break;

        // Each landing flips the vertical speed and scales all speeds by 0.7, so a fall at 30
        // comes back up at -21.
        case 2: // '\002'
            bounceCount++;
            screenVelocityY = -screenVelocityY * 0.7F;
            velocityX *= 0.7F;
            velocityY *= 0.7F;
            break;

        case 5: // '\005'
            // Aims at the horizontal screen center and at y = -100 so that the bird gets there in
            // about five ticks. With screen width 800 and posX 100, velocityX = 300 / 5 + 1 = 61.
            // With posY 400, velocityY = -500 / 5 - 1 = -101, which passes -100 on the fifth step
            // (400 - 505 = -105). The extra -1 keeps the strict test posY < -100 from falling just
            // short.
            velocityX = ((ZombieGame.getInstance().screenSize.width / 2 - posX) / 5) + 1;
            velocityY = ((-100 - posY) / 5) - 1;
            break;
        }
    }

    @Override
    public final void drawPlaceholder(GraphicsCanvas g, int posX, int posY)
    {
        posX += drawOffsetX;
        posY += drawOffsetY;
        // The wing turns 15 degrees per draw call, not per tick, and is drawn centered on the same
        // point as the body.
        rotation += 15;
        rotation %= 360;
        GraphicsCanvas.drawRotatedImage(g.getCanvas(), wingSprite, wingSprite.getWidth() / 2, wingSprite.getHeight() / 2, rotation, posX - wingSprite.getWidth() / 2, posY - wingSprite.getHeight() / 2);
        g.drawImage(bodySprite, posX, posY, 3);
    }

    public final int getRewardIcon(int index)
    {
        return rewards[index][1];
    }

    /**
     * Column 0 holds the reward row index, not an icon or an amount.
     */
    public final int getRewardType(int index)
    {
        return rewards[index][0];
    }

    public final int getRewardAmount(int index)
    {
        return rewards[index][2];
    }

    @Override
    public final void applyVelocity()
    {
        // posX/posY drift along the ground while drawOffsetY alone carries the arc.
        stateTicks++;
        switch (state)
        {
        case 1: // '\001'
            screenVelocityY += gravity;
            drawOffsetY = (int)(drawOffsetY + screenVelocityY);
            posX += velocityX;
            posY += velocityY;
            if (posX + boundsB[0] < 0)
            {
                posX = -boundsB[0];
                velocityX *= -1;
            }
            if (posX + boundsB[2] > ZombieGame.getInstance().screenSize.width)
            {
                posX = ZombieGame.getInstance().screenSize.width - boundsB[2];
                velocityX *= -1;
            }
            // Lands only while falling, so the upward start at drawOffsetY -60 does not trigger it.
            if (screenVelocityY > 0.0F && drawOffsetY >= 0)
            {
                drawOffsetY = groundY;
                setState(2);
            }
            break;

        case 2: // '\002'
            // stateTicks was already raised above, so the bounce state lasts exactly one tick.
            // bounceCount is raised on entering state 2, so the third landing sends the bird to
            // rest.
            if (stateTicks > 0)
            {
                if (bounceCount >= 3)
                {
                    setState(4);
                } else
                {
                    setState(1);
                }
            }
            break;

        case 4: // '\004'
            // Rests more than 50 ticks unless flyAway cuts the wait short.
            if (stateTicks > 50)
            {
                setState(5);
            }
            break;

        case 5: // '\005'
            posX += velocityX;
            posY += velocityY;
            // finished is set on the same tick that the page opens, and that page holds this bird
            // to read its rewards.
            if (posY < -100)
            {
                finished = true;
                PageBase.openPage(new BirdGiftPage(this));
            }
            break;
        }
    }

    @Override
    public final void preUpdate()
    {
    }

    /**
     * Only shortens the rest; in any other state the call does nothing.
     */
    public final void flyAway()
    {
        if (state == 4)
        {
            setState(5);
        }
    }

    public final int getKind()
    {
        return kind;
    }

}
