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
    public static final String ABOUT_BUTTON_KEY = GameConstants.pngFiles[215];

    public static final String HANDBOOK_BUTTON_KEY = GameConstants.pngFiles[250];

    public static final String SETTINGS_BUTTON_KEY = GameConstants.pngFiles[228];

    public static final String START_BUTTON_KEY = GameConstants.pngFiles[260];

    public static final String HELP_BUTTON_KEY = GameConstants.pngFiles[211];

    public static final String EXIT_BUTTON_KEY = GameConstants.pngFiles[249];

    public static final String COIN_KEY = GameConstants.abinFiles[27];

    public static final String DIALOG_KEY = GameConstants.abinFiles[58];

    public static final String HUD_KEY = GameConstants.abinFiles[59];

    public static final String BANNER_KEY = GameConstants.abinFiles[60];

    public static final String COUNTDOWN_KEY = GameConstants.abinFiles[61];

    public static final String CLOSE_KEY = GameConstants.abinFiles[62];

    public static final String OK_KEY = GameConstants.abinFiles[63];

    public static final String RESULT_KEY = GameConstants.abinFiles[64];

    public static final String MENU_KEY = GameConstants.abinFiles[65];

    public static final String STAR_EFFECT_KEY = GameConstants.abinFiles[67];

    /**
     * These int arrays are public and mutable, and COUNTDOWN_RECTS holds the same array objects.
     * Writing an element changes it for every user.
     */
    public static final int[] DIGIT_ONE_RECT = { 155, 1, 45, 68 };

    public static final int[] DIGIT_TWO_RECT = { 202, 2, 59, 68 };

    public static final int[] DIGIT_THREE_RECT = { 262, 1, 58, 68 };

    public static final int[] GO_RECT = { 163, 73, 153, 71 };

    /**
     * The order is three, two, one, go. Index 0 is DIGIT_THREE_RECT, not DIGIT_ONE_RECT, so callers
     * that index by position depend on this order.
     */
    public static final int[][] COUNTDOWN_RECTS = {
            DIGIT_THREE_RECT, DIGIT_TWO_RECT, DIGIT_ONE_RECT, GO_RECT
        };

    public static final String HANDBOOK_KEY = GameConstants.abinFiles[57];

    public static final String LOADOUT_KEY = GameConstants.abinFiles[30];

    public static final String HELP_SHEET_KEY = GameConstants.abinFiles[0];

    public static final String TAP_MARKER_KEY = GameConstants.abinFiles[22];

}// end of UiConstants
