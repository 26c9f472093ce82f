package cn.zx.android.client.engine;

import android.content.DialogInterface;

final class PositiveClickListener
        implements DialogInterface.OnClickListener
{
    final ConfirmDialogTask owner;
    private final Command callback;

    PositiveClickListener(ConfirmDialogTask owner, Command callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Runs on the UI thread, not the game thread. The command gets its own messageId and args.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        if (this.callback != null)
        {
            this.callback.getTarget().handleMessage(this.callback.getMessageId(), this.callback.getArgs());
        }
    }
}
