/*
 * Default touch listener: each gesture callback logs a debug line and returns false, marking the
 * event as not consumed. Subclasses such as TouchContainer override the callbacks they handle.
 * register adds this object to the TouchDispatcher singleton, which is needed before it can be
 * given to the dispatcher as a listener.
 */
package cn.zx.android.client.engine.ui;

import cn.zx.android.client.engine.Element;
import cn.zx.android.client.engine.GameUtils;
import cn.zx.android.client.engine.touch.TouchDispatcher;
import cn.zx.android.client.engine.touch.TouchEvent;
import cn.zx.android.client.engine.touch.TouchListener;

public class TouchComponent extends Element implements TouchListener{

    protected boolean touchable;
    
    @Override
    public boolean onRelease(TouchEvent event) {
        GameUtils.logDebug("touch is Ended");
        return false;
    }

    @Override
    public boolean onCancel(TouchEvent event) {
        GameUtils.logDebug("touch is Cancelled");
        return false;
    }
    
    /**
     * Only stores the flag; TouchContainer sets it in activate and clears it in close.
     */
    public final void setTouchable(boolean touchable) {	
		this.touchable = touchable;
	}

    @Override
    public boolean onDrag(TouchEvent event) {
        GameUtils.logDebug("touch is Moved");
        return false;
    }

    @Override
    public boolean onDown(TouchEvent event) {
        GameUtils.logDebug("touch is Began");
        return false;
    }

    @Override
    public boolean onZoom(TouchEvent event) {
        GameUtils.logDebug("touch is Zoom");
        return false;
    }

    @Override
    public boolean onSwipe(TouchEvent event) {
        GameUtils.logDebug("touch is Slip");
        return false;
    }

    @Override
    public boolean onClick(TouchEvent event) {
        GameUtils.logDebug("touch is Click");
        return false;
    }
    
    /**
     * TouchContainer.activate calls this together with setTouchable(true), and close removes the
     * listener again.
     */
    public void register() {
		TouchDispatcher.getInstance().addListener(this);
	}

    @Override
    public boolean onDoubleClick(TouchEvent event) {
        GameUtils.logDebug("touch is DoubleClicked");
        return false;
    }

}
