package app.compass.dialog;

import app.util.ActionCallback;

/**
 * Positive-button callback. When clicked, it passes its presenter and dialog type to
 * CompassDialogPresenter.onPositiveClick.
 */
public final class PositiveClickAction
    implements ActionCallback
{
    public final CompassDialogPresenter presenter;
    public final int dialogType;

    public PositiveClickAction(CompassDialogPresenter presenter, int dialogType) {
        this.presenter = presenter;
        this.dialogType = dialogType;
    }

    @Override
    public final void execute() {
        CompassDialogPresenter.onPositiveClick(presenter, dialogType);
    }
}
