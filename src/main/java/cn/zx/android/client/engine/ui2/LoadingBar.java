/*
 * A widget whose progress climbs by one on each update, taking a label from a caller-supplied
 * table keyed by progress and sending the new value to the game thread as message 10001. At 100 it
 * sends itself 10011, which tells the nearest TouchContainer ancestor 10002 and then reports
 * loading finished to the game thread.
 */
package cn.zx.android.client.engine.ui2;

import java.util.Hashtable;

import cn.zx.android.client.engine.Element;
import cn.zx.android.client.engine.GameThread;
import cn.zx.android.client.engine.geom.Rect2;
import cn.zx.android.client.engine.ui.TouchContainer;

public final class LoadingBar extends EmptyWidget {
    private int progress = 0;

    private Hashtable texts = null;

    private String label = "数据加载中";

    public LoadingBar(int length) {
        bounds = Rect2.of(0, 0, length, 120);
    }

    @Override
    public final void handleMessage(int type, Object[] args) {
        super.handleMessage(type, args);

        switch (type) {
            case 10011:
                Element parent = this.parent;
                while (parent != null && !(parent instanceof TouchContainer)) {
                    parent = parent.parent;
                }
                if (parent != null) {
                    ((TouchContainer) parent).handleMessage(10002, null);
                }

                GameThread.getInstance().onLoadingFinished();
                break;
            default:
                break;
        }
    }

    public final void setTexts(Hashtable texts) {
        this.texts = texts;
    }

    @Override
    public final void onUpdate() {
        // setTexts must run before the first update; the int key is boxed to Integer, and a
        // missing key keeps the previous label.
        String l = (String) texts.get(progress);
        if (l != null) {
            label = l;
        }
        // Incremented before reporting, so the first message carries 1 and the hundredth carries
        // 100 and triggers completion.
        ++progress;

        GameThread.getInstance().handleMessage(10001, new Object[]{Integer.valueOf(progress)});

        if (progress >= 100) {
            handleMessage(10011, null);
        }
    }

    public final int getProgress() {
        return progress;
    }

    public final String getLabel() {
        return label;
    }
}
