/*
 * Gathers static helpers the calendar screens share: screen metrics and size scaling, bitmap and
 * drawable handling, date arithmetic, string and resource lookups, view animations and a stored
 * ad-free deadline. Display width and density are read once through a context and cached in static
 * fields. getFitSize and getFontSize scale design values against a 320-pixel-wide baseline using
 * those cached figures. getButtonDrawable builds a pressed state by copying a resource bitmap,
 * darkening it with setMaskBitMapFromCanvas and wrapping it with bmpToDrawable. Date helpers use
 * Calendar day-of-week numbering and 1-based months, and compare against values held in Const.
 */
package quavovex.android.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

public class Utils {
    /**
     * The share image location is fixed at class load from the external storage root. bitmapToFile
     * always writes SHARE_IMAGE_NAME inside it, so each save replaces the previous file.
     */
    public static final String SHARE_IMAGE_FOLDER = Environment.
            getExternalStorageDirectory().getPath() + "/.12KK";
    public static final String SHARE_IMAGE_NAME = "calendar_share.png";

    /**
     * Cached screen width in pixels and screen density. A value of 0 means not yet read, so a real
     * reading of 0 would be fetched again on every call.
     */
    private static int mWidth = 0;
    private static float mDensity = 0;

    /**
     * 生成随机数
     */
    public static int getRandom(int n) {
        // A new Random is created per call. n must be positive or nextInt throws
        // IllegalArgumentException; the result lies in 0 to n - 1.
        return new Random().nextInt(n);
    }

    /**
     * デフォルトのDisplayインスタンスを取得する
     *
     * @param context
     * @return Display
     */
    private static Display getDisplay(Context context) {
        // Default display of the window manager, used by the width cache and by getRealSize.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
    }

    /**
     * 背景をセットする
     */
    @SuppressLint("NewApi")
    public static void setViewBackground(View view, Drawable drawable) {
        // setBackground exists from API 16; older devices go through setBackgroundDrawable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * ボタンの背景をセットする
     */
    public static Drawable getButtonDrawable(Context context, int resId) {

        StateListDrawable stateListDrawable = new StateListDrawable();

        // The normal state uses the resource as it is. The pressed state needs a separate bitmap
        // because the mask is painted into its pixels.
        Drawable normalDrawable = context.getResources().getDrawable(resId);
        // Black at alpha 127, about half opacity, darkens the pressed image.
        int colorMask = Color.argb(127, 0, 0, 0);

        // copy(..., true) produces a mutable bitmap, which Canvas requires; decoded resource
        // bitmaps are immutable by default.
        Bitmap bmpPressed = BitmapFactory.decodeResource(
                context.getResources(), resId).copy(Bitmap.Config.ARGB_8888, true);
        setMaskBitMapFromCanvas(bmpPressed, colorMask);
        Drawable pressedDrawable = bmpToDrawable(context, bmpPressed);

        // The negated attribute matches only when the view is not pressed, so the two entries
        // never both match. The order of the two addState calls therefore does not change which
        // one is shown.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);

        return stateListDrawable;
    }

    /**
     * bitmapをDrawableに変換する
     */
    public static Drawable bmpToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * BitmapにMaskを設定する
     */
    public static void setMaskBitMapFromCanvas(Bitmap bitmap, int colorMask) {
        // Paints the mask colour over the whole bitmap first, then clears every pixel whose result
        // equals the mask exactly. A fully transparent source pixel becomes exactly colorMask
        // after the overlay, so clearing those pixels restores transparency and the darkening
        // follows the image's shape.
        new Canvas(bitmap).drawColor(colorMask);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The whole image is read into one array with stride width, so pixel (col, row) sits at
        // row * width + col. In a 10 x 4 bitmap, (3, 2) is at index 23.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int pix = pixels[row * width + col];
                if (pix == colorMask) {
                    pixels[row * width + col] = 0;
                }
            }
        }
        // Writes the edited pixels back; without this the cleared entries would exist only in the
        // array.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Bitmapを指定サイズに拡大・縮小させます。
     *
     * @param bm
     * @param width
     * @param height
     * @return resizeBmp
     */
    public static Bitmap resize(Bitmap bm, float width, float height) {
        // Bitmapがnull
        if (bm == null){
            return null;
        }
        Bitmap resizeBmp = null;
        Matrix mtx = new Matrix();
        // Scale factors are target size over source size on each axis. A 100 x 50 bitmap resized
        // to 200 x 100 gets 2.0 and 2.0, and targets with a different aspect ratio stretch the
        // image.
        mtx.postScale(width  / bm.getWidth(), height / bm.getHeight());

        try {
            // The filter flag smooths the scaled pixels. On OutOfMemoryError or any other
            // exception resizeBmp stays null, so callers must handle a null result even for a
            // non-null input.
            resizeBmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mtx, true);
        } catch (OutOfMemoryError e) {
            // メモリ不足
            System.gc();
        } catch (Exception e) {
        }
        return resizeBmp;
    }

    /**
     * 获取App版本
     *
     * @param context
     * @return String versionName
     */
    public static String getAppVersion(Context context) {
        try {
            // Flags 0 requests only the basic package info. A missing package yields the empty
            // string rather than null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * bitmap格式转file格式,并且保存
     *
     * @param context
     * @param bitmap
     * @return File 保存后File
     */
    public static File bitmapToFile(Context context, Bitmap bitmap) {
        String filePath = SHARE_IMAGE_FOLDER + "/" + SHARE_IMAGE_NAME;

        File dir = new File(SHARE_IMAGE_FOLDER);
        // The mkdirs result is not checked. If the folder cannot be made, the stream constructor
        // throws and the method returns null.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            // PNG is lossless, so the quality argument does not change the output. Any exception
            // from opening, compressing or closing returns null instead of a File.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A new File for the same path is returned only after the stream closed without error.
        return new File(filePath);
    }

    /**
     * 获取画面横向分辨率
     *
     * @param context
     * @return 画面廣度（物理像素单位）
     */
    public static int getDisplayWidth(Context context) {
        // The first call reads the width through the context. Later calls return the cached value
        // without consulting the display again, so a later rotation or size change is not seen.
        if (0 == mWidth) {
            mWidth = getDisplay(context).getWidth();
        }
        return mWidth;
    }

    /**
     * 获取画面dp密度
     *
     * @param context
     * @return px画面密度
     */
    public static float getDisplayDensity(Context context) {
        // Density is cached the same way as the width: read once, then reused for every later
        // call.
        if (0 == mDensity) {
            mDensity = context.getResources().getDisplayMetrics().density;
        }
        return mDensity;
    }

    /**
     * 适应不同分辨率的手机
     *
     * @param context
     * @param px
     * @return 画面尺寸随手机适应
     */
    public static int getFitSize(Context context, int px) {
        // Scales a size designed for a 320-pixel-wide screen to this width, using integer math
        // that truncates. A size of 10 on a 1080-wide screen gives 10 * 1080 / 320 = 33.
        return px * getDisplayWidth(context) / 320;
    }

    /**
     * 适应不同分辨率的字体大小
     *
     * @param context
     * @param textSize
     * @return 字体大小
     */
    public static int getFontSize(Context context, int textSize) {
        // The int product is formed first, then divided by density and by 320 in float, and the
        // result is truncated. A size of 14 on a 1080-wide, density 3 screen gives 15120, then
        // 5040, then 15.75, returned as 15.
        return (int) (textSize * getDisplayWidth(context) /
                getDisplayDensity(context) / 320.0F);
    }

    /**
     * 根据需要设置固定尺寸
     *
     * @param context
     * @param view
     * @param px
     */
    public static void setViewWidth(Context context, View view, int px) {
        // Writes straight into the existing LayoutParams, so the view must already have them;
        // nothing here requests a new layout.
        view.getLayoutParams().width = getFitSize(context, px);
    }

    /**
     * 根据需要设置固定尺寸
     *
     * @param context
     * @param view
     * @param px
     */
    public static void setViewHeight(Context context, View view, int px) {
        // Height is scaled by the same width-based factor as setViewWidth, so both dimensions
        // follow screen width, not screen height.
        view.getLayoutParams().height = getFitSize(context, px);
    }

    /**
     * 获取手机物理尺寸
     *
     * @param context
     * @return Point
     */
    @SuppressLint("NewApi")
    public static Point getRealSize(Context context) {
        Display display = getDisplay(context);

        // Starts at (0, 0), which is returned unchanged below API 13 or when the reflective calls
        // fail.
        Point ret = new Point(0, 0);
        // From API 17, getRealSize reports the full display size, including areas such as system
        // bars.
        if (Build.VERSION.SDK_INT >= 17) { // android4.2~
            display.getRealSize(ret);
        } else if (Build.VERSION.SDK_INT >= 13) { // android3.2~

            try {
                // On API 13 to 16, the raw width and height methods are looked up by name and
                // invoked at run time.
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                ret.set((Integer) mGetRawW.invoke(display), (Integer) mGetRawH.invoke(display));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 根据年月获取這個月的第一天是星期幾
     *
     * @param year
     * @param monthIndex
     * @return day of week
     */
    public static int getFirstDayWeek(int year, int monthIndex) {
        // monthIndex is 1-based and is converted to the 0-based month GregorianCalendar expects.
        // The result uses Calendar numbering, 1 for Sunday to 7 for Saturday, and because the
        // calendar is lenient by default, monthIndex 13 lands on January of the next year.
        GregorianCalendar td = new GregorianCalendar(year, monthIndex - 1, 1);
        return td.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 获取某月的天數
     *
     * @param year
     * @param mon
     * @return 天數
     */
    public static int getDaysOfYearMonth(int year, int mon) {
        // February uses the Gregorian leap rule: divisible by 4, except centuries, unless
        // divisible by 400. So 2024 gives 29, 1900 gives 28 and 2000 gives 29.
        if (mon == 2) {
            boolean isLeapYear = false;
            if (year % 100 == 0) {
                if (year % 400 == 0) {
                    isLeapYear = true;
                }
            } else {
                if (year % 4 == 0) {
                    isLeapYear = true;
                }
            }

            return isLeapYear ? 29 : 28;
        } else if (mon == 14) {
            // Month 14 is handled as February of the following year: the leap test runs on year +
            // 1. Year 2023 with mon 14 checks 2024 and returns 29.
            boolean isLeapYear = false;

            year = year + 1;

            if (year % 100 == 0) {
                if (year % 400 == 0) {
                    isLeapYear = true;
                }
            } else {
                if (year % 4 == 0) {
                    isLeapYear = true;
                }
            }

            return isLeapYear ? 29 : 28;
        }
        // Every other month reads Const.DAYS_OF_MONTH at mon - 1, so mon must be a valid 1-based
        // index into that table or the lookup throws.
        return Const.DAYS_OF_MONTH[mon - 1];
    }

    /**
     * 取得十二支的词语
     *
     * @param context
     * @param value
     * @return 12 Toshi Type
     */
    public static String get12Toshi(Context context, int value) {
        String toshi = "";
        // Java's remainder keeps the sign of value, so a negative value gives -1 to -11, matches
        // no case and returns the empty string. For years, 2020 % 12 = 4 selects the rat and 2016
        // % 12 = 0 selects the monkey.
        switch (value % 12) {
            case 0:
                toshi = context.getString(R.string.s_monkey);
                break;
            case 1:
                toshi = context.getString(R.string.s_rooster);
                break;
            case 2:
                toshi = context.getString(R.string.s_dog);
                break;
            case 3:
                toshi = context.getString(R.string.s_pig);
                break;
            case 4:
                toshi = context.getString(R.string.s_rat);
                break;
            case 5:
                toshi = context.getString(R.string.s_ox);
                break;
            case 6:
                toshi = context.getString(R.string.s_tiger);
                break;
            case 7:
                toshi = context.getString(R.string.s_rabbit);
                break;
            case 8:
                toshi = context.getString(R.string.s_dragon);
                break;
            case 9:
                toshi = context.getString(R.string.s_snake);
                break;
            case 10:
                toshi = context.getString(R.string.s_horse);
                break;
            case 11:
                toshi = context.getString(R.string.s_goat);
                break;
        }
        return toshi;
    }

    /**
     * 判断是否为本年
     *
     * @param value
     * @return boolean
     */
    public static boolean isSameYear(int value) {
        // Each of these three helpers checks only one Const field. A matching day number in
        // another month or year still counts as the same day.
        return value == Const.THIS_YEAR;
    }

    /**
     * 判断是否为本月
     *
     * @param mon
     * @return boolean
     */
    public static boolean isSameMonth(int mon) {
        return mon == Const.THIS_MONTH;
    }

    /**
     * 判断是否为本日
     *
     * @param day
     * @return boolean
     */
    public static boolean isSameDay(int day) {
        return day == Const.THIS_DAY;
    }

    /**
     * 动画-表示
     *
     * @param view
     * @param time
     */
    public static void fadeInAnime(final View view, int time) {
        // Fades from fully transparent to opaque over time milliseconds. The set shares one
        // interpolator, and its listener takes no action, so visibility is left as the caller set
        // it.
        AnimationSet fadeInSet = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        fadeInSet.addAnimation(alpha);
        fadeInSet.setDuration(time);
        fadeInSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        view.startAnimation(fadeInSet);
    }

    /**
     * アニメーション:スライドイン
     *
     * @param view
     * @param time
     * @param up
     */
    public static void moveInAnime(final View view, int time, boolean up) {
        AnimationSet moveInSet = new AnimationSet(true);
        int diffHeight = 0;
        if (up) {
            // The start offset is a quarter of the current height: with up, the view starts above
            // its resting position, otherwise below it. A view of height 200 starts 50 px away;
            // before layout getHeight is 0, so only the fade shows.
            diffHeight -= view.getHeight() / 4;
        } else {
            diffHeight += view.getHeight() / 4;
        }
        // Absolute pixel deltas: x stays 0 and y moves from diffHeight to 0, ending at the view's
        // laid-out position.
        TranslateAnimation animMove = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, diffHeight,
                Animation.ABSOLUTE, 0
        );
        AlphaAnimation animAlpha = new AlphaAnimation(0, 1);

        moveInSet.addAnimation(animMove);
        moveInSet.addAnimation(animAlpha);
        moveInSet.setDuration(time);
        moveInSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // View animations do not change the view's visibility, so it is set to VISIBLE
                // once the slide finishes.
                view.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(moveInSet);
    }

    /**
     * スライドアウトアニメーション
     *
     * @param view
     * @param time
     * @param up
     */
    public static void moveOutAnime(final View view, int time, boolean up) {
        AnimationSet moveOutSet = new AnimationSet(true);
        int diffHeight = 0;
        if (up) {
            // Mirror of moveInAnime: with up, the view ends a quarter of its height lower
            // (positive y), otherwise higher, while alpha goes from 1 to 0.
            diffHeight += view.getHeight() / 4;
        } else {
            diffHeight -= view.getHeight() / 4;
        }

        TranslateAnimation animMove = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, diffHeight
        );
        AlphaAnimation animAlpha = new AlphaAnimation(1, 0);

        moveOutSet.addAnimation(animMove);
        moveOutSet.addAnimation(animAlpha);
        moveOutSet.setDuration(time);
        moveOutSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Without this the view would reappear after the animation, because the animation
                // does not change its real alpha or visibility.
                view.setVisibility(View.INVISIBLE);
            }
        });
        view.startAnimation(moveOutSet);
    }

    /**
     * レーワードーを表示しない日数の設定
     *
     * @param context
     * @param day
     */
    public static void saveNoAdDays(Context context, int day) {
        // Extends a stored deadline rather than replacing it. The deadline is kept in milliseconds
        // under KEY_NOAD_DAYS, and day days are added to it.
        Calendar calendar = Calendar.getInstance();
        long lastTime = SharePrefs.getLong(context, "KEY_NOAD_DAYS", 0);
        long currentTime = calendar.getTimeInMillis();
        long diff = lastTime - currentTime;
        // オリジンが過ぎた場合、時間を再設定する
        if (diff < 0) {
            // A past deadline, or the default 0, is first moved to now. With a deadline two days
            // ahead, day 3 leaves it five days ahead; with none stored, it lands three days from
            // now.
            lastTime = currentTime;
        }
        // One day is 86,400,000 ms, so day 3 adds 259,200,000. The 1000L factor makes the final
        // product a long.
        lastTime = lastTime + (day * 24 * 3600 * 1000L);
		Log.e("RewardNoAd", "saveNoAdDays diff = " + diff);
		Log.e("RewardNoAd", "saveNoAdDays lasttime = " + lastTime);
        SharePrefs.putLong(context, "KEY_NOAD_DAYS", lastTime);
    }

    /**
     * 日付を変換
     *
     * @param text
     * @return Calendar, or null when the text does not parse
     */
    public static Calendar getCalendar(String text) {
        // The pattern is fixed, and parsing uses the default locale and time zone.
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing; month 13 moves into the next year.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = new Date(formatter.parse(text).getTime());
        } catch (ParseException e) {
            // Text that does not parse has no date.
            return null;
        }
        // The calendar takes the default time zone, matching the one the formatter parsed with.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * 曜日を取得（フルネーム）
     *
     * @param day
     * @return int res
     */
    public static int getWeekNameFullStrRes(int day) {
        // Maps Calendar.DAY_OF_WEEK values to full-name string ids. Any other value returns the
        // Sunday id rather than 0.
        int res = 0;
        switch (day) {
            case Calendar.SUNDAY:
                res = R.string.s_sun_full;
                break;
            case Calendar.MONDAY:
                res = R.string.s_mon_full;
                break;
            case Calendar.TUESDAY:
                res = R.string.s_tue_full;
                break;
            case Calendar.WEDNESDAY:
                res = R.string.s_wed_full;
                break;
            case Calendar.THURSDAY:
                res = R.string.s_thu_full;
                break;
            case Calendar.FRIDAY:
                res = R.string.s_fri_full;
                break;
            case Calendar.SATURDAY:
                res = R.string.s_sat_full;
                break;
            default:
                res = R.string.s_sun_full;
                break;
        }
        return res;
    }

    /**
     * 曜日を取得
     *
     * @param day
     * @return int res
     */
    public static int getWeekNameStrRes(int day) {
        // Short-name counterpart of getWeekNameFullStrRes, with the same Sunday fallback for
        // unknown values.
        int res = 0;
        switch (day) {
            case Calendar.SUNDAY:
                res = R.string.s_sun;
                break;
            case Calendar.MONDAY:
                res = R.string.s_mon;
                break;
            case Calendar.TUESDAY:
                res = R.string.s_tue;
                break;
            case Calendar.WEDNESDAY:
                res = R.string.s_wed;
                break;
            case Calendar.THURSDAY:
                res = R.string.s_thu;
                break;
            case Calendar.FRIDAY:
                res = R.string.s_fri;
                break;
            case Calendar.SATURDAY:
                res = R.string.s_sat;
                break;
            default:
                res = R.string.s_sun;
                break;
        }
        return res;
    }

    /**
     * 曜日番号（7以下）に変換
     *
     * @param value
     * @return int value
     */
    public static int getWeekNum(int value) {
        // Subtracts Const.DAYS_OF_WEEK until the value is no longer above it; values at or below
        // it, including 0 and negatives, return unchanged. With a week of 7, 16 becomes 9 and then
        // 2.
        while (value > Const.DAYS_OF_WEEK) {
            value = value - Const.DAYS_OF_WEEK;
        }
        return value;

    }
}
