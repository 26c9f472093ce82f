package cn.zx.project.tdzombie.ui.widget;

import cn.zx.android.client.engine.Sprite;
import cn.zx.android.client.engine.ImageElement;
import cn.zx.android.client.engine.GraphicsCanvas;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui2.ComponentRenderer;
import cn.zx.android.client.engine.ui2.MatrixPanel;
import cn.zx.android.client.engine.ui2.UiComponent;
import cn.zx.project.tdzombie.GameConstants;
import cn.zx.project.tdzombie.ZombieGame;

/**
 * 显示网格地图的详细状态 组件对象
 *
 */
public final class GridOverlay extends ComponentRenderer {

    private static final String GRID_IMAGE_KEY = GameConstants.pngFiles[109];

    private static final String BLANK_IMAGE_KEY = GameConstants.pngFiles[222];

    private ImageElement gridImage = null;

    private ImageElement blankImage = null;

    /** 网格状态 */
    private int[] cellFlags = null;

    private MatrixPanel game = null;

    private Sprite flagIcon = null;

    private Sprite markIcon = null;

    private int cellWidth, cellHeight;

    public GridOverlay(UiComponent c) {
        super(c);

        c.bounds = Rect2.of(0, 0, 490, 466);
        this.game = (MatrixPanel) c;
        // This holds the towerGrid row chosen by cursorY at construction. Later cursor moves are
        // not followed, but edits to that same array show on the next draw.
        this.cellFlags = ZombieGame.getInstance().levelResults[ZombieGame.getInstance().selectedWorld];
        this.gridImage = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(GRID_IMAGE_KEY);
        // The grid image is a strip of 13 equal frames. Cell i draws frame i, so a row longer than
        // 13 cells would read past the strip.
        this.cellWidth = gridImage.getWidth() / 13;
        this.cellHeight = gridImage.getHeight();

        c.bounds = Rect2.of(0, 0, 490, 466);

        this.flagIcon = ZombieGame.getSpriteAt(23);
        this.markIcon = ZombieGame.getSpriteAt(68);

        this.blankImage = (ImageElement) ZombieGame.getInstance().imageFactory.getResource(BLANK_IMAGE_KEY);
    }

    @Override
    public final void drawIdle(GraphicsCanvas gc, UiComponent c) {
        int left = this.game.posX + c.offsetX + game.bounds.origin.x + this.game.gridOffsetX;
        int top = this.game.posY + c.offsetY + game.bounds.origin.y + this.game.gridOffsetY;

        for (int index = 0; index < cellFlags.length; index++) {
            int row = index / game.columns;
            int col = index % game.columns;
            // -1 marks a cell with no state, which is drawn as the blank image. Any other value
            // draws its frame 8 px above the cell centre, plus icons taken from its bits.
            if (cellFlags[index] != -1) {
                GraphicsCanvas.drawImageFrame(gc.getCanvas(),
                        gridImage, index * cellWidth, cellWidth, cellHeight,
                        game.cellWidth * col + left + game.cellWidth / 2, game.cellHeight
                                * row + top + game.cellHeight / 2 - 8);

                // Bit 4 adds the flag icon at the cell centre.
                if ((cellFlags[index] & 4) != 0) {
                    flagIcon.drawAt(gc.getCanvas(), game.cellWidth * col + left + game.cellWidth / 2,
                            game.cellHeight * row + top + game.cellHeight / 2, 0, 0);
                }

                // The low two bits pick a mark frame: values 1 to 3 draw frames 0 to 2, and 0
                // draws no mark.
                int mark = cellFlags[index] & 3;
                if (mark > 0) {
                    markIcon.drawAt(gc.getCanvas(), game.cellWidth * col + left + game.cellWidth / 2,
                            game.cellHeight * row + top + game.cellHeight / 2, mark - 1, 0);
                }
            } else {
                gc.drawImage(blankImage, game.cellWidth * col + left + game.cellWidth / 2,
                        game.cellHeight * row + top + game.cellHeight / 2, 3);
            }
        }
    }

    @Override
    public final void drawPressed(GraphicsCanvas gc, UiComponent c) {
        drawIdle(gc, c);
    }

    @Override
    public final void drawDisabled(GraphicsCanvas gc, UiComponent c) {
        drawIdle(gc, c);
    }
}
