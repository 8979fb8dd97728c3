/*
 * Shows a list of Clip objects as rows inflated from item_list. Each row's four text views get the
 * clip's title, view count, date and duration. The thumbnail URL goes to the ImageLoader passed
 * in, which fills the row's image view. The adapter holds the caller's list itself, not a copy, so
 * every position indexes that list as it stands when the call is made.
 */
package com.jaldazo.clip4v.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldazo.clip4v.activity.R;
import com.jaldazo.clip4v.data.Clip;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of a hot list: title, view count, date, duration and the thumbnail shown through the
 * given ImageLoader.
 */
public class AdapterList extends BaseAdapter {
	private ArrayList<Clip> mListClip;
	private ImageLoader mLoader;
	private LayoutInflater mInflater;
	
	public AdapterList(Context context, ArrayList<Clip> listClip, ImageLoader loader) {
		mListClip = listClip;
		mLoader = loader;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mListClip.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mListClip.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a row only as long as the list keeps its order.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is. Every text view is set again below, and the loader is
		// called with the new URL for the same image view, so nothing of the earlier clip remains.
		View view = convertView;
		if (view == null) {
			// attachToRoot is false because the ListView adds the row itself; parent only supplies
			// the layout params.
			view = mInflater.inflate(R.layout.item_list, parent, false);
		}
		Clip clip = mListClip.get(position);
		((TextView) view.findViewById(R.id.itemTitle)).setText(clip.getTitle());
		((TextView) view.findViewById(R.id.itemCount)).setText(clip.getViewCount());
		((TextView) view.findViewById(R.id.itemDate)).setText(clip.getDate());
		((TextView) view.findViewById(R.id.itemTime)).setText(clip.getTime());
		mLoader.displayImage(clip.getLinkOfImage(), (ImageView) view.findViewById(R.id.itemImage));
		return view;
	}
}
