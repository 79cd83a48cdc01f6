/*
 * Supplies a GridView with one cell per drawable name, in the list's order. getView reuses a
 * recycled ImageView when it is given one, sizes it to a columnWidth square, and shows the
 * drawable looked up by that name, center-cropped to fill the square.
 */
package com.raldetor.haircutsformen.menhairstyle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The grid's cells: one square ImageView of columnWidth per drawable name.
 */
public class GridViewImageAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * The list is held as passed, so its size and order are the grid's count and positions.
     */
    private final ArrayList<String> names;
    private final int columnWidth;

    public GridViewImageAdapter(Activity activity, ArrayList<String> names, int columnWidth) {
        this.activity = activity;
        this.names = names;
        this.columnWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids run 0 to getCount() - 1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled view came from this method, so the cast holds; scale type, size and image
        // are all set again so that nothing from an earlier position carries over.
        ImageView imageView = convertView == null ? new ImageView(activity) : (ImageView) convertView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new GridView.LayoutParams(columnWidth, columnWidth));
        // Only the names are passed in, so the drawable is found by its name.
        imageView.setImageResource(activity.getResources().getIdentifier(names.get(position),
                "drawable", activity.getPackageName()));
        return imageView;
    }
}
