/*
 * Maps a theme index to Android resource ids for the calendar's colours and drawables, and lazily
 * loads one shared typeface. Callers pass one of the three THEME constants and get back an id from
 * R.color or R.drawable. Each lookup is a plain switch with no shared state, so the lookups can be
 * called in any order. Every getter falls back to theme 0 resources for an index outside 0 to 2,
 * and the two week getters branch a second time on a Calendar day-of-week value. Only getFont
 * holds state: a static Typeface that is cached after its first load.
 */
package quavovex.android.calendar;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Calendar;

public class ThemeUtils {

    /**
     * Theme indices accepted by every getter below. The values run from 0 to 2, and any other int
     * is treated as THEME00 by the default branches.
     */
    public static final int THEME00 = 0;
    public static final int THEME01 = 1;
    public static final int THEME02 = 2;

    /**
     * Cached typeface shared across the process. It stays null until getFont first runs, after
     * which every call returns this same instance.
     */
    public static Typeface tfJapanese;

    /**
     * Loads the bundled font from the app assets on the first call and caches it. The context only
     * matters on that first call; later calls return the cached object whatever context they pass.
     */
    public static Typeface getFont(Context context) {
        if (tfJapanese == null) {
            tfJapanese = Typeface.createFromAsset(context.getAssets(), "fonts/Japanese.ttc");
        }
        return tfJapanese;
    }

    /**
     * Returns the R.color id for a theme's background. Index 1 yields theme_01_background, while
     * -1 or 3 hit the default branch and yield the theme 0 colour, so the result is never the
     * initial 0.
     */
    public static int getThemeBackgroundColorRes(int index) {
        int colorRes = 0;
        switch (index) {
            case THEME00:
                colorRes = R.color.theme_00_background;
                break;
            case THEME01:
                colorRes = R.color.theme_01_background;
                break;
            case THEME02:
                colorRes = R.color.theme_02_background;
                break;
            default:
                colorRes = R.color.theme_00_background;
                break;
        }
        return colorRes;
    }

    /**
     * Same index mapping as the background lookup, but for the month colour. Out-of-range indices
     * again fall back to theme 0.
     */
    public static int getThemeMonthColorRes(int index) {
        int colorRes = 0;
        switch (index) {
            case THEME00:
                colorRes = R.color.theme_00_month;
                break;
            case THEME01:
                colorRes = R.color.theme_01_month;
                break;
            case THEME02:
                colorRes = R.color.theme_02_month;
                break;
            default:
                colorRes = R.color.theme_00_month;
                break;
        }
        return colorRes;
    }

    /**
     * Colour id for the year picker in the chosen theme, with the same theme 0 fallback for
     * unknown indices.
     */
    public static int getThemeYearPickerColorRes(int index) {
        int colorRes = 0;
        switch (index) {
            case THEME00:
                colorRes = R.color.theme_00_year_picker;
                break;
            case THEME01:
                colorRes = R.color.theme_01_year_picker;
                break;
            case THEME02:
                colorRes = R.color.theme_02_year_picker;
                break;
            default:
                colorRes = R.color.theme_00_year_picker;
                break;
        }
        return colorRes;
    }

    /**
     * Returns a drawable id, not a colour id, so callers must load the result as a drawable.
     * Unknown indices give the theme 0 button.
     */
    public static int getThemeYearPickerButtonRes(int index) {
        int colorRes = 0;
        switch (index) {
            case THEME00:
                colorRes = R.drawable.btn_theme_00_year_picker;
                break;
            case THEME01:
                colorRes = R.drawable.btn_theme_01_year_picker;
                break;
            case THEME02:
                colorRes = R.drawable.btn_theme_02_year_picker;
                break;
            default:
                colorRes = R.drawable.btn_theme_00_year_picker;
                break;
        }
        return colorRes;
    }

    /**
     * The three cover lookups (top, centre, bottom) share one pattern. Each returns a drawable id
     * for one band of the year picker cover in the chosen theme, falling back to theme 0.
     */
    public static int getThemeYearPickerCoverColorTop(int index) {
        int colorRes = 0;
        switch (index) {
            case THEME00:
                colorRes = R.drawable.bg_theme_00_year_picker_top;
                break;
            case THEME01:
                colorRes = R.drawable.bg_theme_01_year_picker_top;
                break;
            case THEME02:
                colorRes = R.drawable.bg_theme_02_year_picker_top;
                break;
            default:
                colorRes = R.drawable.bg_theme_00_year_picker_top;
                break;
        }
        return colorRes;
    }

    /**
     * Centre band of the year picker cover. An index of 5, for example, returns
     * bg_theme_00_year_picker_center.
     */
    public static int getThemeYearPickerCoverColorCenter(int index) {
        int colorRes = 0;
        switch (index) {
            case THEME00:
                colorRes = R.drawable.bg_theme_00_year_picker_center;
                break;
            case THEME01:
                colorRes = R.drawable.bg_theme_01_year_picker_center;
                break;
            case THEME02:
                colorRes = R.drawable.bg_theme_02_year_picker_center;
                break;
            default:
                colorRes = R.drawable.bg_theme_00_year_picker_center;
                break;
        }
        return colorRes;
    }

    /**
     * Bottom band of the year picker cover, mapped the same way as the top and centre bands.
     */
    public static int getThemeYearPickerCoverColorBottom(int index) {
        int colorRes = 0;
        switch (index) {
            case THEME00:
                colorRes = R.drawable.bg_theme_00_year_picker_bottom;
                break;
            case THEME01:
                colorRes = R.drawable.bg_theme_01_year_picker_bottom;
                break;
            case THEME02:
                colorRes = R.drawable.bg_theme_02_year_picker_bottom;
                break;
            default:
                colorRes = R.drawable.bg_theme_00_year_picker_bottom;
                break;
        }
        return colorRes;
    }

    /**
     * Picks a week-name colour in two steps: the theme index chooses the palette, then the day
     * value chooses Sunday, Saturday or the shared weekday colour. Day values follow
     * Calendar.DAY_OF_WEEK, and anything other than SUNDAY or SATURDAY, including out-of-range
     * numbers, gets the weekday colour. For example, index 7 with Calendar.SATURDAY falls to the
     * outer default and returns theme_00_week_sat_name.
     */
    public static int getWeekNameColorRes(int index, int day) {
        int colorRes = 0;
        switch (index) {
            case THEME00:
                switch (day) {
                    case Calendar.SUNDAY:
                        colorRes = R.color.theme_00_week_sun_name;
                        break;
                    case Calendar.SATURDAY:
                        colorRes = R.color.theme_00_week_sat_name;
                        break;
                    default:
                        colorRes = R.color.theme_00_week_day_name;
                        break;
                }
                break;
            case THEME01:
                switch (day) {
                    case Calendar.SUNDAY:
                        colorRes = R.color.theme_01_week_sun_name;
                        break;
                    case Calendar.SATURDAY:
                        colorRes = R.color.theme_01_week_sat_name;
                        break;
                    default:
                        colorRes = R.color.theme_01_week_day_name;
                        break;
                }
                break;
            case THEME02:
                switch (day) {
                    case Calendar.SUNDAY:
                        colorRes = R.color.theme_02_week_sun_name;
                        break;
                    case Calendar.SATURDAY:
                        colorRes = R.color.theme_02_week_sat_name;
                        break;
                    default:
                        colorRes = R.color.theme_02_week_day_name;
                        break;
                }
                break;
            // Unknown theme index: this repeats the theme 0 palette so that the Sunday and
            // Saturday distinction still applies.
            default:
                switch (day) {
                    case Calendar.SUNDAY:
                        colorRes = R.color.theme_00_week_sun_name;
                        break;
                    case Calendar.SATURDAY:
                        colorRes = R.color.theme_00_week_sat_name;
                        break;
                    default:
                        colorRes = R.color.theme_00_week_day_name;
                        break;
                }
                break;
        }
        return colorRes;
    }

    /**
     * Same two-level lookup as getWeekNameColorRes, but for the week text colours rather than the
     * name labels. Index 2 with Calendar.SUNDAY returns theme_02_week_sun, and index 2 with
     * Calendar.MONDAY returns theme_02_week_day.
     */
    public static int getWeekTextColorRes(int index, int day) {
        int colorRes = 0;
        switch (index) {
            case THEME00:
                switch (day) {
                    case Calendar.SUNDAY:
                        colorRes = R.color.theme_00_week_sun;
                        break;
                    case Calendar.SATURDAY:
                        colorRes = R.color.theme_00_week_sat;
                        break;
                    default:
                        colorRes = R.color.theme_00_week_day;
                        break;
                }
                break;
            case THEME01:
                switch (day) {
                    case Calendar.SUNDAY:
                        colorRes = R.color.theme_01_week_sun;
                        break;
                    case Calendar.SATURDAY:
                        colorRes = R.color.theme_01_week_sat;
                        break;
                    default:
                        colorRes = R.color.theme_01_week_day;
                        break;
                }
                break;
            case THEME02:
                switch (day) {
                    case Calendar.SUNDAY:
                        colorRes = R.color.theme_02_week_sun;
                        break;
                    case Calendar.SATURDAY:
                        colorRes = R.color.theme_02_week_sat;
                        break;
                    default:
                        colorRes = R.color.theme_02_week_day;
                        break;
                }
                break;
            // Any index outside the three themes uses the theme 0 text colours, still split by
            // Sunday, Saturday and other days.
            default:
                switch (day) {
                    case Calendar.SUNDAY:
                        colorRes = R.color.theme_00_week_sun;
                        break;
                    case Calendar.SATURDAY:
                        colorRes = R.color.theme_00_week_sat;
                        break;
                    default:
                        colorRes = R.color.theme_00_week_day;
                        break;
                }
                break;
        }
        return colorRes;
    }
}
