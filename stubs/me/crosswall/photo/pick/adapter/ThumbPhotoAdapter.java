package me.crosswall.photo.pick.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Stand-in part of the maker's photo picker (not served): the grid's cells, each a photo path
 * shown as a square thumbnail or a native ad shown with its name.
 */
public class ThumbPhotoAdapter extends BaseAdapter {

    /** What the hosting activity is told about taps on photos. */
    public interface IItemsListener {
        void itemClick(Object object);

        void itemSelected(Object object);

        void itemDeselected(Object object);

        void itemSingleClicked(Object object);

        void itemNumOverflow(Object object);

        void itemMaxReached(Object object);
    }

    private Activity activity;
    private ArrayList<Object> items = new ArrayList<>();
    private int adTextColor;

    public ThumbPhotoAdapter(Activity activity, int adTextColor) {
        this.activity = activity;
        this.adTextColor = adTextColor;
    }

    /** Photos in order, with an ad before the photo at firstAd and then every interval photos. */
    public void setItems(ArrayList<String> paths, ArrayList<CMSAd> ads, int firstAd, int interval) {
        items.clear();
        for (int i = 0; i < paths.size(); i++) {
            if (ads != null && ads.size() > 0 && interval > 0 && i >= firstAd && (i - firstAd) % interval == 0) {
                items.add(ads.get(((i - firstAd) / interval) % ads.size()));
            }
            items.add(paths.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof CMSAd ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        int cellSize = parent.getWidth() / ((GridView) parent).getNumColumns();
        if (item instanceof CMSAd) {
            TextView cell = convertView != null ? (TextView) convertView : new TextView(activity);
            cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundColor(Color.DKGRAY);
            cell.setTextColor(adTextColor);
            cell.setText(((CMSAd) item).getName());
            ((CMSAd) item).registerViewForInteraction(activity, cell);
            return cell;
        }
        ImageView cell = convertView != null ? (ImageView) convertView : new ImageView(activity);
        cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.setBackgroundColor(Color.GRAY);
        ImageLoader.getInstance().displayImage("file://" + item, cell);
        return cell;
    }
}
