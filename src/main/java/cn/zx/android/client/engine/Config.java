/*
 * Global settings held in static fields, read by the engine at startup and while drawing.
 * GameSurface reads orientation, scaleToDesign, centerView and the design size when it builds the
 * back buffer. It also writes highClock after probing the CPU, so highClock holds its real value
 * only once a GameSurface exists.
 */
package cn.zx.android.client.engine;

public class Config {

    /** Application debug mode. */
    public static boolean debug = false;

    public static int designWidth = 800;
    public static int designHeight = 480;
    public static int maxSoundStreams = 4;

    public static String[] musicFiles = new String[]{};
    public static String[] soundFiles = new String[]{};

    /**
     * When true, the game draws into a designWidth by designHeight buffer that GameSurface.present
     * stretches onto viewRect.
     */
    public static boolean scaleToDesign = true;
    public static boolean scaleEnabled = true;
    public static boolean showFps = false;
    public static boolean centerView = true;
    public static boolean cacheTiles = true;

    public static float scaleFactorX = 1;
    public static float scaleFactorY = 1;

    // 2: landscape, 1: portrait
    public static int orientation = 2;
    //用于指定修正手机设备的横竖屏方向与游戏中设置的横竖屏方向误差的修正标记。
	
    public static int fontLarge = 48;
    public static int fontMedium = 32;
    public static int fontNormal = 24;
    public static int fontSmall = 0x10;
    public static int fontTiny = 12;
    public static int frameTime = 20;

    /** Input. */
    public static int touchSlop = 2;
    public static int maxTouches = 4;

    /** Audio. */
    public static boolean showLogo = true;
    public static boolean askForSound = true;

    public static String logoImage = "logo.jpg";
    public static String confirmImage = "confirm.png";
    public static String cancelImage = "cancel.png";

    public static boolean showBounds = false;
    
    public static String mapPrefix = "b";
    public static String scenePrefix = "s";
    
    public static int mapsPerFile = 1;
    public static int scenesPerFile = 1;
    public static int spriteCount = 1;
    
    public static int clickSoundId = 0;
    
    /**
     * Set true when cpu0's maximum frequency exceeds 1200000 kHz; present then adds anti-aliasing
     * and bitmap filtering.
     */
    public static boolean highClock = false;

}
