/*
 * Runnable that makes the given view announce the text fixed at construction to accessibility
 * services.
 */
package app.util;

import android.view.View;

public final class TextAnnouncer implements Runnable {
    public final View view;
    public final CharSequence text;

    public TextAnnouncer(View view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public final void run() {
        view.announceForAccessibility(text);
    }
}
