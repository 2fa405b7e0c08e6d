/*
 * Adapts a caller-owned list of album rows and reuses each row view it is given. Each row shows
 * the last part of the folder path, the image count and a cover, which comes from the launcher
 * icon or from SDCardImageLoader sized by ScreenUtils.
 */
package com.talletia.xinlebao.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.photo.model.PhotoAlbumLVItem;
import com.talletia.xinlebao.photo.utils.SDCardImageLoader;
import com.talletia.xinlebao.photo.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Album rows: cover image, folder name (the last part of its path, or the "latest" label as is)
 * and image count.
 */
public class PhotoAlbumLVAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PhotoAlbumLVItem> list;
	private SDCardImageLoader loader;

	public PhotoAlbumLVAdapter(Context context, ArrayList<PhotoAlbumLVItem> list) {
		this.context = context;
		this.list = list;
		// ScreenUtils.initScreen must run before this; otherwise the loader is built with the
		// default size of 0 by 0.
		loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_album_lv_item, parent, false);
		}
		PhotoAlbumLVItem item = list.get(position);
		// For example, "/sdcard/DCIM/Camera" shows "Camera". A label with no separator gives
		// lastIndexOf -1, the substring starts at 0, and the whole label is shown.
		String name = item.getPathName();
		((TextView) convertView.findViewById(R.id.tv_album_name)).setText(name.substring(name.lastIndexOf(File.separator) + 1));
		((TextView) convertView.findViewById(R.id.tv_album_count)).setText(context.getString(R.string.photo_count,
				item.getFileCount()));
		ImageView cover = (ImageView) convertView.findViewById(R.id.iv_album_cover);
		String path = item.getFirstImagePath();
		// The cover is tagged with this row's path, even a null one, so a recycled row no longer
		// carries the tag of its previous album.
		cover.setTag(path);
		// An album with no cover path shows the launcher icon instead of calling the loader.
		if (path == null) {
			cover.setImageResource(R.drawable.ic_launcher);
		} else {
			loader.loadImage(4, path, cover);
		}
		return convertView;
	}
}
