/*
 * Static helpers for the app's alert dialogs and for the app-settings screen. Each show method
 * first checks isActivityGone and returns without showing anything when the activity is finishing
 * or destroyed. The two-button dialog wires its buttons to DialogButtonListener, so clicks reach
 * PositiveClickAction and NegativeClickAction. The permission dialog's positive button opens app
 * settings through PermissionSettingsListener. Dialogs built here turn off all-caps on their
 * buttons after show, so labels keep their resource casing.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.prayerassistant.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

import app.compass.callbacks.CompassCallback;
import app.compass.dialog.NegativeClickAction;
import app.compass.dialog.PositiveClickAction;

public final class DialogUtils
{
    private static final String TAG = "PrayerAssistant_" + DialogUtils.class.getSimpleName();

    public static void redirectToAppSettings(Activity activity) {
        CompassLog.info(TAG, "redirectToPermissionRequest");
        if (activity == null) {
            CompassLog.warn(TAG, "redirectToPermissionRequest activity is null");
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Targets this app's own details page through a package: URI.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));

        try {
            // Request code 2 is the code the calling activity receives in onActivityResult.
            activity.startActivityForResult(intent, 2);
        } catch (IllegalStateException e) {
            CompassLog.error(TAG, " -- init IllegalStateException !!");
        } catch (ActivityNotFoundException e) {
            CompassLog.error(TAG, "redirectToPermissionRequest startActivity ActivityNotFoundException");
        } catch (Exception e) {
            // The specific catches must come before this general one, or the code would not
            // compile; anything else thrown while launching is logged here.
            CompassLog.error(TAG, "redirectToPermissionRequest startActivity Exception");
        }
    }

    public static void dismissSafely(AlertDialog alertDialog) {
        // Dismissal is skipped when the activity is finishing or destroyed, and also when the
        // dialog's context is not an activity at all.
        if (alertDialog == null || isActivityGone(alertDialog.getContext())) {
            return;
        }
        try {
            alertDialog.dismiss();
        } catch (IllegalArgumentException illegalArgumentException) {
            // Logged rather than rethrown, so a failed dismiss does not propagate to the caller.
            CompassLog.error(TAG, "dismissDialog, IllegalArgumentException");
        }
    }

    public static boolean isActivityGone(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // A dialog's context is usually a wrapper around the activity, so one level of unwrapping
        // is checked; deeper nesting falls through to true.
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper)context).getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity)baseContext;
                return activity.isFinishing() || activity.isDestroyed();
            }
        }
        // Null and non-activity contexts count as gone, so callers refuse to show dialogs for
        // them.
        return true;
    }

    public static boolean shouldShowAllRationale(Activity activity, ArrayList<String> permissions) {
        if (activity != null) {
            // With an empty list and a live activity, the loop is skipped and the result is true.
            for (String permission : permissions) {
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
            return true;
        } else {
            CompassLog.warn(TAG, "shouldShowRequestPermissionRationale activity is null");
            return false;
        }
    }

    public static AlertDialog showTwoButtonDialog(Activity activity, int[] res, PositiveClickAction positiveClickAction, NegativeClickAction negativeClickAction) {
        if (isActivityGone(activity)) {
            return null;
        } else if (res.length != 4) {
            return null;
        } else {
            int titleId = res[0];
            int messageId = res[1];
            int positiveId = res[2];
            int negativeId = res[3];
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // A zero id leaves that part out; for the buttons, zero falls back to the platform OK
            // and Cancel labels.
            if (messageId != 0) {
                builder.setMessage(messageId);
            }

            if (titleId != 0) {
                builder.setTitle(titleId);
            }

            if (positiveId == 0) {
                positiveId = android.R.string.ok;
            }

            // Positive uses type 0, which only runs the callback; AlertDialog dismisses itself
            // after a button click.
            builder.setPositiveButton(activity.getString(positiveId), new DialogButtonListener(positiveClickAction, 0)).setOnCancelListener(new DialogCancelListener());
            if (negativeId == 0) {
                negativeId = android.R.string.cancel;
            }

            // Type 1 runs the negative callback and then cancels the dialog.
            builder.setNegativeButton(activity.getString(negativeId), new DialogButtonListener(negativeClickAction, 1));
            // show() creates the dialog, and getButton returns the buttons only after that, so the
            // label tweaks below must follow it.
            AlertDialog alertDialog = builder.show();
            // The negative label may wrap onto several lines.
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setSingleLine(false);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
            return alertDialog;
        }
    }

    public static void showPermissionDialog(Activity activity, ArrayList<String> permissions) {
        // An empty permission list is handled like a gone activity, and nothing is shown.
        if (isActivityGone(activity) || permissions.size() <= 0) {
            CompassLog.warn(TAG, "showInternalPermissionDialog activity is null");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String permission = permissions.get(0);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, because the dialog supplies the container through setView.
        View dialogView = inflater.inflate(R.layout.dialog_request_permissions, null, false);
        HwTextView titleText = dialogView.findViewById(R.id.request_title);
        HwTextView messageText = dialogView.findViewById(R.id.request_message);
        titleText.setText(activity.getString(R.string.open_location_permission));
        CharSequence rationale = "";
        if (TextUtils.isEmpty(rationale)) {
            // An empty rationale leaves only the title.
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(rationale);
        }

        // Not cancelable, so the user must pick a button; Cancel has no listener and only closes
        // the dialog, while the positive button opens app settings.
        AlertDialog dialog = builder
                .setView(dialogView)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel_tips, null)
                .setPositiveButton(R.string.location_dlg_set, new PermissionSettingsListener(activity))
                .show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }

    public static AlertDialog showGpsRetryDialog(Activity activity, CompassCallback callback) {
        if (isActivityGone(activity)) {
            return null;
        }
        // Type 2 falls to the listener's default branch, which runs the callback if one is set;
        // the negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(R.string.gps_fail_retry)
                .setPositiveButton(R.string.sure_tips, new DialogButtonListener(callback, 2))
                .setNegativeButton(R.string.cancel_tips, null);
        // Returned so the caller can keep it and dismiss it later.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private DialogUtils() {
    }

}
