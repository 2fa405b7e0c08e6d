/*
 * Extends the shared chatting adapter so that merchant and public-account messages get their own
 * row views alongside the usual incoming and outgoing rows. The two refresh methods either append
 * one message or insert a batch at the front, then redraw. When a row is bound,
 * ViewHolder.setContext picks its view, points clicks and long-clicks back at this adapter, and
 * then hands off to the base class. A long-press on a B2C or public-system message opens the
 * shared plcDlg with one option. Any other long-press goes to the base handling.
 */
package com.talletia.xinlebao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.Message;
import com.talletia.xinlebao.utils.DatabaseUtils;
import com.talletia.xinlebao.view.ChattingLeftView;
import com.talletia.xinlebao.view.ChattingPUserView;
import com.talletia.xinlebao.view.WebItemView;

import java.util.List;

public class ChattingPUserAdapter extends BaseChattingAdapter {

	/**
	 * Handed to puserView each time a public-account row is bound, so it should be set before the
	 * list draws. Until then it is null.
	 */
	WebItemView.OnWebChangedListener onWebChangedListener;
	
	public ChattingPUserAdapter(Context context, AdapterListener listener) {
		super(context, listener);
	}

	public void setOnWebChangedListener(WebItemView.OnWebChangedListener onWebChangedListener) {
		this.onWebChangedListener = onWebChangedListener;
	}
	
	@Override
	public void refresh(Message message) {
		if(message != null){
			msgList.add(message);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public synchronized void refresh(List<Message> messages){
		   if(messages != null){
			   msgList.addAll(0, messages);
			   notifyDataSetChanged();
		   }
	}
	
	@Override
	public int getPosition(Message message) {
		int size = msgList.size();
		for (int i = 0; i < size; i++) {
			if(msgList.get(i).equals(message))
				return i;
		}
		return -1;
	}
	
	@Override
	public BaseChattingAdapter.ViewHolder instanceViewHolder(View convertView) {
		return new ViewHolder(convertView);
	}
	
	@Override
	public boolean onLongClick(View v) {
		// The tag holds the row position. A null tag skips the dialog and falls through to the
		// base long-click.
		Integer positionObj = (Integer) v.getTag();
		if(positionObj != null){
			final Message tempMessage = msgList.get(positionObj);
			switch (tempMessage.getMsgType()) {
			case DatabaseUtils.M_TYPE_B2C:
			case DatabaseUtils.M_TYPE_SYS_PUBLIC:
				plcDlg.setTitle(tempMessage.getSession_name());
				String[] data = {context.getResources().getString(R.string.test12)};
				plcDlg.refreshData(data);
				plcDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The chosen option comes from the clicked item's tag and is passed to
						// actionItem together with the captured message.
						String data = view.getTag().toString();
						actionItem(tempMessage, data);
					}
				});
				plcDlg.show();
				return true;
			default:
				break;
			}
		}
		// Reached for message types without a dialog and for views with no tag.
		return super.onLongClick(v);
	}
	
	@Override
	public void showDialog() {
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
	
	class ViewHolder extends BaseChattingAdapter.ViewHolder{
		
		private ChattingPUserView puserView;
		private ChattingLeftView b2cnView;
			
		/**
		 * Each holder builds both special views once and reuses them. Storing the holder in the
		 * tag lets a recycled convertView find it again.
		 */
		public ViewHolder(View convertView) {
			super(convertView);
			puserView = new ChattingPUserView(context);
			b2cnView = new ChattingLeftView(context);
			convertView.setTag(this);
		}
		
		@Override
		public void setContext(Message message, int position) {
			// Type checks come before the status check. An incoming B2C_N message therefore still
			// uses b2cnView and never leftView.
			if(message.getMsgType() == DatabaseUtils.M_TYPE_B2C_N){
				baseView = b2cnView;
			}else if(message.getMsgType() == DatabaseUtils.M_TYPE_SYS_PUBLIC){
				baseView = puserView;
				puserView.setOnWebChangedListener(onWebChangedListener);
			}else if(message.getStatues() == DatabaseUtils.M_STATUS_INCOME){
				baseView = leftView;
			}else{
				baseView = rightView;
			}
			// Listeners go on whichever view was chosen, before super.setContext runs.
			baseView.setOnClickListener(ChattingPUserAdapter.this);
			baseView.setOnLongClickListener(ChattingPUserAdapter.this);
			super.setContext(message, position);
		}
	}

	/**
	 * Empties the list without notifyDataSetChanged. The caller must refresh or notify before the
	 * list redraws.
	 */
	public void clearNotNotify() {
		msgList.clear();
	}
}
