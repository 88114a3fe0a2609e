/*
 * Adapts android.widget.Scroller to IDrumPickerScroller. The interface methods are inherited from
 * Scroller, and fling is overridden only to pass every argument unchanged to the superclass.
 */
package quavovex.android.calendar.picker;

import android.content.Context;
import android.widget.Scroller;

class DrumPickerScroller extends Scroller implements IDrumPickerScroller {

	public DrumPickerScroller(final Context context) {
		super(context);
	}

	@Override
	public void fling(final int startX,
					  final int startY,
					  final int velocityX,
					  final int velocityY,
					  final int minX,
					  final int maxX,
					  final int minY,
					  final int maxY) {
		super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
	}
}
