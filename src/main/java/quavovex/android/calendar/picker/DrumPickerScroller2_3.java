/*
 * Adapts android.widget.OverScroller to IDrumPickerScroller, so the picker can use it through the
 * same interface as the Scroller-based variant. fling passes every argument unchanged to
 * OverScroller.
 */
package quavovex.android.calendar.picker;

import android.content.Context;
import android.widget.OverScroller;

class DrumPickerScroller2_3 extends OverScroller implements IDrumPickerScroller {

	public DrumPickerScroller2_3(final Context context) {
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
