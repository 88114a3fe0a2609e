package quavovex.android.calendar.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * Drum style picker. Columns sit left to right; five rows are shown and the middle one is the
 * selected one. Positions are kept in row units, so they survive layout and size changes.
 */
public class DrumPicker extends View {
	private static final int ROWS = 5;
	private static final int CENTER = ROWS / 2;
	private static final float TEXT_RATIO = 0.5f;   // text size per row height
	private static final float TEXT_FILL = 0.9f;    // widest text per column width
	private static final int SNAP_DURATION = 150;

	public interface OnPositionChangedListener {
		void onPositionChanged(int column, int row);
	}

	/** Per-column state. pos is the fractional row at the middle line. */
	private class Column {
		final String[] items;
		final int width;
		final IDrumPickerScroller scroller;
		int row;            // settled row
		float pos;          // shown row
		boolean flinging;   // a fling runs; settle when it ends
		float textSize;
		int sizedFor = -1;  // row height textSize was fitted for

		Column(String[] items, int width) {
			this.items = items;
			this.width = width;
			Context ctx = getContext();
			scroller = Build.VERSION.SDK_INT >= 9
					? new DrumPickerScroller2_3(ctx) : new DrumPickerScroller(ctx);
		}

		int clamp(int r) {
			return Math.max(0, Math.min(items.length - 1, r));
		}
	}

	private final ArrayList<Column> mColumns = new ArrayList<Column>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable mCoverTop, mCoverCenter, mCoverBottom;
	private OnPositionChangedListener mListener;

	private VelocityTracker mTracker;
	private int mTouchColumn = -1;
	private float mLastY;
	private final int mMinFling, mMaxFling;

	private boolean mTickPosted;
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mTickPosted = false;
			if (step()) {
				postTick();
			}
			invalidate();
		}
	};

	public DrumPicker(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setTextAlign(Paint.Align.CENTER);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mMinFling = vc.getScaledMinimumFlingVelocity();
		mMaxFling = vc.getScaledMaximumFlingVelocity();
	}

	public void addRow(final String[] items, final int itemWidth) {
		mColumns.add(new Column(items, itemWidth));
		requestLayout();
		invalidate();
	}

	public void setOnPositionChangedListener(final OnPositionChangedListener l) {
		mListener = l;
	}

	/** Moves a column at once, without animation or listener call. */
	public void setPosition(final int column, final int row) {
		if (column < 0 || column >= mColumns.size()) {
			return;
		}
		Column c = mColumns.get(column);
		c.scroller.forceFinished(true);
		c.flinging = false;
		c.row = c.clamp(row);
		c.pos = c.row;
		invalidate();
	}

	public void setTextColor(final int color) {
		mPaint.setColor(color);
		invalidate();
	}

	/** Drawable resources drawn over the rows above, at and below the middle row. */
	public void setCoverColor(final int topRes, final int centerRes, final int bottomRes) {
		mCoverTop = load(topRes);
		mCoverCenter = load(centerRes);
		mCoverBottom = load(bottomRes);
		invalidate();
	}

	@SuppressWarnings("deprecation")
	private Drawable load(final int res) {
		return res == 0 ? null : getContext().getResources().getDrawable(res);
	}

	private int rowHeight() {
		return getHeight() / ROWS;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int w = 0;
		for (Column c : mColumns) {
			w += c.width;
		}
		// The height is the five rows that the subclass asks for.
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Scroller pixels are stale now; jump to the target rows.
		for (int i = 0; i < mColumns.size(); i++) {
			Column c = mColumns.get(i);
			if (!c.scroller.isFinished() || c.flinging) {
				c.scroller.forceFinished(true);
				settle(i, false);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTick);
		mTickPosted = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		int h = rowHeight();
		if (h <= 0) {
			return;
		}
		int x = 0;
		for (Column c : mColumns) {
			if (c.sizedFor != h) {
				// One size per column: half the row, shrunk so the widest item fits.
				float size = h * TEXT_RATIO;
				mPaint.setTextSize(size);
				float max = 0;
				for (String s : c.items) {
					max = Math.max(max, mPaint.measureText(s));
				}
				float avail = c.width * TEXT_FILL;
				c.textSize = max > avail ? size * avail / max : size;
				c.sizedFor = h;
			}
			mPaint.setTextSize(c.textSize);
			float base = h / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
			float cx = x + c.width / 2f;
			int first = (int) Math.floor(c.pos) - CENTER;
			int last = Math.min(c.items.length - 1, first + ROWS);
			canvas.save();
			canvas.clipRect(x, 0, x + c.width, getHeight());
			for (int i = Math.max(0, first); i <= last; i++) {
				canvas.drawText(c.items[i], cx, (CENTER + i - c.pos) * h + base, mPaint);
			}
			canvas.restore();
			x += c.width;
		}
		int w = getWidth();
		drawCover(canvas, mCoverTop, w, 0, CENTER * h);
		drawCover(canvas, mCoverCenter, w, CENTER * h, (CENTER + 1) * h);
		drawCover(canvas, mCoverBottom, w, (CENTER + 1) * h, getHeight());
	}

	private static void drawCover(Canvas canvas, Drawable d, int w, int top, int bottom) {
		if (d != null) {
			d.setBounds(0, top, w, bottom);
			d.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		int h = rowHeight();
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouchColumn = columnAt(ev.getX());
			if (h <= 0 || mTouchColumn < 0) {
				mTouchColumn = -1;
				return false;
			}
			Column c = mColumns.get(mTouchColumn);
			c.scroller.forceFinished(true);
			c.flinging = false;
			mLastY = ev.getY();
			if (mTracker == null) {
				mTracker = VelocityTracker.obtain();
			}
			mTracker.clear();
			mTracker.addMovement(ev);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}
		if (mTouchColumn < 0 || h <= 0) {
			return false;
		}
		Column c = mColumns.get(mTouchColumn);
		mTracker.addMovement(ev);
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				// Finger up moves later rows into the middle.
				c.pos = Math.max(0, Math.min(c.items.length - 1, c.pos - (ev.getY() - mLastY) / h));
				mLastY = ev.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTracker.computeCurrentVelocity(1000, mMaxFling);
				float vy = action == MotionEvent.ACTION_UP ? mTracker.getYVelocity() : 0;
				if (Math.abs(vy) > mMinFling) {
					c.scroller.fling(0, Math.round(c.pos * h), 0, (int) -vy,
							0, 0, 0, (c.items.length - 1) * h);
					c.flinging = true;
					postTick();
				} else {
					settle(mTouchColumn, true);
				}
				mTracker.recycle();
				mTracker = null;
				mTouchColumn = -1;
				invalidate();
				break;
		}
		return true;
	}

	private int columnAt(final float x) {
		int left = 0;
		for (int i = 0; i < mColumns.size(); i++) {
			left += mColumns.get(i).width;
			if (x < left) {
				return i;
			}
		}
		return -1;
	}

	/** Picks the nearest row, tells the listener, and snaps to it (animated or at once). */
	private void settle(final int column, final boolean animate) {
		Column c = mColumns.get(column);
		c.flinging = false;
		c.row = c.clamp(Math.round(c.pos));
		int h = rowHeight();
		int from = Math.round(c.pos * h);
		if (animate && h > 0 && from != c.row * h) {
			c.scroller.startScroll(0, from, 0, c.row * h - from, SNAP_DURATION);
			postTick();
		} else {
			c.pos = c.row;
		}
		if (mListener != null) {
			mListener.onPositionChanged(column, c.row);
		}
	}

	/** Advances running scrollers; true while any still runs. */
	private boolean step() {
		int h = rowHeight();
		boolean running = false;
		for (int i = 0; i < mColumns.size(); i++) {
			Column c = mColumns.get(i);
			if (h <= 0 || (c.scroller.isFinished() && !c.flinging)) {
				continue;
			}
			c.scroller.computeScrollOffset();
			c.pos = c.scroller.getCurrY() / (float) h;
			if (c.scroller.isFinished() && c.flinging) {
				// The fling has landed: settle on the row nearest to where it ended.
				c.pos = c.scroller.getFinalY() / (float) h;
				settle(i, true);
			}
			running |= !c.scroller.isFinished();
		}
		return running;
	}

	private void postTick() {
		if (mTickPosted) {
			return;
		}
		mTickPosted = true;
		if (Build.VERSION.SDK_INT >= 16) {
			postOnAnimation(mTick);
		} else {
			postDelayed(mTick, 16);
		}
	}
}
