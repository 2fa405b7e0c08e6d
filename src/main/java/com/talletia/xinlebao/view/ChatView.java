/*
 * Builds one chat bubble's content inside a LinearLayout. init inflates an incoming or outgoing
 * message layout, fills it according to the message type, and replaces any earlier child with it.
 * Text, voice, location, red-packet and link-share messages are filled directly, while pictures go
 * through BitmapChatCache, which is handed this view. The tv, pb and iv fields are only set by
 * init, so setTextSize, start and stop need init to have run first. A handler and an AsyncTask
 * form a thumbnail-loading path; when it fails, the snap layout is hidden, fullscreen is left and
 * a toast is shown.
 */
package com.talletia.xinlebao.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.image.BitmapChatCache;
import com.talletia.xinlebao.model.Message;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.DatabaseUtils;
import com.talletia.xinlebao.utils.DialogUtil;
import com.talletia.xinlebao.utils.ImageUtils;

public class ChatView extends LinearLayout {

	DialogUtil dialogUtil = null;
	private long clicktime = 0;
	private View view;
	private FocusView tv;
	private ProgressBar pb;
	private ImageView iv;

	RelativeLayout ll_snap;
	ImageView mImageView;
	MyProgressBar chatprogressbar;
	MyProgressBar myprogressbar;
	RelativeLayout mProgressLoadLayout;
	Animation afterRead;
	Context context;
	Bitmap thumbnailBitmap;
	Window mWindow;

	/**
	 * Runs on the thread that built the view. Only ev_Load_error has an effect, and it needs
	 * context to be an Activity because it clears FLAG_FULLSCREEN on that Activity's window.
	 */
	Handler myhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Message message = null;
			if (msg.obj != null) {
				message = (Message) msg.obj;
			}
			Intent intent = new Intent();
			intent.putExtra("ID", message);
			switch (msg.what) {
			case ev_Load_error:
				ll_snap.setVisibility(View.GONE);
				chatprogressbar.setVisibility(View.GONE);
				((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				Toast.makeText(getContext(),
						R.string.snap_pic_not_avilable_toast,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Codes for myhandler's msg.what; only ev_Load_error and ev_snapImage_load_done are sent from
	 * this class.
	 */
	private static final int ev_progress_end = 0;
	private static final int ev_Load_error = 4;
	private static final int ev_isclick = 5;
	private static final int ev_snapImage_load_done = 10;
	private static final int ev_showImg = 20;

	/**
	 * Resolves the image path off the UI thread, then decodes and shows a thumbnail on the UI
	 * thread; both outcomes report back through myhandler.
	 */
	class MyAsyncTask extends AsyncTask<Object, Integer, String> {
		Message msg;
		String imagePath;

		public MyAsyncTask(Message msg) {
			this.msg = msg;
		}

		@Override
		protected String doInBackground(Object... params) {
			// Incoming images go through BaseUtil.openFileImg on the stored path; outgoing ones
			// use the path as it is.
			if (msg.getStatues() == DatabaseUtils.M_STATUS_INCOME) {
				imagePath = BaseUtil.openFileImg(msg.getData().getPath());
			} else {
				imagePath = msg.getData().getPath();
			}
			return imagePath;
		}

		@Override
		protected void onPostExecute(String imagePath) {

			// The thumbnail is sized against the app's screen width. A null result posts
			// ev_Load_error; otherwise the bitmap is shown and ev_snapImage_load_done carries the
			// Message, which the handler's default branch takes.
			thumbnailBitmap = ImageUtils.getThumbnailsBitmap(imagePath,
					MOAApp.getMOAContext().getSceenWidth());
			if (thumbnailBitmap == null) {
				myhandler.sendEmptyMessage(ev_Load_error);
			} else {
				mImageView.setImageBitmap(thumbnailBitmap);
				android.os.Message m = myhandler
						.obtainMessage();
				m.what = ev_snapImage_load_done;
				m.obj = msg;
				myhandler.sendMessage(m);
			}
		}

		@Override
		protected void onPreExecute() {

		}
	}

	/**
	 * The context must be an Activity, since the constructor casts it to read its Window.
	 */
	public ChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		dialogUtil = new DialogUtil(context);
		mWindow = ((Activity) context).getWindow();
	}

	private SparseArray<View> map = new SparseArray<View>();

	/**
	 * The layout is message_in for incoming status and message_out for any other status. The
	 * method returns msg, which no branch changes from the empty string. Messages flagged
	 * AUTO_DEL_TRUE skip the type switch and show the inflated layout unfilled.
	 */
	public String init(final Message message, TouchLayout parent) {

		parent.setTouchEnable(false);

		view = View
				.inflate(
						context,
						message.getStatues() == DatabaseUtils.M_STATUS_INCOME ? R.layout.message_in
								: R.layout.message_out, null);
		tv = (FocusView) view.findViewById(R.id.message_text);
		pb = (ProgressBar) view.findViewById(R.id.ivHeadPB);
		iv = (ImageView) view.findViewById(R.id.ivHead);
		// Wrap-content params are the default; the image and location cases replace them with a
		// square.
		setBackgroundDrawable(null);
		setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		String msg = "";

		if (message == null || message.getAuto_del() != Message.AUTO_DEL_TRUE) {
		
			boolean isPublicAccount;
	
			// A session id containing "publicaccount" marks a public account; only the image case
			// passes this flag on.
			if (message.getSession_id().contains("publicaccount")) {
				isPublicAccount = true;
			} else {
				isPublicAccount = false;
			}
	
			switch (message.getMsgType()) {
			case DatabaseUtils.M_TYPE_TXT:
				tv.setText(BaseUtil.getStyleString(message.getMessage_text(),
						context));
				break;
			case DatabaseUtils.M_TYPE_REDENVELOPE_FEEDBACK:
				break;
			// Picture bubbles become a square of chat_pic_height pixels. The final loadBitmap
			// argument is true for incoming images and false for outgoing ones.
			case Message.MESSAGE_TYPE_IMAGE:
				final int imageWidth = context.getResources().getDimensionPixelSize(
								R.dimen.chat_pic_height);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						imageWidth, imageWidth);
				setLayoutParams(params);
	
				if (message.getStatues() == DatabaseUtils.M_STATUS_INCOME) {
					BitmapChatCache.getInstance().loadBitmap(
							message.getData().getPath(), ChatView.this,
							R.drawable.pic_load_area, imageWidth, context, isPublicAccount, true);
				} else {
					BitmapChatCache.getInstance().loadBitmap(message.getData().getPath(),
							ChatView.this, R.drawable.pic_load_area, imageWidth,
							context, isPublicAccount, false);
				}
	
				break;
			// Location bubbles are square and bottom-aligned, with a black caption in a framed
			// box.
			case Message.MESSAGE_TYPE_LOCATION:
				final int snapimageWidth = context.getResources().getDimensionPixelSize(
								2131427456);
				RelativeLayout.LayoutParams simageparams = new RelativeLayout.LayoutParams(
						snapimageWidth, snapimageWidth);
				setLayoutParams(simageparams);
				this.setGravity(Gravity.BOTTOM);
				tv.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				tv.setBackgroundResource(R.drawable.literature_inside_frame);
				tv.setPadding(8, 8, 8, 8);
				final String message_text = message.getMessage_text();
				// The caption is the text after the last comma, so "1,2,Office" shows "Office".
				// With no comma, lastIndexOf gives -1, the start index becomes 0, and the whole
				// text is shown.
				tv.setText(message_text.substring(message_text.lastIndexOf(",") + 1, message_text.length()));
				tv.setTextColor(Color.BLACK);
				// a map image's path is a file-server name (see MOAConnection.processPUM), not a URL
				BitmapChatCache.getInstance().loadBitmap(
						message.getData().getPath(), ChatView.this,
						R.drawable.pic_load_area, snapimageWidth, context, false);				
				break;
			// The bubble widens with duration. A detail of "10" gives 10 * 8 = 80 px of padding,
			// capped at half the screen width minus dip2px(12); on a 1080 px screen that is 540
			// minus that amount. A non-numeric detail leaves the padding at 0. The padding sits on
			// the left for incoming bubbles and on the right for outgoing ones.
			case Message.MESSAGE_TYPE_SOUND:
				tv.setText(message.getData().getDetail() + "\"");
				int len = 0;
				try {
					len = Integer.valueOf(message.getData().getDetail()) * 8;
				} catch (Exception e) {
				}
				int max = context.getResources().getDisplayMetrics().widthPixels / 2
						- BaseUtil.dip2px(12);
				if (len > max)
					len = max;
				if (message.getStatues() == DatabaseUtils.M_STATUS_INCOME) {
					tv.setPadding(len, 0, 0, 0);
				} else {
					tv.setPadding(0, 0, len, 0);
				}
				
				// isIsplay selects the playing state. start shows the progress bar in place of the
				// head icon, and stop reverses that.
				if(message.isIsplay())
				{
					this.start();
				}
				else
				{
					this.stop();
				}	
	
				break;
			// Red-packet messages reveal the quote row and put the title in it when the title is
			// non-null.
			case Message.MESSAGE_TYPE_REDPACKET:
				final String title = message.getMessage_text();
				message.getData().getDetail();
				final LinearLayout llPostQuote = (LinearLayout)view.findViewById(R.id.chat_item_view_post_quote_ll);
				llPostQuote.setVisibility(VISIBLE);
				TextView tvQuoteURL = (TextView)llPostQuote.findViewById(R.id.post_quote_url);
				if(null != title){
				tvQuoteURL.setText(title);
				}
				
				break;
			// Link shares reveal the reply row with the text and a thumbnail decoded to at most 68
			// by 68 and auto-rotated, with R.drawable.log shown while it loads. When there is no
			// image URL, the same drawable is set as the background.
			case Message.MESSAGE_TYPE_LINKSHARE:
				final String content = message.getMessage_text();
				final String image_url = message.getData().getPath();
				final LinearLayout llReply = (LinearLayout) view.findViewById(R.id.chat_item_reply_ll);
				llReply.setVisibility(View.VISIBLE);
				final TextView tvContentReply = (TextView) llReply.findViewById(R.id.chat_item_reply_text);
				final ImageView ivUrlReply = (ImageView) llReply.findViewById(R.id.chat_item_reply_url_icon);
				tvContentReply.setText(content);
				
				if(null != image_url)
				{
					BitmapUtils bitmapUtils = new BitmapUtils(context,BaseUtil.MOA_IMG);
					BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
					displayConfig.setBitmapMaxSize(new BitmapSize(68, 68));
					bitmapUtils.configDefaultDisplayConfig(displayConfig);
					bitmapUtils.configDefaultAutoRotation(true);
					bitmapUtils.configDefaultLoadingImage(R.drawable.log);
					bitmapUtils.display(ivUrlReply, image_url);
				}
				else 
				{
					ivUrlReply.setBackgroundResource(R.drawable.log);
				}
				break;
			default:
				tv.setText(BaseUtil.getStyleString(message.getMessage_text(),
						context));
				break;
			}
		}
		
		// Clearing first means rebinding the same ChatView replaces the previous bubble instead of
		// adding a second one.
		removeAllViews();
		addView(view);
		return msg;

	}

	/**
	 * Forwards only ACTION_UP and ACTION_CANCEL to the inflated bubble, so it sees the end of a
	 * gesture. Returning false leaves every event unconsumed, so it passes on to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (getChildCount() > 0)
				getChildAt(0).onTouchEvent(event);
		}
		return false;
	}

	/**
	 * Needs init to have run, since tv is assigned there.
	 */
	public void setTextSize(int size) {
		tv.setTextSize(size);
	}

	public void start() {
		iv.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);

	}

	public void stop() {
		iv.setVisibility(View.VISIBLE);
		pb.setVisibility(View.GONE);

	}

}
