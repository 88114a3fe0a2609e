/*
 * Shows one year of a pager as a vertical list of month grids, one row per month, with day
 * numbers, holiday names, optional rokuyo labels and a marker on today. onCreateView reads the
 * page position from the arguments, asks the hosting MainActivity for that page's year, and builds
 * one MonthBook per month from a count stored in preferences. It then attaches MonthAdapter, whose
 * getView fills a recycled six-week by seven-day ViewHolder grid. Scroll and double-tap events are
 * reported back to MainActivity, which drives this fragment in turn through setRowSelection and
 * moveScrollTo. Cell size, font sizes and the rokuyo flag are read once in onCreateView and shared
 * by every holder and every getView call.
 */
package quavovex.android.calendar.scene.subview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import quavovex.android.calendar.Const;
import quavovex.android.calendar.Holiday;
import quavovex.android.calendar.QReki;
import quavovex.android.calendar.R;
import quavovex.android.calendar.SharePrefs;
import quavovex.android.calendar.ThemeUtils;
import quavovex.android.calendar.Utils;
import quavovex.android.calendar.scene.MainActivity;

public class YearFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the page position; fragment arguments survive
     * recreation, so the year can be derived again from it.
     */
    private static final String KEY_POSITION = "KEY_POSITION";
    private MainActivity mActivity;

    /**
     * Side length in pixels of one square day cell: the display width divided into seven columns.
     */
    private int mDaySize;
    private int mFontSizeMonth;
    private int mFontSizeYear;
    private int mFontSizeDays;
    private int mFontSizeHoliday;
    private int displayWidth;

    private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;

    private ListView lv12Month;
    private MonthAdapter adapter;

    /**
     * One MonthBook per list row; row i holds month i + 1 of mLoadYear.
     */
    private List<MonthBook> dataList;
    private boolean mRikuyo;
    /**
     * Rokuyo strings cached by packed date key, see getRikuyoString; a new empty cache is created
     * on each onCreateView.
     */
    private SparseArray<String> mRikuyoArray;
    private int mMonthNumber;

    /**
     * True only while the list is flinging; onScroll reports the month under the viewport only in
     * that state.
     */
    private boolean isMonthSelect;

    /**
     * isSameYear is fixed per fragment in onCreateView; isSameMonth and isSameDay are scratch
     * values rewritten during getView.
     */
    private boolean isSameYear;
    private boolean isSameMonth;
    private boolean isSameDay;

    /**
     * Base font sizes; onCreateView passes each through Utils.getFontSize to get the size actually
     * applied.
     */
    private final int FONT_SIZE_MONTH;
    private final int FONT_SIZE_YEAR;
    private final int FONT_SIZE_DAYS;
    private final int FONT_SIZE_HOLIDAY;

    /**
     * Year shown by this page, derived from the activity's current year and the page position.
     */
    private int mLoadYear;

    public YearFragment() {
        isMonthSelect = false;
        isSameYear = false;
        isSameMonth = false;
        isSameDay = false;

        FONT_SIZE_MONTH = 108;
        FONT_SIZE_YEAR = 36;
        FONT_SIZE_DAYS = 20;
        FONT_SIZE_HOLIDAY = 8;
    }

    /**
     * Stores the page position in the argument Bundle rather than in a field, so a fragment the
     * system recreates from saved state still knows its page.
     */
    public static YearFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        YearFragment fragment = new YearFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to page 0 when no arguments were set, as with the bare constructor.
        int intPosition = 0;
        Bundle args = getArguments();
        if(args != null) {
            intPosition = args.getInt(KEY_POSITION);
        }

        // The cast assumes the host is MainActivity; the fragment calls back into it for the year,
        // month changes and resets.
        mActivity = (MainActivity)getActivity();

        // Every touch on the list is forwarded to the detector, so double taps reach
        // MyGestureDetector while the list keeps its own scrolling.
        gestureDetector = new GestureDetector(new MyGestureDetector());
        gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        };

        mFontSizeMonth = Utils.getFontSize(mActivity, FONT_SIZE_MONTH);
        mFontSizeYear = Utils.getFontSize(mActivity, FONT_SIZE_YEAR);
        mFontSizeDays = Utils.getFontSize(mActivity, FONT_SIZE_DAYS);
        mFontSizeHoliday = Utils.getFontSize(mActivity, FONT_SIZE_HOLIDAY);
        displayWidth = Utils.getDisplayWidth(mActivity);
        // Integer division; for example, a 1080-pixel width gives 154-pixel cells, leaving 2
        // pixels unused.
        mDaySize = displayWidth / Const.DAYS_OF_WEEK;

        mRikuyo = SharePrefs.getBoolean(mActivity, "RIKUYO_KEY_CHECK", false);
        mRikuyoArray = new SparseArray<>();
        // Number of month rows; month numbers above 12 spill into the next year, which getView
        // handles.
        mMonthNumber = SharePrefs.getInt(mActivity, "MONTH_NUMBER_KEY_CHECK", Const.MONTH_NUMBER_12);

        mLoadYear = mActivity.getPositionYear(mActivity.getYear(), intPosition);
        // Computed once; getView checks for the current month only when this is true.
        isSameYear = Utils.isSameYear(mLoadYear);

        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // リスト初期化
        dataList = new ArrayList<>();
        // Months are numbered from 1 and may exceed 12; with 15 rows, the last three books hold
        // months 13 to 15 of mLoadYear.
        for(int i = 1; i <= mMonthNumber; i++) {
            dataList.add(new MonthBook(mLoadYear, i));
        }

        lv12Month = (ListView)view.findViewById(R.id.lv_main_list_12month);
        lv12Month.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    // When scrolling stops, fling tracking ends and the activity is asked to
                    // settle on a month.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :
                        isMonthSelect = false;
                        mActivity.autoMoveMonth();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
                        isMonthSelect = false;
                        break;
                    // Only a fling turns on month tracking in onScroll; dragging with a finger
                    // leaves it off.
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING :
                        isMonthSelect = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Picks the month to report. It is the first row when the list rests exactly at
                // its top, and the last row when the final row sits flush with the bottom.
                // Otherwise it is the first visible row if more than three quarters of its height
                // still shows, or else the row after it.
                if(isMonthSelect) {
                    // getChildAt returns null for an index out of range, such as -1 when nothing
                    // is visible, so the null check below returns before any measuring.
                    View firstItem = absListView.getChildAt(0);
                    View lastItem = absListView.getChildAt(visibleItemCount -1);
                    if(firstItem == null || lastItem == null) {
                        return;
                    }
                    if(firstVisibleItem == 0 && firstItem.getTop() == 0) {
                        mActivity.setChangedMonth(firstVisibleItem);
                    } else if((totalItemCount == firstVisibleItem + visibleItemCount) && lastItem.getBottom() == absListView.getMeasuredHeight()) {
                        mActivity.setChangedMonth(totalItemCount - 1);
                    } else {
                        // Example: for a row 400 pixels tall whose bottom is at 350, 350 > 300, so
                        // the first visible row is reported; with its bottom at 200, the next row
                        // is.
                        if(firstItem.getBottom() > (firstItem.getMeasuredHeight()*3)/4) {
                            mActivity.setChangedMonth(firstVisibleItem);
                        } else {
                            mActivity.setChangedMonth(firstVisibleItem + 1);
                        }
                    }
                }
            }
        });

        lv12Month.setOnTouchListener(gestureListener);

        adapter = new MonthAdapter();
        lv12Month.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the highlighted row each time the page resumes, using the activity's month as
        // the row index.
        setRowSelection(mActivity.getMonth());
    }

    /**
     * 選択されている月をセット
     *
     * @param month
     */
    public void setRowSelection(int month) {
        // Does nothing before onCreateView has built the list; notifyDataSetChanged makes the
        // visible rows rebind, refreshing colours and the today marker.
        if(lv12Month != null) {
            lv12Month.setSelection(month);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 六曜を取得
     *
     * @param year
     * @param month
     * @param day
     * @return string 六曜の文字列
     */
    public String getRikuyoString(int year, int month, int day) {
        // Packs the date into one int key; month and day stay below 100, so keys differ per date,
        // e.g. year 1, month 12, day 31 gives 11231.
        int rikuyoCacheId = year * 10000 + month * 100 + day;
        String rikuyo = mRikuyoArray.get(rikuyoCacheId);
        // Only a cache miss calls QReki.RokuYo; later requests for the same date reuse the stored
        // string.
        if(rikuyo == null) {
            rikuyo = QReki.RokuYo(year, month, day);
            mRikuyoArray.put(rikuyoCacheId, rikuyo);
        }
        return rikuyo;
    }

    /**
     * 月を移動する
     *
     * @param row
     */
    public void moveScrollTo(final int row) {
        // Posting queues the scroll on the list's message queue, so it runs after pending layout
        // work rather than straight away.
        lv12Month.post(new Runnable() {
            @Override
            public void run() {
                lv12Month.smoothScrollToPosition(row);
            }
        });
    }

    /**
     * Maps a zero-based column 0 to 6 to the id of that day cell inside a week row; any other
     * value falls back to the first column.
     */
    private int getWeekDayViewRes(int num) {
        switch(num) {
            case 0:
                return R.id.view_month_view_rowitem_weekday01;
            case 1:
                return R.id.view_month_view_rowitem_weekday02;
            case 2:
                return R.id.view_month_view_rowitem_weekday03;
            case 3:
                return R.id.view_month_view_rowitem_weekday04;
            case 4:
                return R.id.view_month_view_rowitem_weekday05;
            case 5:
                return R.id.view_month_view_rowitem_weekday06;
            case 6:
                return R.id.view_month_view_rowitem_weekday07;
            default:
                return R.id.view_month_view_rowitem_weekday01;
        }
    }

    /**
     * Maps a zero-based week row 0 to 5 to its layout id; any other value falls back to the first
     * row.
     */
    private int getWeekViewRes(int num) {
        switch(num) {
            case 0:
                return R.id.view_month_view_rowitem_weekrow01;
            case 1:
                return R.id.view_month_view_rowitem_weekrow02;
            case 2:
                return R.id.view_month_view_rowitem_weekrow03;
            case 3:
                return R.id.view_month_view_rowitem_weekrow04;
            case 4:
                return R.id.view_month_view_rowitem_weekrow05;
            case 5:
                return R.id.view_month_view_rowitem_weekrow06;
            default:
                return R.id.view_month_view_rowitem_weekrow01;
        }
    }

    /**
     * 年月の情報を保持したクラス
     *
     */
    public class MonthBook{
        public int year;
        /**
         * May exceed 12 when more than twelve rows are configured; getView rolls such months into
         * the next year.
         */
        public int month;

        public MonthBook(int ye, int mo) {
            year = ye;
            month = mo;
        }
    }

    /**
     * 行のビューを保持するクラス
     *
     */
    private class ViewHolder {
        TextView tvMonth;
        TextView tvYear;

        /**
         * Six week rows, enough for a 31-day month whose 1st falls in the last column: 1 day in
         * the first week plus 30 more spanning five weeks.
         */
        LinearLayout llWeek[];
        /**
         * Refilled for each week row while the constructor runs, so afterwards it holds the last
         * week's cells; getView uses only its length as the column count.
         */
        RelativeLayout rlWeekDay[];

        /**
         * Indexed [week][column]; rokuyo cells stay null unless the rokuyo setting was on when the
         * holder was built.
         */
        TextView tvCalendarDay[][];
        TextView tvCalendarRikuyo[][];
        TextView tvCalendarHoliday[][];

        /**
         * コンストラクタ
         *
         * @param v
         */
        public ViewHolder(View v) {
            // 月
            tvMonth = (TextView)v.findViewById(R.id.tv_month_view_rowitem_month);
            tvMonth.setTypeface(ThemeUtils.getFont(mActivity));
            tvMonth.setTextSize(mFontSizeMonth);

            // 年
            tvYear = (TextView)v.findViewById(R.id.tv_month_view_rowitem_year);
            tvYear.setTypeface(ThemeUtils.getFont(mActivity));
            tvYear.setTextSize(mFontSizeYear);

            llWeek = new LinearLayout[6];
            rlWeekDay = new RelativeLayout[Const.DAYS_OF_WEEK];

            tvCalendarDay = new TextView[llWeek.length][rlWeekDay.length];
            tvCalendarRikuyo = new TextView[llWeek.length][rlWeekDay.length];
            tvCalendarHoliday = new TextView[llWeek.length][rlWeekDay.length];

            for(int i = 0; i < llWeek.length; i++) {
                llWeek[i] = (LinearLayout) v.findViewById(getWeekViewRes(i));

                for(int j = 0; j < rlWeekDay.length; j++) {
                    // The cell lookup is scoped to week row i, because every week row reuses the
                    // same seven child ids.
                    rlWeekDay[j] = (RelativeLayout) llWeek[i].findViewById(getWeekDayViewRes(j));
                    // day
                    tvCalendarDay[i][j] = (TextView) rlWeekDay[j].findViewById(R.id.tv_month_view_rowitem_day);
                    // Forces each cell to a square of mDaySize, so seven cells span the display
                    // width.
                    ViewGroup.LayoutParams daylayout = rlWeekDay[j].getLayoutParams();
                    daylayout.height = mDaySize;
                    daylayout.width = mDaySize;
                    tvCalendarDay[i][j].setTypeface(ThemeUtils.getFont(mActivity));
                    tvCalendarDay[i][j].setTextSize(mFontSizeDays);

                    // 祝日
                    tvCalendarHoliday[i][j] = (TextView) rlWeekDay[j].findViewById(R.id.tv_month_view_rowitem_holiday);
                    tvCalendarHoliday[i][j].setTypeface(ThemeUtils.getFont(mActivity));
                    tvCalendarHoliday[i][j].setTextSize(mFontSizeHoliday);

                    // 六曜
                    if(mRikuyo) {
                        // Looked up only when rokuyo is shown; getView touches these cells under
                        // the same flag, which is read once per onCreateView, so holder and
                        // adapter agree.
                        tvCalendarRikuyo[i][j] = (TextView) rlWeekDay[j].findViewById(R.id.tv_month_view_rowitem_rikuyo);
                        tvCalendarRikuyo[i][j].setTypeface(ThemeUtils.getFont(mActivity));
                        tvCalendarRikuyo[i][j].setTextSize(mFontSizeHoliday);
                    }
                }
            }

        }
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener  {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // A double tap asks the activity to reset every page to the current year and month and
            // fade the pager in; the event then goes on to the default handler.
            mActivity.resetAllYear(Const.THIS_YEAR, Const.THIS_MONTH);
            mActivity.fadeInPager();
            return super.onDoubleTap(event);
        }
    }

    /**
     * タスク
     *
     */
    class MonthViewTask extends AsyncTask<String, Void, String> {
        ViewHolder holder;
        MonthBook book;

        public MonthViewTask(ViewHolder h, MonthBook b) {
            holder = h;
            book = b;
        }
        @Override
        protected String doInBackground(String... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Adapterクラス
     *
     */
    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, since rows are never reordered.
            return i;
        }

        /**
         * Reuses the recycled row and its tagged ViewHolder when given one, then writes every
         * cell, including clearing cells outside the month, so no text, colour or visibility from
         * an earlier month survives recycling.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = null;

            if(view == null) {
                // Inflated without a parent, hence the lint suppression; the list attaches the row
                // itself.
                view = inflater.inflate(R.layout.month_view_rowitem_month, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }

            MonthBook book = (MonthBook) getItem(i);
            if(book != null) {
                int year = book.year;
                int month = book.month;
                boolean isNextYear = false;
                // Rolls months past December into the next year; month 13 becomes month 1 and
                // month 14 becomes month 2 of year + 1.
                if(month > 12) {
                    year = year + 1;
                    month = (month - 1) % 12 + 1;
                    isNextYear = true;
                }
                int firstDayWeek = Utils.getFirstDayWeek(year, month);
                int daysOfTheMonth = Utils.getDaysOfYearMonth(year, month);

                // 同年であれば、当月かどうか判定
                if(isSameYear) {
                    // Utils.isSameMonth receives a zero-based month; for other years isSameMonth
                    // keeps the false set in the constructor.
                    isSameMonth = Utils.isSameMonth(month - 1);
                }

                // 月をセット
                holder.tvMonth.setText(String.valueOf(month));
                holder.tvMonth.setTextColor(getResources().getColor(ThemeUtils.getThemeMonthColorRes(mActivity.mTheme)));

                // Shows the year label only on rows that spilled into the following year, and
                // hides it again on recycled rows.
                if(isNextYear) {
                    holder.tvYear.setVisibility(View.VISIBLE);
                    holder.tvYear.setText(String.valueOf(year));
                    holder.tvYear.setTextColor(getResources().getColor(ThemeUtils.getThemeMonthColorRes(mActivity.mTheme)));
                } else {
                    holder.tvYear.setVisibility(View.GONE);
                }


                // One Calendar reused for every holiday lookup in this row.
                Calendar cY = Calendar.getInstance();
                for(int m = 0; m < holder.llWeek.length; m++) {
                    int firstWeekDay = 1;
                    // Day number of the first cell of week m; when it is past the month's length
                    // the whole week row is hidden. With firstDayWeek 1 and 30 days, week 4 starts
                    // at 29 and shows, while week 5 would start at 36 and is hidden.
                    int weekDay = holder.rlWeekDay.length * m - firstDayWeek + firstWeekDay + 1;
                    if(weekDay > daysOfTheMonth) {
                        holder.llWeek[m].setVisibility(View.GONE);
                    } else {
                        holder.llWeek[m].setVisibility(View.VISIBLE);
                    }

                    for(int o = 0; o < holder.rlWeekDay.length; o++) {
                        // The column's weekday number selects the text colour for days that are
                        // not holidays.
                        int weekNum = Utils.getWeekNum(o + 1);
                        // Cell (m, o) gets day 7m + o - firstDayWeek + 2, so column firstDayWeek -
                        // 1 of week 0 holds the 1st. With firstDayWeek 3, column 2 is the 1st and
                        // columns 0 and 1 stay blank. A firstDayWeek below 1 shifts by -6 instead,
                        // putting the 1st in the last column of the first week.
                        int day = holder.rlWeekDay.length * m - firstDayWeek + firstWeekDay + o;
                        if(firstWeekDay > firstDayWeek) {
                            day -= 6;
                        } else {
                            day += 1;
                        }

                        // 表示
                        if(day > 0 && day <= daysOfTheMonth) {
                            // 日
                            holder.tvCalendarDay[m][o].setText(String.valueOf(day));

                            // 六曜を表示する場合
                            if(mRikuyo) {
                                // 六曜キャッシュ
                                holder.tvCalendarRikuyo[m][o].setText(getRikuyoString(year, month, day));
                                holder.tvCalendarRikuyo[m][o].setTextColor(getResources().getColor(ThemeUtils.getWeekTextColorRes(mActivity.mTheme, 2)));
                                holder.tvCalendarRikuyo[m][o].setVisibility(View.VISIBLE);
                            } else if(mRikuyo) {
                                holder.tvCalendarRikuyo[m][o].setText("");
                                holder.tvCalendarRikuyo[m][o].setVisibility(View.INVISIBLE);
                            }

                            // 祝日であるかどうかチェック
                            cY.set(year, month - 1, day);
                            String holiday = Holiday.queryHoliday(cY);
                            // A holiday overrides the column colour and shows its name; otherwise
                            // the label is emptied and hidden, so a recycled cell loses any
                            // earlier holiday.
                            if(holiday != null) {
                                holder.tvCalendarDay[m][o].setTextColor(getResources().getColor(ThemeUtils.getWeekTextColorRes(mActivity.mTheme, 1)));
                                holder.tvCalendarHoliday[m][o].setText(holiday);
                                holder.tvCalendarHoliday[m][o].setTextColor(getResources().getColor(ThemeUtils.getWeekTextColorRes(mActivity.mTheme, 1)));
                                holder.tvCalendarHoliday[m][o].setVisibility(View.VISIBLE);
                            } else {
                                holder.tvCalendarDay[m][o].setTextColor(getResources().getColor(ThemeUtils.getWeekTextColorRes(mActivity.mTheme, weekNum)));
                                holder.tvCalendarHoliday[m][o].setText("");
                                holder.tvCalendarHoliday[m][o].setTextColor(getResources().getColor(R.color.alpha));
                                holder.tvCalendarHoliday[m][o].setVisibility(View.INVISIBLE);
                            }

                            // 当月であれば、当日かチェック
                            if(isSameMonth) {
                                // The !isNextYear guard stops spilled rows from being marked as
                                // today, since this check compares only month and day; every other
                                // cell gets a transparent background to clear a recycled marker.
                                isSameDay = Utils.isSameDay(day);
                                if(isSameDay && !isNextYear) {
                                    holder.tvCalendarDay[m][o].setTextColor(getResources().getColor(R.color.theme_00_today_text));
                                    holder.tvCalendarDay[m][o].setBackgroundResource(R.mipmap.bg_today_theme00);
                                } else {
                                    holder.tvCalendarDay[m][o].setBackgroundResource(R.color.alpha);
                                }
                            } else {
                                holder.tvCalendarDay[m][o].setBackgroundResource(R.color.alpha);
                            }
                        } else {
                            // Cells outside the month are blanked in full, with day text,
                            // background, rokuyo and holiday label all cleared, because the view
                            // may have shown a real day before.
                            holder.tvCalendarDay[m][o].setText("");
                            holder.tvCalendarDay[m][o].setBackgroundResource(R.color.alpha);
                            if(mRikuyo) {
                                holder.tvCalendarRikuyo[m][o].setText("");
                                holder.tvCalendarRikuyo[m][o].setVisibility(View.INVISIBLE);
                            }

                            holder.tvCalendarHoliday[m][o].setText("");
                            holder.tvCalendarHoliday[m][o].setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
            return view;
        }
    }
}
