/*
 * Robolectric tests of the photo background flow through the settings screen's theme row, the
 * theme screen, the gallery and the crop dialog. pick walks a photo through that chain, forwarding
 * each activity result by hand. It leaves the settings screen and its theme request in fields so
 * that a test can send the theme's result back. crop also presses the crop dialog's done button
 * and returns the static CustomizeActivity.croppedImage. The tests check the stored file and
 * preference, the 3:2 crop frame, cancelling, and an unreadable file.
 */
package com.template.photo.keyboard;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;

import com.template.photo.keyboard.activities.CustomizeActivity;
import com.template.photo.keyboard.activities.GalleryActivity;
import com.template.photo.keyboard.activities.MainSettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThemeScreenTest extends KeyboardTestSupport {

    /**
     * Set by pick and read afterwards by the tests; each pick opens a new settings screen.
     */
    private MainSettingsActivity settings;
    private ShadowActivity.IntentForResult themeRequest;

    /** From the settings screen's theme row, the photo is picked in the gallery. */
    private CustomizeActivity pick(File photo) {
        // The photo is registered first so that the gallery lists it; the click below takes the
        // first cell.
        mediaStore(photo);
        settings = openSettings();
        settings.findViewById(R.id.theme_selection_layout).performClick();
        themeRequest = shadowOf(settings).getNextStartedActivityForResult();
        CustomizeActivity theme = next(settings, CustomizeActivity.class);
        GalleryActivity gallery = openGallery(theme);
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // The gallery's background must be the opaque colour 0xFF263238 and its grid four columns
        // wide.
        assertEquals(0xFF263238, ((ColorDrawable) gallery.findViewById(R.id.container).getBackground()).getColor());
        assertEquals(4, grid.getNumColumns());
        // Tapping the first cell must finish the gallery with the photo's absolute path in the
        // result extra.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(gallery.isFinishing());
        assertEquals(photo.getAbsolutePath(), shadowOf(gallery).getResultIntent().getStringExtra("result"));
        // The gallery's result code and intent are handed by hand to the theme screen's pending
        // request. The looper is then idled so that loading the photo finishes.
        ShadowActivity.IntentForResult request = shadowOf(theme).getNextStartedActivityForResult();
        shadowOf(theme).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        idle();
        return theme;
    }

    private Bitmap crop(File photo) {
        pick(photo);
        // Presses done on the crop dialog; after idling, the crop is read from the static field.
        ShadowDialog.getLatestDialog().findViewById(R.id.done_crop_btn).performClick();
        idle();
        return CustomizeActivity.croppedImage;
    }

    @Test
    public void aPickedPhotoIsCroppedThreeToTwoAndKeptAsTheBackground() throws Exception {
        CustomizeActivity theme = pick(photo("photo.png", 640, 480));
        ShadowDialog.getLatestDialog().findViewById(R.id.done_crop_btn).performClick();
        idle();
        // Done saves the crop as keyboard_background.png in the app's files directory and stores
        // its path under KEYBOARD_BACKGROUND_PATH.
        File kept = new File(app.getFilesDir(), "keyboard_background.png");
        assertEquals(kept.getAbsolutePath(), prefs.getString(CustomizeActivity.KEYBOARD_BACKGROUND_PATH, null));
        Bitmap background = BitmapFactory.decodeFile(kept.getAbsolutePath());
        // Checks width*2 against height*3 with a delta of 3 because the frame is sized by integer
        // division. For example, a 320-wide frame gets height 320*2/3 = 213, giving 640 against
        // 639.
        assertEquals(background.getWidth() * 2, background.getHeight() * 3, 3);
        assertTrue(theme.isFinishing());
        assertEquals(CustomizeActivity.RESULT_OK, shadowOf(theme).getResultCode());

        // Sending that result back to settings must focus the test field.
        shadowOf(settings).receiveResult(themeRequest.intent, shadowOf(theme).getResultCode(), null);
        assertTrue(settings.findViewById(R.id.test_edit_text).hasFocus());
    }

    @Test
    public void cancelKeepsNothing() throws Exception {
        CustomizeActivity theme = pick(photo("photo.png", 640, 480));
        Dialog crop = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and writes neither the file nor the preference; the theme
        // screen stays open for another pick.
        crop.findViewById(R.id.cancel_crop_btn).performClick();
        idle();
        assertFalse(crop.isShowing());
        assertFalse(new File(app.getFilesDir(), "keyboard_background.png").exists());
        assertNull(prefs.getString(CustomizeActivity.KEYBOARD_BACKGROUND_PATH, null));
        assertFalse(theme.isFinishing());
    }

    @Test
    public void theFrameIsTheLargestThreeToTwoRectangle() throws Exception {
        // Wide: scaled to the screen's width, then the full height is framed.
        Bitmap wide = crop(photo("wide.png", 960, 240));
        // 960x240 scaled to a width of 320 becomes 320x80. Being wider than 3:2, its frame takes
        // the full height of 80 and a width of 80*3/2 = 120.
        assertEquals((int) (80 * 3 / 2), wide.getWidth());
        assertEquals(80, wide.getHeight());
        // Tall, narrower than the screen: the full width is framed.
        Bitmap tall = crop(photo("tall.png", 300, 900));
        // 300x900 stays unscaled. Being taller than 3:2, it keeps the width of 300 and gets a
        // height of 300*2/3 = 200, centred vertically.
        assertEquals(300, tall.getWidth());
        assertEquals(200, tall.getHeight());
    }

    @Test
    public void aPhotoThatCannotBeDecodedShowsAToast() throws Exception {
        // A .jpg file holding text: the gallery still returns its path, but decoding it fails.
        File broken = new File(app.getCacheDir(), "broken.jpg");
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not an image");
        }
        Dialog before = ShadowDialog.getLatestDialog();
        CustomizeActivity theme = pick(broken);
        // The failure shows as the photo_not_readable toast. No crop dialog opens, since the
        // latest dialog is still the earlier one, and the theme screen stays open.
        assertEquals(app.getString(R.string.photo_not_readable), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(theme.isFinishing());
    }
}
