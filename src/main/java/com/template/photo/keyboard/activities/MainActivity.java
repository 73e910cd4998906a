/*
 * Home screen of a keyboard app that steps the user through enabling this app's input method,
 * making it the default, and then opening its settings. checkIfEnabledAndDefaultKB reads the
 * enabled input methods and the secure default-input-method setting into isEnabledKB and
 * isDefaultKB. enableOrDisableOptions turns those flags into which step row is visible; the check
 * runs on create, on every resume, and after the input method picker closes. Clicks go to system
 * input settings, the picker, the settings activity or an info dialog. When the ad library reports
 * native ads, the first fills nativeAdHolder, otherwise the empty view takes its place.
 */
package com.template.photo.keyboard.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.template.photo.keyboard.R;
import com.template.photo.keyboard.SharedPreferencesCompat;
import com.template.photo.keyboard.helpers.LoadingHelper;
import com.template.photo.keyboard.services.MyIntentService;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MasterActivity implements View.OnClickListener {

	/**
	 * Dialog kinds for showAlertDialog; any other value leaves the caption and text as the layout
	 * defines them.
	 */
	private static final int DIALOG_INTRO = 0;
	private static final int DIALOG_INFO = 1;
	private boolean isEnabledKB;
	private boolean isDefaultKB;
	Typeface tf;
	RelativeLayout enableKB, defaultKB, settingsKB, infoKB, emptyView ,nativeAdHolder;
	TextView enableKBtext, defaultKBtext, settingsKBtext, instructionsText;
	/**
	 * Lets hideLoading show the intro dialog at most once per activity instance.
	 */
	boolean firstShowAlert = true;
	LoadingHelper mLoadingHelper;
	/**
	 * Picker flow states in mState: PICKING once the picker is requested, CHOSEN after the next
	 * focus change, back to NONE after the re-check.
	 */
	private static final int NONE = 0;
	private static final int PICKING = 1;
	private static final int CHOSEN = 2;
	private int mState;
	boolean appStart = true;
	/**
	 * Set when the user is sent to system input settings and consumed by onResume; being static,
	 * it is shared by every instance of this activity.
	 */
	public static boolean EnableKeyboardRequest = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setBackButtonId(getString(R.string.Exit));
		// Views must exist before the check below, because it ends in enableOrDisableOptions,
		// which sets visibility on the step rows.
		initializeViews();
		initializeVariables();
		checkIfEnabledAndDefaultKB();
		mState = NONE;

		// Registers device hashes as test devices with the Facebook ad SDK's AdSettings.
		List<String> testDevices = new ArrayList<String>();
		testDevices.add("feb9a722a3706765c8a89c1a5a1b6c68");
		testDevices.add("35bf8e56f311a4f08cf7fe0b7768b3e2");
		testDevices.add("00df0de459eedd4cc2264bf0a9d020c9");

		AdSettings.addTestDevices(testDevices);
		AdSettings.addTestDevice("bd4549ed15ad3ba817741964d0d344b6");

		// Until this runs, mLoadingHelper is null and hideLoading only handles the intro dialog.
		mLoadingHelper = new LoadingHelper(findViewById(R.id.loadingContainerR));
	}

	private void initializeViews() {
		// One font loaded from assets, shared by the four step labels and every dialog's caption,
		// text and button.
		tf = Typeface.createFromAsset(getAssets(), "arial.ttf");

		// Until a native ad arrives the empty view fills the space and the ad holder is gone.
		emptyView = findViewById(R.id.empty);
		emptyView.setVisibility(View.VISIBLE);

		nativeAdHolder = findViewById(R.id.nativeAdHolder);
		nativeAdHolder.setVisibility(View.GONE);

		enableKB = findViewById(R.id.enable_kb_layout);
		enableKB.setOnClickListener(this);
		defaultKB = findViewById(R.id.default_kb_layout);
		defaultKB.setOnClickListener(this);
		settingsKB = findViewById(R.id.customize_kb_layout);
		settingsKB.setOnClickListener(this);
		infoKB = findViewById(R.id.instructions_layout);
		infoKB.setOnClickListener(this);

		enableKBtext = findViewById(R.id.enable_kb_text);
		enableKBtext.setTypeface(tf);
		defaultKBtext = findViewById(R.id.default_kb_text);
		defaultKBtext.setTypeface(tf);
		settingsKBtext = findViewById(R.id.customize_kb_text);
		settingsKBtext.setTypeface(tf);
		instructionsText = findViewById(R.id.instructions_text);
		instructionsText.setTypeface(tf);
	}

	/**
	 * Hides the loading overlay when a helper exists; in both branches, if the keyboard is not
	 * enabled, the intro dialog is shown the first time only.
	 */
	@Override
	public void hideLoading() {
		if (mLoadingHelper != null) {
			mLoadingHelper.hideLoading();
			if (!isEnabledKB && firstShowAlert) {
				firstShowAlert = false;
				showAlertDialog(DIALOG_INTRO);
			}
		} else {
			if (!isEnabledKB && firstShowAlert) {
				firstShowAlert = false;
				showAlertDialog(DIALOG_INTRO);
			}
		}
	}

	private void initializeVariables() {
		isEnabledKB = false;
		isDefaultKB = false;
	}

	/**
	 * Builds a titleless dialog with a transparent window background; its single button only
	 * dismisses it.
	 */
	private void showAlertDialog(int type) {
		final Dialog alertDialog = new Dialog(MainActivity.this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		alertDialog.setContentView(R.layout.dialog_layout);

		TextView dialogCaption = alertDialog.findViewById(R.id.dialog_text_caption);
		dialogCaption.setTypeface(tf);
		TextView dialogText = alertDialog.findViewById(R.id.dialog_text);
		dialogText.setTypeface(tf);
		if (type == DIALOG_INTRO) {
			dialogCaption.setText(getString(R.string.notification_caption));
			dialogText.setText(getString(R.string.english_ime_name) + getString(R.string.notification_warning));
		} else if (type == DIALOG_INFO) {
			dialogCaption.setText(getString(R.string.tutorial_caption));
			// The info text places the IME name twice, between three tutorial parts.
			dialogText.setText(getString(R.string.tutorial_text_1) + getString(R.string.english_ime_name)
					+ getString(R.string.tutorial_text_2) + getString(R.string.english_ime_name) + getString(R.string.tutorial_text_3));
		}
		Button dialogButton = alertDialog.findViewById(R.id.dialog_button);
		dialogButton.setTypeface(tf);
		dialogButton.setBackgroundResource(R.drawable.btn_empty);

		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();
	}

	/**
	 * Exactly one step row is visible: not enabled shows enable; enabled but not default shows
	 * default; enabled and default shows settings. The instructions row is never touched.
	 */
	private void enableOrDisableOptions() {
		if (isEnabledKB) {
			enableKB.setVisibility(View.GONE);
			if (isDefaultKB) {
				defaultKB.setVisibility(View.GONE);
				settingsKB.setVisibility(View.VISIBLE);
			} else {
				defaultKB.setVisibility(View.VISIBLE);
				settingsKB.setVisibility(View.GONE);
			}
		} else {
			enableKB.setVisibility(View.VISIBLE);
			defaultKB.setVisibility(View.GONE);
			settingsKB.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.instructions_layout:
			showAlertDialog(DIALOG_INFO);
			break;
		case R.id.enable_kb_layout:
			
			// The flag makes onResume show an interstitial once the user comes back from system
			// settings.
			EnableKeyboardRequest = true;
			Intent serviceIntent = new Intent(MainActivity.this, MyIntentService.class);
			startService(serviceIntent);
			
			Intent actionInputIntent =  new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
			// Request code 2000 tags this settings request; the return is handled by onResume
			// re-checking the state.
			startActivityForResult(actionInputIntent, 2000);
            break;
		case R.id.default_kb_layout:
			InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imeManager != null) {
				imeManager.showInputMethodPicker();
				// onWindowFocusChanged uses this state to re-check after the picker closes; the
				// check at the end of this case runs before the user picks, so it still reflects
				// the old default.
				mState = PICKING;
			} else {
				Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
			}
			checkIfEnabledAndDefaultKB();
			break;
		case R.id.customize_kb_layout:
			Intent i = new Intent(MainActivity.this, MainSettingsActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}

	}

	/**
	 * Trace: picker opens and focus changes, PICKING becomes CHOSEN; picker closes and focus
	 * changes again, the state is re-checked and reset to NONE.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The picker takes focus once and gives it back once; re-check only after it has closed
		if (mState == PICKING) {
			mState = CHOSEN;
		} else if (mState == CHOSEN) {
			checkIfEnabledAndDefaultKB();
			mState = NONE;
		}
	}

	/**
	 * Both flags are rebuilt from scratch each call. isEnabledKB becomes true if any enabled
	 * method belongs to this app's package. isDefaultKB is decided by the enabled method whose id
	 * equals the secure default setting, and stays false if none matches.
	 */
	private void checkIfEnabledAndDefaultKB() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		List<InputMethodInfo> enabledMethods = imm.getEnabledInputMethodList();
		isEnabledKB = false;
		isDefaultKB = false;

		int count = enabledMethods.size();
		for (int k = 0; k < count; k++) {
			InputMethodInfo imi = enabledMethods.get(k);
			if (imi.getPackageName().equals(getPackageName())) {
				isEnabledKB = true;
			}

			// Calling equals on the id means a null setting simply never matches. Example: system
			// keyboard is default and this app is also enabled, so isEnabledKB is true,
			// isDefaultKB false, and the default row shows.
			if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))) {
				if (imi.getPackageName().equals(getPackageName())) {
					isDefaultKB = true;
				} else {
					isDefaultKB = false;
				}
			}
		}
		enableOrDisableOptions();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checking on every resume picks up changes made in system settings while the activity
		// was hidden.
		checkIfEnabledAndDefaultKB();

		if (EnableKeyboardRequest) {
			// Cleared before the interstitial is requested so it shows once per trip to settings.
			EnableKeyboardRequest = false;
			CMSMain.showInterstitialForActionID(this, getString(R.string.EnableKbBack));
		}
	}
	
	@Override
	public void onDestroy() {
		// Resets the static rateShown flag of MainSettingsActivity when this screen is destroyed.
		MainSettingsActivity.rateShown = false;
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		// Records in default preferences that the first launch has passed, written through
		// SharedPreferencesCompat.apply.
		editor.putBoolean("FIRST_TIME_SP", false);
		SharedPreferencesCompat.apply(editor);
		Log.v("TEST_TEST_TEST", "ON DESTROY");
		super.onDestroy();
	}
	
	ArrayList<CMSAd> nativeAds;
	
	/**
	 * Called by the ad library; shows the first ad only if the list is non-empty,
	 * UIApplication.isOnline is true and checkForNative allows "nativeHome", and otherwise hides
	 * the holder and shows the empty view.
	 */
	@Override
	public void nativeAvaiableForActionID(String actionID) {
		super.nativeAvaiableForActionID(actionID);
		nativeAds = CMSMain.getNativeAdsForActionID(this, getString(R.string.Native));
		Log.v("NATIVE_TEST", "onWAMSNativeReady");
		if (nativeAds != null && nativeAds.size() > 0 ) {
			if (UIApplication.isOnline(getApplicationContext())){
				if (UIApplication.checkForNative("nativeHome")) {
					nativeAdHolder.setVisibility(View.VISIBLE);
					// The ImageLoader singleton is initialized only once, with normal thread
					// priority and no caching of several sizes of one image in memory.
					if (!ImageLoader.getInstance().isInited()) {

						ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
						config.threadPriority(Thread.NORM_PRIORITY);
						config.denyCacheImageMultipleSizesInMemory();
						ImageLoader.getInstance().init(config.build());
					}

					final RelativeLayout rlNativeItemRoot = findViewById(R.id.rlNativeItemRoot);
					View viewForRegistration = findViewById(R.id.viewForRegistration);
					final LinearLayout llNativeItemRoot = findViewById(R.id.llNativeItemRoot);
					CMSAutoResizeTextView txtNativeAdTitle = findViewById(R.id.txtNativeAdTitle);
					RelativeLayout rlNativeAdImgHolder = findViewById(R.id.rlNativeAdImgHolder);
					ImageView imgNativeAd = findViewById(R.id.imgNativeAd);
					LinearLayout llMustViewAdTextHolder = findViewById(R.id.llMustViewAdTextHolder);
					RelativeLayout rlMustViewHolder = findViewById(R.id.rlMustViewHolder);
					RelativeLayout rlAdTextHolder = findViewById(R.id.rlAdTextHolder);
					CMSAutoResizeTextView txtAdText = findViewById(R.id.txtAdText);
					CMSAutoResizeTextView txtNativeAdButtonTitle = findViewById(R.id.txtNativeAdButtonTitle);
					final ProgressBar pgLoading = findViewById(R.id.pgLoading);

					CMSAd nativeAd = nativeAds.get(0);
					// The "nativeColorHome" color is applied to both the title and the
					// call-to-action text.
					int color = UIApplication.getNativeColor("nativeColorHome");
					
					txtNativeAdTitle.setTextColor(color);
					txtNativeAdButtonTitle.setTextColor(color);
					
					txtNativeAdTitle.setText(nativeAd.getName());
					txtNativeAdButtonTitle.setText(nativeAd.getCallToAction());
					// The ad body stays invisible with the spinner showing until the image has
					// loaded. On failure the empty view takes the ad's place; on cancel it stays
					// hidden.
					llNativeItemRoot.setVisibility(View.INVISIBLE);
					pgLoading.setVisibility(View.VISIBLE);

					llMustViewAdTextHolder.setVisibility(View.VISIBLE);

					// The ad image comes from its horizontal splash link and drives the visibility
					// switches in the listener below.
					String link = nativeAd.splashHorizontalLink();

					ImageLoader.getInstance().displayImage(link, imgNativeAd, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							if (pgLoading != null) {
								pgLoading.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// On failure the whole ad is replaced by the empty view.
							nativeAdHolder.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Only a non-null bitmap swaps the spinner for the ad body; otherwise
							// both stay as set before the load.
							if (loadedImage != null && pgLoading != null
									&& llNativeItemRoot != null) {
								pgLoading.setVisibility(View.INVISIBLE);
								llNativeItemRoot
										.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
					
					if (nativeAds != null) {
						// Registers the registration view for ad interaction, then the
						// must-include view replaces any earlier children so repeated callbacks
						// don't stack views.
						nativeAd.registerViewForInteraction(this, viewForRegistration);
						View mustView = nativeAd.mustIncludeView(getApplicationContext());
						if (rlMustViewHolder != null) {
							if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) {
								rlMustViewHolder.removeAllViews();
							}
							if (mustView != null) {
								rlMustViewHolder.addView(mustView);
								llMustViewAdTextHolder.setVisibility(View.VISIBLE);
							} else {
								// Without a must-include view from the ad, its text holder is
								// hidden.
								llMustViewAdTextHolder.setVisibility(View.GONE);
							}

						}
					}

				} else {
					nativeAdHolder.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				nativeAdHolder.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			nativeAdHolder.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

	}
}
