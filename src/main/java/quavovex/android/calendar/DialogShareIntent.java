package quavovex.android.calendar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Rate-app dialog. appLaunched says when to show it; Rate and No stop it for good, Later starts
 * the count again.
 */
public class DialogShareIntent extends DialogFragment {
	public static final int LAUNCHES_UNTIL_PROMPT = 7;
	public static final int DAYS_UNTIL_PROMPT = 3;

	public static final String KEY_LAUNCH_COUNT = "RATE_LAUNCH_COUNT";
	public static final String KEY_FIRST_LAUNCH = "RATE_FIRST_LAUNCH";
	public static final String KEY_DONT_SHOW_AGAIN = "RATE_DONT_SHOW_AGAIN";

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_NO_TITLE = "noTitle";

	private Activity mActivity;
	private int mDisplayWidth;
	private String mStoreUrl;
	private String mOkTitle;
	private Drawable mIcon;
	private String mLateTitle;

	private View.OnClickListener mOkListener;
	private View.OnClickListener mCancelListener;
	private View.OnClickListener mLateListener;

	// Counts this launch; true when the dialog should be shown
	public static boolean appLaunched(Context context) {
		// Already rated or declined
		if (SharePrefs.getBoolean(context, KEY_DONT_SHOW_AGAIN, false)) return false;

		final int count = SharePrefs.getInt(context, KEY_LAUNCH_COUNT, 0) + 1;
		SharePrefs.putInt(context, KEY_LAUNCH_COUNT, count);

		final long now = System.currentTimeMillis();
		long first = SharePrefs.getLong(context, KEY_FIRST_LAUNCH, 0);
		if (first == 0) {
			first = now;
			SharePrefs.putLong(context, KEY_FIRST_LAUNCH, first);
		}

		return count >= LAUNCHES_UNTIL_PROMPT
				&& now >= first + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000;
	}

	public static DialogShareIntent getInstance(String title, String message, String noTitle) {
		DialogShareIntent dialog = new DialogShareIntent();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_NO_TITLE, noTitle);
		dialog.setArguments(args);
		return dialog;
	}

	public void setAppInfo(Activity activity, int displayWidth, String storeUrl, String okTitle, Drawable icon, String lateTitle) {
		mActivity = activity;
		mDisplayWidth = displayWidth;
		mStoreUrl = storeUrl;
		mOkTitle = okTitle;
		mIcon = icon;
		mLateTitle = lateTitle;
	}

	public void setOkBtnListener(View.OnClickListener listener) {
		mOkListener = listener;
	}

	public void setCancelBtnListener(View.OnClickListener listener) {
		mCancelListener = listener;
	}

	public void setLateBtnListener(View.OnClickListener listener) {
		mLateListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		// Recreated by the system (e.g. rotation) without its app info and listeners: drop it,
		// MainActivity asks again on its own recreation
		if (savedInstanceState != null && mActivity == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_share_intent, container, false);
		Bundle args = getArguments();

		((ImageView)view.findViewById(R.id.iv_dialog_rate_icon)).setImageDrawable(mIcon);
		((TextView)view.findViewById(R.id.tv_dialog_rate_title)).setText(args.getString(ARG_TITLE));
		((TextView)view.findViewById(R.id.tv_dialog_rate_message)).setText(args.getString(ARG_MESSAGE));

		Button btnOk = (Button)view.findViewById(R.id.btn_dialog_rate_ok);
		btnOk.setText(mOkTitle);
		btnOk.setOnClickListener(mOkListener);
		Button btnLate = (Button)view.findViewById(R.id.btn_dialog_rate_late);
		btnLate.setText(mLateTitle);
		btnLate.setOnClickListener(mLateListener);
		Button btnNo = (Button)view.findViewById(R.id.btn_dialog_rate_no);
		btnNo.setText(args.getString(ARG_NO_TITLE));
		btnNo.setOnClickListener(mCancelListener);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// About 90% of the display width
		if (mDisplayWidth > 0 && getDialog() != null) {
			Window window = getDialog().getWindow();
			if (window != null) {
				window.setLayout(mDisplayWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	//「評価する」: never ask again, open the store
	public void doClickRateDoneButton() {
		SharePrefs.putBoolean(mActivity, KEY_DONT_SHOW_AGAIN, true);
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mStoreUrl)));
		} catch (ActivityNotFoundException e) {
			// No store app
		}
		dismiss();
	}

	//「いいえ」: never ask again
	public void doClickRateCancelButton() {
		SharePrefs.putBoolean(mActivity, KEY_DONT_SHOW_AGAIN, true);
		dismiss();
	}

	//「あとで」: start counting again
	public void doClickRateLateButton() {
		SharePrefs.putInt(mActivity, KEY_LAUNCH_COUNT, 0);
		SharePrefs.putLong(mActivity, KEY_FIRST_LAUNCH, System.currentTimeMillis());
		dismiss();
	}
}
