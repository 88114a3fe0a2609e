package quavovex.android.calendar.picker;

/**
 * Shared type for Scroller and OverScroller, which have no common superclass. Every method here
 * exists in both, so the implementations only inherit them.
 */
public interface IDrumPickerScroller {
	int getFinalY();

	int getCurrY();

	boolean computeScrollOffset();

	boolean isFinished();

	void forceFinished(boolean finished);

	void startScroll(int startX, int startY, int dx, int dy, int duration);

	void fling(int startX, int startY, int velocityX, int velocityY,
			   int minX, int maxX, int minY, int maxY);
}
