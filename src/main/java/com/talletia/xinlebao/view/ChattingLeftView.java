/*
 * Renders a received message row. The constructor binds the header, name, time, loading indicator
 * and the TouchLayout that holds a ChatView, and initData fills them from a Message. The bubble
 * background, avatar and padding are chosen by message and session type before ChatView.init
 * builds the content.
 */
package com.talletia.xinlebao.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.Message;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.BitmapHelp;
import com.talletia.xinlebao.utils.DatabaseUtils;

public class ChattingLeftView extends ChattingBaseView {

	public ImageView ivHeader;
	private TextView tvName;
	private TextView tvTime;
	private ChatView cvTxt;
	private View pbLoading;
	private TouchLayout tlContext;
	private Context context;

	public ChattingLeftView(Context context) {
		super(context, R.layout.msg_item_left);
		this.context = context;
		ivHeader = (ImageView) v.findViewById(R.id.ivHead_receive);
		tvName = (TextView) v.findViewById(R.id.message_name);
		tlContext = (TouchLayout) v.findViewById(R.id.fl_contents);
		cvTxt = (ChatView) v.findViewById(R.id.cv_context);
		tvTime = (TextView) v.findViewById(R.id.message_time);
		pbLoading = v.findViewById(R.id.pb_loading);
		// The TouchLayout bubble is the content view, so index tags and listeners from the base
		// class land on it.
		vCnt = tlContext;
	}

	@Override
	public void initData(Message msg, int textSize) {
		
		// Any data state other than 0 shows the loading indicator.
		pbLoading.setVisibility(msg.getData().getState() == 0 ? View.GONE
				: View.VISIBLE);
		if (msg.getMsgType() == Message.MESSAGE_TYPE_REDPACKET) {
			tlContext.setBackgroundResource(R.drawable.chat_from_link_bg_focused);
		} else {
			tlContext.setBackgroundResource(R.drawable.chat_from_bg_focused);
		}
		// In non-group sessions the sender name is hidden and the avatar comes from the session
		// id. Public accounts use the logo path stored in the database, falling back to icon_hero
		// when that path is empty.
		if (msg.getSessionType() != DatabaseUtils.S_TYPE_GROUP) {
			tvName.setVisibility(View.GONE);
			if(msg.getSession_id()!=null&&msg.getSession_id().contains("publicaccount")){
				String  fileLoadPath	=DatabaseUtils.getInstance(context).queryPuserLogo(msg.getSession_id());
				if(!TextUtils.isEmpty(fileLoadPath)){
					BitmapHelp.loadPublicHead(fileLoadPath, ivHeader, context);
				}else{
					ivHeader.setImageResource(R.drawable.icon_hero);
				}
			}else
					BitmapHelp.loadHeadPic(msg.getSession_id(), ivHeader, context);
		}
		// Pictures that are not auto-delete get zero padding, leaving the image edge to edge in
		// the bubble. Every other message gets 16 dp on the left and 8 dp on the other sides.
		if (msg.getMsgType() == Message.MESSAGE_TYPE_IMAGE && msg.getAuto_del() != Message.AUTO_DEL_TRUE){
			tlContext.setPadding(BaseUtil.dip2px(context, 0),
					BaseUtil.dip2px(context, 0), BaseUtil.dip2px(context, 0),
					BaseUtil.dip2px(context, 0));
		}else{
			
			tlContext.setPadding(BaseUtil.dip2px(context, 16),
					BaseUtil.dip2px(context, 8), BaseUtil.dip2px(context, 8),
					BaseUtil.dip2px(context, 8));
		}

		// init must come before setTextSize, because init assigns the text view that setTextSize
		// uses. Its returned string is appended after the formatted time.
		String txt = cvTxt.init(msg, tlContext);
		cvTxt.setTextSize(textSize);
		tvTime.setText(BaseUtil.formatTime1(msg.getMessage_time()) + " " + txt);
	}
}
