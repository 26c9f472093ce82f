package cn.zx.project.tdzombie.ui;

import cn.zx.project.tdzombie.GameConstants;

/**
 * UI 组件所使用的键名常量.
 *
 */
public interface UiConstants {

    /**
     * Every key here is read from the GameConstants tables once, when this interface is
     * initialized. Entries changed in those tables afterwards are not seen here.
     */
    public static final String TITLE_KEY = GameConstants.pngFiles[215];

    public static final String BUTTON_KEY = GameConstants.pngFiles[250];

    public static final String ICON_KEY = GameConstants.pngFiles[228];

    public static final String HINT_KEY = GameConstants.pngFiles[260];

    public static final String LABEL_KEY = GameConstants.pngFiles[211];

    public static final String FOOTER_KEY = GameConstants.pngFiles[249];

    public static final String NAME_KEY = GameConstants.abinFiles[27];

    public static final String DESC_KEY = GameConstants.abinFiles[58];

    public static final String COST_KEY = GameConstants.abinFiles[59];

    public static final String LEVEL_KEY = GameConstants.abinFiles[60];

    public static final String ERROR_KEY = GameConstants.abinFiles[61];

    public static final String CLOSE_KEY = GameConstants.abinFiles[62];

    public static final String OK_KEY = GameConstants.abinFiles[63];

    public static final String CANCEL_KEY = GameConstants.abinFiles[64];

    public static final String MENU_KEY = GameConstants.abinFiles[65];

    public static final String SOUND_KEY = GameConstants.abinFiles[67];

    public static final String RETRY_KEY = GameConstants.abinFiles[61];

    /**
     * These int arrays are public and mutable, and CELL_RECTS holds the same array objects.
     * Writing an element changes it for every user.
     */
    public static final int[] CELL_RECT = { 155, 1, 45, 68 };

    public static final int[] CELL_RECT_ALT = { 202, 2, 59, 68 };

    public static final int[] CELL_RECT_WIDE = { 262, 1, 58, 68 };

    public static final int[] CELL_RECT_TALL = { 163, 73, 153, 71 };

    /**
     * The order is wide, alt, plain, tall. Index 0 is CELL_RECT_WIDE, not CELL_RECT, so callers
     * that index by position depend on this order.
     */
    public static final int[][] CELL_RECTS = {
            CELL_RECT_WIDE, CELL_RECT_ALT, CELL_RECT, CELL_RECT_TALL
        };

    public static final String HELP_KEY = GameConstants.abinFiles[57];

    public static final String SHOP_KEY = GameConstants.abinFiles[30];

    public static final String EMPTY_KEY = GameConstants.abinFiles[0];

    public static final String NONE_KEY = GameConstants.abinFiles[0];

    public static final String SCORE_KEY = GameConstants.abinFiles[22];

}// end of UiConstants
