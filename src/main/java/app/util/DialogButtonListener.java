/*
 * Button click listener that runs an ActionCallback; its type picks the behaviour, and the index
 * of the clicked button is ignored.
 */
package app.util;

import android.content.DialogInterface;

public final class DialogButtonListener
        implements DialogInterface.OnClickListener {
    public final int buttonType;
    public final ActionCallback callback;

    public DialogButtonListener(ActionCallback actionCallback, int type) {
        this.buttonType = type;
        this.callback = actionCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (buttonType) {
            // Type 0 and every unlisted type, such as the 2 used by the GPS retry dialog, run the
            // callback only when one is set.
            case 0:
            default:
                if (callback != null) callback.execute();
                break;
            case 1:
                callback.execute();
                // Type 1, used for negative buttons, also cancels the dialog after the callback,
                // which fires the dialog's cancel listener.
                if (dialogInterface != null) dialogInterface.cancel();
                break;
        }
    }
}
