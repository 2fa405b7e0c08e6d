package com.talletia.xinlebao.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.photo.utils.SDCardImageLoader;
import com.talletia.xinlebao.photo.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Thumbnails of the picked image paths, in the order they were added.
 */
public class MainGVAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> imagePathList;
	private SDCardImageLoader loader;

	public MainGVAdapter(Context context, ArrayList<String> imagePathList) {
		this.context = context;
		this.imagePathList = imagePathList;
		loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
	}

	@Override
	public int getCount() {
		return imagePathList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.main_gv_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView;
		String path = imagePathList.get(position);
		// The loader only fills a view still tagged with its path, so a recycled view is not
		// given an older image.
		imageView.setTag(path);
		loader.loadImage(4, path, imageView);
		return convertView;
	}
}
