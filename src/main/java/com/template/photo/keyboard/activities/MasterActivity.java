package com.template.photo.keyboard.activities;

import android.app.Activity;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.interfaces.CMSCallbackInterface;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.template.photo.keyboard.R;

import java.util.ArrayList;

/**
 * Base of the app's screens: hands itself to the CMS on resume, keeps the native ads it reports
 * and asks for the screen's interstitial on back.
 */
public class MasterActivity extends Activity implements CMSCallbackInterface {

	/** Set when an interstitial was shown on the way out; the screen finishes when it resumes. */
	public boolean cmsShouldExit = false;
	public ArrayList<CMSAd> mynativeAds;
	private String backButtonId;

	public void setBackButtonId(String backButtonId) {
		this.backButtonId = backButtonId;
	}

	@Override
	public void onResume() {
		super.onResume();
		// We are back from the interstitial, so the exit the user asked for completes now and the
		// CMS is not called again.
		if (cmsShouldExit) {
			finish();
			return;
		}
		// Null means this screen asks for no banner.
		CMSMain.onResume(this, null);
	}

	@Override
	public void onBackPressed() {
		// If no interstitial is shown, the screen closes at once; otherwise it closes when it
		// resumes.
		if (!CMSMain.showInterstitialForActionID(this, backButtonId)) {
			finish();
		} else {
			cmsShouldExit = true;
		}
	}

	@Override
	public void nativeAvaiableForActionID(String actionID) {
		// Only ads for the Native action id are kept; other ids leave mynativeAds unchanged.
		if (actionID.equalsIgnoreCase(getString(R.string.Native))) {
			mynativeAds = CMSMain.getNativeAdsForActionID(this, actionID);
		}
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public void bannerUnavaibleForActionID(String actionID) {
	}
}
