/*
 * Presenter layer that shows and dismisses a two-button location prompt in response to environment
 * data. For the open-location type, an open action clears the controller's entry for that type and
 * shows the dialog through DialogUtils. A cancel action dismisses the dialog stored from the last
 * open. Button clicks come back through PositiveClickAction and NegativeClickAction into the
 * static onPositiveClick and onNegativeClick, which look up the dialog key and tell the
 * DialogController to hide or remove that entry. The dialog field is the state shared by the open
 * and cancel paths.
 */
package app.compass.dialog;

import app.util.DialogUtils;

import app.layer.BaseLayer;
import app.host.LayerManager;
import app.manager.DialogController;

import android.app.Activity;
import android.app.AlertDialog;

import com.hihonor.prayerassistant.R;
import com.hihonor.prayerassistant.model.environmentdata.DialogEnvironmentData;
import com.hihonor.prayerassistant.model.environmentdata.EnvironmentData;

public final class CompassDialogPresenter extends BaseLayer
{
    /**
     * Dialog shown by the last open action; it is null until then, after a cancel, or when
     * showTwoButtonDialog declined to show one.
     */
    private AlertDialog dialog;
    /**
     * Activity captured once in the constructor; it stays null if the manager or its activity was
     * null at that moment, and then no dialog is ever shown.
     */
    private Activity activity;

    public CompassDialogPresenter(LayerManager layerManager) {
        super(layerManager);
        if (layerManager != null && layerManager.getActivity() != null) {
            activity = layerManager.getActivity();
        }
    }

    public static void onPositiveClick(CompassDialogPresenter presenter, int dialogType) {
        // Dereferences the controller, so a missing controller fails here with a
        // NullPointerException before the static key lookup.
        presenter.getDialogController().getClass();
        String dialogKey = DialogController.getDialogKey(dialogType);
        // An empty key means the type has no controller entry, so the click does nothing.
        if (!"".equals(dialogKey)) {
            presenter.getDialogController().hideDialog(dialogKey, dialogType);
        }
    }

    public static void onNegativeClick(CompassDialogPresenter presenter, int dialogType) {
        presenter.getDialogController().getClass();
        String dialogKey = DialogController.getDialogKey(dialogType);
        if (!"".equals(dialogKey)) {
            // The negative button removes the entry outright, while the positive path asks the
            // controller to hide it and passes the type.
            presenter.getDialogController().removeDialog(dialogKey);
        }
    }

    private DialogController getDialogController() {
        return (DialogController) getControllerHub().getController(DialogController.class);
    }

    @Override
    public final void onEnvironmentData(EnvironmentData environmentData) {
        if (!(environmentData instanceof DialogEnvironmentData)) {
            return;
        }
        DialogEnvironmentData dialogEnvironmentData = (DialogEnvironmentData)environmentData;
        int dialogType = dialogEnvironmentData.getDialogType();
        // Only the location dialog is handled, and only while the host still has an activity.
        // ACTION_OPEN shows the dialog, ACTION_CANCEL dismisses it, and other actions are ignored.
        if (dialogType == DialogEnvironmentData.DIALOG_TYPE_OPEN_LOCATION && getHost() != null
                && getHost().getActivity() != null) {
            int dialogAction = dialogEnvironmentData.getAction();
            if (dialogAction != DialogEnvironmentData.ACTION_OPEN) {
                if (dialogAction == DialogEnvironmentData.ACTION_CANCEL && dialog != null) {
                    DialogUtils.dismissSafely(dialog);
                    // Cleared so that a later cancel with no new open does nothing.
                    dialog = null;
                }
            } else {
                getDialogController().getClass();
                String dialogKey = DialogController.getDialogKey(dialogType);
                if (!"".equals(dialogKey)) {
                    // Clears any earlier entry for this key before the new dialog is shown.
                    getDialogController().removeDialog(dialogKey);
                }
                // The order must match what showTwoButtonDialog reads: title, message, positive
                // label, negative label; the zero title leaves the dialog untitled. The ternary
                // always picks the tips string here, because only the open-location type reaches
                // this branch.
                int[] arr = {
                    0,
                    dialogType == DialogEnvironmentData.DIALOG_TYPE_OPEN_LOCATION ? R.string.open_gps_tips_for_better : 0,
                    R.string.compass_click_setting,
                    android.R.string.cancel
                };
                PositiveClickAction positiveClickAction = new PositiveClickAction(this, dialogType);
                NegativeClickAction negativeClickAction = new NegativeClickAction(this, dialogType);
                if (this.activity != null) {
                    // Uses the activity captured in the constructor, not getHost().getActivity();
                    // the result is null when that activity is finishing or destroyed.
                    dialog = DialogUtils.showTwoButtonDialog(this.activity, arr, positiveClickAction, negativeClickAction);
                }
            }
        }
    }

    @Override
    public final void release() {
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public final void hide() {
        super.hide();
    }
}
