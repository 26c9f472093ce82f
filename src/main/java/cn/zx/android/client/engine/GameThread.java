/*
 * The constructor asks the subclass for its renderer and builds the graphics, factories and screen
 * size from it, publishing itself as the static instance. run then shows the optional logo, calls
 * loadData, optionally runs the sound dialog, and repeats frames of at least Config.frameTime
 * until running is cleared. Messages steer it: 10001 hands args[0] to onCommand and 10002 makes
 * args[0] the next state. Touch input crosses threads through touchEvents, moves to
 * pendingTouchEvents, and is sorted into down, click, swipe, drag, zoom, release and cancel calls
 * on TouchDispatcher. A static string table filled by loadStrings is shared by all callers.
 */
package cn.zx.android.client.engine;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import cn.zx.android.client.engine.geom.Point;
import cn.zx.android.client.engine.geom.Size;
import cn.zx.android.client.engine.io.DataReader;
import cn.zx.android.client.engine.touch.TouchDispatcher;
import cn.zx.android.client.engine.touch.TouchEvent;
import cn.zx.android.client.engine.ui.ConfirmDialog;
import cn.zx.android.client.engine.ui.LoadingScreen;

import java.io.IOException;
import java.util.Vector;

/**
 * Runs the game loop. Each frame runs the handler chosen by state through runState. Touch input
 * queued by GameSurfaceView is processed in processTouchEvents.
 */
public abstract class GameThread extends Element
        implements Runnable
{
    /**
     * Set by every constructor call, so getInstance returns the latest GameThread;
     * processTouchEvents reads the renderer through it.
     */
    private static GameThread instance;
    /**
     * Milliseconds after ACTION_DOWN during which a release counts as a tap and moves are ignored.
     */
    public static int touchTimeout = 200;
    /**
     * Empty until loadStrings runs, so getString returns "ERROR" for every index before then.
     */
    private static String[] strings = new String[0];
    public SurfaceHolder holder = null;
    public GameSurface renderer = null;
    public GraphicsCanvas graphics = null;
    public ImageElementFactory imageFactory = null;
    public SpriteFactory spriteFactory = null;
    /**
     * Checked once per frame; clearing it ends run after the current frame.
     */
    public boolean running = true;
    protected int frameCount = 0;
    /**
     * Filled by the UI thread in GameSurfaceView.onTouch and drained under its own lock by
     * processTouchEvents.
     */
    public Vector touchEvents = new Vector();
    /**
     * Used by processTouchEvents as a working copy, so dispatching runs without holding the
     * queue's lock.
     */
    public Vector pendingTouchEvents = new Vector();
    Point[] touchPoints = new Point[2];
    boolean cornerPressed = false;
    private int currentState = 1;
    TouchTarget primaryTarget = null;
    boolean touchDown = false;
    boolean multiTouch = false;
    private long pressTime = 0L;
    /**
     * True while less than touchTimeout has passed since the last ACTION_DOWN; it is recomputed on
     * each up and move.
     */
    boolean tapCandidate = false;
    float downX = 0.0F;
    float downY = 0.0F;
    float moveX = 0.0F;
    float moveY = 0.0F;
    TouchEvent touchEvent = null;
    TouchTarget secondaryTarget = null;
    TouchTarget tapTarget = null;
    TouchEvent lastEvent = null;
    int tapCount = 0;
    /**
     * Passed to runState at the start of every frame; setState keeps the old value in
     * previousState.
     */
    protected int state = 0;
    private int previousState = 0;
    /**
     * Sound and music flags saved by pauseGame; hasSaved marks them as valid for resumeGame.
     */
    boolean savedSoundEnabled = false;
    boolean savedMusicEnabled = false;
    boolean hasSaved = false;
    private final TouchDispatcher tracker = TouchDispatcher.getInstance();
    public Size screenSize;

    public GameThread(SurfaceHolder surfaceHolder)
    {
        // Runs before the renderer exists and before any subclass field initializers, so an
        // override must not rely on either.
        configure();
        this.holder = null;
        this.renderer = null;
        this.graphics = null;
        this.imageFactory = null;
        this.spriteFactory = null;
        this.running = true;
        this.frameCount = 0;
        this.state = 0;
        this.previousState = 0;
        // Published before the renderer is built, so getInstance already returns this object while
        // createRenderer runs.
        instance = this;
        // graphics, imageFactory and screenSize all depend on the renderer, so it must come first.
        this.renderer = createRenderer(surfaceHolder);
        this.graphics = this.renderer.beginDraw();
        this.imageFactory = new ImageElementFactory();
        this.spriteFactory = new SpriteFactory();
        // Makes sure the AudioManager singleton exists, which needs GActivity's instance to be
        // available.
        AudioManager.getInstance();
        this.screenSize = Size.of(this.graphics.getWidth(), this.graphics.getHeight());
    }

    /**
     * Reads an int count, then that many strings. If an IOException comes part-way, the table
     * keeps the new size with null in the unread slots. For example, a count of 5 with a failure
     * on the third string leaves two strings and three nulls, which getString returns as null. A
     * failure before the count is read keeps the previous table.
     */
    public static void loadStrings(String path)
    {
        try
        {
            DataReader reader = new DataReader(path);
            int count = reader.readInt();
            strings = new String[count];
            for (int j = 0; j < count; j++)
                strings[j] = reader.readString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static GameThread getInstance()
    {
        return instance;
    }

    public static String getString(int index)
    {
        if ((index >= 0) && (index < strings.length))
        {
            return strings[index];
        }
        return "ERROR";
    }

    public abstract GameSurface createRenderer(SurfaceHolder surfaceHolder);

    protected abstract void configure();

    public void runState(int state)
    {
        // Called every frame with state: 1 runs showLoadingScreen, 2 runs runGameLoop, 0 runs
        // openFirstPages, and any other value does nothing.
        switch (state)
        {
            default:
                return;
            case 1:
                showLoadingScreen();
                return;
            case 2:
                runGameLoop();
                return;
            case 0:
        }
        openFirstPages();
    }

    /**
     * args[0] must be an Integer for both ids, or the cast throws.
     */
    @Override
    public void handleMessage(int what, Object[] args)
    {
        super.handleMessage(what, args);
        switch (what)
        {
            default:
                return;
            case 10001:
                onCommand(((Integer)args[0]).intValue());
                return;
            // Leaves the switch to reach setState below; the other cases return first.
            case 10002:
        }
        setState(((Integer)args[0]).intValue());
    }

    /**
     * Copying under the Vector's own lock keeps the UI thread's synchronized add out between
     * size() and clear(), so no event is lost, and the UI thread is held up only for the copy.
     */
    public final void processTouchEvents()
    {
        synchronized (this.touchEvents)
        {
            int size = this.touchEvents.size();
            for (int j = 0; j < size; j++)
                this.pendingTouchEvents.add(this.touchEvents.elementAt(j));
            this.touchEvents.clear();
        }
        for (TouchEvent event : (Vector<TouchEvent>)this.pendingTouchEvents)
        {
            MotionEvent motionEvent = event.getEvent();
            // Set when any pointer lies exactly on the bottom-right pixel. It suppresses the move
            // handling.
            this.cornerPressed = false;
            // 触点位于屏幕右下角的像素
            for (int k = 0; k < motionEvent.getPointerCount(); k++)
            {
                if ((motionEvent.getX(k) == instance.renderer.beginDraw().getWidth() - 1)
                        && (motionEvent.getY(k) == instance.renderer.beginDraw().getHeight() - 1))
                {
                    this.cornerPressed = true;
                }
            }
            switch (event.getAction())
            {
                // Starts a press: records the time and position that the up and move cases use.
                case MotionEvent.ACTION_DOWN:
                    this.touchDown = true;
                    this.tapCandidate = true;
                    this.pressTime = System.currentTimeMillis();
                    this.downX = event.getX();
                    this.downY = event.getY();
                    this.tracker.dispatchDown(event);
                    break;
                case MotionEvent.ACTION_UP:
                    // Example with touchTimeout 200: down at 1000 ms and up at 1150 ms is a tap;
                    // up at 1300 ms skips to the release handling below.
                    this.tapCandidate = System.currentTimeMillis() - this.pressTime < touchTimeout;
                    if (this.tapCandidate)
                    {
                        this.moveX = event.getX();
                        this.moveY = event.getY();
                        // Distance is |dx| + |dy|. Example: down at (100, 100), up at (130, 130)
                        // gives 60 > 50, so the gesture goes to dispatchSwipe with offset (30,
                        // 30).
                        if ((this.tapCount == 0) && (Math.abs(this.downX - this.moveX) + Math.abs(this.downY - this.moveY) > 50.0F))
                        {
                            TouchRegistry.getInstance().toggleTarget(this.tapTarget);
                            event.setSwipeOffset((int)(this.moveX - this.downX), (int)(this.moveY - this.downY));
                            this.tracker.dispatchSwipe(event);
                            break;
                        }
                        // A single tap dispatches a click and sets tapCount back to 0 at once.
                        this.tapCount++;
                        switch (this.tapCount)
                        {
                            case 1:
                                TouchRegistry.getInstance().toggleTarget(this.tapTarget);
                                this.tracker.dispatchClick(event);
                                this.tapCount = 0;
                                break;
                            case 2:
                                TouchRegistry.getInstance().toggleTarget(this.tapTarget);
                                TouchRegistry.getInstance().toggleTarget(this.secondaryTarget);
                                this.tracker.dispatchDoubleClick(event);
                                this.tapCount = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    // A long press ends with dispatchRelease while touchDown is set; after a
                    // second pointer has cleared touchDown, the release goes out as dispatchCancel
                    // instead.
                    if (this.touchDown)
                    {
                        if (!this.tapCandidate)
                        {
                            this.tracker.dispatchRelease(event);
                            break;
                        }
                        this.tracker.dispatchClick(event);
                        break;
                    }
                    this.tracker.dispatchCancel(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves count only once touchTimeout has passed since the press and no pointer
                    // is on the corner pixel. With two pointers they become zoom; otherwise they
                    // become drag, which also needs touchDown.
                    this.tapCandidate = System.currentTimeMillis() - this.pressTime < touchTimeout;
                    if ((!this.tapCandidate) && (!this.cornerPressed))
                    {
                        if (!this.multiTouch)
                        {
                            if (this.touchDown)
                                this.tracker.dispatchDrag(event);
                            break;
                        }
                        this.tracker.dispatchZoom(event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.tracker.dispatchCancel(event);
                    break;
                // A second pointer clears touchDown until the next ACTION_DOWN, so later
                // single-pointer moves no longer drag.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    this.touchDown = false;
                    this.multiTouch = true;
                    break;
                // Only multiTouch is cleared; touchDown stays false.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_2_UP:
                    this.multiTouch = false;
                    break;
                default:
                    break;
            }
        }
        this.pendingTouchEvents.clear();
    }

    /**
     * Takes effect at the next frame, since run reads state only at the start of each frame.
     */
    public final void setState(int state)
    {
        this.previousState = this.state;
        this.state = state;
    }

    public abstract void loadData();

    public abstract void onCommand(int command);

    /**
     * Draws and presents the logo once, then initializes sound while the logo stays on screen.
     */
    protected void showLogo()
    {
        ImageElement logo = (ImageElement)this.imageFactory.getResource(Config.logoImage);
        this.graphics.clearWithColor(16777215);
        this.graphics.drawImage(logo, this.graphics.getWidth() / 2, this.graphics.getHeight() / 2, 3);
        this.renderer.present();
        if (!AudioManager.getInstance().isInitialized())
        {
            AudioManager.getInstance().initSoundManager();
        }
    }

    protected void showLoadingScreen()
    {
        // A new LoadingScreen is made on every call, and runState calls this each frame while
        // state is 1.
        LoadingScreen menu = new LoadingScreen();
        menu.activate();
        menu.runLoop(this.renderer);
        menu.close();
    }

    protected abstract void runGameLoop();

    protected abstract void openFirstPages();

    public abstract void onLoadingFinished();

    /**
     * The current flags must be read before disabling, or the saved values would always be false.
     * hasSaved lets resumeGame restore them.
     */
    public void pauseGame()
    {
        this.savedMusicEnabled = AudioManager.getInstance().isMusicEnabled();
        AudioManager.getInstance().setMusicEnabled(false);
        this.savedSoundEnabled = AudioManager.getInstance().isSoundEnabled();
        AudioManager.getInstance().setSoundEnabled(false);
        this.renderer.present();
        this.hasSaved = true;
    }

    public void run()
    {
        if (Config.showLogo)
            showLogo();
        loadData();
        if (Config.askForSound)
        {
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.activate();
            dialog.runLoop(this.renderer);
            dialog.close();
        }
        // The first frame therefore runs openFirstPages.
        setState(0);
        while (this.running)
        {
            // The deadline is taken before the frame's work, so a frame lasts at least
            // Config.frameTime ms in total. Example: with 40, 15 ms of work leaves about 25 ms of
            // yielding. Longer frames are not shortened.
            long frameEnd = System.currentTimeMillis() + Config.frameTime;
            runState(this.state);
            // Busy-yields rather than sleeping until the deadline passes.
            while (frameEnd > System.currentTimeMillis())
                Thread.yield();
            this.frameCount++;
        }
    }

    public void resumeGame()
    {
        // Restores only after pauseGame has saved; a second call does nothing.
        if (this.hasSaved)
        {
            AudioManager.getInstance().setSoundEnabled(this.savedSoundEnabled);
            AudioManager.getInstance().setMusicEnabled(this.savedMusicEnabled);
            this.renderer.present();
        }
        this.hasSaved = false;
    }
}
