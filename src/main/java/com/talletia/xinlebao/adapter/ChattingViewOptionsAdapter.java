/*
 * Supplies the action items for the chat's extra-options grid, with fromWhere choosing the set.
 * Values 0 and 1 give no items, and 2 gives the UseImage and Takeapicture entries. Each entry
 * pairs the text in appNamePublic with the icon at the same index in facesBgPublic. Rows inflate
 * chatting_extra_item and reuse a ViewHolder kept in the view tag.
 */
package com.talletia.xinlebao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinlebao.R;

/**
 * 
 * chatting more view adapter
 *
 */
public class ChattingViewOptionsAdapter extends BaseAdapter {
	/**
	 * Runs parallel to facesBgPublic. getCount takes this array's length and getView indexes both
	 * arrays, so the two must stay the same length.
	 */
	private int[] appNamePublic = new int[]{R.string.UseImage,R.string.Takeapicture}; 
	/**公众号*/
	private int[] facesBgPublic = new int[]{R.drawable.ic_leftpic, R.drawable.ic_headphoto};
	private Context mContext;
	private int fromWhere;
	private int resId;
	private int name;
	
	public ChattingViewOptionsAdapter(Context context, int fromWhere) {
		mContext = context;
		this.fromWhere = fromWhere;
	}
	
	@Override
	public int getCount() {
		// Any fromWhere other than 2 yields zero items.
		if(fromWhere == 0){
			return 0;
		}else if(fromWhere == 1){
			return 0;
		}else if(fromWhere == 2){
			return appNamePublic.length;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(fromWhere == 0){
			return null;
		}else if(fromWhere == 1){
			return null;
		}else if(fromWhere == 2){
			// Returns the icon resource id in mode 2 and null in every other mode.
			return facesBgPublic[position];
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.chatting_extra_item, null);
			vh = new ViewHolder(convertView);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		// resId and name are fields holding the last pair looked up, and they are only assigned in
		// mode 2.
		if(fromWhere == 2){
			resId = facesBgPublic[position];
			name = appNamePublic[position];
		}
		vh.imageView.setImageResource(resId);
		vh.name.setText(name);
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// In modes 0 and 1, positions above getCount are disabled. Everything else is enabled.
		if(fromWhere == 0 && position > getCount()){
			return false;
		}
		if(fromWhere == 1 && position > getCount()){
			return false;
		}
		return true;
	}

	class ViewHolder{
		ImageView imageView;
		TextView name;
		
		public ViewHolder(View convertView) {
			this.imageView = (ImageView) convertView.findViewById(R.id.apppic);
			this.name = (TextView) convertView.findViewById(R.id.appname);
			convertView.setTag(this);
		}
	}
}
