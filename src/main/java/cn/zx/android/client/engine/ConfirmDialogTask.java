/*
 * Builds and shows a cancelable two-button AlertDialog on the GActivity instance.
 * GameUtils.showConfirm posts it to the UI thread, and each button's listener forwards its Command
 * to that command's target.
 */
package cn.zx.android.client.engine;

import android.app.AlertDialog;

final class ConfirmDialogTask
        implements Runnable
{
    private final String title;
    private final String message;
    private final String negativeText;
    private final String positiveText;
    private final Command negativeCallback;
    private final Command positiveCallback;

    ConfirmDialogTask(String title, String message, String negativeText, String positiveText, Command positiveCallback)
    {
        this.title = title;
        this.message = message;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        // This constructor never takes a negative command, so the negative button only closes the
        // dialog.
        this.negativeCallback = null;
        this.positiveCallback = positiveCallback;
    }

    public final void run()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(GActivity.getInstance());
        builder.setTitle(this.title);
        // '|' marks line breaks: "Quit?|Progress is lost" shows as two lines.
        builder.setMessage(this.message.replace('|', '\n'));
        builder.setCancelable(true);
        builder.setNegativeButton(this.negativeText, new NegativeClickListener(this, this.negativeCallback));
        builder.setPositiveButton(this.positiveText, new PositiveClickListener(this, this.positiveCallback));
        builder.show();
    }
}
