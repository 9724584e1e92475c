package app.manager;

import android.app.Activity;

/**
 * Posted to the UI thread by ScreenKeeper, since window flags are changed here.
 */
final class KeepScreenTask implements Runnable {
    final ScreenKeeper owner;

    KeepScreenTask(ScreenKeeper screenKeeper) {
        this.owner = screenKeeper;
    }

    @Override
    public final void run() {
        // 128 = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        ((Activity) this.owner.context).getWindow().addFlags(128);
        // Message 1 goes out only after the keep-screen-on flag is set.
        this.owner.handler.sendEmptyMessage(1);
    }
}
