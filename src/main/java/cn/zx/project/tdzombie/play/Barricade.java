/*
 * Barricade is a fixed obstacle that covers a rectangle of map tiles. It claims those tiles when
 * it loads, soaks up bullet damage, and pays a reward when destroyed. onLoad checks the tile
 * layout under its position, registers each covered cell in the scene's unitsByCell, and snaps its
 * bounds to the covered block. onHit and postUpdate split damage into collecting and applying.
 * onRemoved gives the tiles back and, once no other Barricade remains in the level, marks the
 * level as cleared.
 */
package cn.zx.project.tdzombie.play;

import cn.zx.android.client.engine.Actor;
import cn.zx.android.client.engine.AudioManager;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.ui.TouchContainer;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.PageBase;
import cn.zx.project.tdzombie.ui.page.PageId;

import java.util.Iterator;

public final class Barricade extends Unit
{

    /**
     * rowCount and columnCount are the size of the covered block in tiles, loaded from
     * extraData[0] and extraData[1].
     */
    int rowCount = 1;
    int columnCount = 1;
    int life = 100;
    int reward = 100;
    int[] blockedCells = new int[0];
    /**
     * Damage collected from every hit since the last postUpdate, so several hits in one tick
     * become one deduction.
     */
    int pendingDamage = 0;

    public Barricade()
    {
    }

    @Override
    public final void renderAt(GraphicsCanvas g, float posX, float posY)
    {
        // Both draws are anchored at the horizontal center and 10 px above the top edge of
        // boundsB; the bar's maximum is extraData[2], the starting life.
        drawOverlay(g, (int)posX + halfWidth, (int)posY + boundsB[1] - 10);
        drawHealthBar(g, (int)posX + halfWidth, (int)posY + boundsB[1] - 10, life, extraData[2]);
    }

    @Override
    public final void onHit(Bullet bullet)
    {
        // Damage is only accumulated here and is applied once per tick in postUpdate.
        pendingDamage += bullet.damage;
    }

    @Override
    public final void onRemoved(PlayScene playScene)
    {
        AudioManager.getInstance().playSound(6);
        // Clears the target of every Tower that links to this barricade, so none keeps aiming at a
        // removed unit.
        clearLinks();
        if (this == ZombieGame.getInstance().level.selectedUnit)
        {
            ZombieGame.getInstance().level.selectedUnit = null;
        }
        // Each covered cell is set to 2 and dropped from unitsByCell so that tile no longer maps
        // to this barricade.
        byte tiles[] = owner.map.collisionLayer.cells;
        for (int i = 0; i < occupiedCells.length; i++)
        {
            tiles[occupiedCells[i]] = 2;
            playScene.unitsByCell.remove(Integer.valueOf(occupiedCells[i]));
        }

        // Returns at the first other Barricade. The level is marked blocksCleared and the block-clear page
        // added only when none remain.
        Iterator iterator = ZombieGame.getInstance().level.actors.iterator();
        // The iteration may still meet this barricade in the actor list, so the check below
        // excludes it with actor != this.
        do
        {
            if (!iterator.hasNext())
            {
                ZombieGame.getInstance().level.setBlocksCleared();
                ZombieGame.getInstance().addPages(new TouchContainer[]
                        {
                            PageBase.create(PageId.PAGE_BLOCK_CLEAR, null)
                        });
                return;
            }
            Actor actor = (Actor)iterator.next();
            if (actor != this && (actor instanceof Barricade))
            {
                return;
            }
        } while (true);
    }

    /**
     * Treats each covered cell as a circle centered on that cell with radius width / 2, and
     * returns true as soon as any cell overlaps the given circle. For example, with 20 columns and
     * cell width 40, cell 45 is column 5, row 2, so centerX = 5 * 40 + 20 = 220.
     */
    public final boolean overlapsCircle(int x, int y, int radius)
    {
        boolean result = false;
        int width = stage.map.tileWidth;
        int height = stage.map.tileHeight;
        int columns = stage.map.columns;
        for (int i = 0; i < occupiedCells.length; i++)
        {
            int cellIndex = occupiedCells[i];
            int centerX = cellIndex % columns * width + width / 2;
            int centerY = cellIndex / columns * height + height / 2;
            if (GameUtils.circleOverlap(centerX, centerY, width / 2, x, y, radius))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    @Override
    public final void onLoad()
    {
        // overlay is built here, and drawOverlay needs it before overlayVisible can be set.
        overlay = new Actor(focusMarkerImage);
        stage = (PlayScene)owner;
        typeId = spriteIndex;
        int width = stage.map.tileWidth;
        int height = stage.map.tileHeight;
        rowCount = extraData[0];
        columnCount = extraData[1];
        life = extraData[2];
        reward = extraData[3];
        // boundsB is a separate copy, so later changes to boundsB leave boundsA as it was.
        boundsB = new int[boundsA.length];
        System.arraycopy(boundsA, 0, boundsB, 0, boundsA.length);
        int posX = this.posX;
        int posY = this.posY;
        int rowCount = this.rowCount;
        int columnCount = this.columnCount;
        byte tiles[] = owner.map.collisionLayer.cells;
        // The starting tile comes from the position before snapping. Cells are numbered row-major
        // as row * columns + column, so with 20 columns a 2x2 block at row 3, column 5 covers 65,
        // 66, 85 and 86.
        int startRow = posY / owner.map.tileHeight;
        int startCol = posX / owner.map.tileWidth;
        occupiedCells = new int[rowCount * columnCount];
        int idx = 0;
        boolean okay = true;

        // The first tile must be an anchor tile (9), every other covered tile a filler tile (10)
        for (int r = 0; r < rowCount; r++)
        {
            for (int c = 0; c < columnCount; c++)
            {
                int index = (startRow + r) * owner.map.columns + startCol + c;
                int cell = tiles[index];
                if (r == 0 && c == 0 ? cell != 9 : cell != 10)
                {
                    okay = false;
                    break;
                }
                occupiedCells[idx] = index;
                idx++;
            }

            if (!okay)
            {
                break;
            }
        }

        // On any tile mismatch the barricade is neither registered in unitsByCell nor snapped to
        // the grid.
        if (okay)
        {
            for (int i = 0; i < occupiedCells.length; i++)
            {
                stage.unitsByCell.put(occupiedCells[i], this);
            }

            halfWidth = (boundsB[2] - boundsB[0]) / 2;
            halfHeight = (boundsB[3] - boundsB[1]) / 2;
            // Centers the bounds on the covered block. For example, posX 130, cell width 40, columnCount
            // 2 and halfWidth 30 give 120 + 40 - 30 = 130.
            this.posX = (this.posX / width) * width + (this.columnCount * width) / 2 - halfWidth;
            this.posY = (this.posY / height) * height + (this.rowCount * height) / 2 - halfHeight;
        }
    }

    @Override
    public final void postUpdate()
    {
        // The hit effect and flash play once per tick however many bullets landed.
        if (pendingDamage > 0)
        {
            stage.showEffect(1, posX + halfWidth, posY + halfHeight, 0);
            startFlash();
        }
        // life can go below zero; any value of 0 or less counts as destroyed.
        life -= pendingDamage;
        if (life <= 0)
        {
            stage.showEffect(2, posX + halfWidth, posY + halfHeight, 0);
            stage.showEffect(100, posX + halfWidth, posY + boundsB[1] - 20, 0, new int[]
                    {
                        reward, 10, -24, 0, -2
                    });
            // The reward (extraData[3]) is scaled by the save manager's rate.
            stage.addMoney(reward * ZombieGame.getSaveManager().getMoneyMultiplier());
            AudioManager.instance.playSound(stage.zombieSoundId);
            dead = true;
            finished = true;
        }
        // Reset on every tick, including the tick of death, so damage never carries over.
        pendingDamage = 0;
    }
}
