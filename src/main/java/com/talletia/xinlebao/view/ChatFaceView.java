/*
 * Builds its grids once in the constructor and keeps them, so the pager adds and removes the same
 * GridView objects as pages come and go. Cells carry no listener of their own; the caller attaches
 * one per page, and getItem gives it the emoji code to insert, empty for the delete key.
 */
package com.talletia.xinlebao.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.utils.BaseUtil;

/**
 * The emoji panel: one page per BaseUtil.indexs entry, each a grid of 24 cells taken from
 * BaseUtil.mEmotionsId (page * 24 + cell); a cell whose id is -1 is the delete key.
 */
public class ChatFaceView extends ViewPager {

	private static final int PAGE_SIZE = 24;

	/**
	 * One grid per face page, so the page count follows BaseUtil.indexs.
	 */
	private final GridView[] grids = new GridView[BaseUtil.indexs.length];

	public ChatFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < grids.length; i++) {
			grids[i] = new GridView(context);
			// Eight columns times three rows hold the 24 cells of one page.
			grids[i].setNumColumns(8);
			grids[i].setAdapter(new FaceAdapter(i));
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return grids.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The grid is detached in destroyItem, so the same view can be added again when
				// the page returns.
				container.addView(grids[position]);
				return grids[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object o) {
				container.removeView((View) o);
			}
		});
	}

	/** Sets the cell click listener of the grid of the given page. */
	public void setOnItemClickListener(OnItemClickListener l, int page) {
		// page must lie between 0 and the number of pages minus one, or the array access throws.
		grids[page].setOnItemClickListener(l);
	}

	private class FaceAdapter extends BaseAdapter {
		private final int page;

		FaceAdapter(int page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			return PAGE_SIZE;
		}

		@Override
		public Object getItem(int position) {
			// The page offset maps cells to the shared tables: page 1, position 5 is index 29,
			// code [f29].
			return BaseUtil.mEmotionsCode[page * PAGE_SIZE + position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(getContext());
			int id = BaseUtil.mEmotionsId[page * PAGE_SIZE + position];
			// The delete slot's -1 is not a resource id, so it shows face_del instead.
			iv.setImageResource(id == -1 ? R.drawable.face_del : id);
			iv.setMinimumHeight(BaseUtil.dip2px(getContext(), 40));
			return iv;
		}
	}
}
