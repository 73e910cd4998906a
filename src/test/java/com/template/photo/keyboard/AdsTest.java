/*
 * Robolectric tests of where the app places the two native ads that addNativeAds registers: the
 * main and settings screens, the language list, the hotkey list and the gallery grid. Each test
 * reaches its screen through KeyboardTestSupport, as a user would. It checks the ad views, and
 * checks that the rows around them keep their content and order.
 */
package com.template.photo.keyboard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.template.photo.keyboard.activities.CustomizeActivity;
import com.template.photo.keyboard.activities.GalleryActivity;
import com.template.photo.keyboard.activities.LanguageSelectionActivity;
import com.template.photo.keyboard.activities.MainActivity;
import com.template.photo.keyboard.activities.MainSettingsActivity;
import com.template.photo.keyboard.activities.StringsForNumbersActivity;
import com.template.photo.keyboard.helpers.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends KeyboardTestSupport {

    /**
     * Returns the shown text of the view with that id under root. It throws if there is no such
     * view or if that view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenShowsTheFirstAdWhichOpensItsLink() throws Exception {
        addNativeAds();
        // Sets this keyboard as enabled and default, the state in which the main screen is
        // expected to show its ad holder.
        setKeyboard(true, true);
        MainActivity main = startMain();
        View holder = main.findViewById(R.id.nativeAdHolder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals("First ad", text(holder, R.id.txtNativeAdTitle));
        assertEquals("Install", text(holder, R.id.txtNativeAdButtonTitle));
        // The item root is not yet visible right after start, so the test polls with waitFor
        // before it clicks.
        waitFor(() -> holder.findViewById(R.id.llNativeItemRoot).getVisibility() == View.VISIBLE);
        holder.findViewById(R.id.viewForRegistration).performClick();
        // Clicking the registered view must start an activity whose data is the first ad's link.
        assertEquals("market://details?id=ad.first", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void mainScreenKeepsTheEmptyViewWithNoAdsOrNativeHomeOff() throws Exception {
        setKeyboard(true, true);
        MainActivity main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.nativeAdHolder).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());

        addNativeAds();
        // Ads are present here, but nativeHome set to NO in Constants must still leave the holder
        // gone and the empty view shown.
        Constants.getInstance().putValue("nativeHome", "NO");
        main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.nativeAdHolder).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void settingsScreenShowsTheFirstAd() throws Exception {
        addNativeAds();
        MainSettingsActivity settings = openSettings();
        View holder = settings.findViewById(R.id.native_ad_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertEquals("First ad", text(holder, R.id.txtNativeAdTitle));
        waitFor(() -> holder.findViewById(R.id.llNativeItemRoot).getVisibility() == View.VISIBLE);
    }

    @Test
    public void languageRowsKeepEveryLanguageOnceInOrderBetweenTheAds() throws Exception {
        addNativeAds();
        LanguageSelectionActivity languages = openLanguages();
        String[] names = app.getResources().getStringArray(R.array.languages_list_array);
        int rows = ((RecyclerView) languages.findViewById(R.id.languages_recycler_view)).getAdapter().getItemCount();
        int language = 0;
        for (int position = 0; position < rows; position++) {
            View row = row(languages, position);
            // Positions 3, 7, 11 and so on hold ads, so each ad follows three languages. Both ad
            // titles end in " ad", which is why the check uses a suffix.
            if (position % 4 == 3) {
                assertTrue(text(row, R.id.txtNativeAdTitle).endsWith(" ad"));
            } else {
                assertNull(row.findViewById(R.id.txtNativeAdTitle));
                assertEquals(names[language++], text(row, R.id.lang_text_item));
            }
        }
        // Confirms that every language appears exactly once, in array order, and none is displaced
        // by an ad row.
        assertEquals(names.length, language);

        // The row at position 5 is the fifth language, and its box ticks that language.
        ((CheckBox) row(languages, 5).findViewById(R.id.lang_checkbox_item)).performClick();
        languages.findViewById(R.id.save_languages).performClick();
        String fifth = names[4];
        // The saved code is the two characters before the name's last character, followed by a
        // comma. LanguagesAndHotkeysTest shows that for the fifth name this is it.
        assertEquals(fifth.substring(fifth.length() - 3, fifth.length() - 1) + ",", prefs.getString("selected_languages", null));
    }

    @Test
    public void hotkeyRowsGetAnAdAfterEveryFourthKeepingTypedText() throws Exception {
        // A hotkey saved before the screen opens must survive the rebuild that adds the ads.
        prefs.edit().putString("num_string_7", "seven").commit();
        StringsForNumbersActivity hotkeys = openHotkeys();
        // Text typed before the ads arrive must also survive that rebuild.
        hotkey(hotkeys, 2).setText("two");
        addNativeAds();
        // Calls the CMS callback by hand, as the library would once native ads are ready; after
        // this the container is expected to hold ad rows.
        hotkeys.nativeAvaiableForActionID(app.getString(R.string.Native));
        LinearLayout container = hotkeys.findViewById(R.id.hotkeysContainer);
        // Ten hotkeys plus one ad after each fourth hotkey. Hotkeys 0-3 sit at 0-3, an ad at 4,
        // hotkeys 4-7 at 5-8, an ad at 9, and hotkeys 8-9 at 10-11.
        assertEquals(12, container.getChildCount());
        int hotkey = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            if (i == 4 || i == 9) {
                assertNotNull(row.findViewById(R.id.txtNativeAdTitle));
            } else {
                assertEquals("Hotkey " + hotkey + " text: ", text(row, R.id.text_view));
                assertEquals(hotkey == 7 ? "seven" : hotkey == 2 ? "two" : "", text(row, R.id.number_text));
                hotkey++;
            }
        }
    }

    @Test
    public void galleryShowsAdsAmongThePhotosHidesTheBannerAndBackCloses() throws Exception {
        addNativeAds();
        mediaStore(photo("a.png", 40, 40), photo("b.png", 40, 40), photo("c.png", 40, 40));
        MainSettingsActivity settings = openSettings();
        // Called directly with null as the view argument; the next screen started must be
        // CustomizeActivity.
        settings.openCustomization(null);
        GalleryActivity gallery = openGallery(next(settings, CustomizeActivity.class));
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // Three photos plus one ad. The ad sits in cell 0, and its view is a TextView showing the
        // first ad's title.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("First ad", ((TextView) grid.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, gallery.findViewById(R.id.adView).getVisibility());

        // Back must finish the gallery at once, which is the path taken when no interstitial is
        // shown.
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }
}
