/*
 * Builds a RecyclerView list of language rows with checkboxes and mixes in native ad rows when ads
 * are supplied. The constructor reads the spacing setting and calls getItemsTypes, which fills
 * types with one ELEMENT per language and a NATIVE after every rowToNextNative-1 languages.
 * getItemCount and getItemViewType read that list, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder passes the raw adapter position to the holder's setData. Language
 * rows turn the position back into a language index and toggle selections kept in static
 * LanguageSelectionActivity state, capped at four, while ad rows pick an ad through a global
 * rotating index in Constants.
 */
package com.template.photo.keyboard.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.template.photo.keyboard.R;
import com.template.photo.keyboard.activities.LanguageSelectionActivity;
import com.template.photo.keyboard.activities.UIApplication;
import com.template.photo.keyboard.helpers.Constants;

import java.util.ArrayList;

/*
  Adapter which loads language list and joins with Native ads
 */

public class LanguageListRecyclerAdapter extends RecyclerView.Adapter<LanguageListRecyclerAdapter.UniversalHolder>{

    /**
     * Type constants
     */
    private static final int ELEMENT = 0;
    private static final int NATIVE = 1;

    /**
     * Context
     * */
    Context context ;

    /**
     * Rows number before mixture with Native ad view
     * */
    int rowToNextNative=4;

    /*
    * List view item holder
     */

    public class UniversalHolder extends  RecyclerView.ViewHolder{

        /**
         * Every holder, language or ad, gets the row height from mParams, which is 15% of
         * UIApplication.WIDTH; the adapter constructor sets mParams before any holder can be
         * created.
         */
        public UniversalHolder(View itemView) {
            super(itemView);
            if (mParams!=null)
               itemView.setLayoutParams(mParams);

        }
        /**
         * The base binding does nothing; each subclass overrides it and receives the raw adapter
         * position, with ad rows counted.
         */
        public void setData(int pos){

        }

    }

    /**
     * View holder for List View Element
     * */

    public class ItemHolder extends UniversalHolder  {
        CheckBox languageCheckbox;
        TextView languageText;

        public ItemHolder(View itemView) {
            super(itemView );
            languageCheckbox=itemView.findViewById(R.id.lang_checkbox_item);
            languageText=itemView.findViewById(R.id.lang_text_item);

        }

        @Override
        public void setData(final int ppos) {

            int pos=ppos;
            if (nativeAds != null && nativeAds.size() > 0) {
                // Subtracts the ad rows above this one. With rowToNextNative 4 the ads sit at
                // positions 3, 7, 11, so position 5 becomes 5 - 5/4 = 4 and position 8 becomes 8 -
                // 2 = 6. The shift applies only when ads exist, matching getItemsTypes, which
                // inserts ad rows only then.
                pos -= pos/rowToNextNative;
            }

            languageText.setText(languageNames[pos]);
            languageText.setTypeface(tf);
            //crate key with lenguage shorcut from array

            lang=languageNames[pos].substring(languageNames[pos].length()-3, languageNames[pos].length()-1);

            //check if it's selected
            if(LanguageSelectionActivity.checkedLanguagesArray.get(lang))
                languageCheckbox.setChecked(true);
            else
                languageCheckbox.setChecked(false);

            // Captured so that the click listener resolves the language index this row had when it
            // was bound.
            final int position =pos;

            languageCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recomputes the key instead of reading lang, because lang is a single
                    // adapter-wide field that every later bind overwrites. The key is the two
                    // characters before the last one, so a name ending in "(en)" gives "en".
                    lang=languageNames[position].substring(languageNames[position].length()-3, languageNames[position].length()-1);
                    CheckBox cb=(CheckBox)v;
                    // this is already selected by click and we need to unselect it
                    if(LanguageSelectionActivity.checkedLanguagesArray.get(lang))
                    {
                        // An already checked language is unchecked, and the shared counter is
                        // lowered.
                        cb.setChecked(false);
                        LanguageSelectionActivity.checkedLanguagesArray.put(lang, false);
                        LanguageSelectionActivity.numberOfSelectedLanguages--;
                    }
                    else if ( LanguageSelectionActivity.numberOfSelectedLanguages <4 )
                    {
                        // Checking is allowed only while fewer than four languages are selected,
                        // so this path never raises the count above four.
                        cb.setChecked(true);
                        LanguageSelectionActivity.checkedLanguagesArray.put(lang, true);
                        LanguageSelectionActivity.numberOfSelectedLanguages++;
                    }
                    else
                    {
                        // At the limit the click is refused: the toast explains why, and the
                        // checkbox, which the click itself already toggled, is set back to
                        // unchecked.
                        Toast.makeText(context, R.string.select_max_4_lang, Toast.LENGTH_SHORT).show();
                        cb.setChecked(false);
                    }
                }
            });
        }

    }

    /*
     * Native item holder
     */
      public class NativeHolder extends UniversalHolder {
          /**
           * UI elements
           */
          View viewForRegistration;
          LinearLayout llNativeItemRoot;
          ImageView imgNativeAd;
          CMSAutoResizeTextView txtNativeAdButtonTitle,txtNativeAdTitle,txtAdText;
          RelativeLayout rlMustViewHolder;
          ProgressBar pbLoading;

          public NativeHolder(View itemview) {
              super(itemview);
              viewForRegistration=itemview.findViewById(R.id.viewForRegistration);
              imgNativeAd=itemview.findViewById(R.id.imgNativeAd);
              txtNativeAdButtonTitle=itemview.findViewById(R.id.txtNativeAdButtonTitle);
              txtNativeAdTitle=itemview.findViewById(R.id.txtNativeAdTitle);
              txtAdText=itemview.findViewById(R.id.txtAdText);
              rlMustViewHolder=itemview.findViewById(R.id.rlMustViewHolder);
              llNativeItemRoot=itemview.findViewById(R.id.llNativeItemRoot);
              pbLoading=itemview.findViewById(R.id.pgLoading);
          }

          //formating methods
          private String formatTitleText(String titleText) {
              // Titles longer than 20 characters are cut to 20 and given an ellipsis, so a
              // 30-character name shows as 21 characters. Null or empty input is returned
              // unchanged.
              if (titleText != null && !titleText.equalsIgnoreCase("")) {
                  if (titleText.length() > 20)
                      return titleText.subSequence(0, 20)+"\u2026" ;
                  else
                      return titleText;
              } else {
                  return titleText;
              }
          }
          private String formatCallToActionText(String callToActionText) {
              // Call-to-action text is cut at 25 characters with no ellipsis; null or empty input
              // passes through as it is.
              if (callToActionText != null && !callToActionText.equalsIgnoreCase("")) {
                  if (callToActionText.length() > 25)
                      return callToActionText.subSequence(0, 25).toString();
                  else
                      return callToActionText;
              } else {
                  return callToActionText;
              }
          }

          @Override
          public void setData(final int posf) {

              // With no ads the row is left exactly as it was inflated.
              if(nativeAds==null || nativeAds.size()==0){
                  return ;
              }
              txtNativeAdButtonTitle.setTextColor(color);
              txtNativeAdTitle.setTextColor(color);
              // The index is a global counter in Constants that goes up on every ad bind and wraps
              // by the ad count, so ads rotate across rows. With 3 ads, successive binds use 0, 1,
              // 2, 0, and rebinding the same row after scrolling can show a different ad.
              final int pos= Constants.CURRENT_NATIVE_INDEX++ % nativeAds.size();
              txtNativeAdTitle.setText(formatTitleText(nativeAds.get(pos).getName()));
              txtNativeAdButtonTitle.setText(formatCallToActionText(nativeAds.get(pos).getCallToAction()));
              // The ad content stays hidden behind the progress bar until its icon has loaded or
              // failed to.
              llNativeItemRoot.setVisibility(View.INVISIBLE);
              pbLoading.setVisibility(View.VISIBLE);
              String link=nativeAds.get(pos).iconLink();
              // The icon is a square whose side is 12.75% of UIApplication.WIDTH, inside a row
              // that is 15% of it tall.
              imgNativeAd.getLayoutParams().width= (int) (UIApplication.WIDTH * 0.1275f);
              imgNativeAd.getLayoutParams().height= (int) (UIApplication.WIDTH * 0.1275f);
              ImageLoader.getInstance().displayImage(link, imgNativeAd, new ImageLoadingListener() {
                  @Override
                  public void onLoadingStarted(String imageUri, View view) {
                      pbLoading.setVisibility(View.VISIBLE);
                  }

                  @Override
                  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                      pbLoading.setVisibility(View.INVISIBLE);
                      llNativeItemRoot.setVisibility(View.VISIBLE);
                  }

                  @Override
                  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                      if(pbLoading==null||llNativeItemRoot==null){
                          return;
                      }
                      pbLoading.setVisibility(View.INVISIBLE);
                      llNativeItemRoot.setVisibility(View.VISIBLE);
                  }

                  @Override
                  public void onLoadingCancelled(String imageUri, View view) {

                  }
              });
              // This cast needs the context to be an Activity; the ad registers
              // viewForRegistration for interaction.
              nativeAds.get(pos).registerViewForInteraction((Activity)context,viewForRegistration);
              View mustInclude=nativeAds.get(pos).mustIncludeView(context);
              // Recycled holders may still hold the previous ad's required view, so it is removed
              // before this ad's view, if there is one, is added.
              if(rlMustViewHolder!=null&&rlMustViewHolder.getChildCount()>0)
                  rlMustViewHolder.removeAllViews();
              if(mustInclude!=null&&rlMustViewHolder!=null)
                rlMustViewHolder.addView(mustInclude);

          }

      }

    /**
     * Language names
     */
    String [] languageNames;

    /**Shortcuts used by keyboard*/
    String lang="en";

    /**Font used */
    Typeface tf;

    /**Params */
    FrameLayout.LayoutParams mParams;

    /**Native color */
    int color;


    /**Array list of elements */
    protected ArrayList<Integer> types;

    /*
      List of ads
     */
    public ArrayList<CMSAd> nativeAds;

    /*
     Number of languages
     */
    int realNumber;
    /**
     * Order matters here: languageNames, rowToNextNative and nativeAds must be set before
     * getItemsTypes runs. A rowsToNextNative setting is parsed with Integer.parseInt, so
     * non-numeric text throws NumberFormatException.
     */
    public LanguageListRecyclerAdapter(Context c,ArrayList<CMSAd> nativeAds,String[] languageNames)

    {
        context=c;
        this.languageNames=languageNames;
        tf=Typeface.createFromAsset(context.getAssets(), "arial.ttf");
        mParams=new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,(int)(UIApplication.WIDTH * 0.15f));
        if(Constants.getInstance().getValue("rowsToNextNative")!=null)
            rowToNextNative=Integer.parseInt(Constants.getInstance().getValue("rowsToNextNative"));

        color=UIApplication.getNativeColor("nativeColorList");
        types = new ArrayList<>();
        this.nativeAds=nativeAds;
        realNumber=languageNames.length;
        getItemsTypes();
    }
    /**
     * Rebuilds the row types. Call it again, then notify the adapter, if nativeAds or
     * languageNames change, because ItemHolder's index mapping assumes the same ad state. With 7
     * languages and ads present the result is E E E N E E E N E, nine rows; with 6 languages an ad
     * also follows the last language.
     */
    public void getItemsTypes() {
        types.clear();
        int languagesCounter=0;
        for (int i = 0; i < realNumber; i++) {
            types.add(ELEMENT);
            languagesCounter++;
            // An ad follows every rowToNextNative-1 languages, so each ad closes a block of
            // rowToNextNative rows. A setting of 1 makes this a modulo by zero, which throws
            // ArithmeticException.
            if (languagesCounter % (rowToNextNative-1) == 0

                    && nativeAds != null&&nativeAds.size()>0)
            {
                types.add(NATIVE);
            }

            if(languagesCounter==realNumber)
                break;
        }
    }

    public int getItemViewType(int position) {
        return types.get(position);
    }
    @Override
    public UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UniversalHolder holder;
        // Any viewType other than ELEMENT is given an ad holder.
        if (viewType == ELEMENT) {

            View sView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.language_recycler_item, parent, false);

            holder = new ItemHolder(sView);

        } else

        {
            holder=new NativeHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.my_item_native, parent, false));

        }


        return holder ;

    }



    @Override
    public void onBindViewHolder(UniversalHolder holder, int position) {
        // The raw position is passed on; a language holder converts it to a language index, and an
        // ad holder ignores it.
        holder.setData(position);

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the types list, meaning the languages plus any inserted
        // ads.
        return  types!=null ? types.size() : 0;
    }

}
