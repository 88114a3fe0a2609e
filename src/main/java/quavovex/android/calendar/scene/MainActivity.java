/*
 * Runs the yearly calendar screen. It has a looping pager of ten year pages, a title button that
 * opens a year drum picker, weekday headers, an info button with a badge, and a banner ad.
 * onCreate reads saved settings, builds the views and the per-year label lists, applies the theme
 * and decides whether ads load. onActivityResult repeats the settings, theme and ad steps when the
 * info screen returns OK. mYear holds the shown year and mPosition holds the pager page; after a
 * swipe, getPositionYear combines the two to get the new year. setChangedMonth records a month,
 * and autoMoveMonth then scrolls the pages on either side of the current one to it.
 */
package quavovex.android.calendar.scene;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

import quavovex.android.calendar.ChangeDayReceiver;
import quavovex.android.calendar.Const;
import quavovex.android.calendar.DialogShareIntent;
import quavovex.android.calendar.R;
import quavovex.android.calendar.SharePrefs;
import quavovex.android.calendar.ThemeUtils;
import quavovex.android.calendar.Utils;
import quavovex.android.calendar.Wareki;
import quavovex.android.calendar.picker.DateDrumPicker;
import quavovex.android.calendar.scene.subview.LoopViewPager;
import quavovex.android.calendar.scene.subview.YearFragment;
import quavovex.android.calendar.scene.subview.YearFragmentPagerAdapter;

/**
 * Extends FragmentActivity so the support fragment manager can back both the year pager adapter
 * and the rate dialog.
 */
public class MainActivity extends FragmentActivity {

    // デバッグ用
    public static final String LOGTAG = "RewardNoAd";

    // 年間カレンダービュー関係
    private int mYear = Const.THIS_YEAR;
    /**
     * Month the pages are scrolled to. autoMoveMonth acts only when this differs from
     * mChangedMonth, and resetAllYear passes it through unchanged.
     */
    private int mMonth = Const.THIS_MONTH;
    /**
     * Last month recorded by setChangedMonth. It stays pending until autoMoveMonth copies it into
     * mMonth.
     */
    private int mChangedMonth = Const.THIS_MONTH;
    /**
     * Pager page index, kept equal to the year's last digit: 2024 gives page 4. getPositionYear
     * combines it with mYear to recover the full year after a swipe.
     */
    private int mPosition = mYear % 10;

    private boolean mRikuyo;                    // 六曜表示フラグ
    /**
     * Kept so onActivityResult can compare it with the stored value; a change triggers a redraw
     * through resetAllYear.
     */
    private int mMonthNumber;                   // 一覧表示数
    /**
     * Recomputed from zero on each setAdsView call and never goes above 1.
     */
    private int mBadgeNum;                      // 情報表示数
    public int mTheme;                          // テーマ色
    /**
     * One label per year from YEAR_MIN to YEAR_MAX, indexed by year minus YEAR_MIN.
     * SelectYearDialogListener relies on that indexing.
     */
    public String[] mYearList;

    // ビュー寸法
    private final int VIEW_YEAR_TITLE_H = 44;       // 年リストボタン高さ
    private final int VIEW_INFO_BUTTON_W = 44;      // 情報ボタン幅
    private final int VIEW_INFO_BUTTON_H = 44;      // 情報ボタン高さ
    private final int VIEW_WEEK_NAME_H = 24;        // 曜日名高さ
    private final int VIEW_PICKER_BUTTON_H = 44;    // ピッカーボタン高さ

    // フォントサイズ
    private final int FONT_SIZE_YEAR = 36;       // 年タイトル
    /**
     * Font sizes always go through Utils.getFontSize with the context before reaching setTextSize.
     */
    private final int FONT_SIZE_PICKER_BUTTON = 18;     // ピッカーボタン
    private final int FONT_SIZE_WEEK_NAME = 14; // 曜日リスト

    // ビュー定義
    private RelativeLayout rlMainView;          // メインビュー
    private LoopViewPager pager;                // ViewPager
    private Button btnYear;                     // 年ボタン
    private Button btnPickerCancel;             // ピッカーキャンセルボタン
    private Button btnPickerDone;               // ピッカー選択ボタン
    private DateDrumPicker pickerYear;          // 年ピッカー
    private TextView tvAdView;                  // 広告ビュー
    private AdView adView;                      //広告用に追加
    private TextView tvBadgeNum;                // バッジ

    //FragmentPagerAdapter
    private YearFragmentPagerAdapter yearFragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        // レイアウト設定
        setContentView(R.layout.activity_main);

        // 初回起動時に広告３日無料
        boolean firstLunch = SharePrefs.getBoolean(getBaseContext(), "SP_FIRST_LUNCH", true);
        // The flag defaults to true when nothing is stored, so only the first run enters here. It
        // is written false before the ad-free grant of 3, so no later launch repeats the grant.
        if (firstLunch) {
            SharePrefs.putBoolean(getBaseContext(), "SP_FIRST_LUNCH", false);
            Utils.saveNoAdDays(getBaseContext(), 3);
        }

        //チャンネル登録
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //メッセージのノーティフィケーションチャンネルの登録
            // Channels exist only from API 26 (O), hence the version guard. The ids are fixed
            // strings that notifications must use to post to these channels.
            ChangeDayReceiver.createNotificationChannel(getBaseContext(),
                    Const.NOTI_CHANNEL_MESSAGE,
                    getString(R.string.NotiChannelMessage), NotificationManager.IMPORTANCE_DEFAULT);
            //月表示のノーティフィケーションチャンネルの登録
            ChangeDayReceiver.createNotificationChannel(getBaseContext(),
                    Const.NOTI_CHANNEL_DAILY,
                    getString(R.string.NotiChannelDaily), NotificationManager.IMPORTANCE_LOW);
        }

        //設定値
        mRikuyo = SharePrefs.getBoolean(getBaseContext(), "RIKUYO_KEY_CHECK", false);
        // Both settings are held in fields so onActivityResult can tell whether the info screen
        // changed them.
        mMonthNumber = SharePrefs.getInt(getBaseContext(), "MONTH_NUMBER_KEY_CHECK", Const.MONTH_NUMBER_12);

        // カレンダーボタン押下時のアクション
        View.OnClickListener calendarButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The year button, picker Cancel and picker Done all share this listener;
                // clickYearButton tells them apart by view id.
                clickYearButton(view.getId());
            }
        };

        // メインビュー
        rlMainView = (RelativeLayout) findViewById(R.id.rl_main_view);

        // 年ボタン
        btnYear = (Button) findViewById(R.id.btn_main_title);
        btnYear.setTypeface(ThemeUtils.getFont(getBaseContext()));
        btnYear.setTextSize(Utils.getFontSize(getBaseContext(), FONT_SIZE_YEAR));
        Utils.setViewHeight(getBaseContext(), btnYear, VIEW_YEAR_TITLE_H);
        btnYear.setText(String.valueOf(mYear));
        btnYear.setOnClickListener(calendarButtonListener);
        // 年ピッカー
        String[] pickerText = new String[Const.YEAR_MAX - Const.YEAR_MIN + 1];
        // Builds one drum label per year in YEAR_MIN..YEAR_MAX. Each label has the Gregorian year,
        // the era name and era year in brackets, a value from Utils.get12Toshi, and the offset
        // from the current year. With mYear 2024, the 2020 entry gets DialogYearPrev with 4 and
        // the 2024 entry gets DialogYearNow.
        for (int i = 0; i < pickerText.length; i++) {
            int nowYear = Const.YEAR_MIN + i;
            // December 31 is used so the era shown is the one in force at the end of that year.
            Wareki wareki = new Wareki(nowYear, 12, 31);
            String nengou = wareki.getStrGengou() + wareki.getIWarekiYear();
            int dYear = mYear - nowYear;
            String str = "";
            if (dYear > 0) str = getString(R.string.DialogYearPrev, dYear);
            else if (dYear < 0) str = getString(R.string.DialogYearNext, (dYear * -1));
            else if (dYear == 0) str = getString(R.string.DialogYearNow);
            pickerText[i] = getString(R.string.DialogYearText, nowYear) + "【" + nengou + "】"
                    + Utils.get12Toshi(getBaseContext(), nowYear) + " " + str;
        }
        pickerYear = (DateDrumPicker) findViewById(R.id.pk_main_year_picker);
        // The picker and its two buttons start hidden; clickYearButton slides them in and out
        // together.
        pickerYear.setVisibility(View.INVISIBLE);
        pickerYear.init(Utils.getDisplayWidth(getBaseContext()), pickerText);

        btnPickerCancel = (Button) findViewById(R.id.btn_main_year_picker_cancel);
        Utils.setViewHeight(getBaseContext(), btnPickerCancel, VIEW_PICKER_BUTTON_H);
        btnPickerCancel.setTextSize(Utils.getFontSize(getBaseContext(), FONT_SIZE_PICKER_BUTTON));
        btnPickerCancel.setTypeface(ThemeUtils.getFont(getBaseContext()));
        btnPickerCancel.setVisibility(View.INVISIBLE);
        btnPickerCancel.setOnClickListener(calendarButtonListener);
        btnPickerDone = (Button) findViewById(R.id.btn_main_year_picker_done);
        Utils.setViewHeight(getBaseContext(), btnPickerDone, VIEW_PICKER_BUTTON_H);
        btnPickerDone.setTextSize(Utils.getFontSize(getBaseContext(), FONT_SIZE_PICKER_BUTTON));
        btnPickerDone.setTypeface(ThemeUtils.getFont(getBaseContext()));
        btnPickerDone.setVisibility(View.INVISIBLE);
        btnPickerDone.setOnClickListener(calendarButtonListener);

        // 情報ボタン
        Button infoButton = (Button) findViewById(R.id.btn_main_info);
        Utils.setViewWidth(getBaseContext(), infoButton, VIEW_INFO_BUTTON_W);
        Utils.setViewHeight(getBaseContext(), infoButton, VIEW_INFO_BUTTON_H);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 「お知らせ」フラグをオフ
                SharePrefs.putBoolean(getBaseContext(), "KEY_NOAD_INFO", false);

                // 情報ページ遷移
                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                // This request code is what onActivityResult checks before reloading settings.
                startActivityForResult(intent, Const.INTENT_ID_MAIN_HELP);
            }
        });

        // 曜日一覧の寸法・フォントの設定
        int weekNameFontSize = Utils.getFontSize(getBaseContext(), FONT_SIZE_WEEK_NAME);
        LinearLayout viewMonthWeekName = (LinearLayout) findViewById(R.id.view_main_week_name);
        Utils.setViewHeight(getBaseContext(), viewMonthWeekName, VIEW_WEEK_NAME_H);
        // For each header cell, Utils.getWeekNum maps the 1-based column to a weekday number. That
        // number picks the label here and the colour in setThemes.
        for (int i = 0; i < Const.DAYS_OF_WEEK; i++) {
            int weekNum = Utils.getWeekNum(i + 1);
            TextView tvWeekName = (TextView) viewMonthWeekName.findViewById(getWeekNameViewRes(i));
            tvWeekName.setText(Utils.getWeekNameStrRes(weekNum));
            tvWeekName.setTypeface(ThemeUtils.getFont(getBaseContext()));
            tvWeekName.setTextSize(weekNameFontSize);
        }

        //ViewPager初期化
        pager = (LoopViewPager) findViewById(R.id.vp_main_year_pager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        //setFragmentのセット
        yearFragmentPagerAdapter = new YearFragmentPagerAdapter(fragmentManager);
        //セット
        pager.setAdapter(yearFragmentPagerAdapter);
        //表示位置
        pager.setCurrentItem(getYearOf10(mYear));

        // onPageSelected only stores the index. Turning it into a year waits for the idle state,
        // using the mYear from before the swipe.
        pager.setOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //表示位置
                mPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //NOP
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The year is updated only once scrolling settles, so pages
                // passed mid-swipe do not change mYear.
                if (state == LoopViewPager.SCROLL_STATE_IDLE) {
                    //アイドル状態
                    int year = getPositionYear(mYear, mPosition);
                    setYear(year);
                    btnYear.setText(String.valueOf(year));
                    Utils.fadeInAnime(btnYear, 250);
                }
            }
        });

        //広告初期化
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);

        // The banner is added to the root layout in code and only centred horizontally; no
        // vertical placement rule is set here.
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlMainView.addView(adView, adParams);

        //広告テキスト対象
        tvAdView = (TextView) findViewById(R.id.tv_adview_calendar);
        // The badge starts out of the layout; setAdsView later makes it visible or invisible.
        tvBadgeNum = (TextView) findViewById(R.id.tv_noads);
        tvBadgeNum.setVisibility(View.GONE);

        //テーマ設定
        setThemes();

        // Same per-year labels as the picker, but with a line break after the era and a full-width
        // space before the offset. In this class, only SelectYearDialogListener reads this list.
        mYearList = new String[Const.YEAR_MAX - Const.YEAR_MIN + 1];
        for (int i = 0; i < mYearList.length; i++) {
            int nowYear = Const.YEAR_MIN + i;
            //年
            Wareki wareki = new Wareki(nowYear, 12, 31);
            String nengou = wareki.getStrGengou() + wareki.getIWarekiYear();
            int dYear = mYear - nowYear;
            String str = "";
            if (dYear > 0) str = getString(R.string.DialogYearPrev, dYear);
            else if (dYear < 0) str = getString(R.string.DialogYearNext, (dYear * -1));
            else if (dYear == 0) str = getString(R.string.DialogYearNow);
            mYearList[i] = getString(R.string.DialogYearText, nowYear) + "【" + nengou + "】\n"
                    + Utils.get12Toshi(getBaseContext(), nowYear) + "　" + str;
        }


        //広告表示
        setAdsView();

        //アプリの評価ダイアログ
        if (DialogShareIntent.appLaunched(getBaseContext())) {
            // Runs only when DialogShareIntent.appLaunched returns true for this launch.
            showRateDialog();
        }
    }

    /**
     * 広告表示
     */
    private void setAdsView() {
        //【動作確認】ステータス確認
        Boolean flgPaid = SharePrefs.getBoolean(
                getBaseContext(), "paid_app", false);

        //広告フラグ確認
        if(!flgPaid){
            // When the paid flag is off, KEY_NOAD_DAYS is compared directly with the current time
            // in milliseconds, so it acts as an expiry instant. A value of 0 means no free period
            // is recorded.
            long nowDays =  Calendar.getInstance().getTimeInMillis();
            long paidDays = SharePrefs.getLong(getBaseContext(), "KEY_NOAD_DAYS", 0);
            if(paidDays != 0){  //無料期間ステータスだと無料期間を判定
                //期間チェック
                if(paidDays - nowDays > 0) {
                    flgPaid = true;
                } else {
                    //期間切れ
                    SharePrefs.putLong(getBaseContext(), "KEY_NOAD_DAYS", 0);
                    SharePrefs.putBoolean(getBaseContext(), "KEY_NOAD_INFO", true);
                }
            }
        }

        //バッジ表示
        boolean flgNotice
                = SharePrefs.getBoolean(getBaseContext(), "KEY_NOAD_INFO", false);
        // Shows the number 1 when KEY_NOAD_INFO is set. The info button clears that flag, but the
        // badge only hides the next time this method runs.
        mBadgeNum = 0;
        if(flgNotice){
            mBadgeNum++;
            tvBadgeNum.setVisibility(View.VISIBLE);
            tvBadgeNum.setText(String.valueOf(mBadgeNum));
        } else {
            if(mBadgeNum == 0)
                tvBadgeNum.setVisibility(View.INVISIBLE);
        }

        //ステータスの確認
        Log.e("MainActivity", "有料無料版 flgPaid = " + flgPaid);

        //有料の場合は広告を一時停止
        if(flgPaid) {
            // When paid, the banner is paused and the ad text view leaves the layout; the AdView
            // itself stays in the view tree.
            adView.pause();
            tvAdView.setVisibility(View.GONE);
        } else {
            //広告のロード
            AdRequest adRequest = new AdRequest.Builder().build();
            // Otherwise a fresh request is built and loaded on every call, including each OK
            // return from the info screen.
            adView.loadAd(adRequest);
        }
    }

    // カレンダーボタンクリック処理
    protected void clickYearButton(int viewId) {
        // ピッカーボタン表示・非表示の場合分け
        if (pickerYear.getVisibility() == View.VISIBLE) {
            // ピッカーを非表示・ボタンOK/CANCEL非表示
            Utils.moveOutAnime(btnPickerCancel, 250, true);
            Utils.moveOutAnime(btnPickerDone, 250, true);
            Utils.moveOutAnime(pickerYear, 250, true);
            // While the picker is shown, any of the three buttons hides it. Only Done applies the
            // picked year through resetAllYear, keeping the current month, and then fades the
            // pager in.
            if (viewId == R.id.btn_main_year_picker_done) {
                //年表示を変更
                resetAllYear(pickerYear.getYear(), mMonth);

                //カレンダー表示
                fadeInPager();
            }
        } else {
            // ピッカー修正ボタンを表示
            int defYear = mYear;
            // The picker only covers YEAR_MIN..YEAR_MAX, so the current year is clamped into that
            // range before it is preselected.
            if (defYear < Const.YEAR_MIN) defYear = Const.YEAR_MIN;
            else if (defYear > Const.YEAR_MAX) defYear = Const.YEAR_MAX;
            pickerYear.setYear(defYear);
            Utils.moveInAnime(btnPickerCancel, 250, false);
            Utils.moveInAnime(btnPickerDone, 250, false);

            //年ピッカーを表示
            Utils.moveInAnime(pickerYear, 250, false);
        }
    }

    // テーマカラーの判定・反映
    private void setThemes() {
        // Spからテーマ色をセット
        mTheme = SharePrefs.getInt(getBaseContext(),
                "THEME_KEY_CHECKE", ThemeUtils.THEME00);
        // The theme index defaults to THEME00 when nothing is stored, and every colour below comes
        // from it. This method runs again in onActivityResult so a theme changed on the info
        // screen takes effect.
        btnYear.setTextColor(getResources().getColor(ThemeUtils.getWeekTextColorRes(mTheme, 1)));
        rlMainView.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeBackgroundColorRes(mTheme)));

        //年ピッカー
        pickerYear.setTextColor(
                getResources().getColor(
                        ThemeUtils.getWeekNameColorRes(mTheme, 2)
                )
        );
        pickerYear.setBackgroundColor(
                getResources().getColor(
                        ThemeUtils.getThemeYearPickerColorRes(mTheme)
                )
        );
        pickerYear.setCoverColor(
                ThemeUtils.getThemeYearPickerCoverColorTop(mTheme)
                , ThemeUtils.getThemeYearPickerCoverColorCenter(mTheme)
                , ThemeUtils.getThemeYearPickerCoverColorBottom(mTheme)
        );
        btnPickerCancel.setTextColor(getResources().getColor(ThemeUtils.getWeekNameColorRes(mTheme, 2)));
        btnPickerCancel.setBackgroundResource(ThemeUtils.getThemeYearPickerButtonRes(mTheme));
        btnPickerDone.setTextColor(getResources().getColor(ThemeUtils.getWeekNameColorRes(mTheme, 1)));
        btnPickerDone.setBackgroundResource(ThemeUtils.getThemeYearPickerButtonRes(mTheme));

        // 曜日一覧の色
        for (int i = 0; i < Const.DAYS_OF_WEEK; i++) {
            // Repeats the weekday mapping from onCreate, so each cell is coloured by its weekday
            // rather than its column position.
            TextView tvWeekName = (TextView) findViewById(getWeekNameViewRes(i));
            tvWeekName.setTextColor(getResources().getColor(ThemeUtils.getWeekNameColorRes(mTheme, Utils.getWeekNum(i + 1))));
        }
    }

    /**
     * Last digit of the year, used as the pager index: 2024 gives 4.
     */
    public static int getYearOf10(int _year) {
        return _year % 10;
    }

    /**
     * Decade part by integer division: 2024 gives 202.
     */
    public static int get10DigitYear(int _year) {
        return _year / 10;
    }

    /**
     * 表示位置から表示される年を取得する
     *
     * @param _currentYear  現在の年
     * @param _currentIndex 表示の現在位置
     * @return 表示される年を返す
     */
    public int getPositionYear(int _currentYear, int _currentIndex) {
        // Places the page digit in the current decade, then corrects a wrap. From 2029 to page 0
        // gives 2020, nine below, so 10 is added to make 2030. From 2020 to page 9 gives 2029,
        // nine above, so 10 is taken off to make 2019. Other pages stay in the decade: 2024 with
        // page 5 gives 2025.
        int newYear = get10DigitYear(_currentYear) * 10 + _currentIndex;
        if (newYear - _currentYear == 9) {
            //１０位置は１０戻す
            newYear -= 10;
        } else if (_currentYear - newYear == 9) {
            //１０位置は１０進める
            newYear += 10;
        }
        return newYear;
    }

    private int getWeekNameViewRes(int index) {
        int id;
        // Maps header column 0..6 to its TextView id; any other index falls back to the id for
        // column 0.
        switch (index) {
            case 0:
                id = R.id.tv_month_view_weekname00;
                break;
            case 1:
                id = R.id.tv_month_view_weekname01;
                break;
            case 2:
                id = R.id.tv_month_view_weekname02;
                break;
            case 3:
                id = R.id.tv_month_view_weekname03;
                break;
            case 4:
                id = R.id.tv_month_view_weekname04;
                break;
            case 5:
                id = R.id.tv_month_view_weekname05;
                break;
            case 6:
                id = R.id.tv_month_view_weekname06;
                break;
            default:
                id = R.id.tv_month_view_weekname00;
                break;
        }
        return id;
    }

    //==============================================
    // アクセサー
    //==============================================

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        // Only updates the field. Unlike resetAllYear, it leaves mPosition, the title and the
        // pager as they are.
        this.mYear = year;
    }

    public int getMonth() {
        return mMonth;
    }

    /**
     * 最後にページ遷移したときの月を設定する
     *
     * @param m 遷移後の月
     */
    public void setChangedMonth(int m) {
        mChangedMonth = m;
    }

    // 左右スクロールするときに前後frameもスクロールさせる
    public void autoMoveMonth() {
        // Nothing happens unless setChangedMonth recorded a month that differs from the current
        // one.
        if (mMonth != mChangedMonth) {

            // 前のPositionのおき換え
            int prevPosition = (mPosition + 10 - 1) % 10;
            int nextPosition = (mPosition + 10 + 1) % 10;

            // 指定IndexにあるFragmentを取得できる
            YearFragment prevFragment
                    = yearFragmentPagerAdapter.getYearFragment(prevPosition);
            // getYearFragment can return null here, so each neighbour is checked before it is
            // scrolled.
            if (prevFragment != null) {
                prevFragment.moveScrollTo(mChangedMonth);
            }

            // その次のPositionのおき換え
            YearFragment nextFragment
                    = yearFragmentPagerAdapter.getYearFragment(nextPosition);
            if (nextFragment != null) {
                nextFragment.moveScrollTo(mChangedMonth);
            }

            // 状態の置き換え
            mMonth = mChangedMonth;
        }
    }

    //全表示更新
    public void resetAllFragment() {
        // notifyDataSetChanged makes the pager re-query its adapter, so every page is redrawn with
        // the current fields.
        pager.getAdapter().notifyDataSetChanged();
    }

    /**
     * 年月更新
     *
     * @param year  年
     * @param month 月
     */
    public void resetAllYear(int year, int month) {
        //年月を設定
        mYear = year;
        mMonth = month;
        // mPosition is set to the same page the pager is moved to, so a later idle callback maps
        // it straight back to mYear.
        mPosition = getYearOf10(mYear);
        btnYear.setText(String.valueOf(mYear));
        pager.setCurrentItem(getYearOf10(mYear));
        //再表示
        resetAllFragment();
    }

    public void fadeInPager() {
        // Fades in the pager; clickYearButton calls this after Done applies a new year.
        Utils.fadeInAnime(pager, 250);
    }

    public class SelectYearDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int id) {
            dialogInterface.dismiss();
            // id is the list index. YEAR_MIN + id matches the mYearList layout.
            resetAllYear(Const.YEAR_MIN + id, mMonth);
        }
    }

    //==============================================
    // 　インテントからの戻り処理
    //==============================================
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the info screen returning RESULT_OK triggers a refresh. If both
        // settings changed, the year is reset twice, which repeats the same redraw.
        if (requestCode == Const.INTENT_ID_MAIN_HELP) {
            if (resultCode == RESULT_OK) {
                // 表示更新 : 六曜表示・一覧表示数の照合
                boolean newRikuyo = SharePrefs.getBoolean(getBaseContext(), "RIKUYO_KEY_CHECK", false);
                int newMonthNumber = SharePrefs.getInt(getBaseContext(), "MONTH_NUMBER_KEY_CHECK", Const.MONTH_NUMBER_12);

                if (newRikuyo != mRikuyo) {
                    mRikuyo = newRikuyo;
                    resetAllYear(mYear, mMonth);
                }
                if (newMonthNumber != mMonthNumber) {
                    mMonthNumber = newMonthNumber;
                    resetAllYear(mYear, mMonth);
                }

                // テーマと広告を再設定
                setThemes();
                // Theme and ads are reapplied on every OK return, whether or not the two settings
                // above changed.
                setAdsView();
            }
        }
    }

    /**
     * アプリの評価ダイアログ
     */
    protected void showRateDialog() {
        //タイトル&メッセージの設定
        final String title = getString(R.string.DialogRateTitle);
        String msg = getString(R.string.DialogRateMessage);
        String btnOkTitle = getString(R.string.DialogRateDone);
        String btnNoTitle = getString(R.string.DialogRateCancel);
        String btnLateTitle = getString(R.string.DialogRateLate);

        // btnNoTitle goes to getInstance. The OK and Later titles, the store link built from this
        // app's package name, the display width and the icon go through setAppInfo.
        final DialogShareIntent dialog = DialogShareIntent.getInstance(title, msg, btnNoTitle);
        dialog.setAppInfo(this, Utils.getDisplayWidth(getBaseContext())
                , "market://details?id=" + getApplicationContext().getPackageName()
                , btnOkTitle
                , getResources().getDrawable(R.mipmap.icon_rate_app)
                , btnLateTitle
        );
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog.
        // Each button hands off to the matching DialogShareIntent method.
        dialog.setCancelable(false);
        //「評価する」ボタン
        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.doClickRateDoneButton();
            }
        });
        // 「キャンセル」ボタン
        dialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.doClickRateCancelButton();
            }
        });
        //「あとで」ボタン
        dialog.setLateBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.doClickRateLateButton();
            }
        });

        //ダイアログ表示
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * ウィンドウフォーカス
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //ひとまず、何もしない。
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * アクティビティ中断時の処理。
     */
    @Override
    public void onPause() {
        // The ad is paused before the activity pauses and resumed only after it has resumed, so ad
        // work stays inside the visible period.
        adView.pause();
        super.onPause();
    }

    /**
     * アクティビティ再開時の処理。
     */
    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    /**
     * アクティビティ終了時の処理。
     */
    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, while the activity and its views still
        // exist.
        adView.destroy();
        super.onDestroy();
    }
}
