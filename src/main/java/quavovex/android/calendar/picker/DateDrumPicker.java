/*
 * Shows years in one drum column and maps the selected row to a year as its offset from
 * Const.YEAR_MIN. init loads the labels and installs a position listener. A column-0 change
 * updates mCurrentRow and passes the year to any registered date listener. setYear moves the drum
 * from code, and onMeasure fixes the height at five scaled rows.
 */
package quavovex.android.calendar.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import quavovex.android.calendar.Const;
import quavovex.android.calendar.Utils;

public class DateDrumPicker extends DrumPicker {
	private static final int ROW_HEIGHT = 38;
	private static final int ROW_NUMBER = 5;

	private int mCurrentRow;
	private String[] mYears;

	DatePicker.OnDateChangedListener mListener = null;

	public DateDrumPicker(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(int itemWidth, final String[] years) {
		mYears = years;
		addRow(years, itemWidth);
		setOnPositionChangedListener(new OnPositionChangedListener() {
			@Override
			public void onPositionChanged(final int column, final int row) {
				// Negative rows are dropped, so mCurrentRow keeps its last value.
				if (row < 0) {
					return;
				}
				if (column == 0) {
					mCurrentRow = row;
					if (mListener != null) {
						// Only the year carries meaning here: the view is null, and month 0 and
						// day 1 are constants.
						mListener.onDateChanged(null, getYear(), 0, 1);
					}
				}
			}
		});
	}

	public void setOnDateChangedListener(DatePicker.OnDateChangedListener l) {
		mListener = l;
	}

	boolean isGone(View v) {
		return false;
	}
	
	/**
	 * Override the onMeasure(). The height is always ROW_NUMBER rows of ROW_HEIGHT, keeping the given mode.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int displaySize = Utils.getFitSize(getContext(), ROW_HEIGHT);
        int desiredHeight = displaySize * ROW_NUMBER;

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                desiredHeight, MeasureSpec.getMode(heightMeasureSpec));

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
	}

	public void setYear(int year) {
		// Out-of-range years are ignored; YEAR_MIN and YEAR_MAX are both included. The row is the
		// offset from YEAR_MIN, so YEAR_MIN + 2 selects row 2.
		if (year >= Const.YEAR_MIN && year <= Const.YEAR_MAX) {
			mCurrentRow = year - Const.YEAR_MIN;
			setPosition(0, mCurrentRow);
		}
	}

	/**
	 * Before any selection mCurrentRow is 0, so this returns YEAR_MIN.
	 */
	public int getYear() {
		return mCurrentRow + Const.YEAR_MIN;
	}

}
