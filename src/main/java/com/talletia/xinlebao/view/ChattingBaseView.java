/*
 * Base for a chat list row: v holds the inflated row layout, and vCnt is the content area a
 * subclass picks. vCnt receives the row index as its tag and the click and long-click listeners.
 * Each setter leaves the views untouched while vCnt is null, but the long-click listener is also
 * kept in a field so subclasses can attach it to other views.
 */
package com.talletia.xinlebao.view;

import android.content.Context;
import android.view.View;

import com.talletia.xinlebao.model.Message;

public abstract class ChattingBaseView {

	protected View v;
	protected View vCnt;
	
	protected View.OnLongClickListener listener;
	
	protected Context context;
	
	public ChattingBaseView(Context context){
		this.context = context;
	}
	
	public ChattingBaseView(Context context,int layoutId) {
		v = View.inflate(context, layoutId, null);
		this.context = context;
	}

	public View getV() {
		return v;
	}

	public abstract void initData(Message msg,int textSize);

	public void setV(View v) {
		this.v = v;
	}
	
	public void setIndex(int i){
		if(vCnt!=null)
		vCnt.setTag(i);
	}
	
	public void setOnClickListener(View.OnClickListener listener){
		if(vCnt!=null)
		vCnt.setOnClickListener(listener);
	}
	
	public void setOnLongClickListener(View.OnLongClickListener listener){
		this.listener = listener;
		if(vCnt!=null)
		vCnt.setOnLongClickListener(listener);
	}
	
}
