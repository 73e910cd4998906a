/*
 * Robolectric tests of the settings screen reached through openSettings. They cover toggles that
 * read and write the shared preferences, rows that open their screens, and the theme row's choice
 * between the theme screen and a rate dialog, along with that dialog's buttons. They also cover
 * the result returning from the theme screen, closing the screen, and hiding the native ad holder
 * while the soft keyboard covers the window. The rate cases are reached by setting the preference
 * keys FIRST_TIME_SP, RATED_SP, RATE_CLICK_SP and RATE_DATE and the static
 * MainSettingsActivity.rateShown before opening the screen.
 */
package com.template.photo.keyboard;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.template.photo.keyboard.activities.CustomizeActivity;
import com.template.photo.keyboard.activities.LanguageSelectionActivity;
import com.template.photo.keyboard.activities.MainSettingsActivity;
import com.template.photo.keyboard.activities.StringsForNumbersActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsScreenTest extends KeyboardTestSupport {

    /**
     * The request code the theme screen must be started with; tapTheme checks every theme start
     * against it.
     */
    private static final int THEME_REQUEST_CODE = 10001;

    /**
     * rateShown is static and lives as long as the JVM, so it would carry from one test into the
     * next; clearing it makes each test start like a new process.
     */
    @Before
    public void newProcess() {
        MainSettingsActivity.rateShown = false;
    }

    /** Taps the theme row; answers the rate dialog it shows, or null when the theme screen opens. */
    private Dialog tapTheme(MainSettingsActivity settings) {
        // Remembered so that a dialog from an earlier tap, which getLatestDialog still returns
        // after dismissal, is not taken for a new rate dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.theme_selection_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a new dialog that is still showing counts as the rate dialog, and its text must
        // then be the rate text.
        if (dialog != null && dialog != before && dialog.isShowing()) {
            assertEquals(app.getString(R.string.rate_text),
                    ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
            return dialog;
        }
        // Otherwise the tap must have started CustomizeActivity for a result with code 10001. The
        // recorded start is consumed; with none recorded, the next lines throw.
        ShadowActivity.IntentForResult theme = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(CustomizeActivity.class.getName(), theme.intent.getComponent().getClassName());
        assertEquals(THEME_REQUEST_CODE, theme.requestCode);
        return null;
    }

    @Test
    public void togglesStartFromTheSavedValuesAndSaveEachChange() {
        // Saved before the screen opens so that the sound toggle must read it rather than its
        // default.
        prefs.edit().putBoolean("sound_on", false).commit();
        MainSettingsActivity settings = openSettings();
        ToggleButton vibration = settings.findViewById(R.id.vibration_onoff);
        ToggleButton sound = settings.findViewById(R.id.sound_onoff);
        ToggleButton preview = settings.findViewById(R.id.previewn_onoff);
        // With no saved values, vibration and preview start on.
        assertTrue(vibration.isChecked());
        assertFalse(sound.isChecked());
        assertTrue(preview.isChecked());

        vibration.performClick();
        sound.performClick();
        preview.performClick();
        // Each default given to getBoolean is the opposite of the expected value, so a key that
        // was never written fails the check.
        assertFalse(prefs.getBoolean("vibrate_on", true));
        assertTrue(prefs.getBoolean("sound_on", false));
        assertFalse(prefs.getBoolean("popup_on", true));
    }

    @Test
    public void languageAndHotkeyRowsOpenTheirScreens() {
        MainSettingsActivity settings = openSettings();
        settings.findViewById(R.id.language_selection_layout).performClick();
        next(settings, LanguageSelectionActivity.class);
        settings.findViewById(R.id.string_selection_layout).performClick();
        next(settings, StringsForNumbersActivity.class);
    }

    /**
     * FIRST_TIME_SP reads true when unset, so on a first visit the rate dialog never appears.
     */
    @Test
    public void themeRowOpensTheThemeOrTheRateDialogByTheRules() {
        // The first visit goes straight to the theme.
        assertEquals(null, tapTheme(openSettings()));

        // Later, not rated: the rate dialog, once in this process.
        prefs.edit().putBoolean("FIRST_TIME_SP", false).commit();
        // On the first tap the rate dialog appears and rateShown is set, so a second tap on the
        // same screen opens the theme.
        MainSettingsActivity settings = openSettings();
        assertTrue(tapTheme(settings) != null);
        assertEquals(null, tapTheme(settings));

        // A new process on the same day: not again.
        MainSettingsActivity.rateShown = false;
        // Even with rateShown cleared the dialog stays away, so the saved preferences block it.
        // The later steps clear RATE_DATE to lift that block.
        assertEquals(null, tapTheme(openSettings()));

        // Rated: again on the counter's tenth tap.
        prefs.edit().putBoolean("RATED_SP", true).putInt("RATE_CLICK_SP", 8).putString("RATE_DATE", "").commit();
        // Starting from a count of 8, the first tap opens the theme and the second shows the
        // dialog; the count is then stored as 0.
        settings = openSettings();
        assertEquals(null, tapTheme(settings));
        assertTrue(tapTheme(settings) != null);
        assertEquals(0, prefs.getInt("RATE_CLICK_SP", -1));
    }

    @Test
    public void rateDialogYesRatesWhereAStoreCanAndNoOpensTheTheme() {
        prefs.edit().putBoolean("FIRST_TIME_SP", false).commit();
        MainSettingsActivity settings = openSettings();
        Dialog rate = tapTheme(settings);
        // With no store app to resolve the market link, Yes still records RATED_SP, shows the
        // toast and leaves the dialog open.
        rate.findViewById(R.id.dialog_button_yes).performClick();
        assertTrue(prefs.getBoolean("RATED_SP", false));
        assertEquals("Rate not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());

        // Registering a ResolveInfo makes the market intent resolve in Robolectric's package
        // manager. The second Yes then closes the dialog and starts the market link for this
        // package.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        rate.findViewById(R.id.dialog_button_yes).performClick();
        assertFalse(rate.isShowing());
        assertEquals(market.getData(), shadowOf(settings).getNextStartedActivity().getData());

        // Resets the process flag, the rating and the day so the dialog appears again for the No
        // case.
        MainSettingsActivity.rateShown = false;
        prefs.edit().putBoolean("RATED_SP", false).putString("RATE_DATE", "").commit();
        settings = openSettings();
        rate = tapTheme(settings);
        // No dismisses the dialog and instead opens the theme screen for a result.
        rate.findViewById(R.id.dialog_button_no).performClick();
        assertFalse(rate.isShowing());
        ShadowActivity.IntentForResult theme = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(CustomizeActivity.class.getName(), theme.intent.getComponent().getClassName());
    }

    @Test
    public void aThemeResultFocusesTheTestFieldAndShowsTheKeyboard() {
        MainSettingsActivity settings = openSettings();
        settings.findViewById(R.id.theme_selection_layout).performClick();
        ShadowActivity.IntentForResult theme = shadowOf(settings).getNextStartedActivityForResult();
        // Delivers RESULT_OK for the theme request by hand. The screen must then focus the test
        // field and show the soft keyboard, as Robolectric's input method manager records.
        shadowOf(settings).receiveResult(theme.intent, MainSettingsActivity.RESULT_OK, null);
        assertTrue(settings.findViewById(R.id.test_edit_text).hasFocus());
        assertTrue(shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    }

    @Test
    public void setTheKeyboardAndTheBackButtonCloseTheScreen() {
        MainSettingsActivity settings = openSettings();
        // Both the set-the-keyboard button and the header's back button finish the screen; a fresh
        // screen is opened for the second check.
        settings.findViewById(R.id.set_the_keyboard_button).performClick();
        assertTrue(settings.isFinishing());
        settings = openSettings();
        settings.findViewById(R.id.header).findViewById(R.id.back_button).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void openCustomizationAndIsEnabled() {
        MainSettingsActivity settings = openSettings();
        // openCustomization does not use its View argument here, so null works.
        settings.openCustomization(null);
        next(settings, CustomizeActivity.class);
        // isEnabled gives true in the keyboard state that openSettings leaves, and false once the
        // keyboard is enabled but not default.
        assertTrue(settings.isEnabled());
        setKeyboard(true, false);
        assertFalse(settings.isEnabled());
    }

    @Test
    public void adHolderHidesWhileTheKeyboardTakesMoreThanAQuarter() throws Exception {
        // Native ads are added first so that the ad holder is shown at all.
        addNativeAds();
        MainSettingsActivity settings = openSettings();
        View root = settings.findViewById(R.id.root);
        View window = root.getRootView();
        // The window is laid out again at three times its height, so the keyboard covers two
        // thirds of it, which is over a quarter, and the holder must be GONE. Restoring the old
        // height must show the holder again.
        int width = window.getWidth();
        int height = window.getHeight();
        // The soft keyboard leaves the window's visible frame at a third of its height.
        window.layout(0, 0, width, height * 3);
        // A new layout alone does not run the screen's global layout listener here, so the event
        // is dispatched by hand after each change.
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, settings.findViewById(R.id.native_ad_holder).getVisibility());
        window.layout(0, 0, width, height);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertNotEquals(View.GONE, settings.findViewById(R.id.native_ad_holder).getVisibility());
    }
}
