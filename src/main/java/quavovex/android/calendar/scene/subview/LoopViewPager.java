package quavovex.android.calendar.scene.subview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages endlessly in both directions. The given adapter is wrapped so the
 * pager sees realCount * LOOP_FACTOR virtual pages; adapter, current item and listeners all
 * speak real positions (virtual % realCount).
 */
public class LoopViewPager extends ViewPager {
    // Kept moderate, since ViewPager works with float page offsets.
    private static final int LOOP_FACTOR = 1000;

    private PagerAdapter mRealAdapter;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int realCount() {
        return mRealAdapter == null ? 0 : mRealAdapter.getCount();
    }

    private int toReal(int virtual) {
        int n = realCount();
        return n == 0 ? virtual : ((virtual % n) + n) % n;
    }

    // Nearest virtual position holding the given real position, the shortest way round.
    private int toVirtual(int item) {
        int n = realCount();
        if (n == 0) return item;
        int cur = super.getCurrentItem();
        int d = toReal(item) - toReal(cur);
        if (d > n / 2) d -= n;
        else if (d < -n / 2) d += n;
        int target = cur + d;
        if (target < 0 || target >= n * LOOP_FACTOR) {
            // Ran off an end: jump back to the middle.
            target = n * (LOOP_FACTOR / 2) + toReal(item);
        }
        return target;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mRealAdapter != null) {
            mRealAdapter.unregisterDataSetObserver(mObserver);
        }
        mRealAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        adapter.registerDataSetObserver(mObserver);
        super.setAdapter(new LoopAdapter());
        // Start in the middle, on real position 0.
        super.setCurrentItem(realCount() * (LOOP_FACTOR / 2), false);
    }

    @Override
    public PagerAdapter getAdapter() {
        return mRealAdapter != null ? mRealAdapter : super.getAdapter();
    }

    @Override
    public int getCurrentItem() {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toVirtual(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toVirtual(item), smoothScroll);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new RealListener(listener));
    }

    // Forwards the real adapter's changes to the wrapper, the one the pager observes.
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            PagerAdapter wrapper = LoopViewPager.super.getAdapter();
            if (wrapper != null) wrapper.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    // Hands real positions to the given listener.
    private class RealListener implements OnPageChangeListener {
        private final OnPageChangeListener mListener;

        RealListener(OnPageChangeListener listener) {
            mListener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            mListener.onPageSelected(toReal(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    // Virtual pages over the real adapter, each call made with the real position.
    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return realCount() * LOOP_FACTOR;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mRealAdapter.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mRealAdapter.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mRealAdapter.destroyItem(container, toReal(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mRealAdapter.setPrimaryItem(container, toReal(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mRealAdapter.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mRealAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Real positions mean nothing here, so anything but NONE keeps the page as it is.
            int pos = mRealAdapter.getItemPosition(object);
            return pos == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }
}
