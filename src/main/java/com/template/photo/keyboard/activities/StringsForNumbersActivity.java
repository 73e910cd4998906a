/*
 * Lets the user edit ten hotkey strings, one per digit 0 to 9, and stores them in default
 * preferences under num_string_0 through num_string_9. initializeViews inflates one row per digit
 * into hotkeysContainer and keeps each row's EditText in the text0..text9 fields through setText.
 * When a row interval is configured and native ads are ready, it also inserts a NativeHolder ad
 * row after every rowToNextNative rows. onPause writes all ten fields back, so initializeViews
 * must have run first. onResume closes the screen unless this app's keyboard is the default input
 * method, and nativeAvaiableForActionID rebuilds the list once ads arrive.
 */
package com.template.photo.keyboard.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.template.photo.keyboard.R;
import com.template.photo.keyboard.SharedPreferencesCompat;
import com.template.photo.keyboard.helpers.Constants;

import java.util.List;

public class StringsForNumbersActivity extends MasterActivity {

	/**
	 * Hold the EditTexts of the current rows and are replaced on every initializeViews run; they
	 * stay null until the first run, which is how that run knows to read preferences instead.
	 */
	EditText text0, text1, text2, text3, text4, text5, text6, text7, text8, text9;
	TextView tv0, tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9;
	ImageView backButton;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	LinearLayout hotkeysContainer;
	/**
	 * Number of hotkey rows between native ad rows; 0, the value kept when rowsToNextNative is
	 * unset, inserts none.
	 */
	int rowToNextNative = 0;
	Typeface tf;
	RelativeLayout saveButton;
	View header;
	TextView hotkeysSaveText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strings_for_numbers);
		setBackButtonId(getString(R.string.OtherBack));
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		// initializeViews also points saveButton at save_languages, so the lookup below, which
		// comes after it, decides which view the listeners attach to.
		initializeViews();
		saveButton = findViewById(R.id.hotkeys_save_btn);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				editor.putString("num_string_0", text0.getText().toString());
				editor.putString("num_string_1", text1.getText().toString());
				editor.putString("num_string_2", text2.getText().toString());
				editor.putString("num_string_3", text3.getText().toString());
				editor.putString("num_string_4", text4.getText().toString());
				editor.putString("num_string_5", text5.getText().toString());
				editor.putString("num_string_6", text6.getText().toString());
				editor.putString("num_string_7", text7.getText().toString());
				editor.putString("num_string_8", text8.getText().toString());
				editor.putString("num_string_9", text9.getText().toString());
				SharedPreferencesCompat.apply(editor);
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When no interstitial is shown the screen closes at once; otherwise it only sets
				// cmsShouldExit, inherited from MasterActivity.
				if (!CMSMain.showInterstitialForActionID(StringsForNumbersActivity.this, getString(R.string.OtherBack)))
					finish();
				else
					cmsShouldExit=true;
			}
		});
		
		// Goes back to MainSettingsActivity; when that activity is already below this screen in
		// the task, FLAG_ACTIVITY_CLEAR_TOP reuses it and drops the activities above it.
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v("BACK_INTENT", "SAVE BUTTON");
				Intent backIntent = new Intent(StringsForNumbersActivity.this,
						MainSettingsActivity.class);
				backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(backIntent);
			}
		});
	}

	/**
	 * Can run more than once, since nativeAvaiableForActionID calls it again. Each run rebuilds
	 * every row; the first fills the fields from stored preferences, later ones keep the typed
	 * text.
	 */
	private void initializeViews() {
		tf = Typeface.createFromAsset(getAssets(), "arial.ttf");
		header = findViewById(R.id.header);
		backButton = header.findViewById(R.id.back_button);
		hotkeysContainer = findViewById(R.id.hotkeysContainer);
		// Snapshot of the previous run's fields, taken before rebuilding; on the first run every
		// entry is null, so each row falls back to its stored preference, with an empty string as
		// default.
		EditText[] typed = {text0, text1, text2, text3, text4, text5, text6, text7, text8, text9};
		// Clears rows and ad rows from an earlier run, so a rebuild does not append a second set.
		hotkeysContainer.removeAllViews();
		// A value that is not an integer makes parseInt throw NumberFormatException here.
		if(Constants.getInstance().getValue("rowsToNextNative") != null)
			rowToNextNative = Integer.parseInt(Constants.getInstance().getValue("rowsToNextNative"));
		// Every row and ad row is 16% of the screen width tall; for WIDTH 1080 that is 172 pixels.
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(UIApplication.WIDTH * 0.16f));
		
		for(int i=0; i<10; i++){
			// add each child layout
			View v = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_hotkey, null);
			v.setLayoutParams(params);
			EditText text = v.findViewById(R.id.number_text);
			text.setText(typed[i] != null ? typed[i].getText().toString() : sp.getString("num_string_" + i, ""));
			text.setTypeface(tf);
			TextView textView = v.findViewById(R.id.text_view);
			textView.setText("Hotkey " + i + " text: ");
			textView.setTypeface(tf);
			// Stores the new EditText in its matching field, so onPause and a later rebuild read
			// the row that is on screen.
			setText(i,text);
			hotkeysContainer.addView(v);
			// Adds an ad row after each full group; with rowToNextNative 3, i+1 is 3, 6 and 9, so
			// ads follow the rows labelled Hotkey 2, 5 and 8.
			if(rowToNextNative > 0 && (i+1)%rowToNextNative == 0){
				if (mynativeAds != null && mynativeAds.size() > 0
						&& UIApplication.isOnline(getApplicationContext()) && UIApplication.checkForNative("nativeHotKeys")) {
					View vChild = LayoutInflater.from(getApplicationContext()).inflate(
							R.layout.my_item_native, null);
					vChild.setLayoutParams(params);
					// The holder fills the ad row in its constructor; the instance itself is not
					// kept.
					new NativeHolder(vChild);
					hotkeysContainer.addView(vChild);
				}
			}
		}
		// On the first run onCreate overwrites this reference right after initializeViews returns;
		// on a rebuild it keeps pointing at save_languages.
		saveButton = findViewById(R.id.save_languages);
		hotkeysSaveText = findViewById(R.id.hotkeys_save_text);
		hotkeysSaveText.setTypeface(tf);
	}
	
	/**
	 * Maps a row index to its field; indexes outside 0 to 9 are ignored.
	 */
	private void setText(int i, EditText text){
		switch(i){
		case 0:
			text0 = text;
			break;
		case 1:
			text1 = text;
			break;
		case 2:
			text2 = text;
			break;
		case 3:
			text3 = text;
			break;
		case 4:
			text4 = text;
			break;
		case 5:
			text5 = text;
			break;
		case 6:
			text6 = text;
			break;
		case 7:
			text7 = text;
			break;
		case 8:
			text8 = text;
			break;
		case 9:
			text9 = text;
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Relies on initializeViews having set all ten fields during onCreate.
		editor.putString("num_string_0", text0.getText().toString());
		editor.putString("num_string_1", text1.getText().toString());
		editor.putString("num_string_2", text2.getText().toString());
		editor.putString("num_string_3", text3.getText().toString());
		editor.putString("num_string_4", text4.getText().toString());
		editor.putString("num_string_5", text5.getText().toString());
		editor.putString("num_string_6", text6.getText().toString());
		editor.putString("num_string_7", text7.getText().toString());
		editor.putString("num_string_8", text8.getText().toString());
		editor.putString("num_string_9", text9.getText().toString());
		SharedPreferencesCompat.apply(editor);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Leaves the screen whenever this app's keyboard is not the current default input method.
		if (!isEnabled())
			finish();
	}

	/**
	 * Reads the default input method id from the secure settings and checks whether the enabled
	 * input method with that id belongs to this package; it returns false when the default is not
	 * in the enabled list.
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
	 * Binds one inflated my_item_native row to the next ad in mynativeAds.
	 */
	public class NativeHolder {

		View viewForRegistration;
		ImageView imgNativeAd;
		CMSAutoResizeTextView txtNativeAdButtonTitle;
		CMSAutoResizeTextView txtNativeAdTitle;
		CMSAutoResizeTextView txtAdText;
		RelativeLayout rlMustViewHolder;
		LinearLayout llNativeItemRoot;
		ProgressBar pbLoading;

		public NativeHolder(View view) {
			viewForRegistration = view.findViewById(R.id.viewForRegistration);

			imgNativeAd = view.findViewById(R.id.imgNativeAd);
			txtNativeAdButtonTitle = view.findViewById(R.id.txtNativeAdButtonTitle);

			txtNativeAdTitle = view
					.findViewById(R.id.txtNativeAdTitle);

			txtAdText = view.findViewById(R.id.txtAdText);

			rlMustViewHolder = view
					.findViewById(R.id.rlMustViewHolder);

			llNativeItemRoot = view
					.findViewById(R.id.llNativeItemRoot);
			pbLoading = view.findViewById(R.id.pgLoading);

			setData();
		}

		/**
		 * Null or empty titles pass through unchanged; a title longer than 20 characters is cut to
		 * 20 plus an ellipsis, so a 24-character title becomes 21 characters.
		 */
		private String formatTitleText(String titleText) {
			if (!(titleText == null || titleText
					.equalsIgnoreCase("")))
				if (titleText.length() > 20) {
					titleText = titleText.subSequence(0, 20) + "\u2026";
				}
			return titleText;
		}

		/**
		 * Same rule as the title, but with a 25-character limit and no ellipsis.
		 */
		private String formatCallToActionText(
				String callToActionText) {
			if (!(callToActionText == null || callToActionText.equalsIgnoreCase("")))
				if (callToActionText.length() > 25) {
					callToActionText = callToActionText.subSequence(0, 25).toString();
				}
			return callToActionText;
		}

		public void setData() {

			// Returns without binding when there is no ad list, or when the list is empty while
			// the device is online.
			if (mynativeAds == null
					|| (mynativeAds.size() == 0 && UIApplication
							.isOnline(getApplicationContext())))
				return;
			int color = UIApplication.getNativeColor("nativeColorList");
			txtNativeAdButtonTitle.setTextColor(color);
			txtNativeAdTitle.setTextColor(color);
				// The post-increment advances a counter shared through Constants, so each holder
				// built takes the next ad in turn; with 3 ads and the counter at 4, this row shows
				// ad 1 and the counter becomes 5.
				int position = (Constants.CURRENT_NATIVE_INDEX++) % mynativeAds.size();
				txtNativeAdTitle.setText(formatTitleText(mynativeAds
						.get(position).getName()));
				txtNativeAdButtonTitle.setText(formatCallToActionText(mynativeAds.get(position)
						.getCallToAction()));

				// The ad body stays hidden until its icon loads or fails to.
				llNativeItemRoot.setVisibility(View.INVISIBLE);
				pbLoading.setVisibility(View.VISIBLE);
				String link = mynativeAds.get(position).iconLink();
				// Square icon at 12.75% of screen width; for WIDTH 1080 that is 137 pixels.
				imgNativeAd.getLayoutParams().width = (int)(UIApplication.WIDTH*0.1275f);
				imgNativeAd.getLayoutParams().height = (int)(UIApplication.WIDTH*0.1275f);
				ImageLoader.getInstance().displayImage(link, imgNativeAd, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						pbLoading.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failed icon still reveals the ad body, only without an image.
						pbLoading.setVisibility(View.INVISIBLE);
						llNativeItemRoot.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if(pbLoading!=null && llNativeItemRoot!=null) {
							pbLoading.setVisibility(View.INVISIBLE);
							llNativeItemRoot.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

				// Attaches the ad's click handling to viewForRegistration.
				mynativeAds.get(position)
						.registerViewForInteraction(
								StringsForNumbersActivity.this,
								viewForRegistration);

				View adview = mynativeAds.get(position).mustIncludeView(
						StringsForNumbersActivity.this);

				// Clears any earlier child, so the holder shows at most the current ad's required
				// view.
				if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0)
					rlMustViewHolder.removeAllViews();

				if (adview != null && rlMustViewHolder != null)
					rlMustViewHolder.addView(adview);
				}
	}

	@Override
	public void nativeAvaiableForActionID(String actionId) {
		// The rebuild runs only under the same three conditions that initializeViews uses to
		// insert ad rows, so it is skipped when no ad row would appear.
		super.nativeAvaiableForActionID(actionId);
		if (mynativeAds != null && mynativeAds.size() > 0
				&& UIApplication.isOnline(getApplicationContext()) && UIApplication.checkForNative("nativeHotKeys")) {
			initializeViews();
		}
	}
}
