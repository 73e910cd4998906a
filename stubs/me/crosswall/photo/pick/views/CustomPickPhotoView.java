package me.crosswall.photo.pick.views;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.kovacnicaCmsLibrary.models.CMSAd;

import java.util.ArrayList;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;

/**
 * Stand-in for the maker's photo picker view (not served): a grid of the device's photos from
 * MediaStore, newest first, with native ads among them. In single-pick mode a tap hands the
 * photo's path to the hosting activity's ThumbPhotoAdapter.IItemsListener.
 */
public class CustomPickPhotoView extends GridView implements AdapterView.OnItemClickListener {

    public enum TYPE {
        GALLERY
    }

    /** Told when the photos start and stop loading. */
    public interface IProgressSetter {
        void startProgressBar();

        void stopProgressBar();
    }

    private IProgressSetter progressSetter;
    private ThumbPhotoAdapter adapter;
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<CMSAd> nativeAds;
    private int pickMode;
    private int firstNativePosition;
    private int nativeInterval;

    public CustomPickPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressSetter(IProgressSetter progressSetter) {
        this.progressSetter = progressSetter;
    }

    /**
     * Loads the photos into spanCount columns. The stand-in does not use initialPosition,
     * maxPickSize, showCamera, the two icons or nativeLayout.
     */
    public void setup(TYPE type, int initialPosition, int spanCount, int pickMode, int maxPickSize,
                      boolean showCamera, int checkedIcon, int uncheckedIcon, int firstNativePosition,
                      int nativeInterval, int nativeTextColor, int nativeLayout) {
        this.pickMode = pickMode;
        this.firstNativePosition = firstNativePosition;
        this.nativeInterval = nativeInterval;
        setNumColumns(spanCount);
        adapter = new ThumbPhotoAdapter((Activity) getContext(), nativeTextColor);
        setAdapter(adapter);
        setOnItemClickListener(this);

        if (progressSetter != null) {
            progressSetter.startProgressBar();
        }
        paths.clear();
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        adapter.setItems(paths, nativeAds, firstNativePosition, nativeInterval);
        if (progressSetter != null) {
            progressSetter.stopProgressBar();
        }
    }

    public void refreshNativeAds(ArrayList<CMSAd> ads) {
        nativeAds = ads;
        if (adapter != null) {
            adapter.setItems(paths, nativeAds, firstNativePosition, nativeInterval);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        if (item instanceof String && pickMode == PickConfig.MODE_SINGLE_PICK
                && getContext() instanceof ThumbPhotoAdapter.IItemsListener) {
            ((ThumbPhotoAdapter.IItemsListener) getContext()).itemSingleClicked(item);
        }
    }
}
