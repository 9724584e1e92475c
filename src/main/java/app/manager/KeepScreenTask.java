/*
 * ScreenKeeper runs this on the UI thread: it adds the keep-screen-on flag to the owner's Activity
 * window, then sends message 1 to the owner's handler.
 */
package app.manager;

import android.app.Activity;
import android.view.WindowManager;

final class KeepScreenTask implements Runnable {
    final ScreenKeeper owner;

    KeepScreenTask(ScreenKeeper screenKeeper) {
        this.owner = screenKeeper;
    }

    @Override
    public final void run() {
        ((Activity) this.owner.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.owner.handler.sendEmptyMessage(1);
    }
}
