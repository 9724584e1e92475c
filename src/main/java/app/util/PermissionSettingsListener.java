/*
 * Click listener that sends the user to this app's system settings page using the stored activity;
 * the dialog and the button index are ignored.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;

public final class PermissionSettingsListener
    implements DialogInterface.OnClickListener
{
    public final Activity activity;

    public PermissionSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int what) {
        DialogUtils.redirectToAppSettings(activity);
    }
}
