package cn.zx.android.client.engine;

import android.content.DialogInterface;

final class NegativeClickListener
        implements DialogInterface.OnClickListener
{
    final ConfirmDialogTask owner;
    private final Command callback;

    NegativeClickListener(ConfirmDialogTask owner, Command callback)
    {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Runs on the UI thread. Executes the command with its own messageId and args; a null callback
     * just lets the dialog close.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        if (this.callback != null)
        {
            this.callback.getTarget().handleMessage(this.callback.getMessageId(), this.callback.getArgs());
        }
    }
}
