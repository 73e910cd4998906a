/*
 * Lets the user choose keyboard languages from a resource list and saves the choice in default
 * shared preferences under selected_languages, as a comma-separated list of two-letter codes.
 * onCreate reads the saved string and builds the static checkedLanguagesArray map from each code
 * to its checked state. It then calls initializeViews, which wires the list adapter, the back
 * button and the save button. Saving walks the list again, joins the checked codes and finishes.
 * The screen closes on resume whenever this app's keyboard is not the system default input method,
 * and native ads that arrive later are pushed into the list adapter.
 */
package com.template.photo.keyboard.activities;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.template.photo.keyboard.R;
import com.template.photo.keyboard.SharedPreferencesCompat;
import com.template.photo.keyboard.adapters.LanguageListRecyclerAdapter;

import java.util.HashMap;
import java.util.List;

public class LanguageSelectionActivity extends MasterActivity {
    /**
     * These static fields are shared by every instance. onCreate or initializeViews resets them
     * each time the screen is created.
     */
    public static int numberOfSelectedLanguages = 0;
    public static String checkedLanguages;
    public static String selectedLanguagePref;
    public static HashMap<String, Boolean> checkedLanguagesArray;
    String[] languageList;
    LanguageListRecyclerAdapter languageAdapter;
    RecyclerView languageListRecycler;
    View header;
    ImageView backButton;
    TextView saveLanguagesText;
    Typeface tf;
    RelativeLayout saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        setBackButtonId(getString(R.string.OtherBack));
        selectedLanguagePref = PreferenceManager.getDefaultSharedPreferences(this).getString("selected_languages", "");
        languageList = getResources().getStringArray(R.array.languages_list_array);
        checkedLanguagesArray = new HashMap<>();
        numberOfSelectedLanguages = 0;
        for (int i = 0; i < languageList.length; i++) {
            // The code is the two characters before the last character of each entry, so an entry
            // ending in "(de)" yields "de"; an entry shorter than three characters would throw.
            // The check is a substring match against the whole saved string, so a code counts as
            // selected if it appears anywhere in it.
            String lang = languageList[i].substring(languageList[i].length() - 3, languageList[i].length() - 1);
            boolean isChecked = selectedLanguagePref.contains(lang);

            checkedLanguagesArray.put(lang, isChecked);
            if(isChecked) {
                numberOfSelectedLanguages++;
            }
        }
        initializeViews();

    }

    private void initializeViews() {
        tf = Typeface.createFromAsset(getAssets(),"arial.ttf");
        saveLanguagesText = findViewById(R.id.save_languages_text);
        saveLanguagesText.setTypeface(tf);

        header = findViewById(R.id.header);
        backButton = header.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // If an interstitial is shown, the activity is not finished here; only
                // cmsShouldExit is set.
                if (!CMSMain.showInterstitialForActionID(LanguageSelectionActivity.this, getString(R.string.OtherBack))) {
                    LanguageSelectionActivity.this.finish();
                } else {
                    LanguageSelectionActivity.this.cmsShouldExit = true;
                }
            }
        });

        languageListRecycler = findViewById(R.id.languages_recycler_view);
        languageAdapter = new LanguageListRecyclerAdapter(
                this,
                (UIApplication.checkForNative("nativeLanguages") ? mynativeAds : null),
                getResources().getStringArray(R.array.languages_list_array)
        );
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        languageListRecycler.setAdapter(languageAdapter);
        languageListRecycler.setHasFixedSize(true);
        languageListRecycler.setLayoutManager(llm);
        languageListRecycler.setItemAnimator(new DefaultItemAnimator());

        checkedLanguages = "";

        saveButton = findViewById(R.id.save_languages);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string is rebuilt from scratch on each save, so two checked codes give, for
                // example, "en,de," with a trailing comma.
                checkedLanguages = "";
                for (int i = 0; i < checkedLanguagesArray.size(); i++) {
                    String lang = languageList[i].substring(languageList[i].length() - 3, languageList[i].length() - 1);
                    if (checkedLanguagesArray.get(lang)) {
                        checkedLanguages = checkedLanguages + lang + ",";
                    }
                }
                // With nothing checked the value becomes null, and putString with null removes the
                // key. The next onCreate then falls back to the empty default, and no language
                // starts checked.
                if (checkedLanguages.length() < 1) {
                    checkedLanguages = null;
                }

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LanguageSelectionActivity.this);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("selected_languages", checkedLanguages);
                SharedPreferencesCompat.apply(editor);
                LanguageSelectionActivity.this.finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isEnabled())
            finish(); //If our keyboard is no longer the default input method, finish this activity.
    }

    public boolean isEnabled(){
        boolean enabled=false;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getEnabledInputMethodList();
        int count=mInputMethodProperties.size();
        // Scans the enabled input methods for the one whose id matches the system default. The
        // else pairs with the inner if, so enabled ends true only if that entry belongs to this
        // package, and stays false when the default is not in the enabled list.
        for (int i=0;i<count;i++){
            InputMethodInfo imi= mInputMethodProperties.get(i);
            if (imi.getId().equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD)))
                if(imi.getPackageName().equals(getPackageName())) //check if the default input method belongs to this package
                    enabled =true;
                else enabled = false;
        }

        return enabled;
    }

    @Override
    public void nativeAvaiableForActionID (String actionId) {
        super.nativeAvaiableForActionID(actionId);

        // The null check on languageAdapter covers a callback that arrives before initializeViews
        // has created it. The adapter receives the same list object rather than a copy, and
        // getItemsTypes is called before notifyDataSetChanged redraws the rows.
        if(mynativeAds != null && mynativeAds.size()>0 && UIApplication.isOnline(getApplicationContext()) && UIApplication.checkForNative("nativeLanguages") && languageAdapter!=null){
            languageAdapter.nativeAds = mynativeAds;

            languageAdapter.getItemsTypes();
            languageAdapter.notifyDataSetChanged();
        }
    }
}
