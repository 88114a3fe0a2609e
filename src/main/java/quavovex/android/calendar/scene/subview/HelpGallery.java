/*
 * Turns a fling into a single key step, so a swipe moves one page instead of scrolling freely by
 * velocity.
 */
package quavovex.android.calendar.scene.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class HelpGallery extends Gallery {

    public HelpGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 指が右方向（getXが大きい方向）へ動いたときtrueを返す。
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int keyCode;
        // A rightward finger move sends the left key, which selects the previous item; any other
        // move, including no horizontal change, sends the right key.
        if (isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }
}
