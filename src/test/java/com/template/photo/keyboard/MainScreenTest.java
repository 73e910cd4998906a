/*
 * Robolectric tests of the launcher screen and of the application start. Each test sets the
 * keyboard's two flags through setKeyboard, starts MainActivity and checks which of three rows
 * shows. It then drives clicks, pause and resume, or focus changes, and checks the rows again,
 * along with the dialogs, the started intents and the saved preferences. Static fields such as
 * MainActivity.EnableKeyboardRequest and MainSettingsActivity.rateShown, the shared preferences,
 * and Robolectric's records of the latest dialog and toast carry state from step to step, so the
 * steps within a test must run in the written order.
 */
package com.template.photo.keyboard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.template.photo.keyboard.activities.MainActivity;
import com.template.photo.keyboard.activities.MainSettingsActivity;
import com.template.photo.keyboard.activities.UIApplication;
import com.template.photo.keyboard.helpers.Constants;
import com.template.photo.keyboard.services.MyIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends KeyboardTestSupport {

    /**
     * Compares each row's visibility with a View constant, in the order enable, default,
     * customize. Every call in this class expects exactly one row VISIBLE and the other two GONE,
     * one case per keyboard state.
     */
    private void assertRows(MainActivity main, int enable, int isDefault, int customize) {
        assertEquals(enable, main.findViewById(R.id.enable_kb_layout).getVisibility());
        assertEquals(isDefault, main.findViewById(R.id.default_kb_layout).getVisibility());
        assertEquals(customize, main.findViewById(R.id.customize_kb_layout).getVisibility());
    }

    /**
     * Reads a text view in the most recent dialog Robolectric recorded. With no dialog recorded,
     * getLatestDialog gives null and this throws, so call it only after a dialog has been shown.
     */
    private String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void launcherWithNoKeyboardEnabledShowsOnlyTheEnableRow() {
        // Neither enabled nor default: only the enable row may show.
        setKeyboard(false, false);
        assertRows(startMain(), View.VISIBLE, View.GONE, View.GONE);
    }

    @Test
    public void appStartSetsMetricsLoadsSettingsAndWarnsOffGooglePlay() {
        // The application's onCreate, which Robolectric runs before each test, has already stored
        // positive screen metrics, loaded the settings and initialised the image loader.
        assertTrue(UIApplication.WIDTH > 0 && UIApplication.HEIGHT > 0 && UIApplication.scale > 0);
        // The setting is compared as the string loaded at start, not as a number.
        assertEquals("4", Constants.getInstance().getValue("rowsToNextNative"));
        assertTrue(ImageLoader.getInstance().isInited());
        // By default no installing package is recorded, so start does not see a Play Store install
        // and shows the warning toast.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("CMS START INTERSTITIAL WARNING"));

        // Clears the recorded toasts so that the count below covers only the second start.
        ShadowToast.reset();
        // Records the Play Store package as the installer, then reruns start; from that source no
        // warning toast may appear.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(PACKAGE, null, "com.android.vending");
        app.onCreate();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void nativeSettingsRules() {
        // A missing key counts as on, as does a key holding any value checked here other than NO;
        // storing NO turns it off.
        assertTrue(UIApplication.checkForNative("nativeHome"));
        assertTrue(UIApplication.checkForNative("missingKey"));
        Constants.getInstance().putValue("nativeHome", "NO");
        assertFalse(UIApplication.checkForNative("nativeHome"));
        // An unset colour gives opaque white, 0xFFFFFFFF (the int -1). A six-digit hex value gets
        // full alpha, so 00FF00 becomes 0xFF00FF00. A value that is not hex falls back to white.
        assertEquals(0xFFFFFFFF, UIApplication.getNativeColor("nativeColorHome"));
        Constants.getInstance().putValue("nativeColorHome", "00FF00");
        assertEquals(0xFF00FF00, UIApplication.getNativeColor("nativeColorHome"));
        Constants.getInstance().putValue("nativeColorHome", "nocolour");
        assertEquals(0xFFFFFFFF, UIApplication.getNativeColor("nativeColorHome"));
    }

    @Test
    public void rowsFollowTheKeyboardStateOnEveryResume() {
        // Enabled but not default: the default row shows.
        setKeyboard(true, false);
        MainActivity main = startMain();
        assertRows(main, View.GONE, View.VISIBLE, View.GONE);

        setKeyboard(true, true);
        // The rows are recomputed on every resume, not only on create. Going to enabled and
        // default shows the customize row; going back to neither shows the enable row.
        pauseAndResume(main);
        assertRows(main, View.GONE, View.GONE, View.VISIBLE);

        setKeyboard(false, false);
        pauseAndResume(main);
        assertRows(main, View.VISIBLE, View.GONE, View.GONE);
    }

    @Test
    public void loadingHidesAndTheIntroDialogShowsOnceWhenNotEnabled() {
        setKeyboard(false, false);
        MainActivity main = startMain();
        // Advances the main looper one second so that posted and delayed work runs before the
        // checks: the loading container must be gone and the intro dialog must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, main.findViewById(R.id.loadingContainerR).getVisibility());
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        assertEquals(app.getString(R.string.notification_caption), dialogText(R.id.dialog_text_caption));
        // The body is the keyboard's name followed directly by the warning string, with nothing
        // between them.
        assertEquals(app.getString(R.string.english_ime_name) + app.getString(R.string.notification_warning),
                dialogText(R.id.dialog_text));
        intro.findViewById(R.id.dialog_button).performClick();
        assertFalse(intro.isShowing());

        // A later resume must not create a new intro dialog: the latest recorded dialog is still
        // the same object.
        pauseAndResume(main);
        assertEquals(intro, ShadowDialog.getLatestDialog());
    }

    @Test
    public void introDialogDoesNotShowWhenEnabled() {
        setKeyboard(true, false);
        startMain();
        // With the keyboard enabled, no dialog of any kind has been shown since start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void instructionsRowShowsTheTutorial() {
        setKeyboard(true, true);
        MainActivity main = startMain();
        // The tutorial body is longer than its first string, so only its start is compared.
        main.findViewById(R.id.instructions_layout).performClick();
        assertEquals(app.getString(R.string.tutorial_caption), dialogText(R.id.dialog_text_caption));
        assertTrue(dialogText(R.id.dialog_text).startsWith(app.getString(R.string.tutorial_text_1)));
    }

    @Test
    public void enableRowStartsTheWatcherAndOpensTheSystemSettings() throws Exception {
        setKeyboard(false, false);
        MainActivity main = startMain();
        // The click must start MyIntentService, open the system input-method settings and set the
        // static EnableKeyboardRequest flag. Each getNext call consumes its recorded start, so
        // each start is checked once.
        main.findViewById(R.id.enable_kb_layout).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(MainActivity.EnableKeyboardRequest);

        // The user enables the keyboard in the system settings: the watcher brings the app back.
        setKeyboard(true, false);
        // The service is built on the very intent the activity started and is handed that intent
        // directly. setKeyboard ran first, so the service finds the keyboard enabled.
        Robolectric.buildService(MyIntentService.class, service).create().get().onStartCommand(service, 0, 1);
        // Polls rather than checking once, since the start may be recorded after onStartCommand
        // returns. peek leaves the start in the queue for the next line to take.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The flags are compared exactly. NEW_TASK is needed to start an activity from a service
        // context, CLEAR_TOP is also required, and no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());

        // On the next resume the activity clears the flag and shows the default row for the now
        // enabled keyboard.
        pauseAndResume(main);
        assertFalse(MainActivity.EnableKeyboardRequest);
        assertRows(main, View.GONE, View.VISIBLE, View.GONE);
    }

    @Test
    public void defaultRowRechecksAfterThePickerCloses() {
        setKeyboard(true, false);
        MainActivity main = startMain();
        // After the default row is tapped, the state changes while the window lacks focus. The
        // rows keep their old state until focus returns, and are rechecked then.
        main.findViewById(R.id.default_kb_layout).performClick();
        setKeyboard(true, true);
        main.onWindowFocusChanged(false);
        assertRows(main, View.GONE, View.VISIBLE, View.GONE);
        main.onWindowFocusChanged(true);
        assertRows(main, View.GONE, View.GONE, View.VISIBLE);
    }

    @Test
    public void customizeRowOpensTheSettings() {
        // All the checks for this row happen inside openSettings.
        openSettings();
    }

    @Test
    public void backFinishesAndDestroyEndsTheFirstVisit() {
        setKeyboard(true, true);
        MainActivity main = startMain();
        // Set beforehand so the test can see onDestroy clear it.
        MainSettingsActivity.rateShown = true;
        // Back only finishes the activity; onDestroy is then called by hand, since finishing does
        // not run it here.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        main.onDestroy();
        // FIRST_TIME_SP reads true when absent, so false proves that destroy wrote it.
        assertFalse(prefs.getBoolean("FIRST_TIME_SP", true));
        assertFalse(MainSettingsActivity.rateShown);
    }
}
