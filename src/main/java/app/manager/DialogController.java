/*
 * Tracks which dialogs this controller has asked the model to open, and asks the model to cancel
 * them. Open and cancel requests go through DialogEnvironmentData.setAction with a dialog type,
 * while shownDialogs holds string ids; getDialogKey links the two, and open_location is the only
 * id used here. showLocationDialogIfNeeded opens the location dialog when location is off.
 * hideDialog cancels a recorded dialog and, for the location dialog, opens the system location
 * settings.
 */
package app.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.util.CompassLog;
import app.util.PrayerDisplayUtils;

import com.hihonor.prayerassistant.model.AbstractModelManager;
import com.hihonor.prayerassistant.model.environmentdata.DialogEnvironmentData;

import java.util.Vector;

public final class DialogController extends BaseController
{
    private static final String logTag = "PrayerAssistant_" + DialogController.class.getSimpleName();
    /**
     * Ids of dialogs opened and not yet hidden or removed; a Vector, so its methods are
     * synchronized.
     */
    private Vector<String> shownDialogs;

    public DialogController(Context context)
    {
        super(context);
        shownDialogs = new Vector<>();
    }

    /**
     * Does nothing unless dialogId is recorded. If the model manager or dialog data is missing, it
     * returns before removing the id, so the id stays recorded.
     */
    public final void hideDialog(String dialogId, int dialogType)
    {
        DialogEnvironmentData dialogData;
        AbstractModelManager modelManager;
        if (!shownDialogs.contains(dialogId))
            return;
        modelManager = getModelManager();
        if (modelManager == null)
            return;
        dialogData = (DialogEnvironmentData) modelManager.getEnvironmentData(DialogEnvironmentData.class);
        if (dialogData == null)
            return;
        dialogData.setAction(dialogType, DialogEnvironmentData.ACTION_CANCEL);
        if (!TextUtils.isEmpty(dialogId) && dialogId.equals("open_location"))
        {
            // Open the system location settings page
            Intent in = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            // Limits the intent to the settings package.
            in.setPackage("com.android.settings");
            // Required when starting an activity from a context that may not be an Activity.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context != null)
                try
                {
                    context.startActivity(in);
                }
                catch (ActivityNotFoundException e)
                {
                    CompassLog.warn(logTag, "hideDialog, exception: ");
                }
        }
        // Removed even when the settings activity could not be started.
        shownDialogs.remove(dialogId);
    }

    /**
     * Cancels the location dialog without opening the settings page; any other recorded id is left
     * in place.
     */
    public final void hideDialogAuto()
    {
        AbstractModelManager modelManager = getModelManager();
        if (modelManager == null)
            return;
        DialogEnvironmentData dialogData = (DialogEnvironmentData) modelManager.getEnvironmentData(DialogEnvironmentData.class);
        if (dialogData == null)
            return;
        if (shownDialogs.contains("open_location"))
        {
            // Cancels the location dialog, as hideDialog does.
            dialogData.setAction(DialogEnvironmentData.DIALOG_TYPE_OPEN_LOCATION, DialogEnvironmentData.ACTION_CANCEL);
            shownDialogs.remove("open_location");
        } else
        {
            CompassLog.debug(logTag, "hideDialogAuto other");
        }
    }

    public final void removeDialog(String dialogId)
    {
        if (!shownDialogs.contains(dialogId))
            return;
        shownDialogs.remove(dialogId);
    }

    /**
     * Returns true whenever location is off, even if the dialog data was missing and nothing was
     * opened. Returns false when location is on or no model manager exists.
     */
    public final boolean showLocationDialogIfNeeded()
    {
        AbstractModelManager modelManager;
        if (getModelManager() == null)
            return false;
        if (!PrayerDisplayUtils.isLocationEnabled(context))
        {
            // Removing first keeps the id from appearing twice in shownDialogs after the add
            // below.
            removeDialog("open_location");
            modelManager = getModelManager();
            if (modelManager != null)
            {
                DialogEnvironmentData dialogData = (DialogEnvironmentData) modelManager.getEnvironmentData(DialogEnvironmentData.class);
                if (dialogData != null)
                {
                    dialogData.setAction(DialogEnvironmentData.DIALOG_TYPE_OPEN_LOCATION, DialogEnvironmentData.ACTION_OPEN);
                    shownDialogs.add("open_location");
                }
            }
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * True while a dialog this controller asked the model to show is still recorded.
     */
    public final boolean isDialogShowing()
    {
        return !shownDialogs.isEmpty();
    }

    /**
     * Only the location dialog type has a key; any other type yields the empty string.
     */
    public static String getDialogKey(int dialogType)
    {
        if (dialogType == DialogEnvironmentData.DIALOG_TYPE_OPEN_LOCATION)
            return "open_location";
        CompassLog.debug(logTag, "dialogType other");
        return "";
    }
}
