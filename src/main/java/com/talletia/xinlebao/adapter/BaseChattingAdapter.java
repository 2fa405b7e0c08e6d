/*
 * Backs a chat message list: it holds the Message rows in memory, builds each row through a
 * ViewHolder whose bubble view the subclass picks, and turns taps and long presses on bubbles into
 * actions. A tap is routed by message type to image viewing, voice playback, or opening,
 * downloading or re-uploading a file. Downloads run on background threads, the xUtils HTTP client
 * or FileDownload, and report back through `handler` or listener callbacks that find their row
 * again by id or source path. A long press fills the shared choice dialog, and the picked label is
 * sent to actionItem. Voice playback state lives in playingPosition and the single `play` player,
 * which startPlay replaces each time.
 */
package com.talletia.xinlebao.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.Message;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.service.MOAConnection;
import com.talletia.xinlebao.ui.ChattingRightView;
import com.talletia.xinlebao.ui.ImageActivity;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.DatabaseUtils;
import com.talletia.xinlebao.utils.DialogUtil;
import com.talletia.xinlebao.utils.FileDownListener;
import com.talletia.xinlebao.utils.FileDownload;
import com.talletia.xinlebao.utils.FileEncryptionThread;
import com.talletia.xinlebao.utils.FileUtils;
import com.talletia.xinlebao.view.ChattingBaseView;
import com.talletia.xinlebao.view.ChattingLeftView;
import com.talletia.xinlebao.view.PlcChoiceDialog;
import com.talletia.xinlebao.view.PlcConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.LOG;
import org.jivesoftware.smack.MapPosition;

/**
 * Subclasses must supply instanceViewHolder, which creates the holder and sets its baseView, and
 * showDialog, which runs for the blacklist menu action.
 */
public abstract class BaseChattingAdapter extends BaseAdapter implements
		View.OnClickListener, View.OnLongClickListener {
	protected Context context;
	/**
	 * One menu shared by every long press; onLongClick swaps its entries with refreshData, and
	 * actionItem dismisses it after any choice.
	 */
	protected PlcChoiceDialog plcDlg;
	/**
	 * Lower indexes hold earlier messages: refresh(Message) appends new ones at the tail and
	 * refresh(List) inserts history at the head, and getView compares each row's date with the row
	 * before it.
	 */
	protected List<Message> msgList;
	protected AdapterListener listener;
	protected HashMap<String, Bitmap> headCache;
	/**
	 * Written by onLongClick for non-group sessions only.
	 */
	protected String jid;
	protected Resources res;
	/**
	 * Confirm-delete dialog; its tag carries the Message to delete, and its buttons come back to
	 * this adapter's onClick because the constructor registers the adapter as its listener.
	 */
	private PlcConfirmDialog dlg;
	private MyMediaPlayer play = new MyMediaPlayer(this);
	DialogUtil dialogUtil = null;
	/**
	 * msg.what must be a row index into msgList and msg.obj an image path, or null when nothing
	 * was found. It clears the loading state that clickImage set, then opens the viewer only while
	 * ImageActivity.IS_CREATED is 0.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			msgList.get(msg.what).getData().setState(0);
			notifyDataSetChanged();
			if (msg.obj == null) {
				Toast.makeText(context, R.string.message_notfound,
						Toast.LENGTH_SHORT).show();
			} else {
				if (ImageActivity.IS_CREATED == 0) {
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("uri", msg.obj.toString());
					context.startActivity(intent);
				}
			}
		}
	};
	/**
	 * Maps result codes 1 to 4 to their toasts; any other code only closes the menu.
	 */
	Handler handlerSave = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			if (1 == msg.what) {
				MOAApp.getMOAContext().showToast(R.string.image_save_success);
			} else if (2 == msg.what) {
				MOAApp.getMOAContext().showToast(R.string.image_save_failed);
			} else if (3 == msg.what) {
				MOAApp.getMOAContext().showToast(R.string.memory_not_enough);
			} else if (4 == msg.what) {
				MOAApp.getMOAContext().showToast(R.string.sdcard_not_exits);
			}
			plcDlg.dismiss();
		}
	};
	protected String[] fileIconNames;
	/**
	 * Indexed by the app's text-font setting in ViewHolder.setContext to get the bubble's size
	 * value.
	 */
	protected int[] fontSizes;
	/**
	 * Scratch index written by modifyItemProgressById; it holds -1 when no row matched.
	 */
	int position = 0;

	/**
	 * Leaves context, msgList, the dialogs and resources unset; only the two-argument constructor
	 * initializes them.
	 */
	public BaseChattingAdapter() {
	}

	public BaseChattingAdapter(Context context, AdapterListener listener) {
		this.context = context;
		res = context.getResources();
		// Starts with the plc_choice4d entries; onLongClick replaces them before the menu is
		// shown.
		plcDlg = new PlcChoiceDialog(context, "",
				res.getStringArray(R.array.plc_choice4d));

		this.listener = listener;
		msgList = new ArrayList<Message>();
		headCache = new HashMap<String, Bitmap>();
		fileIconNames = res.getStringArray(R.array.file_icon_file_name);
		fontSizes = res.getIntArray(R.array.message_max_len);

		// Registering the adapter as listener is what sends btn_dlg_ok and btn_cancel clicks to
		// onClick.
		dlg = new PlcConfirmDialog(context);
		dlg.setOnClickListener(this);
		dialogUtil = new DialogUtil(context);
	}

	/**
	 * Acts as a toggle keyed by message id in the app-wide MOAApp.fileDownHandlerMap: a running
	 * download for this id is cancelled, otherwise a new one starts. Nothing happens when the
	 * message has no detail URL.
	 */
	final void DownloadFile(final Message message, final ProgressBar pbProgress, final TextView textview,
							final String fileName, final String filetype) {
		if (message.getData().getDetail() != null) {
			HttpHandler<File> httpHandler = MOAApp.fileDownHandlerMap.get(message.getId());
			if (httpHandler != null && !httpHandler.isCancelled()) {
				httpHandler.cancel();
				MOAApp.fileDownHandlerMap.remove(message.getId());
				MOAApp.getMOAContext().showToast(R.string.file_down_cancel);
			} else {
				// Prefixing the message id keeps equal file names apart, e.g. id 42 with
				// "/a/report.pdf" gives "42_report.pdf" under MOA_FILE.
				final String localFileName = (message.getId() + "_" + new File(fileName).getName());
				HttpUtils httpUtils = new HttpUtils();
				httpHandler = httpUtils.download(
						message.getData().getDetail(), BaseUtil.MOA_FILE
								+ localFileName, true, false,
						new RequestCallBack<File>() {
							@Override
							public void onStart() {}

							@Override
							public void onLoading(long total, long current, boolean isUploading) {
								//判断当前的下载进度条是否为当前活动的消息
								if(!isUploading&&message.getId() == MOAApp.currentSessionId) {
									pbProgress.setVisibility(View.VISIBLE);
									textview.setVisibility(View.VISIBLE);
									// Integer percent, e.g. current 512 of total 2048 gives 25.
									pbProgress.setProgress((int) ((current * 100) / total));
									double c = current;
									double t = total;
									// Label shows the same truncated percent, e.g. "25%".
									textview.setText((int) ((c * 100) / t) + "%");
								}
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
							    //判断当前的下载进度条是否为当前活动的消息
								if(message.getId()==MOAApp.currentSessionId) {
									pbProgress.setVisibility(View.GONE);
									textview.setVisibility(View.GONE);
								}
								// The finished download is copied into MOA_CRYPT through
								// copyCryptFile, and the plain copy in MOA_FILE is then deleted.
								FileUtils.copyCryptFile(BaseUtil.MOA_FILE
										+ localFileName, BaseUtil.MOA_CRYPT
										+ localFileName);
								FileUtils.deleteFile(BaseUtil.MOA_FILE
										+ localFileName);
								doFileOnClick(message,pbProgress,textview, fileName,
										fileName.substring(fileName.lastIndexOf(".") + 1));
								// Dropping the handler makes the next tap start a new download
								// instead of cancelling this one.
								MOAApp.fileDownHandlerMap.remove(message.getId());
							}

							@Override
							public void onFailure(HttpException e, String s) {
								//文件下载失败是只关闭当前的下载方法
								if(message.getId() == MOAApp.currentSessionId) {
									pbProgress.setVisibility(View.GONE);
									textview.setVisibility(View.GONE);
								}
								LOG.e("--------XinLeBao log:", "download fail");
								// Removing the entry on failure lets a later tap retry the
								// download.
								MOAApp.fileDownHandlerMap.remove(message.getId());
								MOAApp.getMOAContext().showToast(R.string.file_down_fail);
							}
						});
				// The map entry is what lets a second tap on the same message find this download
				// and cancel it.
				MOAApp.fileDownHandlerMap.put(message.getId(), httpHandler);
			}
		}
	}

	/**
	 * 文件点击事件：本地已有则打开，否则检查存储和网络后下载
	 */
	private void doFileOnClick(Message message, ProgressBar pbProgress, TextView textview,
							   String fileName, String filetype) {
		// The stored data path is opened directly only when no plain copy sits under MOA_FILE, a
		// path is set, the progress is exactly "100%" and the file exists. Otherwise the method
		// checks for an SD card, then a free size above 10 as getSDFreeSize reports it, then the
		// network: on Wi-Fi it downloads at once, and on other networks it cancels a running
		// download or asks first.
		String localFileName = message.getId() + "_" + new File(fileName).getName();
		if (!new File(BaseUtil.MOA_FILE + localFileName).exists()
				&& message.getData().getPath() != null
				&& message.getProgress().equals("100%")) {
			File file = new File(message.getData().getPath());
			if (file.exists()) {
				openFile(file, filetype);
				return;
			}
		}
		if (!BaseUtil.existSDCard()) {
			// Both toasts use raw resource ids rather than R.string names.
			Toast.makeText(context, context.getResources().getString(2131099832),
					Toast.LENGTH_LONG).show();
		} else if (BaseUtil.getSDFreeSize() <= 10L) {
			Toast.makeText(context, context.getResources().getString(2131099833),
					Toast.LENGTH_LONG).show();
		} else if (BaseUtil.isWifi(MOAApp.getContext())) {
			DownloadFile(message, pbProgress, textview, fileName, filetype);
		} else {
			// On other networks a second tap cancels a running download, the same as inside
			// DownloadFile.
			HttpHandler<File> httpHandler = MOAApp.fileDownHandlerMap.get(message.getId());
			if (httpHandler != null && !httpHandler.isCancelled()) {
				httpHandler.cancel();
				MOAApp.fileDownHandlerMap.remove(message.getId());
				MOAApp.getMOAContext().showToast(R.string.file_down_cancel);
			} else {
				showFileDownTip(message, pbProgress, textview, fileName, filetype);
			}
		}
	}

	/**
	 * 图片点击事件
	 * 
	 * @param msg
	 */
	private void clickImage(final int position, final Message msg,
			final boolean publicaccount) {
		// State 1 marks the row as loading; `handler` or the downImage callbacks set it back to 0.
		msg.getData().setState(1);
		notifyDataSetChanged();
		new Thread() {
			public void run() {
				String filePath;
				// Path choice has three cases: one's own image in a public chat uses the stored
				// local path, an incoming public image uses the URL's file name under MOA_IMG, and
				// a private chat uses the detail as a full path for own messages or under MOA_IMG
				// otherwise.
				if (publicaccount && msg.getStatues() != DatabaseUtils.M_STATUS_INCOME) {
					// one's own image in a public chat is the local file it was sent from
					filePath = msg.getData().getPath();
				} else if (publicaccount) {
					String fileName = msg.getData().getDetail();
					// E.g. a detail of ".../img/abc.jpg" gives MOA_IMG + "abc.jpg".
					filePath = BaseUtil.MOA_IMG
							+ fileName.substring(
									fileName.lastIndexOf("/") + 1,
									fileName.length());
				} else {
					if (isMessageOutOfMine(msg)) {
						filePath = msg.getData().getDetail();
					} else {
						filePath = BaseUtil.MOA_IMG + msg.getData().getDetail();
					}
				}
				File file = new File(filePath);
				// A missing file starts downImage, and its callbacks open the viewer or show the
				// error.
				if (!file.exists()) {
					// 需要重新下载
					downImage(msg.getData().getDetail());
				} else {
					// The viewer is opened through `handler` because this runs on a worker thread;
					// `what` carries the row position that handleMessage resets.
					android.os.Message msg_temp = new android.os.Message();
					msg_temp.what = position;
					msg_temp.obj = file.getAbsolutePath();
					handler.sendMessage(msg_temp);
				}
			}
		}.start();
	}

	private void clickLinkShare(String url) {}

	// 红包
	private void openRedEnvelope(String message) {}

	/**
	 * Row index of the last voice message started; it starts at 0 and stopPlay checks it against
	 * the list size.
	 */
	private int playingPosition;

	/**
	 * 点击语音时的处理事件
	 * 
	 * @param position
	 * @param msg
	 */
	private void clickRecord(final int position, final Message msg) {
		// Tapping the row that is playing stops it instead of restarting it; the
		// IllegalStateException is caught because the player may already be released.
		if (playingPosition == position && msgList.get(playingPosition).isIsplay()) {
			try {
				if (play.isPlaying()) {
					play.stop();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			msgList.get(playingPosition).setIsplay(false);
			notifyDataSetChanged();
		} else {
			// The bounds check guards against a stored index beyond a list that has since shrunk.
			if (playingPosition >= 0 && playingPosition < msgList.size()) {
				msgList.get(playingPosition).setIsplay(false);
				notifyDataSetChanged();
			}
			// play recorder
			String path = msg.getData().getPath();
			// Others' voice messages store a path relative to MOA_RECORDER, while one's own keep a
			// full path.
			if (!isMessageOutOfMine(msg)) {
				path = BaseUtil.MOA_RECORDER + msg.getData().getPath();
			}
			// Public-account voices are looked up by file name alone, e.g. ".../v/a.amr" becomes
			// MOA_RECORDER + "a.amr".
			if (msg.getSession_id().contains("publicaccount")) {
				String filename = path.substring(path.lastIndexOf("/") + 1,
						path.length());
				path = BaseUtil.MOA_RECORDER + filename;
			}
			File file = new File(path);
			if (!file.exists()) {
				// downLoad plays the file itself once the download succeeds.
				downLoad(msg);
			} else {
				startPlay(msg, path);
			}

			// The position is recorded even while a download is pending, so a second tap on this
			// row is treated as the stop case.
			playingPosition = position;
		}
	}

	/**
	 * 更新ITEM的下载进度
	 * 
	 * @param id 消息的id
	 * @param progress 进度
	 */
	public void modifyItemProgressById(int id, String progress) {
		try {
			position = -1;
			// Searches from the tail, where newer messages are added. With no match, getItem(-1)
			// throws and the catch returns without redrawing.
			for (int i = msgList.size() - 1; i >= 0; i--) {
				if (msgList.get(i).getId() == id) {
					position = i;
					break;
				}
			}
			getItem(position).setProgress(progress);
		} catch (Exception e) {
			return;
		}
		notifyDataSetChanged();
	}

	/**
	 * 更新ITEM的状态
	 * 
	 * @param id
	 * @param statues
	 */
	public void modifyItemStatusById(int id, int statues) {
		// Same tail-first search; the list is redrawn even when no id matched.
		for (int i = msgList.size() - 1; i >= 0; i--) {
			if (msgList.get(i).getId() == id) {
				msgList.get(i).setStatues(statues);
				break;
			}
		}
		notifyDataSetChanged();
	}

	final void saveImage(File file) {
		// Free space is compared in bytes against the image size before any copy.
		if (BaseUtil.getSDFreeSizeBytes() < file.length()) {
			plcDlg.dismiss();
			MOAApp.getMOAContext().showToast(R.string.memory_not_enough);
			return;
		}
		String absolutePath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getPath();
		if (file.exists()) {
			// A file already under the public DCIM folder counts as saved, and no copy is made.
			if (file.getAbsolutePath().startsWith(absolutePath)) {
				MOAApp.getMOAContext().showToast(R.string.image_save_success);
				return;
			}
			String imgFileName = absolutePath + "/" + file.getName();
			// copyFile returning 1 means success; the media scan then makes the copy visible to
			// gallery apps.
			if (1 == FileUtils
					.copyFile(file.getAbsolutePath(), imgFileName)) {
				plcDlg.dismiss();
				MediaScannerConnection.scanFile(context,
						new String[] { imgFileName }, null, null);
				MOAApp.getMOAContext().showToast(R.string.image_save_success);
				return;
			}
		}
		// Reached when the file is missing or the copy fails; actionItem closes the menu
		// afterwards.
		MOAApp.getMOAContext().showToast(R.string.image_save_failed);
	}

	/**
	 * Asked only when downloading off Wi-Fi: confirm calls DownloadFile with the same arguments,
	 * and cancel does nothing.
	 */
	private void showFileDownTip(final Message message, final ProgressBar pbProgress, final TextView textview,
								 final String fileName, final String filetype) {
		new AlertDialog.Builder(context, AlertDialog.THEME_TRADITIONAL)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle(R.string.file_down_tip_title)
				.setMessage(R.string.file_down_tip)
				.setPositiveButton(R.string.file_down_tip_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								DownloadFile(message,pbProgress,textview, fileName, filetype);
							}
						})
				.setNegativeButton(R.string.file_down_tip_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create().show();
	}

	/**
	 * Confirming hands the message to the screen's reSend; the button labels come from raw
	 * resource ids.
	 */
	private void showFileUploadTip(final Message message) {
		new AlertDialog.Builder(context, AlertDialog.THEME_TRADITIONAL)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setTitle(R.string.file_upload_tip_title)
				.setMessage(R.string.file_upload_tip)
				.setPositiveButton(2131099826,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								MOAApp.getMOAContext().showToast(
										R.string.file_upload_restart);
								listener.reSend(message);
							}
						})
				.setNegativeButton(2131099827,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create().show();
	}

	public abstract void showDialog();

	/**
	 * 清空聊天记录缓存
	 */
	public void clear() {
		// Also drops the cached head bitmaps, so they are loaded again for the next session.
		headCache.clear();
		msgList.clear(); // 清空会话列表
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Message getItem(int position) {

		return this.msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever refresh(List) inserts history at
		// the head.
		return position;
	}

	/**
	 * Uses Message.equals and returns the first match, or -1 when none matches.
	 */
	public int getPosition(Message msg) {
		int position = -1;
		for (int i = 0, len = msgList.size(); i < len; i++) {
			if (msgList.get(i).equals(msg)) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println(convertView + "************" + position);
		Message message = getItem(position);
		ViewHolder holder = null;// 通过ViewHolder以及convertView复用机制，以优化listview滚动效果。
		// getView never sets the view tag itself, so instanceViewHolder must store the holder with
		// setTag or recycled rows cannot find it.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.listitem_normal_message, null);
			holder = instanceViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 时间
		String time = BaseUtil.formatDate2(message.getMessage_time());
		// The date strip shows only when the formatted date differs from the row above; the first
		// row has a null preTime, so it always shows it.
		String preTime = "";
		if ((position - 1) >= 0)
			preTime = BaseUtil.formatDate2(msgList.get(position - 1)
					.getMessage_time());
		else
			preTime = null;
		if (time.equals(preTime)) {
			holder.dateSlip.setVisibility(View.GONE);
		} else {
			holder.dateSlip.setVisibility(View.VISIBLE);
		}
		holder.tvDate.setText(time);
		// Binds the message into whichever bubble view the holder has chosen.
		holder.setContext(message, position);
		return convertView;
	}

	public abstract ViewHolder instanceViewHolder(View view);

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Log.i("BaseChatting", "notifyDataSetChanged----");
	}

	@Override
	public void onClick(View v) {
		// Three routes: the confirm dialog's OK deletes the message in its tag, its cancel closes
		// it, and every other view is a bubble whose tag is the row position.
		switch (v.getId()) {
		case R.id.btn_dlg_ok:
			Message msg = (Message) dlg.getTag();
			// A file message still uploading gets false in MOAApp.fileUploadMap for its id before
			// deletion.
			if (msg.getMsgType() == Message.MESSAGE_TYPE_FILE
					&& msg.getStatues() == DatabaseUtils.M_STATUS_LOADING) {
				MOAApp.fileUploadMap.put(msg.getId(), false);
			}
			// The row and its file are removed only after the database delete succeeds; otherwise
			// an error toast shows.
			if (DatabaseUtils.getInstance(context).deleteById(msg.getId(),
					msg.getSessionType())) {
				removeItem(msg);
				FileUtils.deleteFile(msg);
			} else {
				Toast.makeText(context, R.string.chat_delete_error,
						Toast.LENGTH_LONG).show();
			}
			dlg.dismiss();
			break;
		case R.id.btn_cancel:
			dlg.dismiss();
			break;
		default:
			final Integer pos = (Integer) v.getTag();
			// Negative or out-of-range positions and an empty list end the tap here.
			if (pos != null && pos < 0)
				return;

			if (msgList == null) {
				LOG.e("error", "error msgList is null");
				return;
			} else if (pos >= msgList.size() || msgList.size() == 0) {
				return;
			}
			Message msg_temp = msgList.get(pos);
			// Auto-delete messages never open directly: images only toast, and other types show
			// the snap-chat dialog, whose listener acts when confirmed.
			if (msg_temp.getAuto_del() == Message.AUTO_DEL_TRUE) {
				switch (msg_temp.getMsgType()) {
				case Message.MESSAGE_TYPE_IMAGE:
					Toast.makeText(context, R.string.file_snapchat_click,
							Toast.LENGTH_SHORT).show();
					return;
				case Message.MESSAGE_TYPE_SOUND:
					dialogUtil.showSnapChatDialog(context, 1, msg_temp,
							new MySoundListener(msg_temp));
					return;
				case DatabaseUtils.M_TYPE_TXT:
					dialogUtil.showSnapChatDialog(context, 1, msg_temp,
							new MyImageListener(msg_temp));
					return;
				default:
					dialogUtil.showSnapChatDialog(context, 0, msg_temp,
							new MyTextListener(msg_temp));
					return;
				}
			}
			boolean publicaccount = msg_temp.getSession_id().contains(
					"publicaccount");
			switch (msg_temp.getMsgType()) {
			case Message.MESSAGE_TYPE_IMAGE:
				clickImage(pos, msg_temp, publicaccount);
				break;
			case Message.MESSAGE_TYPE_SOUND:
				clickRecord(pos, msg_temp);
				break;
			case Message.MESSAGE_TYPE_LOCATION:
				String[] arryLocation = msg_temp.getMessage_text().split(",", 3);
				MapPosition position = new MapPosition();
				position.setLongitude(Double.valueOf(arryLocation[0]));
				position.setLatitude(Double.valueOf(arryLocation[1]));
				if (arryLocation.length == 3) {
					position.setDescription(arryLocation[2]);
				} else {
					position.setDescription("");
				}
				break;
			case Message.MESSAGE_TYPE_LINKSHARE:
				this.clickLinkShare(msg_temp.getData().getDetail());
				break;
			case Message.MESSAGE_TYPE_FILE:
				if (msg_temp.getData().getSubject() != null) {
					// The file name is the subject up to its first colon, e.g. "report.pdf:2048"
					// gives "report.pdf".
					String nameis = msg_temp.getData().getSubject()
							.split(":")[0];
					String nameFormat = "";
					int pos1 = nameis.lastIndexOf(".");
					int pos2 = nameis.length() - 1;
					// An extension is taken only when the dot is neither first nor last: "a.pdf"
					// gives "pdf", while ".bashrc" and "a." give none.
					if (pos1 > 0 && pos1 < pos2) {
						nameFormat = nameis.substring(nameis.lastIndexOf(".") + 1);
					}
					// Incoming file messages do nothing on tap.
					if (msg_temp.getStatues() == DatabaseUtils.M_STATUS_INCOME) {
						return;
					}
					// A finished or not-loading file opens from its stored path, while one still
					// loading offers to resend it.
					if (msg_temp.getProgress().equals("100%")
							|| msg_temp.getStatues() != DatabaseUtils.M_STATUS_LOADING) {
						File file = new File(msg_temp.getData().getPath());
						if (file.exists()) {
							openFile(file, nameFormat);
						} else {
							MOAApp.getMOAContext().showToast(
									R.string.file_down_not_exist);
						}
						return;
					} else {
						this.showFileUploadTip(msg_temp);
						return;
					}
				}
				return;
			case Message.MESSAGE_TYPE_REDPACKET:
				this.openRedEnvelope(msg_temp.getData().getDetail());
				break;
			default:
				break;
			}

			break;
		}
	}

	// 打开文件
	private void openFile(File file, String format) {
		if (format.startsWith("doc")) {
			format = "application/msword";
		} else if (format.startsWith("xls")) {
			format = "application/vnd.ms-excel";
		} else if (format.startsWith("ppt")) {
			format = "application/vnd.ms-powerpoint";
		} else if (format.equals("txt")) {
			format = "text/plain";
		} else if (format.equals("pdf")) {
			format = "application/pdf";
		} else if (format.equals("jpg") || format.equals("gif")
				|| format.equals("png") || format.equals("jpeg")
				|| format.equals("bmp")) {
			format = "image/*";
		} else {
			format = "*/*";
		}

		Intent intent = new Intent();
		// NEW_TASK lets the adapter's context start the activity even when it is not an activity
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// 设置intent的Action属性
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, format);
		// 跳转
		try {
			// With no app able to view the type, startActivity throws and a toast shows instead.
			context.startActivity(intent);
		} catch (Exception e) {
			MOAApp.getMOAContext().showToast(R.string.file_can_not_open);
		}
	}

	/**
	 * Each callback finds its row by matching the row's data detail against the source path,
	 * scanning from the tail.
	 */
	private void downImage(String file) {
		new Thread() {
			public void run() {
				FileDownload.downloadMedia(file, "httprequest",
						new FileDownListener() {
							@Override
							public void Success(String originalSrc,
									FileEncryptionThread encrypThread) {
								// Only the id is copied into a new Message, and it is passed to
								// the encryption thread with setArgs.
								Message msg_temp = new Message();
								for (int i = msgList.size() - 1; i >= 0; i--) {
									if (file.equals(msgList.get(i).getData().getDetail())) {
										msg_temp.setId(msgList.get(i).getId());
										break;
									}
								}
								if (encrypThread != null) {
									encrypThread.setHaddler(handler);// 在已经onStop的activity中，也要把图片的路径发送过去；。。。
									encrypThread.setArgs(msg_temp.getId(), null);
									// run() executes the encryption on the current callback thread
									// rather than starting a new one.
									encrypThread.run();
								}
							};

							@Override
							public void Error(String svrrespmsg, String originalSrc) {
								Message msg_temp = new Message();
								for (int i = msgList.size() - 1; i >= 0; i--) {
									if (originalSrc.equals(msgList.get(i).getData()
											.getDetail())) {
										msg_temp = msgList.get(i);
										break;
									}
								}
								// The loading state set by clickImage is cleared before the server
								// message is shown.
								msg_temp.getData().setState(0);
								notifyDataSetChanged();
								Toast.makeText(context, svrrespmsg, Toast.LENGTH_SHORT).show();
							};

							@Override
							public void OnDownloadedSuccess(String originalSrc, int state,
									String encryptedSrc) {
								Message msg_temp = new Message();
								for (int i = msgList.size() - 1; i >= 0; i--) {
									if (originalSrc.equals(msgList.get(i).getData()
											.getDetail())) {
										msg_temp = msgList.get(i);
										break;
									}
								}
								msg_temp.getData().setState(0);
								notifyDataSetChanged();
								// State 3 means the image was not found; any other state opens the
								// viewer on the encrypted copy.
								if (state == 3) {
									Toast.makeText(context, R.string.message_notfound,
											Toast.LENGTH_SHORT).show();
								} else {
									Intent intent = new Intent(context, ImageActivity.class);
									intent.putExtra("uri", encryptedSrc);
									context.startActivity(intent);
								}
							}
						}, false, context);
			}
		}.start();
	}

	/**
	 * Voice counterpart of downImage: public accounts pass the stored path as is, and other
	 * sessions prefix MOA_RECORDER.
	 */
	private void downLoad(final Message message) {
		message.getData().setState(1);
		notifyDataSetChanged();
		String filePath = message.getData().getPath();
		boolean publicaccount = false;
		if (message.getSession_id().contains("publicaccount")) {
			filePath = message.getData().getPath();
			publicaccount = true;
		} else {
			filePath = BaseUtil.MOA_RECORDER + message.getData().getPath();
		}
		FileDownload.downloadVoice(filePath, publicaccount,
				new FileDownListener() {

					@Override
					public void OnDownloadedSuccess(String originalSrc, int state,
							String encryptedSrc) {
						// The row is found again by message id; an empty encryptedSrc or a missing
						// file ends the callback without playing.
						for (int i = msgList.size() - 1; i >= 0; i--) {
							if (msgList.get(i).getId() == message.getId()) {
								Message msg_temp = msgList.get(i);
								msg_temp.getData().setState(0);
								notifyDataSetChanged();
								if (state == 3) {
									Toast.makeText(context,
											R.string.message_notfound_voice,
											message.getStatues()).show();
								} else {
									if (encryptedSrc == null
											|| encryptedSrc.equals("")) {
										break;
									}
									File file = new File(encryptedSrc);
									if (file.exists()) {
										startPlay(message, encryptedSrc);
									}
								}
								break;
							}
						}
					}
				}, context);
	}

	/**
	 * True when the message's userid equals the current user's id.
	 */
	private boolean isMessageOutOfMine(Message msg) {
		if (UserInfo.getInstance().getUserId()
				.equals(msg.getUserid())) {
			return true;
		}
		return false;
	}

	/**
	 * 删除选中消息
	 * 
	 * @param msgId
	 */
	public synchronized void removeItem(int msgId) {
		Message msg = new Message();
		// The result of remove decides between redrawing and logging the failure.
		for (Message ms : msgList) {
			if (msgId == ms.getId()) {
				msg = ms;
				break;
			}
		}
		if (msgList.remove(msg)) {
			notifyDataSetChanged();
		} else {
			System.out.println("BaseChattingAdapter delete failure");
		}
	}

	public synchronized void removeItem(Message message) {
		// Redraws whether or not the message was in the list.
		msgList.remove(message);
		notifyDataSetChanged();
	}

	public void refresh(Message message) {
		// Appends at the tail; a null message only triggers a redraw.
		if (message != null)
			msgList.add(message);
		notifyDataSetChanged();
	}

	/**
	 * 添加消息(在首部)
	 * 
	 * @param messages
	 */
	public synchronized void refresh(List<Message> messages) {
		if (messages != null) {
			// Inserts history at the head in its given order, e.g. [c, d] plus [a, b] becomes [a,
			// b, c, d].
			msgList.addAll(0, messages);
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		final Integer pos = (Integer) v.getTag();

		// Negative positions, auto-delete messages and group-mail messages show no menu.
		if (pos != null && pos < 0)
			return false;
		if (msgList == null) {
			LOG.e("error", "error msgList is null");
			return false;
		} else {
			final Message msg_temp = msgList.get(pos);
			if (msg_temp.getAuto_del() == Message.AUTO_DEL_TRUE)
				return false;
			if (msg_temp.getMsgType() == DatabaseUtils.M_TYPE_GROUP_MAIL)
				return false;
			// Title and entries are rebuilt only for non-group sessions; group sessions keep the
			// menu's previous entries.
			if (msg_temp.getSessionType() != DatabaseUtils.S_TYPE_GROUP) {
				jid = msg_temp.getSession_id();
				String title = msg_temp.getSession_name();
				// A chat with one's own jid is titled with the "me" string.
				if (jid.equals(UserInfo.getInstance().getJid()))
					title = res.getString(R.string.me);

				plcDlg.setTitle(title);
				switch (msg_temp.getMsgType()) {
				case Message.MESSAGE_TYPE_IMAGE:
					// Incoming or outgoing images get one raw-id choice array, and images in other
					// states get another.
					if (msg_temp.getStatues() == DatabaseUtils.M_STATUS_INCOME
							|| msg_temp.getStatues() == DatabaseUtils.M_STATUS_OUT) {
						plcDlg.refreshData(res
								.getStringArray(2131230726));
					} else {
						plcDlg.refreshData(res
								.getStringArray(2131230727));
					}
					break;
				case Message.MESSAGE_TYPE_FILE:
					plcDlg.refreshData(res.getStringArray(R.array.plc_choice3));
					break;
				case Message.MESSAGE_TYPE_LINKSHARE:
				case Message.MESSAGE_TYPE_SOUND:
					plcDlg.refreshData(res.getStringArray(R.array.plc_choice4t));
					break;
				case Message.MESSAGE_TYPE_REDPACKET:
					plcDlg.refreshData(res.getStringArray(R.array.plc_choice4d));
					break;
				default:
					plcDlg.refreshData(context.getResources().getStringArray(
							R.array.plc_choice_default));
					break;
				}
			}

			// Failed messages call unremoveLast and all others removeLast, so the final menu entry
			// depends on failure.
			if (msg_temp.getStatues() == DatabaseUtils.M_STATUS_FAIL) {
				plcDlg.unremoveLast();
			} else
				plcDlg.removeLast();

			// The label of the tapped entry, not its index, is what actionItem matches on.
			plcDlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v_item,
						int pos_item, long id) {
					actionItem(msg_temp, parent.getAdapter()
							.getItem(pos_item).toString());
				}
			});
			plcDlg.show();
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void actionItem(Message msg_temp, String propertyValue) {

		// Each action is matched against two fixed label spellings, and since every label differs,
		// at most one branch runs.
		if ("\u5220\u9664".equals(propertyValue)
				|| "Delete".equals(propertyValue)) {
			dlg.setTag(msg_temp);
			dlg.setTxt(res.getString(R.string.chat_delete_hint));
			dlg.show();
		}
		if ("\u52a0\u5165\u9ed1\u540d\u5355".equals(propertyValue)
				|| "Add to blacklist".equals(propertyValue)) {
			showDialog();
		}

		if ("\u590d\u5236".equals(propertyValue)
				|| "Copy".equals(propertyValue)) {
			ClipboardManager copy = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(msg_temp.getMessage_text());
		}
		if ("\u91cd\u53d1".equals(propertyValue)
				|| "Resend".equals(propertyValue)) {
			// Status goes to loading before reSend, so the row redraws in that state.
			msg_temp.setStatues(DatabaseUtils.M_STATUS_LOADING);
			listener.reSend(msg_temp);
		}

		if ("\u4fdd\u5b58".equals(propertyValue)
				|| "Save".equals(propertyValue)) {
			// Saving needs mounted external storage; otherwise only the SD-card error toast shows.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				File file = null;
				String filePath = "";
				String path = msg_temp.getData().getPath();
				// Incoming public-account images are looked up by file name under MOA_IMG, the
				// same path clickImage builds.
				if (msg_temp.getSession_id().contains("publicaccount") && msg_temp.getStatues() == DatabaseUtils.M_STATUS_INCOME) {
					// a public account's image is kept under its file name, as clickImage finds it
					path = BaseUtil.MOA_IMG + path.substring(path.lastIndexOf("/") + 1);
				}
				// A relative path is read as a name under MOA_IMG with ".jpg" added, e.g. "abc"
				// gives MOA_IMG + "abc.jpg"; when that file is missing, it is downloaded instead
				// of saved.
				if (!path.startsWith("/")) {
					filePath = BaseUtil.MOA_IMG + path + ".jpg";
					file = new File(filePath);
					if (!file.exists()) {
						// 需要重新下载
						downImage(msg_temp.getData().getPath());
						plcDlg.dismiss();
						return;
					}
				} else {
					file = new File(path);
				}
				saveImage(file);
			} else {
				MOAApp.getMOAContext().showToast(R.string.sdcard_error);
			}
		}
		// Every action, even an unmatched label, closes the menu.
		plcDlg.dismiss();
	}

	public void stopPlay() {
		// Stops only when the stored row still exists and is flagged as playing.
		if (playingPosition >= 0 && msgList.size() > playingPosition) {
			if (msgList.get(playingPosition).isIsplay()) {
				try {
					if (play.isPlaying()) {
						play.stop();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				msgList.get(playingPosition).setIsplay(false);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * On confirm, clears the stored path, sets MOAApp.currentSessionId to this message's id, and
	 * opens the image as a non-public-account row at position 0.
	 */
	class MyImageListener implements DialogInterface.OnClickListener {
		private Message msg_temp;

		public MyImageListener(Message msg) {
			this.msg_temp = msg;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			msg_temp.getData().setPath("");
			MOAApp.currentSessionId = msg_temp.getId();
			clickImage(0, msg_temp, false);
		}
	}

	/**
	 * On confirm, clears the stored path and runs the voice click for position 0.
	 */
	class MySoundListener implements DialogInterface.OnClickListener {
		private Message msg_temp;

		public MySoundListener(Message msg) {
			this.msg_temp = msg;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			msg_temp.getData().setPath("");
			clickRecord(0, msg_temp);
		}
	}

	/**
	 * On confirm, turns off auto-delete so later taps take the normal route.
	 */
	class MyTextListener implements DialogInterface.OnClickListener {
		private Message msg_temp;

		public MyTextListener(Message msg) {
			this.msg_temp = msg;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			msg_temp.setAuto_del(Message.AUTO_DEL_FALSE);
			notifyDataSetChanged();
		}
	}

	/**
	 * 启动播放
	 * 
	 * @param msg
	 * @param path
	 */
	final void startPlay(Message msg, String path) {
		try {
			// A new player is created for every play, so its completion, error and stop listeners
			// are bound to this message.
			play.release();// TODO 正确释放
			play = new MyMediaPlayer(BaseChattingAdapter.this);
			MediaListener listener = new MediaListener(msg);
			play.setOnCompletionListener(listener);
			play.setOnErrorListener(listener);
			play.setOnStopListener(listener);

			// Steps run as reset, setDataSource, prepare, start; any exception leaves the row not
			// playing and shows play_error.
			play.reset();
			play.setDataSource(path);
			play.prepare();
			play.start();
			msg.setIsplay(true);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			msg.setIsplay(false);
			notifyDataSetChanged();
			Toast.makeText(context, R.string.play_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** What the chat screen does for the adapter: resend a message. */
	public interface AdapterListener {
		/**
		 * Called by the upload-retry dialog and the menu's resend action.
		 */
		void reSend(Message msg);
	}

	/**
	 * One row of listitem_normal_message: a date line and a slot that shows the bubble view chosen
	 * in setContext (baseView, set by the subclass before it calls this setContext).
	 */
	public class ViewHolder {
		protected View dateSlip;
		protected TextView tvDate;
		private ViewGroup vContent;
		protected ChattingBaseView baseView, leftView, rightView;

		public ViewHolder(View convertView) {
			dateSlip = convertView.findViewById(R.id.ll_date_slip);
			tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			vContent = (ViewGroup) convertView.findViewById(R.id.ll_msg_content);
			// Each holder has its own left and right bubble views, and only the right one gets the
			// AdapterListener.
			leftView = new ChattingLeftView(context);
			ChattingRightView right = new ChattingRightView(context);
			right.setAdapterListener(listener);
			rightView = right;
		}

		public void setContext(Message message, int position) {
			baseView.setIndex(position);
			// The size value comes from fontSizes at the index of the current text-font setting.
			baseView.initData(message, fontSizes[MOAApp.getMOAContext().getTxtFont()]);
			// The slot is emptied and refilled only when the chosen bubble is not already its
			// child, so a recycled row swaps bubbles but does not re-add the same one.
			if (baseView.getV().getParent() != vContent) {
				vContent.removeAllViews();
				vContent.addView(baseView.getV());
			}
		}
	}

	public void refleshMessageName(String name) {
		// Renames only messages whose uri is in the connection's unknown-name list and whose
		// current name is null or the "unknow" string.
		for (int i = 0; i < msgList.size(); i++) {
			Message msg = msgList.get(i);
			String oldName = msg.getName();
			List<String> unknownamelist = MOAConnection.getInstance()
					.getUnknownamelist();
			if (unknownamelist.contains(msg.getUri())
					&& (oldName == null || res.getString(R.string.unknow)
							.equals(oldName))) {
				msg.setName(name);
			}
		}
		notifyDataSetChanged();
	}

	public void releaseVoice() {
		try {
			// The player is stopped and released only while playing; an idle player is left as it
			// is.
			if (play != null) {
				if (play.isPlaying()) {
					play.stop();
					play.release();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

}
