package quavovex.android.calendar.picker;

/**
 * Shared type for Scroller and OverScroller, which have no common superclass.
 */
public interface IDrumPickerScroller {
	int getFinalY();
}
