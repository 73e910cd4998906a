/*
 * Runs the keyboard's settings screen. It loads the vibration, sound and key-preview flags from
 * the default shared preferences into three toggles, writes each change back at once, and routes
 * taps to the language, strings and customize screens. Before the customize screen it may show a
 * rate prompt, gated by stored flags, a day/month stamp and a click counter. A native ad delivered
 * through nativeAvaiableForActionID fills a holder, and a global layout listener hides that holder
 * while the soft keyboard covers more than a quarter of the screen. One editor created in onCreate
 * is shared by every preference write.
 */
package com.template.photo.keyboard.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.template.photo.keyboard.R;
import com.template.photo.keyboard.SharedPreferencesCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainSettingsActivity extends MasterActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Supplies the window token for every hide-keyboard call, and takes focus when the customize
	 * screen returns RESULT_OK.
	 */
	EditText testEditText;
	ToggleButton vibrationToggle, soundToggle, previewToggle;
	RelativeLayout themeSelection, languageSelection, numberStrings,
			setTheKeyboard;
	RelativeLayout nativeAdHolder;
	ArrayList<CMSAd> nativeAds;
	View header;
	/**
	 * Only results with this request code can force the soft keyboard open; 1234 is used
	 * separately for the store page.
	 */
	private static final int THEME_REQUEST_CODE = 10001;
	TextView languageText;
	TextView hotKeysText;
	TextView customizeText;
	TextView setTheKbText;
	Typeface tf;
	ImageView backButton;
	/**
	 * These three are seeded from preferences in onCreate and read only by initializeViews to set
	 * the toggles.
	 */
	Boolean vibrationOn = true;
	Boolean soundOn = true;
	Boolean previewOn = true;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * Static, so once the dialog has shown it stays true for later instances of this activity in
	 * the same process, and both rate branches in onClick stay off.
	 */
	public static boolean rateShown = false;
	/**
	 * Stored as day/month with Calendar's zero-based month, so 5 March gives "5/2"; it has no
	 * year.
	 */
	public String rateShownOn = "";
	private String firstTimeSP = "FIRST_TIME_SP";
	private String ratedSP = "RATED_SP";
	private String rateClick = "RATE_CLICK_SP";
	/**
	 * Captured once in onCreate and not refreshed, so every date comparison uses the day the
	 * activity was created.
	 */
	Calendar calendar;
	/**
	 * Defaults to true; the first rate branch in onClick needs it to be false.
	 */
	private boolean firstTime;
	private boolean rated;
	RelativeLayout root;
	/**
	 * Counts customize taps made after rating and is persisted under RATE_CLICK_SP.
	 */
	private int rateClickCounter = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_settings);

		setBackButtonId(getString(R.string.CustomizeKbBack));
		testEditText = findViewById(R.id.test_edit_text);

		// This one editor is reused for every write; each SharedPreferencesCompat.apply call sends
		// whatever puts are pending.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();

		vibrationOn = sp.getBoolean("vibrate_on", true);
		soundOn = sp.getBoolean("sound_on", true);
		previewOn = sp.getBoolean("popup_on", true);
		calendar = Calendar.getInstance();
		rateShownOn = sp.getString("RATE_DATE", "");
		// Must run before the next lines, because the toggles are only found here.
		initializeViews();

		// Writing the toggle states back means the three keys exist even on a first launch that
		// used the true defaults.
		editor.putBoolean("vibrate_on", vibrationToggle.isChecked());
		editor.putBoolean("sound_on", soundToggle.isChecked());
		editor.putBoolean("popup_on", previewToggle.isChecked());
		SharedPreferencesCompat.apply(editor);

		firstTime = sp.getBoolean(firstTimeSP, true);
		rated = sp.getBoolean(ratedSP, false);
		rateClickCounter = sp.getInt(rateClick, 0);
		
		//tu je native dole ako nema tastatura
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// Worked example: root view 2000 px and visible frame 0..1100 gives 900,
						// which is more than 500, so the keyboard counts as open and the ad is
						// hidden; a frame of 0..1900 gives 100, so the ad returns if ads exist,
						// the device is online and checkForNative allows it.
						Rect r = new Rect();

						root.getWindowVisibleDisplayFrame(r);
						int screenHeight = root.getRootView().getHeight();
						int heightDifference = screenHeight
								- (r.bottom - r.top);
						Log.d("Keyboard Size", "Size: " + heightDifference);
						if (heightDifference > (screenHeight / 4)) {
							nativeAdHolder.setVisibility(View.GONE);
						} else if (nativeAds != null && nativeAds.size() > 0 && UIApplication.isOnline(getApplicationContext()) && UIApplication.checkForNative("nativeSettings")) {
							nativeAdHolder.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Saves today's stamp and sets the static flag before showing, so the prompt is not offered
	 * again today or in this process. Yes opens the store page with request 1234, and
	 * onActivityResult then opens the customize screen; No opens the customize screen directly.
	 */
	private void showRateDialog() {
		// E.g. on 31 December this yields "31/11".
		rateShownOn = calendar.get(Calendar.DAY_OF_MONTH) + "/"
				+ calendar.get(Calendar.MONTH);
		rateShown = true;

		editor.putString("RATE_DATE", rateShownOn);
		SharedPreferencesCompat.apply(editor);

		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A transparent window background lets the dialog layout's own shape show through.
		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.setContentView(R.layout.dialog_layout_yn);
		TextView dialogText = d.findViewById(R.id.dialog_text);

		dialogText.setTypeface(tf);
		dialogText.setText(getString(R.string.rate_text));

		Button dialogButtonYes = d.findViewById(R.id.dialog_button_yes);
		dialogButtonYes.setBackgroundResource(R.drawable.btn_empty);
		dialogButtonYes.setTypeface(tf);
		dialogButtonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rated is saved before store availability is checked; the in-memory rated field
				// is only reloaded in onCreate.
				editor.putBoolean(ratedSP, true);
				SharedPreferencesCompat.apply(editor);
				Uri uri = Uri.parse("market://details?id="
						+ getApplicationContext().getPackageName());
				Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
				// If no activity can handle the URI, a toast appears and the dialog stays open.
				if (getPackageManager().queryIntentActivities(rateAppIntent, 0)
						.size() > 0) {
					d.dismiss();
					startActivityForResult(rateAppIntent, 1234);
				} else {
					Toast.makeText(getApplicationContext(),
							"Rate not available.", Toast.LENGTH_SHORT).show();
				}
			}

		});

		Button dialogButtonNo = d.findViewById(R.id.dialog_button_no);
		dialogButtonNo.setBackgroundResource(R.drawable.btn_empty);
		dialogButtonNo.setTypeface(tf);
		dialogButtonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				Intent i = new Intent(MainSettingsActivity.this,
						CustomizeActivity.class);
				startActivityForResult(i, THEME_REQUEST_CODE);
			}
		});
		d.show();
	}

	private void initializeViews() {
		// Each of the text views and toggles below gets this typeface.
		tf = Typeface.createFromAsset(getAssets(), "arial.ttf");
		languageText = findViewById(R.id.language_selection_text);
		hotKeysText = findViewById(R.id.string_selection_text);
		customizeText = findViewById(R.id.theme_selection_text);
		setTheKbText = findViewById(R.id.set_the_keyboard_text);

		nativeAdHolder = findViewById(R.id.native_ad_holder);
		root = findViewById(R.id.root);

		// Hidden until a native ad is ready; once one is, the layout listener in onCreate makes it
		// visible again whenever the keyboard is closed.
		nativeAdHolder.setVisibility(View.GONE);
		
		languageText.setTypeface(tf);
		hotKeysText.setTypeface(tf);
		customizeText.setTypeface(tf);
		setTheKbText.setTypeface(tf);
		testEditText.setTypeface(tf);

		header = findViewById(R.id.header);
		backButton = header.findViewById(R.id.back_button);
		
		// Hides the keyboard, then asks the CMS library for an interstitial on the back action id.
		// The activity finishes now only if none was shown; otherwise the inherited cmsShouldExit
		// flag is set.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
				
				if(!CMSMain.showInterstitialForActionID(MainSettingsActivity.this, getString(R.string.CustomizeKbBack)))
				{
					finish();
				}
				else{
					cmsShouldExit = true;
				}
			}
		});

		vibrationToggle = findViewById(R.id.vibration_onoff);
		vibrationToggle.setTypeface(tf);
		soundToggle = findViewById(R.id.sound_onoff);
		soundToggle.setTypeface(tf);
		previewToggle = findViewById(R.id.previewn_onoff);
		previewToggle.setTypeface(tf);

		// The initial states are set before the listeners are attached below, so this does not
		// trigger onCheckedChanged writes.
		if (vibrationOn) {
			vibrationToggle.setChecked(true);
		} else {
			vibrationToggle.setChecked(false);
		}
		if (soundOn) {
			soundToggle.setChecked(true);
		} else {
			soundToggle.setChecked(false);
		}
		if (previewOn) {
			previewToggle.setChecked(true);
		} else {
			previewToggle.setChecked(false);
		}

		vibrationToggle.setOnCheckedChangeListener(this);
		soundToggle.setOnCheckedChangeListener(this);
		previewToggle.setOnCheckedChangeListener(this);

		themeSelection = findViewById(R.id.theme_selection_layout);
		themeSelection.setOnClickListener(this);
		languageSelection = findViewById(R.id.language_selection_layout);
		languageSelection.setOnClickListener(this);
		numberStrings = findViewById(R.id.string_selection_layout);
		numberStrings.setOnClickListener(this);
		setTheKeyboard = findViewById(R.id.set_the_keyboard_button);
		setTheKeyboard.setOnClickListener(this);

	}

	@Override
	public void onPause() {
		// Hides the keyboard before the activity leaves the foreground.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.language_selection_layout:
			Intent languageIntent = new Intent(this,
					LanguageSelectionActivity.class);
			startActivity(languageIntent);
			break;
		case R.id.string_selection_layout:
			Intent stringsIntent = new Intent(this,
					StringsForNumbersActivity.class);
			startActivity(stringsIntent);
			break;
		case R.id.theme_selection_layout:
			Log.v("RATE_TEST", "first = " + firstTime + ", rated = " + rated
					+ ", shown = " + rateShown + ", rateClick = "
					+ rateClickCounter);
			// After rating, each tap counts 1 to 10. At 10 the else-if shows the dialog and resets
			// the counter, unless rateShown is already true; then the next tap makes 11, which
			// wraps to 0.
			if (rated) {
				rateClickCounter++;
				if (rateClickCounter > 10) {
					rateClickCounter = 0;
				}
				editor.putInt(rateClick, rateClickCounter);
				SharedPreferencesCompat.apply(editor);
			}

			// The first prompt needs a non-first visit, no rating yet, no showing in this process,
			// and a stored stamp that differs from today's day/month.
			if (!firstTime
					&& !rated
					&& (!rateShown)
					&& (!rateShownOn.equalsIgnoreCase(calendar
							.get(Calendar.DAY_OF_MONTH)
							+ "/"
							+ calendar.get(Calendar.MONTH)))) {
				showRateDialog();
			} else if (rated && !rateShown && rateClickCounter == 10) {
				rateClickCounter = 0;
				editor.putInt(rateClick, rateClickCounter);
				SharedPreferencesCompat.apply(editor);
				showRateDialog();
			} else {
				Intent i = new Intent(this, CustomizeActivity.class);
				startActivityForResult(i, THEME_REQUEST_CODE);
			}
			break;
		case R.id.set_the_keyboard_button:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);

			// Same interstitial check as the back button, but it never sets cmsShouldExit.
			if(!CMSMain.showInterstitialForActionID(this, getString(R.string.CustomizeKbBack)))
			{
				finish();
			}
			
			break;
		}
	}

	@Override
	public void onResume() {
		
		super.onResume();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each case saves the toggle's current state under its own key. The keyboard is then
		// hidden for any toggle.
		switch (buttonView.getId()) {
		case R.id.vibration_onoff:
			editor.putBoolean("vibrate_on", vibrationToggle.isChecked());
			Log.v("CHECK_TEST", "check = " + vibrationToggle.isChecked());
			SharedPreferencesCompat.apply(editor);
			break;
		case R.id.sound_onoff:
			editor.putBoolean("sound_on", soundToggle.isChecked());
			Log.v("CHECK_TEST", "check = " + soundToggle.isChecked());
			SharedPreferencesCompat.apply(editor);
			break;
		case R.id.previewn_onoff:
			editor.putBoolean("popup_on", previewToggle.isChecked());
			Log.v("CHECK_TEST", "check = " + previewToggle.isChecked());
			SharedPreferencesCompat.apply(editor);
			break;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(testEditText.getWindowToken(), 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the customize screen returns OK, the test field takes focus and the keyboard is
		// forced up, so the chosen theme can be tried there; other result codes do nothing.
		if (requestCode == THEME_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				testEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		} else if (requestCode == 1234) {
			// Any result from the store page, even a cancel, leads on to the customize screen.
			Intent i = new Intent(this, CustomizeActivity.class);
			startActivityForResult(i, THEME_REQUEST_CODE);
		}
	}

	/**
	 * Returns true only when an enabled input method's id matches the DEFAULT_INPUT_METHOD secure
	 * setting and that method belongs to this package. If no enabled method matches, the result is
	 * false.
	 */
	public boolean isEnabled() {
		boolean enabled = false;

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		List<InputMethodInfo> mInputMethodProperties = imm
				.getEnabledInputMethodList();

		final int N = mInputMethodProperties.size();

		for (int i = 0; i < N; i++) {

			InputMethodInfo imi = mInputMethodProperties.get(i);
			if (imi.getId().equals(
					Settings.Secure.getString(getContentResolver(),
							Settings.Secure.DEFAULT_INPUT_METHOD))) {

				if (imi.getPackageName().equals(getPackageName()))
					enabled = true;
				else
					enabled = false;

			}
		}

		return enabled;
	}

	/**
	 * The public View parameter fits an XML onClick handler. Because no request code is used,
	 * returning from here never forces the keyboard up.
	 */
	public void openCustomization(View v) {
		Intent i = new Intent(this, CustomizeActivity.class);
		startActivity(i);
	}
	
	
	/**
	 * Fetches the ads for the Native action id. If the checks pass, it shows the holder and binds
	 * the first ad; otherwise it hides the holder.
	 */
	@Override

	public void nativeAvaiableForActionID(String actionId) {

		super.nativeAvaiableForActionID(actionId);		

		nativeAds = CMSMain.getNativeAdsForActionID(this,getString(R.string.Native));

		Log.v("NATIVE_TEST", "onWAMSNativeReady");
		if(nativeAds != null && nativeAds.size() > 0 && UIApplication.isOnline(getApplicationContext()) && UIApplication.checkForNative("nativeSettings"))

		{

		nativeAdHolder.setVisibility(View.VISIBLE);

		// The ImageLoader singleton is set up only once per process; later calls reuse it.
		if(!ImageLoader.getInstance().isInited())

		{

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());

		config.threadPriority(Thread.NORM_PRIORITY);

		config.denyCacheImageMultipleSizesInMemory();

		 

		ImageLoader.getInstance().init(config.build());

		}

		RelativeLayout rlNativeItemRoot = findViewById(R.id.rlNativeItemRoot);

		View viewForRegistration = findViewById(R.id.viewForRegistration);

		LinearLayout llNativeItemRoot = findViewById(R.id.llNativeItemRoot);

		CMSAutoResizeTextView txtNativeAdTitle = findViewById(R.id.txtNativeAdTitle);

		RelativeLayout rlNativeAdImgHolder = findViewById(R.id.rlNativeAdImgHolder);

		ImageView imgNativeAd = findViewById(R.id.imgNativeAd);

		LinearLayout llMustViewAdTextHolder = findViewById(R.id.llMustViewAdTextHolder);

		RelativeLayout rlMustViewHolder = findViewById(R.id.rlMustViewHolder);

		RelativeLayout rlAdTextHolder = findViewById(R.id.rlAdTextHolder);

		CMSAutoResizeTextView txtAdText = findViewById(R.id.txtAdText);

		CMSAutoResizeTextView txtNativeAdButtonTitle = findViewById(R.id.txtNativeAdButtonTitle);

		final ProgressBar pgLoading = findViewById(R.id.pgLoading);

		// Only the first ad is displayed, even when several are returned.
		CMSAd nativeAd= nativeAds.get(0); 

		// One color from the app settings is applied to both the title and the call-to-action
		// text.
		int color = UIApplication.getNativeColor("nativeColorCustomize");

		txtNativeAdTitle.setTextColor(color);
		txtNativeAdButtonTitle.setTextColor(color);

		txtNativeAdTitle.setText(nativeAd.getName());

		txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());

		// The ad content stays invisible with a spinner until the image loads or fails to; on a
		// cancelled load it stays that way.
		llNativeItemRoot.setVisibility(View.INVISIBLE);
		pgLoading.setVisibility(View.VISIBLE);

		llMustViewAdTextHolder.setVisibility(View.VISIBLE);
		String link = nativeAd.splashHorizontalLink();

		// The listener's callbacks turn the spinner and the ad content on or off as the image load
		// progresses.
		ImageLoader.getInstance().displayImage(link, imgNativeAd, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if(pgLoading != null){
				pgLoading.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				pgLoading.setVisibility(View.INVISIBLE);
				llNativeItemRoot.setVisibility(View.VISIBLE);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A completed load with a null bitmap leaves the spinner up and the content
				// hidden.
				if(loadedImage != null && pgLoading != null && llNativeItemRoot != null){
					pgLoading.setVisibility(View.INVISIBLE); 
					llNativeItemRoot.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {				
			}
		});
		
		

		if(nativeAds != null)

		{

		// Registers viewForRegistration so the ad library handles interaction on it.
		nativeAd.registerViewForInteraction(this, viewForRegistration);
		View mustView = nativeAd.mustIncludeView(getApplicationContext());
		
		if(rlMustViewHolder != null)
		{
		// Earlier children are cleared so repeated callbacks do not stack views.
		if(rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0)
		{
		rlMustViewHolder.removeAllViews();
		}
		 
		if(mustView != null)
		{
		rlMustViewHolder.addView(mustView);
		llMustViewAdTextHolder.setVisibility(View.VISIBLE);
		}
		else
		{
		// With no required view, the whole text holder is hidden.
		llMustViewAdTextHolder.setVisibility(View.GONE);	
		}
		}
		}
		 
		}
		else
		{
		// No usable ad, no connection or a disabled native setting hides the holder entirely.
		nativeAdHolder.setVisibility(View.GONE);
		}

	}

}
