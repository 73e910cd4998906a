package com.template.photo.keyboard.activities;

import android.support.v7.app.AppCompatActivity;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.interfaces.CMSCallbackInterface;
import com.template.photo.keyboard.R;

/**
 * AppCompat base of the gallery: hands itself to the CMS on resume, with its banner, and asks for
 * the screen's interstitial on back.
 */
public class MasterAppCombatActivity extends AppCompatActivity implements CMSCallbackInterface {

    /** Set when an interstitial was shown on the way out; the screen finishes when it resumes. */
    public boolean cmsShouldExit = false;
    private String backButtonId;

    public void setBackButtonId(String backButtonId) {
        this.backButtonId = backButtonId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // We are back from the interstitial, so the exit completes now, before any banner is asked
        // for.
        if (cmsShouldExit) {
            finish();
            return;
        }
        // Unlike MasterActivity, this registers with the Banner action id.
        CMSMain.onResume(this, getString(R.string.Banner));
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
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
    }

    @Override
    public void hideLoading() {
    }
}
