package app.compass.dialog;

import app.util.ActionCallback;

/**
 * Negative-button callback. When clicked, it passes its presenter and dialog type to
 * CompassDialogPresenter.onNegativeClick.
 */
public final class NegativeClickAction
    implements ActionCallback
{
    public final CompassDialogPresenter presenter;
    public final int dialogType;

    public NegativeClickAction(CompassDialogPresenter presenter, int dialogType) {
        this.presenter = presenter;
        this.dialogType = dialogType;
    }

    @Override
    public final void execute() {
        CompassDialogPresenter.onNegativeClick(presenter, dialogType);
    }
}
