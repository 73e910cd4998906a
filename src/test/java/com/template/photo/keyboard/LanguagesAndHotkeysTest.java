/*
 * Tests the language list and the hotkey editor reached from settings. They check what each screen
 * shows from saved preferences, how it saves, the four-language limit, closing on back, and
 * closing on resume once this keyboard is no longer the default. Screens are opened through
 * KeyboardTestSupport, so each one starts with the keyboard enabled and default.
 */
package com.template.photo.keyboard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.template.photo.keyboard.activities.LanguageSelectionActivity;
import com.template.photo.keyboard.activities.MainSettingsActivity;
import com.template.photo.keyboard.activities.StringsForNumbersActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LanguagesAndHotkeysTest extends KeyboardTestSupport {

    private static CheckBox box(LanguageSelectionActivity languages, int position) {
        return row(languages, position).findViewById(R.id.lang_checkbox_item);
    }

    @Test
    public void languagesAreListedAndCheckedFromTheSavedSelection() {
        // Codes are stored as two letters, each followed by a comma; de and fr match rows 1 and 2.
        prefs.edit().putString("selected_languages", "de,fr,").commit();
        LanguageSelectionActivity languages = openLanguages();
        String[] names = app.getResources().getStringArray(R.array.languages_list_array);
        assertEquals(names.length, ((RecyclerView) languages.findViewById(R.id.languages_recycler_view)).getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(languages, i).findViewById(R.id.lang_text_item)).getText().toString());
            // Only the two saved languages are ticked, and every other row is unticked.
            assertEquals(i == 1 || i == 2, box(languages, i).isChecked());
        }
    }

    @Test
    public void atMostFourLanguagesAreSavedAndBackCloses() {
        LanguageSelectionActivity languages = openLanguages();
        for (int i = 0; i < 4; i++) {
            box(languages, i).performClick();
        }
        CheckBox fifth = box(languages, 4);
        // A fifth tick is refused: the box unticks itself and a toast names the limit.
        fifth.performClick();
        assertFalse(fifth.isChecked());
        assertEquals(app.getString(R.string.select_max_4_lang), ShadowToast.getTextOfLatestToast());
        // Unticking row 1 frees a slot, so the fifth box now stays ticked. The saved codes follow
        // the row order 0, 2, 3, 4.
        box(languages, 1).performClick();
        fifth.performClick();
        assertTrue(fifth.isChecked());
        languages.findViewById(R.id.save_languages).performClick();
        assertEquals("en,fr,es,it,", prefs.getString("selected_languages", null));
        assertTrue(languages.isFinishing());

        languages = openLanguages();
        for (int i : new int[]{0, 2, 3, 4}) {
            assertTrue(box(languages, i).isChecked());
            box(languages, i).performClick();
        }
        languages.findViewById(R.id.save_languages).performClick();
        // Unticking every box and saving removes the key instead of storing an empty string.
        assertNull(prefs.getString("selected_languages", null));

        languages = openLanguages();
        // The header's back button must close the screen.
        languages.findViewById(R.id.header).findViewById(R.id.back_button).performClick();
        assertTrue(languages.isFinishing());
    }

    @Test
    public void hotkeyTextsAreShownSavedOnPauseAndBackCloses() {
        prefs.edit().putString("num_string_3", "three").commit();
        StringsForNumbersActivity hotkeys = openHotkeys();
        LinearLayout container = hotkeys.findViewById(R.id.hotkeysContainer);
        // With no ads, the container holds exactly one row for each hotkey 0-9.
        assertEquals(10, container.getChildCount());
        for (int i = 0; i < 10; i++) {
            assertEquals("Hotkey " + i + " text: ",
                    ((TextView) container.getChildAt(i).findViewById(R.id.text_view)).getText().toString());
        }
        assertEquals("three", hotkey(hotkeys, 3).getText().toString());

        hotkey(hotkeys, 5).setText("five");
        // Save must start MainSettingsActivity with only CLEAR_TOP set.
        hotkeys.findViewById(R.id.hotkeys_save_btn).performClick();
        Intent back = shadowOf(hotkeys).getNextStartedActivity();
        assertEquals(MainSettingsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        // The typed text is written on pause, and a freshly opened editor must then show it.
        pauseAndResume(hotkeys);
        assertEquals("five", hotkey(openHotkeys(), 5).getText().toString());

        hotkeys.findViewById(R.id.header).findViewById(R.id.back_button).performClick();
        assertTrue(hotkeys.isFinishing());
    }

    @Test
    public void bothScreensCloseOnResumeWhenNoLongerTheDefault() {
        LanguageSelectionActivity languages = openLanguages();
        StringsForNumbersActivity hotkeys = openHotkeys();
        assertFalse(languages.isFinishing() || hotkeys.isFinishing());
        // This keyboard stays enabled, but another one becomes the default.
        setKeyboard(true, false);
        pauseAndResume(languages);
        pauseAndResume(hotkeys);
        // Both screens must finish on resume once this keyboard is no longer the default.
        assertTrue(languages.isFinishing() && hotkeys.isFinishing());
    }
}
