/*
 * Handles message 1 by letting the screen turn off again: it clears the keep-screen-on window flag
 * on ScreenKeeper's context, which must be an Activity for the cast to succeed, and drops any
 * other queued message 1.
 */
package app.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import app.util.CompassLog;

final class ScreenFlagHandler extends Handler
{
    final ScreenKeeper controller;

    ScreenFlagHandler(ScreenKeeper screenKeeper)
    {
        super();
        this.controller = screenKeeper;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 1:
            // Stop keeping the screen on
            ((Activity) controller.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            controller.handler.removeMessages(1);
            break;

        default:
            CompassLog.debug(ScreenKeeper.TAG, "Unhandled message: " + msg.what);
            break;
        }
    }
}
