/*
 * Adapts a list of image paths and keeps the selected paths in uriList. Each getView sets its
 * checkbox from uriList and attaches listeners bound to that cell's path and position. A box click
 * updates uriList and then calls statusChanged, and an image tap calls imageClick. getUriList
 * returns the live list, and setUriList replaces it.
 */
package com.talletia.xinlebao.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.photo.ui.PhotoWallActivity.SelectStatuesListener;
import com.talletia.xinlebao.photo.utils.SDCardImageLoader;
import com.talletia.xinlebao.photo.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * The photo wall grid. Ticking a box adds or removes that image's path in the selection
 * (getUriList) and reports statusChanged; tapping the image reports imageClick.
 */
public class PhotoWallAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> imagePathList;
	private SelectStatuesListener listener;
	/**
	 * Paths are kept in the order they were ticked, with no duplicates.
	 */
	private ArrayList<String> uriList = new ArrayList<String>();
	private SDCardImageLoader loader;

	public PhotoWallAdapter(Context context, ArrayList<String> imagePathList, SelectStatuesListener listener) {
		this.context = context;
		this.imagePathList = imagePathList;
		this.listener = listener;
		loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
	}

	/**
	 * The live list is returned, so changes made by the caller change what is shown as ticked.
	 */
	public ArrayList<String> getUriList() {
		return uriList;
	}

	/**
	 * The new list must not be null, because every getView calls contains on it.
	 */
	public void setUriList(ArrayList<String> uriList) {
		this.uriList = uriList;
	}

	@Override
	public int getCount() {
		// The latest-images query yields no list at all when there are no images.
		return imagePathList == null ? 0 : imagePathList.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, parent, false);
		}
		final String path = imagePathList.get(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
		// Check state is read again on every bind because recycled views keep the previous cell's
		// tick.
		checkBox.setChecked(uriList.contains(path));
		// The listeners are replaced on every bind, so a recycled cell reports its current path
		// and not an earlier one.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled before this listener runs, so isChecked gives
				// the new state.
				if (checkBox.isChecked()) {
					// The contains check prevents a duplicate entry if the same path is ticked
					// again.
					if (!uriList.contains(path)) {
						uriList.add(path);
					}
				} else {
					// The path is removed by value, not by index.
					uriList.remove(path);
				}
				listener.statusChanged();
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is this path's index in imagePathList.
				listener.imageClick(path, position);
			}
		});
		imageView.setTag(path);
		loader.loadImage(4, path, imageView);
		return convertView;
	}
}
