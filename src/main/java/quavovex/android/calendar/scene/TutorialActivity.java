/*
 * Shows a swipeable three-page image tutorial, colored from a saved theme, with a row of dots
 * marking the current page. onCreate reads the theme first and colors the background and title
 * from it. It then attaches ImageAdapter to the HelpGallery, whose selection listener lights only
 * the dot at the selected position. The dot count comes from the adapter count, so adding an image
 * also adds a dot. A static helper builds a prefixed app version string.
 */
package quavovex.android.calendar.scene;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quavovex.android.calendar.R;
import quavovex.android.calendar.SharePrefs;
import quavovex.android.calendar.ThemeUtils;
import quavovex.android.calendar.scene.subview.HelpGallery;

public class TutorialActivity extends Activity {
	private HelpGallery myGallery;
	private int mTheme;
	private TextView tvTitle ;

	private RelativeLayout rlTutorialView;
	private ImageView[] dotViews;

	@Override
	public void onCreate ( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tutorial);


		// getting theme check from SharedPref
		mTheme = SharePrefs.getInt(getBaseContext(), "THEME_KEY_CHECKE", ThemeUtils.THEME00);
		// window background color
		rlTutorialView = (RelativeLayout)findViewById(R.id.rl_tutorial_view);
		// getColor turns the resource id from ThemeUtils into an actual color value before it is
		// applied.
		rlTutorialView.setBackgroundColor(getResources().getColor(ThemeUtils.getThemeBackgroundColorRes(mTheme)));
		// titlebar text color
		tvTitle = (TextView)findViewById(R.id.tv_tutorial_titlebar);
		tvTitle.setTextColor(getResources().getColor(ThemeUtils.
				getWeekTextColorRes(mTheme, 2)));

		// 横幅取得用
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The display is used only for its width, which sets the dot size below.
		Display display = wm.getDefaultDisplay();

		myGallery = (HelpGallery)findViewById(R.id.helpGallery);
		myGallery.setAdapter(new ImageAdapter(this));
		myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// インジケータ処理.
				if (dotViews.length > 1) {
					// Every dot is repainted on each selection, so the previously lit dot is
					// turned off without being tracked separately.
					for (int i = 0; i < dotViews.length; i++) {
						if (position == i) {
							dotViews[i].setBackgroundResource(R.drawable.tutorial_dot_on);
						}else {
							dotViews[i].setBackgroundResource(R.drawable.tutorial_dot_off);
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The selection listener above reads dotViews, so this array must exist before the first
		// selection callback. Its size follows the adapter count, giving one dot per page.
		dotViews = new ImageView[myGallery.getAdapter().getCount()];

		// With a single page no dots are built, and the listener's own length check keeps it from
		// touching the unfilled array.
		if (dotViews.length > 1) {
			LinearLayout indicator = (LinearLayout)findViewById(R.id.indicator);

			// Each dot is a square one twentieth of the screen width; a 1080-pixel-wide display
			// gives 54 by 54 pixels.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(display.getWidth() / 20, display.getWidth() / 20);

			for(int i = 0; i < dotViews.length; i++) {
				dotViews[i] = new ImageView(this);
				dotViews[i].setBackgroundResource(R.drawable.tutorial_dot_off);
				indicator.addView(dotViews[i], params);
			}
		}
	}

	public static String getVersionNumber(String prefix, Context context) {
		String version;
		final PackageManager pm =  context.getPackageManager();
		try {
			// If the package lookup throws NameNotFoundException, the result is the prefix
			// followed by "0".
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			version = prefix + packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			version = prefix + "0";

		}
		return version;
	}

	public class ImageAdapter extends BaseAdapter {

		/**
		 * This array alone sets the page count through getCount, and myTextIds is read at the same
		 * position, so it must be at least as long.
		 */
		private final int[] myImageIds = {
				R.mipmap.tutorial_i_jp_00, R.mipmap.tutorial_i_jp_01,  R.mipmap.tutorial_i_jp_02
		};

		private final int[] myTextIds = {
				R.string.AppName, R.string.AppName, R.string.AppName
				};


		private final LayoutInflater mInflater;

		public ImageAdapter(Context context) {
			mInflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return myImageIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * When the gallery passes back a recycled view, its cached holder is taken from the tag
		 * instead of looking the child views up again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			RecentViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.help_item, null);
				holder = new RecentViewHolder();

				holder.appName = (TextView)convertView.findViewById(R.id.tv_help_item);
				holder.appIcon = (ImageView)convertView.findViewById(R.id.iv_help_item);

				convertView.setTag(holder);
			} else {
				holder = (RecentViewHolder) convertView.getTag();
			}

			holder.appName.setText(myTextIds[position]);
			// The text is set but then hidden, so each page shows only its image, scaled to fit
			// inside the view.
			holder.appName.setVisibility(View.GONE);
			holder.appIcon.setImageResource(myImageIds[position]);
			holder.appIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

			return convertView;
		}

		private class RecentViewHolder {
			ImageView appIcon;
			TextView appName;
		}

		public void clear() {
		}

		public void remove(int position) {
		}

	}
}
