/*
 * Runnable that routes to one of three actions on its target by kind: 0 calls performDegreeClick
 * and 1 calls refreshMeccaDegree on a CompassPage, while any other kind redraws a CompassView. The
 * target type must match the kind.
 */
package app.compass.callbacks;

import com.hihonor.prayerassistant.ui.page.compass.CompassPage;
import com.hihonor.prayerassistant.ui.page.compass.CompassView;

public final class CompassTask implements Runnable {
    public final int kind;
    public final Object target;

    public CompassTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                CompassPage.performDegreeClick((CompassPage) target);
                break;
            }
            case 1: {
                CompassPage.refreshMeccaDegree((CompassPage) target);
                break;
            }
            default: {
                ((CompassView) target).invalidate();
            }
        }
    }
}
