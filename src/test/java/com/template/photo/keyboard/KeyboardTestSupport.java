/*
 * Helpers shared by the Robolectric tests. They set the system's input method state, start
 * activities through Robolectric controllers and follow each started-activity intent to the next
 * screen. Each screen started through start is stored with its controller, so pauseAndResume can
 * drive that screen's lifecycle later. mediaStore swaps the image store's provider for one that
 * returns the given paths. addNativeAds hands the CMS two ads whose image is a generated file.
 */
package com.template.photo.keyboard;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.template.photo.keyboard.activities.CustomizeActivity;
import com.template.photo.keyboard.activities.GalleryActivity;
import com.template.photo.keyboard.activities.LanguageSelectionActivity;
import com.template.photo.keyboard.activities.MainActivity;
import com.template.photo.keyboard.activities.MainSettingsActivity;
import com.template.photo.keyboard.activities.StringsForNumbersActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the system's keyboard state, the app's start from its launcher and the
 * screens it opens, as the system would start them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class KeyboardTestSupport {

    /**
     * Must match the package the app's launcher intent is looked up by.
     */
    protected static final String PACKAGE = "com.template.photo.keyboard";
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Keyed by activity instance and filled only by start, so calling pauseAndResume on any other
     * activity gets null and throws.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** This package's keyboard enabled or not, and the default or another one. */
    protected void setKeyboard(boolean enabled, boolean isDefault) {
        // The id is built from the package and class name, so ours and other get different ids.
        // setKeyboard(false, true) still writes ours as the default even though it is not in the
        // enabled list.
        InputMethodInfo ours = new InputMethodInfo(PACKAGE, PACKAGE + ".PhotoIme", "Photo Keyboard", null);
        InputMethodInfo other = new InputMethodInfo("com.other", "com.other.Ime", "Other", null);
        // The other keyboard is always enabled, so the enabled list is never empty.
        shadowOf(app.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(enabled ? Arrays.asList(other, ours) : Arrays.asList(other));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                (isDefault ? ours : other).getId());
    }

    protected MainActivity startMain() {
        // Resolves the launcher activity from the manifest and asserts that it is MainActivity, so
        // a manifest change fails here first.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return start(MainActivity.class, launcher);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and make-visible, so the returned activity
        // is already on screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        // Runs the work posted to the main looper so that callbacks from setup have finished
        // before the test reads views.
        idle();
        return controller.get();
    }

    /** The user leaves the screen and comes back to it. */
    protected void pauseAndResume(Activity activity) {
        // Uses the stored controller, so onPause and onResume run as the system would call them.
        controllers.get(activity).pause().resume();
        idle();
    }

    /** Starts the screen that from asked for last. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Consumes the started-activity intent recorded for from and checks that it targets type.
        // If none was started, the null intent makes the next line throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The settings screen, from the main screen's customize row, with this keyboard the default. */
    protected MainSettingsActivity openSettings() {
        // Every screen past the main one is reached with this keyboard enabled and set as the
        // default.
        setKeyboard(true, true);
        MainActivity main = startMain();
        main.findViewById(R.id.customize_kb_layout).performClick();
        return next(main, MainSettingsActivity.class);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds, as work on other threads finishes. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds. Each round sleeps 20 ms of real time for other threads, then
        // advances the paused looper by 50 ms. That allows about 4 s of real time and 10 s of
        // looper time before the final assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    protected File photo(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid red fill, so the file decodes to a valid image of the requested size.
        bitmap.eraseColor(Color.RED);
        // Reusing a name overwrites the earlier file in the cache dir.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Two native ads for the Native action id, as the CMS server would deliver them. */
    protected void addNativeAds() throws IOException {
        // A file URI to a 60x40 PNG, used for both image fields of each ad.
        String image = "file://" + photo("ad.png", 60, 40).getAbsolutePath();
        // Registered under the Native action id, the only id that
        // MasterActivity.nativeAvaiableForActionID stores; the list holds the first ad, then the
        // second.
        CMSMain.addNativeAdsForActionID(app.getString(R.string.Native), new ArrayList<>(Arrays.asList(
                new CMSAd("First ad", "Install", image, image, "market://details?id=ad.first"),
                new CMSAd("Second ad", "Open", image, image, "market://details?id=ad.second"))));
    }

    protected LanguageSelectionActivity openLanguages() {
        MainSettingsActivity settings = openSettings();
        settings.findViewById(R.id.language_selection_layout).performClick();
        return next(settings, LanguageSelectionActivity.class);
    }

    protected StringsForNumbersActivity openHotkeys() {
        MainSettingsActivity settings = openSettings();
        settings.findViewById(R.id.string_selection_layout).performClick();
        return next(settings, StringsForNumbersActivity.class);
    }

    /** The list's row at position, as the list binds it. */
    protected static View row(LanguageSelectionActivity languages, int position) {
        RecyclerView list = languages.findViewById(R.id.languages_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a new holder instead of reading the RecyclerView's children, so any
        // position can be checked without scrolling. The returned view is not attached to the
        // list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static EditText hotkey(StringsForNumbersActivity hotkeys, int index) {
        LinearLayout container = hotkeys.findViewById(R.id.hotkeysContainer);
        // Takes the container's child at index; once ads are inserted, that index no longer
        // matches the hotkey number.
        return container.getChildAt(index).findViewById(R.id.number_text);
    }

    /** The system's MediaStore, holding the given image files. */
    public static class MediaStoreProvider extends ContentProvider {
        final String[] paths;

        MediaStoreProvider(String... paths) {
            this.paths = paths;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns only the DATA column, one row per path in the given order, whatever uri,
            // projection, selection or order is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected static void mediaStore(File... photos) {
        String[] paths = new String[photos.length];
        for (int i = 0; i < photos.length; i++) {
            paths[i] = photos[i].getAbsolutePath();
        }
        // Registered under MediaStore's authority, so every query to that authority in this test
        // gets these paths.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider(paths));
    }

    protected GalleryActivity openGallery(CustomizeActivity theme) {
        // Taps the pick-photo row and follows the started intent, which must target
        // GalleryActivity.
        theme.findViewById(R.id.pick_photo_layout).performClick();
        return next(theme, GalleryActivity.class);
    }
}
