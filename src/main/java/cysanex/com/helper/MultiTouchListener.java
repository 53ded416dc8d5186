/*
 * Lets a view be dragged by the finger. On down it records the finger's raw screen position and
 * the view's offset from it. Moves beyond the touch slop reposition the view so it keeps that
 * offset, and an up without any such move counts as a click.
 */
package cysanex.com.helper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves the touched view with the finger; a touch that does not move is the view's click.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private final int touchSlop;
    /**
     * The offset from the finger to the view's position, and the point where the finger went down,
     * all in raw screen pixels.
     */
    private float dX, dY, downX, downY;
    private boolean moved;

    public MultiTouchListener(Activity activity) {
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // The offset stays fixed during the drag: with the view at x 100 and the finger
                // down at 130, dX is -30, so a finger at 200 places the view at 170.
                dX = view.getX() - downX;
                dY = view.getY() - downY;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // |= keeps moved true once the finger has left the slop, so returning near the
                // start still drags and the up does not click.
                moved |= Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop;
                if (moved) {
                    view.setX(event.getRawX() + dX);
                    view.setY(event.getRawY() + dY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    view.performClick();
                }
                break;
        }
        // Consuming every event keeps the gesture here, so the performClick on up is the view's
        // only click path.
        return true;
    }
}
