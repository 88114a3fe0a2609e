package quavovex.android.calendar.scene.subview;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class YearFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * The pager always offers ten year pages.
     */
    public static final int PAGE_COUNT = 10;
    public final SparseArray<YearFragment> mapYearFragment = new SparseArray<>();

    public YearFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public YearFragment getItem(int position) {
        return YearFragment.newInstance(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItem runs only when the FragmentManager has no fragment for the position; a page that
        // it restored (after a rotation) or re-attached comes through here too, so the map keeps
        // the instance shown.
        YearFragment fragment = (YearFragment) super.instantiateItem(container, position);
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
