/*
 * Creates the game thread through the subclass's createGameThread, starts it when the surface
 * first exists, and feeds it touch input. onTouch runs on the UI thread. Each MotionEvent becomes
 * a TouchEvent seeded with the pointers and phase left by the previous event, and these are then
 * updated from the new one. The event is queued on the thread, followed by a short wait.
 */
package cn.zx.android.client.engine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.zx.android.client.engine.geom.Point;
import cn.zx.android.client.engine.touch.TouchDispatcher;
import cn.zx.android.client.engine.touch.TouchEvent;

public abstract class GameSurfaceView extends
        SurfaceView
        implements
        SurfaceHolder.Callback,
        View.OnTouchListener
{
    public static int touchDelay = 200;
    GameThread thread = null;
    /**
     * Two slots carried from one event to the next; their count also caps how many pointers an
     * event may have.
     */
    Point[] touchPoints = new Point[2];
    boolean paused = false;
    private int touchState = 1;
    TouchTarget currentEvent = null;
    boolean touchActive = false;
    boolean dragging = false;
    private long pressTime = 0L;
    boolean touchHeld = false;
    float touchX = 0.0F;
    float touchY = 0.0F;
    float lastX = 0.0F;
    float lastY = 0.0F;
    TouchEvent lastTouchEvent = null;
    TouchTarget primaryTarget = null;
    TouchTarget secondaryTarget = null;
    TouchEvent pendingEvent = null;
    int touchIndex = 0;
    boolean started = false;// 线程是否启动
    private final TouchDispatcher tracker = TouchDispatcher.getInstance();

    public GameSurfaceView(Context context)
    {
        super(context);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        holder.setFormat(PixelFormat.RGB_565);
        setOnTouchListener(this);
        // Runs before any subclass's field initializers, because the subclass constructor calls
        // this one first, so the override must not depend on them.
        this.thread = createGameThread(holder);
    }

    public abstract GameThread createGameThread(SurfaceHolder surfaceHolder);

    public boolean onTouch(View v, MotionEvent event)
    {
        // Only events with no more pointers than slots, that is one or two pointers, are queued;
        // events with three or more are dropped here.
        if (event.getPointerCount() <= this.touchPoints.length)
        {
            TouchEvent touchEvent = new TouchEvent(event, this.touchPoints, this.touchState);
            this.touchState = touchEvent.getPhase();
            System.arraycopy(touchEvent.getPointers(), 0, this.touchPoints, 0, this.touchPoints.length);
            this.lastTouchEvent = touchEvent;

            // touchEvents is a Vector, so this add is synchronized. The game thread drains it in
            // processTouchEvents.
            this.thread.touchEvents.add(touchEvent);

            // 给游戏线程一点时间处理该事件
            synchronized (this.thread)
            {
                try
                {
                    // wait needs the monitor, hence the synchronized block. The UI thread stalls
                    // at most about 20 ms per event unless notified sooner, and an interrupt is
                    // ignored.
                    this.thread.wait(20L);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
        // Returns true even for dropped events, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        GameUtils.logDebug("surfaceCreated");
        // surfaceCreated can fire again when the surface is recreated; the flag stops a second
        // loop from starting over the same GameThread.
        if (!this.started)
        {
            new Thread(this.thread).start();
            this.started = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }
}
