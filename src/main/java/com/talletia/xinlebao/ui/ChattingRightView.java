/*
 * Builds and refreshes the chat row for a message the current user sent. initData picks the bubble
 * background by message type. It sets the spinner, progress text, file-progress text and failed
 * icon from the progress string and status. It loads the user's own avatar, sets padding, fills
 * the text through ChatView, and shows the time followed by ChatView's tag. A tap on the failed
 * icon resets the message to sending and asks the adapter listener to resend it.
 */
package com.talletia.xinlebao.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.adapter.BaseChattingAdapter;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.Message;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.BitmapHelp;
import com.talletia.xinlebao.view.ChatView;
import com.talletia.xinlebao.view.ChattingBaseView;
import com.talletia.xinlebao.view.TouchLayout;

/**
 * @Description This class is right view. This view shows when current user send
 *              the message.
 */

public class ChattingRightView extends ChattingBaseView {


	BaseChattingAdapter.AdapterListener adapterListener;

	/**
	 * Field initializers run after the superclass constructor returns, so they can look up
	 * children of v, which must be set by then.
	 */
	public ImageView ivHeader = (ImageView) v
			.findViewById(R.id.chatting_right_header);
	private TouchLayout tlContext = (TouchLayout) v
			.findViewById(R.id.chatting_right_content);
	private ChatView cvTxt = (ChatView) v
			.findViewById(R.id.chatting_right_txt);
	private TextView tvTime = (TextView) v
			.findViewById(R.id.chatting_right_time);


	private View pbLoading = v.findViewById(R.id.chatting_right_loading);


	private View ivFailed = v.findViewById(R.id.chatting_right_failed);

	private TextView progress;

	private TextView tvfileProgress;

	/**
	 * Set once a type 12 message in sending state shows progress below "100%", and kept across
	 * later initData calls on this view. When the same view then sees "100%" while still sending,
	 * it shows "99%" instead.
	 */
	private boolean isUoloading = false;

	private Context context;



	public ChattingRightView(Context ctx) {

		super(ctx, 2130903073);
		// Marks the content layout as the base view's content area.
		vCnt = tlContext;

		progress = (TextView) v.findViewById(R.id.tv_progress);
		tvfileProgress = (TextView) v.findViewById(R.id.chatting_file_progress);
		tlContext.setPadding(BaseUtil.dip2px(ctx, 8),
				BaseUtil.dip2px(ctx, 8), BaseUtil.dip2px(ctx, 16),
				BaseUtil.dip2px(ctx, 8));
		this.context = ctx;
	}
	/**
	 * 初始化函数
	 */
	@Override
	public void initData(final Message message, int textSize) {
		// Types 11 and 13 use fixed backgrounds; others use the app's current bubble resource.
		if (message.getMsgType() == 11) {
			tlContext.setBackgroundResource(2130837544);
		} else if (message.getMsgType() == 13) {
			
			tlContext.setBackgroundResource(2130837551);
		} else {
			tlContext.setBackgroundResource(MOAApp.getMOAContext().getMsgBg());//气泡
		}
			// For types other than 12, exactly "100%" hides the spinner and percentage, and any
			// other string shows both. getProgress must not be null.
			if (message.getMsgType() != 12) {
				if (message.getProgress().equals("100%")) {
					pbLoading.setVisibility(View.INVISIBLE);
					progress.setVisibility(View.INVISIBLE);
					tvfileProgress.setVisibility(View.GONE);
				} else {

					progress.bringToFront();
					tvfileProgress.setVisibility(View.GONE);
					
					progress.setVisibility(View.VISIBLE);
					pbLoading.setVisibility(View.VISIBLE);
					progress.setText(message.getProgress());
				}
			} else {
				if(tvfileProgress!=null){
					if(message.getStatues()==2){//发送中
						
					if (message.getProgress().equals("100%")) {
						if(isUoloading){
							// Changes the message itself, so its stored progress string becomes
							// "99%".
							message.setProgress("99%");
							tvfileProgress.setVisibility(View.VISIBLE);
							tvfileProgress.setText(message.getProgress());
						}
						
					} else {
						isUoloading=true;
						pbLoading.setVisibility(View.INVISIBLE);
						progress.setVisibility(View.INVISIBLE);
						tvfileProgress.setVisibility(View.VISIBLE);
						tvfileProgress.setText(message.getProgress());
					}}else{
						// A type 12 message not in sending state hides all progress indicators.
						tvfileProgress.setVisibility(View.GONE);
						pbLoading.setVisibility(View.INVISIBLE);
						progress.setVisibility(View.INVISIBLE);
					}
				}
			
			}

		
		// 头像
		UserInfo.getInstance().getLocalHeadPath();
		BitmapHelp.loadHeadPic(UserInfo.getInstance().getUserjid(), ivHeader,context);

		// 确保自动删除图片有值
		if (message.getMsgType() == 3&&message.getAuto_del()!=2) {
			tlContext.setPadding(BaseUtil.dip2px(context, 0),
					BaseUtil.dip2px(context, 0), BaseUtil.dip2px(context, 0),
					BaseUtil.dip2px(context, 0));
		}else{
			tlContext.setPadding(BaseUtil.dip2px(context, 8),
					BaseUtil.dip2px(context, 8), BaseUtil.dip2px(context, 16),
					BaseUtil.dip2px(context, 8));
		}
		// 文本消息
		String tag = cvTxt.init(message, tlContext);
		cvTxt.setTextSize(textSize);
		// 消息时间
		tvTime.setText(BaseUtil.formatTime1(
				message.getMessage_time()) + " " + tag);
		// 消息状态
		switch (message.getStatues()) {
		case 1:// 消息成功
			ivFailed.setVisibility(View.GONE);
			break;
		case 2:// 消息发送中
			// For type 12 in sending state, "100%" shows the failed icon; below that the icon
			// stays hidden.
			if (message.getMsgType() == 12) {
				pbLoading.setVisibility(View.INVISIBLE);
				// 失败
				if (message.getProgress().equals("100%")) {
					ivFailed.setVisibility(View.VISIBLE);
				} else {
					ivFailed.setVisibility(View.GONE);
				}
			} else {
				pbLoading.setVisibility(View.VISIBLE);
				ivFailed.setVisibility(View.GONE);
			}
			break;
		// Failure hides the spinner and percentage before showing the failed icon, because the
		// progress code above may have left them visible.
		case 3:// 消息失败
			// 失败

			pbLoading.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.INVISIBLE);

			ivFailed.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
		// 点击事件
		ivFailed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				message.setStatues(2);

				if (adapterListener != null) {
					adapterListener.reSend(message);// 消息重发
				}
			}
		});
	}

	/**
	 * @Description Sets adapter listener.
	 * @param adapterListener
	 *            the adapter listener
	 */

	public void setAdapterListener(
			BaseChattingAdapter.AdapterListener adapterListener) {
		this.adapterListener = adapterListener;
	}



}
