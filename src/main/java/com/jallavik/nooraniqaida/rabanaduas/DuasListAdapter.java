/*
 * Adapts a list of DuasBean to rows of R.layout.dua_row, showing each item's Arabic text in a
 * single TextView.
 */
package com.jallavik.nooraniqaida.rabanaduas;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jallavik.nooraniqaida.R;

import java.util.ArrayList;

public class DuasListAdapter extends ArrayAdapter<DuasBean> {
	/**
	 * Caches the row's TextView so that findViewById runs only when a row is inflated; recycled
	 * rows fetch it back from the view's tag.
	 */
	private static class ViewHolder {
		TextView duatv;
	}
	private ArrayList<DuasBean> dualist;
	Typeface face;

	public DuasListAdapter(Context context, ArrayList<DuasBean> dualist) {
		// The list goes to ArrayAdapter, and getItem reads from it there.
		super(context, R.layout.dua_row, dualist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DuasBean dua = getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// attachToRoot is false because the list view adds the row itself; the parent is still
			// used for layout params.
			convertView = inflater.inflate(R.layout.dua_row, parent, false);
			viewHolder.duatv = convertView.findViewById(R.id.dua_tv);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.duatv.setText(dua.getArabic());

		
		return convertView;

	}

}
