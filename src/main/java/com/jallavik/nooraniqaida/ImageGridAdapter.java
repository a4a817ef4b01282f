/*
 * Feeds a grid with one image per drawable resource id in the given array. getView inflates a new
 * item layout for each position and sets that image on it. getCount is the array length, getItem
 * returns the id at that index, and getItemId gives 0 for every item.
 */
package com.jallavik.nooraniqaida;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ImageGridAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private SharedPreferences sharedPreferences;

    /**
     * Drawable resource ids, indexed by grid position.
     */
    private int[] images;

    public ImageGridAdapter(Context context, int[] images) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        sharedPreferences = context.getSharedPreferences("my pref", Context.MODE_PRIVATE);
        sharedPreferences.edit();

       this.images = images;
    }

    static class GridViewHolder {
        ImageView image;
    }

    @Override
    public int getCount() {
        return this.images.length;
    }

    @Override
    public Object getItem(int i) {
        return images[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GridViewHolder holder = new GridViewHolder();
        View gridItemView = layoutInflater.inflate(R.layout.item_nooraniqida, null);

        holder.image = gridItemView.findViewById(R.id.subject);
        holder.image.setImageResource(images[i]);

        gridItemView.setTag(holder);
        return gridItemView;
    }

}
