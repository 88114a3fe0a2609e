package quavovex.android.calendar.scene.subview;

import android.util.SparseArray;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class YearFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The pager always offers ten year pages.
     */
    public static final int PAGE_COUNT = 10;
    public static SparseArray<YearFragment> mapYearFragment;

    static {
        mapYearFragment = new SparseArray<>();
    }

    public YearFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public YearFragment getItem(int position) {
        YearFragment fragment = YearFragment.newInstance(position);
        // getItem runs only when the FragmentManager has no fragment for the position. The static
        // map keeps the instance created then, shared by every adapter.
        mapYearFragment.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes every page be rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    public YearFragment getYearFragment(int position) {
        return mapYearFragment.get(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
