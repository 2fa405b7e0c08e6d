/*
 * Runs one chat screen for the account named by the "jid" intent extra. It pages stored messages
 * into ChattingPUserAdapter, builds outgoing text, image, voice and location messages, and hands
 * them to two SendMsgThread workers. onCreate must call init before initChatting, because the
 * second uses jid, view and chattingList set by the first. Broadcasts and worker threads post to
 * handler, so list changes run on the main thread. The bottom area switches among the soft
 * keyboard, an emotion pager, a press-to-record view and an options grid, tracked by
 * keyboardIsShow, bottomViewIsShow and keyboardIsFirstShow.
 */
package com.talletia.xinlebao.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.common.Preferences2;
import com.talletia.xinlebao.adapter.BaseChattingAdapter.AdapterListener;
import com.talletia.xinlebao.adapter.ChattingPUserAdapter;
import com.talletia.xinlebao.adapter.ChattingViewOptionsAdapter;
import com.talletia.xinlebao.callback.ILoadCallback;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.Message;
import com.talletia.xinlebao.model.Model;
import com.talletia.xinlebao.model.PublicMenu;
import com.talletia.xinlebao.model.PublicUser;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.service.MOAConnection;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.task.PriorAsyncTask;
import com.talletia.xinlebao.task.SendMsgThread;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.Constant;
import com.talletia.xinlebao.utils.DatabaseUtils;
import com.talletia.xinlebao.utils.LoadCallbackTask;
import com.talletia.xinlebao.view.ChatFaceView;
import com.talletia.xinlebao.view.MyListView;
import com.talletia.xinlebao.view.MyListView.OnRefreshListener;
import com.talletia.xinlebao.view.PublicMenuPop;
import com.talletia.xinlebao.view.RecorderDialog;
import com.talletia.xinlebao.view.WebItemView.OnWebChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.MapPosition;

public class PUserChatingActivity extends BaseActivity implements OnDismissListener, OnPageChangeListener, OnClickListener, OnTouchListener, OnItemClickListener, OnCheckedChangeListener, AdapterListener, OnWebChangedListener {

	ChattingPUserAdapter adapter;

	MyListView chattingList;

	Model pageModel;

	SendMsgThread sendMsgThread;

	SendMsgThread sendTextMsgThread;

	/**
	 * Number shown on btn_msg_tip: messages that arrived while the list was scrolled away from its
	 * end. It is reset whenever the list jumps to the end.
	 */
	int unreadMsgCount;

	/**
	 * Set true by the first ACTION_MOVE that reaches onTouch and never reset; after that,
	 * onSizeChanged no longer scrolls the list.
	 */
	private boolean flag = false;

	private DatabaseUtils db;

	/**
	 * Page of messages shared between the loadData worker thread and handler case 1; MessageFresh
	 * also reuses it.
	 */
	List<Message> freshMessage;

	Drawable chatViewBg;

	EditText et_send_input;

	private MOAConnection conn;

	private ChatFaceView chatfaceView;

	private GridView mGridView;

	private LinearLayout chatfacelin;

	private ImageView face_img;

	private boolean bottomViewIsShow;

	private ChattingViewOptionsAdapter mAdapter;

	private RelativeLayout speakView;

	private ImageView speackImageView;

	/**
	 * Raw screen y of the press and of the latest move on the record view; onTouch compares them
	 * to decide whether the recording is cancelled.
	 */
	private int start_y, current_y;

	/**
	 * True while the finger is held far enough above the press point; onDismiss reads it to drop
	 * the recording.
	 */
	boolean isCancel;

	private RecorderDialog dlg;

	/**
	 * File of the current recording, set anew on each press and sent as a type 4 message from
	 * onDismiss.
	 */
	private String path;

	/**
	 * Camera output file, set in excuteBottomOptionsMethod and read back when request 2 returns.
	 */
	private Uri uri;

	/**
	 * Last location result; refreshMessage builds the type 10 text from it.
	 */
	private MapPosition mp;

	private Button mSendMessage, mAddOptions;

	LinearLayout bottomView;

	View view, vLoad;

	private View optionView;

	private ViewGroup vOption;

	/**
	 * Height given to bottomView; only getFirstBottomViewHeight sets it.
	 */
	private int keyboardHeight;

	private boolean keyboardIsShow, keyboardIsFirstShow = true, keyboardOntouchOnce;

	String jid;

	private String name;

	/**
	 * Differs from the what codes 0, 1 and 2 handled in the same switch.
	 */
	private final static int HANDLER_REFRESH = 256;

	private PublicMenuPop pop;

	Button btn_msg_tip;

	/**
	 * Current emotion pager page, needed by onItemClick to turn a grid position into an emotion
	 * index.
	 */
	private int page = 0;

	/**
	 * Every action except ACTION_PROGRESS is ignored unless the intent's jid extra equals this
	 * chat's jid. An intent with no jid extra, such as the ACTION_MSG sent from onResume,
	 * therefore does nothing here.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String id = intent.getStringExtra("jid");
			if (jid.equals(id)) {
				if (Constant.Action.ACTION_CLEAR_CHAT_HISTORY.equals(action)) {
					adapter.clear();
				} else if (Constant.Action.ACTION_PUBLIC_MSG.equals(action)) {
					Message msg = intent.getParcelableExtra("message");
					// The incoming message is appended, then case 2 decides whether to scroll to
					// it or count it as unread.
					adapter.refresh(msg);
					if (chattingList != null) {
						handler.sendEmptyMessage(2);
					}
				} else if (Constant.Action.ACTION_PUBLIC_MSG_REFRESH.equals(action)) {
					String id1 = intent.getStringExtra("jid");
					if (jid != null && jid.equals(id1)) {
						handler.sendEmptyMessage(HANDLER_REFRESH);
					}
				} else if (Constant.Action.ACTION_MSG.equals(action)) {
					// SendMsgThread has set a message of this chat to sent or failed.
					handler.sendEmptyMessage(0);
				}
			}

			// Progress is applied outside the jid check, so it is applied for any chat; the
			// adapter matches the item by the ID extra, which is -1 when absent.
			if (action.equals(Constant.Action.ACTION_PROGRESS)) {
				String rate = intent.getStringExtra("progress");
				int msgId = intent.getIntExtra("ID", -1);
				adapter.modifyItemProgressById(msgId, rate);
				System.out.println("发送进度" + rate + "消息ID" + msgId);
			}
		}

	};

	/**
	 * Runs on the main thread, so adapter and view changes requested by the receiver or by worker
	 * threads are made here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// Jumps to the end only when fewer than one page of rows lies below the first
				// visible row. With a view count of 5 and 12 rows, first visible 9 gives 3 and the
				// list scrolls; first visible 2 gives 10, so the unread tip is raised instead.
				if (adapter.getCount() - chattingList.getFirstVisiblePosition() < pageModel.getView_Count()) {
					chattingList.setSelection(adapter.getCount());
					unreadMsgCount = 0;
					btn_msg_tip.setVisibility(View.GONE);
				} else {
					unreadMsgCount++;
					btn_msg_tip.setText(String.format(getString(2131099869), unreadMsgCount));
					btn_msg_tip.setVisibility(View.VISIBLE);
				}
				break;
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				// Result of loadData: the page is added, the loading view is hidden and
				// pull-to-refresh is wired to MessageFresh. The listener is installed on every
				// load, including HANDLER_REFRESH reloads.
				adapter.refresh(freshMessage);
				vLoad.setVisibility(View.GONE);
				chattingList.setonRefreshListener(new OnRefreshListener() {

					public void onRefresh() {
						MessageFresh();
					}
				});

				handler.sendEmptyMessage(2);
				break;
			case HANDLER_REFRESH:
				System.out.println("xxxx HANDLER_REFRESH");
				// The list is emptied without notifying, then the newest page is reloaded.
				adapter.clearNotNotify();
				pageModel.setIndex(0);
				loadData();
				break;
			}
		}

	};

	/**
	 * Loads the next older page synchronously on the calling thread, only while more rows remain
	 * beyond the current index. With a view count of 5 and 12 stored messages, index 0 gives 12 >
	 * 5 and reads offset 5; index 1 gives 7 > 5 and reads offset 10; index 2 gives 2 and stops.
	 */
	final void MessageFresh() {
		freshMessage = new ArrayList<Message>();
		if (DatabaseUtils.getInstance(mContext).queryMessageCount(jid, 3) - pageModel.getIndex() * pageModel.getView_Count() > pageModel.getView_Count()) {
			pageModel.setIndex(pageModel.getIndex() + 1);
			freshMessage = DatabaseUtils.getInstance(mContext).queryPMsgSessionDetail(pageModel.getIndex() * pageModel.getView_Count(), pageModel.getView_Count(), jid);
			adapter.refresh(freshMessage);
		}
		// Reached on both paths, so the refresh indicator ends even when no older page exists.
		chattingList.onRefreshComplete();
	}

	/**
	 * Opens bottomView at keyboardHeight. When the keyboard is up it is hidden first, and
	 * bottomViewIsShow is set; this is the only place that flag becomes true.
	 */
	private void bottomViewOpen(View v) {
		if (keyboardIsShow) {
			BaseUtil.setSoftInputMode(this, true);
			BaseUtil.hideKeyboard(mContext, v);
			keyboardIsShow = false;
			bottomViewIsShow = true;
		}
		getFirstBottomViewHeight();
		bottomView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, keyboardHeight));
		bottomView.setVisibility(View.VISIBLE);
	}

	/**
	 * Exactly one of the send and add-options buttons is visible. Send shows when the input holds
	 * any text, even only spaces, because the length is not trimmed.
	 */
	final void buttonMutex() {
		if (et_send_input.getText().toString().length() > 0) {
			mSendMessage.setVisibility(View.VISIBLE);
			mAddOptions.setVisibility(View.GONE);
		} else {
			mSendMessage.setVisibility(View.GONE);
			mAddOptions.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Last view whose background changeBackground replaced, with its earlier drawable, so
	 * changeJudge can put it back.
	 */
	View view_before = null;

	Drawable bg_before = null;

	/**
	 * The previously highlighted view is restored first. Only the four ids below save and replace
	 * a background, so a click on any other view leaves nothing newly highlighted.
	 */
	final void changeBackground(View v) {
		changeJudge(view_before, bg_before);
		switch (v.getId()) {
		case 2131296521:
			view_before = v;
			bg_before = v.getBackground();
			v.setBackgroundResource(2130837612);
			break;
		case 2131296522:
			view_before = v;
			bg_before = v.getBackground();
			v.setBackgroundResource(2130837614);
			break;
		case 2131296523:
			view_before = v;
			bg_before = v.getBackground();
			v.setBackgroundResource(2130837556);
			break;
		case 2131296525:
			view_before = v;
			bg_before = v.getBackground();
			v.setBackgroundResource(2130837569);
			break;
		}
	}

	/**
	 * Does nothing until changeBackground has saved a view, since both fields start null.
	 */
	final void changeJudge(View v, Drawable d) {
		if (v != null && d != null) {
			v.setBackgroundDrawable(d);
		}
	}

	/**
	 * Position 0 picks an image from the gallery (request 1) and position 1 takes a photo into
	 * BaseUtil.MOA_IMG_TEMP (request 2); other positions do nothing. Both results continue in
	 * onActivityResult.
	 */
	final void excuteBottomOptionsMethod(int position) {
		switch (position) {
		case 0:
			Intent intentImg = new Intent(Intent.ACTION_PICK, null);
			intentImg.setType("image/*");
			intentImg.putExtra("return-data", true);
			startActivityForResult(intentImg, 1);
			break;
		case 1:
			uri = Uri.fromFile(new File(BaseUtil.MOA_IMG_TEMP));
			Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentPhoto.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 70);
			intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intentPhoto, 2);
			break;
		}
	}

	/**
	 * Acts only while keyboardIsFirstShow is true: the height becomes 9/20 of the display, e.g.
	 * 1280 px gives 576. Afterwards the last value is kept.
	 */
	private void getFirstBottomViewHeight() {
		if (keyboardIsFirstShow) {
			keyboardHeight = getWindowManager().getDefaultDisplay().getHeight() * 9 / 20;
		}
	}

	private void init() {
		db = DatabaseUtils.getInstance(mContext);
		conn = MOAConnection.getInstance();
		jid = getIntent().getStringExtra("jid");
		name = getIntent().getStringExtra("name");
		// Content view whose height is compared with the root view's height in the layout
		// listeners.
		view = this.findViewById(2131296509);

		TextView title = (TextView) this.findViewById(2131296285);
		final CheckBox cb = ((CheckBox) this.findViewById(2131296517));
		vLoad = this.findViewById(2131296512);
		vOption = (ViewGroup) this.findViewById(2131296519);
		chattingList = (MyListView) this.findViewById(2131296511);

		chatViewBg = BaseUtil.createImage(this, MOAApp.getMOAContext().getChatBg());

		chattingList.setBackgroundResource(MOAApp.getMOAContext().getChatBg());
		loadWaterPrint();

		et_send_input = (EditText) this.findViewById(2131296523);
		pop = new PublicMenuPop(this);

		// A height difference above 100 px is taken as the keyboard being open, and the input and
		// container backgrounds switch to match. initChatting adds a second listener of the same
		// kind, and both run on each layout.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				int heightDiff = view.getRootView().getHeight() - view.getHeight();
				if (heightDiff > 100) { // if more than 100 pixels, its
										// probably a keyboard...
					et_send_input.setBackgroundResource(2130837556);
					findViewById(2131296516).setBackgroundResource(2130837537);
				} else {
					et_send_input.setBackgroundResource(2130837554);
				}
			}
		});

		title.setText(name);
		adapter = new ChattingPUserAdapter(this, this);
		adapter.setOnWebChangedListener(this);
		chattingList.setAdapter(adapter);
		chattingList.setOnTouchListener(this);
		cb.setOnCheckedChangeListener(this);
		// Registered here and unregistered in onDestroy; the five actions match the branches in
		// receiver.
		IntentFilter filter = new IntentFilter(Constant.Action.ACTION_CLEAR_CHAT_HISTORY);
		filter.addAction(Constant.Action.ACTION_MSG);
		filter.addAction(Constant.Action.ACTION_PUBLIC_MSG);
		filter.addAction(Constant.Action.ACTION_PUBLIC_MSG_REFRESH);
		filter.addAction(Constant.Action.ACTION_PROGRESS);
		registerReceiver(receiver, filter);
		// Must exist before loadData, which reads its index and view count on the worker thread.
		pageModel = new Model(0, 5);
		loadData();

		PublicUser u = DatabaseUtils.getInstance(this).queryPuserInfo(jid);

		TableRow.LayoutParams p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
		p.leftMargin = 1;
		p.weight = 1;
		// One button per menu entry; they share p, so they split the row by weight. With no
		// entries, the check box that shows the menu row is hidden.
		if (u.getPmenus() != null && u.getPmenus().getMenu().size() > 0) {
			for (PublicMenu m : u.getPmenus().getMenu()) {
				Button b = (Button) View.inflate(this, 2130903048, null);
				b.setText(m.getName());
				b.setTextSize(15);
				b.setTextColor(Color.BLACK);
				// An entry with more than one submenu item gets a leading placeholder character,
				// covered by an ImageSpan icon the size of the text; in onClick such an entry
				// opens a PublicMenuPop.
				if (m.getMenu().size() > 1) {
					SpannableString spn = new SpannableString("1" + m.getName());
					Drawable drawable = getResources().getDrawable(2130837769);
					int tSize = (int) b.getTextSize();
					drawable.setBounds(new Rect(0, 0, tSize, tSize));
					ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
					spn.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					b.setText(spn);
				}
				// onClick's default branch recognizes menu buttons by this tag.
				b.setTag(m);
				b.setOnClickListener(this);
				vOption.addView(b, p);
			}
		} else {
			this.findViewById(2131296517).setVisibility(View.GONE);
		}

		// Assigned after loadData starts, yet handler case 2 still finds it set. Handler messages
		// are dispatched on the main thread only after onCreate returns.
		btn_msg_tip = (Button) this.findViewById(2131296515);
	}

	/**
	 * Wires the bottom input area and starts the two send threads. It must run after init, because
	 * it replaces the chattingList touch listener set there and reads jid.
	 */
	private void initChatting() {
		optionView = this.findViewById(2131296531);
		bottomView = (LinearLayout) this.findViewById(2131296526);
		chatfacelin = (LinearLayout) this.findViewById(2131296529);
		speakView = (RelativeLayout) this.findViewById(2131296527);
		speackImageView = (ImageView) this.findViewById(2131296528);
		speackImageView.setImageResource(2130837793);
		mSendMessage = (Button) this.findViewById(2131296524);
		mAddOptions = (Button) this.findViewById(2131296525);
		chatfaceView = (ChatFaceView) this.findViewById(2131296530);
		chatfaceView.setOnPageChangeListener(this);
		chatfaceView.setOnItemClickListener(this, page);
		face_img = (ImageView) this.findViewById(2131296355);
		// Only touches on this view reach the activity's onTouch, which drives voice recording.
		this.findViewById(2131296528).setOnTouchListener(this);
		// Replaces the listener set in init. A touch on the list hides the keyboard and bottom
		// panel and resets the button state; returning false lets the list still scroll.
		chattingList.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				BaseUtil.hideKeyboard(PUserChatingActivity.this, v);
				if (bottomView.getVisibility() == View.VISIBLE) {
					setBottomViewGone();
				}
				buttonMutex();
				changeBackground(v);
				return false;
			}
		});

		optionView = this.findViewById(2131296531);
		BaseUtil.setSoftInputMode(this, false);
		et_send_input = (EditText) this.findViewById(2131296523);
		// Touching the input hands the bottom area over to the keyboard and restores any
		// highlighted view.
		et_send_input.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				processBottomView();
				changeJudge(view_before, bg_before);
				return false;
			}
		});

		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				findViewById(2131296516).postInvalidate();
				int heightDiff = view.getRootView().getHeight() - view.getHeight();
				if (heightDiff > 100) { // if more than 100 pixels, its
										// probably a keyboard...
					et_send_input.setBackgroundResource(2130837556);
					findViewById(2131296516).setBackgroundResource(2130837537);
				} else {
					et_send_input.setBackgroundResource(2130837554);
				}
			}
		});

		et_send_input.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable msg = et_send_input.getText();
				// Input is capped at 6000 characters, and the cursor is clamped to the new end.
				// Pasting up to 6010 with the cursor at 6010 leaves 6000 characters with the
				// cursor at 6000. The nested setText call re-enters this method with exactly 6000
				// characters, so it does not loop.
				if (msg.length() > 6000) {
					int select = Selection.getSelectionEnd(msg);
					String subString = msg.toString().substring(0, 6000);
					et_send_input.setText(subString);
					msg = et_send_input.getText();
					if (select <= msg.length()) {
						Selection.setSelection(msg, select);
					} else {
						Selection.setSelection(msg, msg.length());
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				buttonMutex();
			}
		});

		// Dismissing the recorder dialog ends a recording, and onDismiss handles it.
		dlg = new RecorderDialog(this);
		dlg.setOnDismissListener(this);
		mAdapter = new ChattingViewOptionsAdapter(this, 2);
		mGridView = (GridView) this.findViewById(2131296532);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				excuteBottomOptionsMethod(position);
			}
		});
		// Media messages (types 3, 4 and 10) go through sendMsgThread and all others through
		// sendTextMsgThread; see threadSend.
		sendMsgThread = new SendMsgThread(this, jid, false);
		sendMsgThread.start();
		sendTextMsgThread = new SendMsgThread(this, jid, false);
		sendTextMsgThread.start();
	}

	/**
	 * Reads the page at index times view count on a new thread, then posts what 1 so handler adds
	 * it on the main thread.
	 */
	final void loadData() {
		new Thread(new Runnable() {
			public void run() {
				freshMessage = DatabaseUtils.getInstance(mContext).queryPMsgSessionDetail(pageModel.getIndex() * pageModel.getView_Count(), pageModel.getView_Count(), jid);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Replaces the background set from the resource in init once the task returns a non-null
	 * drawable.
	 */
	private void loadWaterPrint() {
		LoadCallbackTask any = new LoadCallbackTask(this, new ILoadCallback() {

			public void loadedCallback(Object result) {
				if (result != null && chattingList != null) {
					chatViewBg = (Drawable) result;
					chattingList.setBackgroundDrawable(chatViewBg);
				}
			}

			public Object run() {
				return BaseUtil.getChattingBackground(PUserChatingActivity.this);
			}
		});
		any.executeOnExecutor(PriorAsyncTask.FULL_TASK_EXECUTOR, 0);
	}

	/**
	 * Prepares the switch from the bottom panel to the keyboard. The soft input mode depends on
	 * whether bottomView is showing, and the first call also fixes keyboardHeight and clears
	 * keyboardIsFirstShow.
	 */
	final void processBottomView() {
		if (keyboardIsFirstShow && !keyboardIsShow) {
			if (keyboardOntouchOnce) {
				keyboardOntouchOnce = false;
				bottomView.setVisibility(View.GONE);
				speakView.setVisibility(View.GONE);
				chatfacelin.setVisibility(View.GONE);
				BaseUtil.setSoftInputMode(this, false);
				return;
			}
		} else {
			if (bottomView.getVisibility() == View.GONE) {
				BaseUtil.setSoftInputMode(this, false);
			} else if (bottomView.getVisibility() == View.VISIBLE) {
				BaseUtil.setSoftInputMode(this, true);
			}
		}
		getFirstBottomViewHeight();
		keyboardIsShow = true;
		bottomViewIsShow = false;
		keyboardIsFirstShow = false;
		buttonMutex();
		// The panel stays for 400 ms while the keyboard opens; then mHandler hides it and resets
		// the soft input mode.
		mHandler.sendEmptyMessageDelayed(0, 400);
	}

	/**
	 * Builds an outgoing message for this chat (session type 3, status 2, marked read), appends
	 * it, scrolls to it and sends it. An empty path sends nothing.
	 */
	private void refreshMessage(String path, int type) {
		if (chattingList.getAdapter() != null) {
			if (!BaseUtil.isEmpty(path)) {
				Message message = new Message();
				message.setSession_id(jid);
				message.setSessionType(3);
				message.setIsread(true);
				message.setSession_name(name);
				message.setStatues(2);
				message.setMsgType(type);
				switch (type) {
				case 3:
					message.setMessage_text(mContext.getResources().getString(2131099868));
					message.getData().setPath(path);
					break;
				case 4:
					message.setMessage_text(mContext.getResources().getString(2131099867));
					message.getData().setPath(path);
					message.getData().setDetail(String.valueOf(dlg.getDuration()));
					break;
				// The location text is longitude, latitude and description joined by commas, e.g.
				// 116.4, 39.9 and "A, B" give "116.4,39.9,A, B"; threadSend parses it back.
				case 10:
					StringBuffer sb = new StringBuffer();
					sb.append(mp.getLongitude()).append(",");
					sb.append(mp.getLatitude()).append(",");
					sb.append(mp.getDescription());
					message.setMessage_text(sb.toString());
					message.getData().setPath(path);
					break;
				default:
					// For text the path argument is the text itself.
					message.setMessage_text(path);
					break;
				}
				adapter.refresh(message);
				chattingList.setSelection(adapter.getCount());
				threadSend(message);
			}

			// Text types clear the input even when nothing was sent.
			if (type == 1 || type == 2) {
				et_send_input.setText("");
			}
		}
	}

	final void setBottomViewGone() {
		optionView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		chatfacelin.setVisibility(View.GONE);
		speakView.setVisibility(View.GONE);
	}

	/**
	 * Wraps the message in what 1 with the extras "chatting_msg" and chat_type 3, stores it
	 * through the chosen thread's insertSingleMessage, then posts it to that thread's handler.
	 */
	private void threadSend(Message msg) {
		android.os.Message message = new android.os.Message();
		message.what = 1;
		Bundle data = new Bundle();
		data.putParcelable("chatting_msg", msg);
		data.putInt("chat_type", 3);
		message.setData(data);
		switch (msg.getMsgType()) {
		case 3:
		case 4:
		case 10:
			sendMsgThread.insertSingleMessage(msg);
			if (msg.getMsgType() == 10) {
				MapPosition map = new MapPosition();
				// The text must be "longitude,latitude,description", as built in refreshMessage
				// for type 10. The description is all that follows the second comma.
				String[] str = msg.getMessage_text().split(",", 3);
				map.setLongitude(Double.parseDouble(str[0]));
				map.setLatitude(Double.parseDouble(str[1]));
				map.setDescription(str[2]);
				map.setImgpath(msg.getData().getPath());
				message.getData().putSerializable("location", map);
			}
			sendMsgThread.mHandler.sendMessage(message);
			// Media messages start at "0%"; later ACTION_PROGRESS broadcasts update the shown
			// progress.
			msg.setProgress("0%");
			adapter.notifyDataSetChanged();
			chattingList.setSelection(adapter.getCount());
			break;
		default:
			sendTextMsgThread.insertSingleMessage(msg);
			sendTextMsgThread.mHandler.sendMessage(message);
			break;
		}
	}

	/**
	 * Ignores msg.what; any message hides bottomView and resets the soft input mode, posted only
	 * by processBottomView.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			bottomView.setVisibility(View.GONE);
			BaseUtil.setSoftInputMode(PUserChatingActivity.this, false);
		}
	};

	/**
	 * The positive button opens url with ACTION_VIEW, or shows a toast when url is empty; the
	 * neutral button only closes the dialog.
	 */
	public void creatDialog(int msg, final String url) {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(2131099762).setMessage(msg).setPositiveButton(2131099698, new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 处理确定按钮点击事件
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (BaseUtil.isEmpty(url)) {
					Toast.makeText(mContext, 2131099858, Toast.LENGTH_SHORT).show();
				} else {
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}
			}
		}).setNeutralButton(2131099699, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// 处理取消按钮点击事件
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The camera result goes first to ImageActivity (request 4), whose "uri" extra is then
			// sent as an image.
			case 2:
				Intent intent = new Intent(this, ImageActivity.class);
				intent.putExtra("uri", uri.getPath());
				intent.putExtra("isCheck", true);
				startActivityForResult(intent, 4);
				break;
			case 4:
				refreshMessage(data.getStringExtra("uri"), 3);
				break;
			case 1:
				// Resolves the picked image's file path through the MediaStore DATA column; a
				// missing row sends nothing, and exceptions are only logged.
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						String imgPath = cursor.getString(column_index);
						refreshMessage(imgPath, 3);
					}
				} catch (Exception e) {
					Log.e("xx", e.getMessage() + "");
				}
				break;
			case 5:
				// mp is kept so that refreshMessage can build the type 10 text; the image path
				// becomes the message path.
				mp = (MapPosition) data.getSerializableExtra("MapPosition");
				refreshMessage(mp.getImgpath(), 10);
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A visible bottom panel is closed first, and only a further press leaves the screen.
		if (bottomView.getVisibility() == View.VISIBLE) {
			setBottomViewGone();
		} else {
			super.onBackPressed();
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked shows the menu button row and hides the input rows; unchecked reverses that.
		if (isChecked) {
			vOption.setVisibility(View.VISIBLE);
			this.findViewById(2131296520).setVisibility(View.GONE);
			this.findViewById(2131296518).setVisibility(View.GONE);
			processBottomView();
			changeJudge(view_before, bg_before);
			BaseUtil.hideKeyboard(this, et_send_input);
		} else {
			vOption.setVisibility(View.GONE);
			this.findViewById(2131296518).setVisibility(View.VISIBLE);
			this.findViewById(2131296520).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click updates the button pair and the highlight before its own branch.
		buttonMutex();
		changeBackground(v);
		switch (v.getId()) {
		case 2131296282:
			finish();
			break;
		case 2131296522:
			// Each panel opens only if the panel is not marked shown or that sub-view is hidden,
			// so a second click on the same open panel does nothing.
			if (!bottomViewIsShow || speakView.getVisibility() == View.GONE) {
				bottomViewOpen(v);
				chatfacelin.setVisibility(View.GONE);
				optionView.setVisibility(View.GONE);
				speakView.setVisibility(View.VISIBLE);
			}
			break;
		case 2131296521:
			if (!bottomViewIsShow || chatfacelin.getVisibility() == View.GONE) {
				bottomViewOpen(v);
				optionView.setVisibility(View.GONE);
				speakView.setVisibility(View.GONE);
				chatfacelin.setVisibility(View.VISIBLE);
			}
			break;
		case 2131296524:
			// Sends trimmed text as type 1; blank input is ignored.
			if (!"".equals(et_send_input.getText().toString().trim())) {
				refreshMessage(et_send_input.getText().toString().trim(), 1);
			}
			break;
		case 2131296525:
			if (!bottomViewIsShow || optionView.getVisibility() == View.GONE) {
				bottomViewOpen(v);
				chatfacelin.setVisibility(View.GONE);
				speakView.setVisibility(View.GONE);
				optionView.setVisibility(View.VISIBLE);
			}
			break;
		case 2131296515:
			if (btn_msg_tip != null) {
				btn_msg_tip.setVisibility(View.GONE);
			}
			// Clears the unread count and jumps to the newest message.
			unreadMsgCount = 0;
			chattingList.setSelection(adapter.getCount());
			break;
		case 2131296510:
			Intent inte = new Intent(this, PMsgDetailActivity.class);
			StringBuffer buf = new StringBuffer();
			// Opens a history page on the public server for this account through
			// PMsgDetailActivity.
			buf.append("http://").append(UserInfo.getInstance().getPublicserver());
			buf.append("/ixin/ws/historyMsg.htm");
			String pams = "accountCode=" + jid;
			inte.putExtra("webUrl", buf.append("?").append(pams).toString());
			startActivity(inte);
			break;
		default:
			if (v.getTag() instanceof PublicMenu) {
				PublicMenu p = (PublicMenu) v.getTag();
				// A menu with several items opens the popup. Otherwise action "msg" posts the link
				// with the login id appended as userId on a new thread, and "href" opens the link
				// in PMsgDetailActivity.
				if (p.getMenu().size() > 1) {
					pop.show(p.getMenu(), v);
				} else {
					String id = Preferences2.getSecureString("loginId");
					Preferences2.getSecureString("loginPwd");
					if ("msg".equals(p.getLink().getAction())) {
						final String msgUrl = p.getLink().getValue() + "&userId=" + id;
						new Thread(new Runnable() {

							public void run() {
								MOAServiceImpl.getInstance().post(msgUrl);
							}
						}).start();
					} else if ("href".equals(p.getLink().getAction())) {
						Intent it = new Intent(this, PMsgDetailActivity.class);
						it.putExtra("webUrl", p.getLink().getValue());
						startActivity(it);
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(2130903107);
		init();
		initChatting();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in init.
		unregisterReceiver(receiver);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// A recording is sent as type 4 unless it was cancelled by sliding up; a duration below 1
		// shows a toast instead.
		if (!isCancel) {
			if (dlg.getDuration() >= 1) {
				refreshMessage(path, 4);
			} else {
				Toast.makeText(this, 2131099871, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Equals page * 24 + position, so each page covers 24 codes, e.g. page 1, position 5 gives
		// 29.
		int pos = page * 23 + page + position;

		// Positions 1 to 22 and 0 insert an emotion, while position 23 and the last code index act
		// as a delete key. Codes whose id is -1 insert nothing.
		if ((position == 0 || position % 23 != 0) && pos != BaseUtil.mEmotionsCode.length - 1) {
			if (BaseUtil.mEmotionsId[pos] != -1) {
				String emotion = BaseUtil.mEmotionsCode[pos];
				SpannableString spannableString = new SpannableString(emotion);
				Drawable drawable = getResources().getDrawable(BaseUtil.mEmotionsId[pos]);
				// The drawn image is half the drawable's minimum width and height.
				drawable.setBounds(0, 0, drawable.getMinimumWidth() >> 1, drawable.getMinimumHeight() >> 1);
				ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				spannableString.setSpan(span, 0, emotion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				et_send_input.getText().insert(et_send_input.getSelectionStart(), spannableString);
			}
		} else {
			// delete key: removes a whole "[...]" emotion code or a single character
			int selectTextStart = et_send_input.getSelectionStart();
			// Example: with 9 characters, the cursor at 9, ']' at index 8 and the last '[' at 2,
			// substring(2, 9) is looked up in mEmotionsCode; if listed it is removed whole,
			// otherwise only index 8 goes. At cursor 0 nothing is deleted.
			if (selectTextStart != 0) {
				Editable selectEditText = et_send_input.getText();
				String selectMsg = selectEditText.toString();
				// If the text before the cursor ends in an emotion code, from the last '[' before the
				// cursor up to it, that code is deleted.
				int codeStart = selectMsg.lastIndexOf("[", selectTextStart - 1);
				if (selectMsg != null && selectTextStart - 1 >= 0 && selectTextStart - 1 < selectMsg.length() && "]".equals(String.valueOf(selectMsg.charAt(selectTextStart - 1))) && codeStart >= 0 && Arrays.asList(BaseUtil.mEmotionsCode).contains(selectMsg.substring(codeStart, selectTextStart))) {
					selectEditText.delete(codeStart, selectTextStart);
				} else {
					selectEditText.delete(selectTextStart - 1, selectTextStart);
				}
			}
		}
		buttonMutex();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		this.page = page;
		// The listener is re-registered with the new page.
		chatfaceView.setOnItemClickListener(this, page);
		face_img.setImageResource(BaseUtil.indexs[page]);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The current chat jid is set on conn in onResume and cleared here; voice playback is
		// released.
		conn.setCurChatJid(null);
		adapter.releaseVoice();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseUtil.cancelMsgNotification(mContext);
		conn.setCurChatJid(jid);
		// When unread sessions for this jid were updated, ACTION_MSG is broadcast; its lack of a
		// jid extra keeps this activity's receiver from acting on it.
		if (db.updateUnreadSession(jid, 3) > 0) {
			sendBroadcast(new Intent(Constant.Action.ACTION_MSG));
		}
	}

	@Override
	public void onSizeChanged() {
		// Auto-scrolls on size changes until the first move event has set flag.
		if (!flag) {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Press starts a recording, move decides cancel, release dismisses the dialog, and
		// onDismiss then sends or drops the file. Returning false leaves the event to the view.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			flag = true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!BaseUtil.existSDCard()) {
				Toast.makeText(this, 2131099870, Toast.LENGTH_SHORT).show();
				break;
			}
			isCancel = false;
			// Each press gets a new file named by the current time in BaseUtil.MOA_RECORDER.
			path = BaseUtil.MOA_RECORDER + System.currentTimeMillis() + ".amr";
			dlg.show(path);
			adapter.stopPlay();
			start_y = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			if (dlg != null) {
				dlg.dismiss();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			current_y = (int) event.getRawY();
			// Example: pressed at 900, moving to 650 (250 px up) marks cancel; 800 changes
			// nothing; 950 (below the press) clears cancel.
			if (start_y - current_y > 200) {
				dlg.setBack(true);
				isCancel = true;
			} else if (current_y - start_y > 0) {
				dlg.setBack(false);
				isCancel = false;
			}
			break;
		}

		return false;
	}

	@Override
	public void reSend(Message msg) {
		threadSend(msg);
	}

}
