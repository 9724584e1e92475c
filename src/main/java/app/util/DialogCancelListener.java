/*
 * Cancel listener that runs its callback, when one is set, as the dialog is cancelled.
 */
package app.util;

import android.content.DialogInterface;

public final class DialogCancelListener
        implements DialogInterface.OnCancelListener {
    public final ActionCallback callback = null;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (callback != null) callback.execute();
    }
}
