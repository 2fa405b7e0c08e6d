/*
 * Wraps the app's HTTP calls to its login, IM, head-image, public-account, favorites and upgrade
 * servers behind one lazily created shared instance. Most calls build a parameter map, JSON object
 * or form list, pass it through CryptHttp or HttpCipher, send it with one of the post overloads on
 * the shared mClient, then decode the reply and check a code field. mClient is created only by
 * start(), which login_new runs again after a good login, so the shared-client posts need start()
 * to have run first. Results go into the UserInfo singleton, SharedPreferences, the friend
 * database and app broadcasts. File uploads and image downloads use their own short-lived clients
 * instead.
 */
package com.talletia.xinlebao.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.a.a.a.HttpCipher;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.dao.FriendInfoDao;
import com.talletia.xinlebao.data.Constant;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.ContactsFriendsModel;
import com.talletia.xinlebao.model.HeadInfo;
import com.talletia.xinlebao.model.HeadInfoList;
import com.talletia.xinlebao.model.PublicUser;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.model.VersionInfo;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.BroadcastUtil;
import com.talletia.xinlebao.utils.CountDown;
import com.talletia.xinlebao.utils.CryptHttp;
import com.talletia.xinlebao.utils.DatabaseUtils;
import com.talletia.xinlebao.utils.ImageUtils;
import com.talletia.xinlebao.utils.ParseDataUtil;
import com.talletia.xinlebao.utils.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.core.Persister;

public class MOAServiceImpl {
	private final static String TAG = "MOAServiceImpl";
	/**
	 * Sent as CurrentSystemId in both login requests.
	 */
	private final static String SYSTEM_ID = "2";// 的login语句的登录入口标识
	/**
	 * Not read by any method in this class; the real timeouts come from sTimeoutConnection and
	 * sTimeoutSocket.
	 */
	private final static int POST_TIME = 1000 * 10;// 发送超时的间隔时间

	/**
	 * Lazily filled by getInstance; every caller shares this one object and its mClient.
	 */
	private static MOAServiceImpl service;
	/**
	 * Shared client for the post overloads; null until start() runs, and replaced by login_new
	 * after a successful login.
	 */
	private HttpClient mClient;
	/**
	 * Guards mClient: the post overloads and the client swap in login_new all lock it, so only one
	 * request uses the shared client at a time.
	 */
	private final Object mClientLock = new Object();

	/**
	 * Cached UserInfo singleton; the public-account URLs read the server host from it.
	 */
	private UserInfo user;
	private String result;
	/**
	 * Error text from the last failed login_new, shown to callers through getMessage.
	 */
	private String message;
	/**
	 * Start status values; the three flags are single bits (16, 8 and 32), so they can be OR-ed
	 * into one int.
	 */
	public static final int START_CALL_SUCCESS = 0;// MoaApp启动正常
	public static final int START_CALL_SOFT_FAIL = 1 << 4;// 软件过期标志
	public static final int START_SYS_ERROR = -1;// 系统异常
	public static final int START_CALL_TOKEN_FAIL = 1 << 3;// token验证失败
	public static final int START_CALL_FAIL = 1 << 5;
	/**
	 * TOKEN_FAIL and GET_SOFT_FAIL hold the same code, so a reply cannot tell them apart.
	 */
	public static final String TOKEN_FAIL = "202";
	public static final String GET_SOFT_FAIL = "202";
	public static final String SYSTEM_OUT = "204";
	public static final String SYSTEM_ERROR = "203";

	/**
	 * Field keys a caller can pass as the key argument of modifyUserInfoNew.
	 */
	public static final String INFOPHONE = "mobilephone";
	public static final String INFOEMAIL = "email";
	public static final String INFOTELEPHONE = "telephone";
	public static final String INFOSIGN = "sign_name";
	public static final String INFONICKNAME = "nickName";
	public static final String INFOADRESS = "address";
	public static final String INFOPART = "part";
	/**
	 * With the loop test times++ > retryTimes, the retry loops post at most three times: times 0,
	 * 1 and 2 pass, then 3 breaks.
	 */
	private static final int retryTimes = 2;
	private Set<String> getMemberSet = new HashSet<String>();
	/**
	 * getFriendListByJids asks the server at most this many times before giving up.
	 */
	private static final int outTimeCount = 3;
	private ExecutorService threadPool;
	/**
	 * Results of updatePwd; OUTTIME also covers an empty or failed reply.
	 */
	public static final int UPDATE_PWD_OUTTIME = 0;
	public static final int UPDATE_PWD_SUCCESS = 1; // 修改密码成功
	public static final int UPDATE_PWD_ERROR = 2; // 修改密码错误
	public static final int UPDATE_PWD_ETC = 3;
	/**
	 * Both 30 s timeouts are applied by start() and again in login_new.
	 */
	private static final int sTimeoutConnection = 30000;
	private static final int sTimeoutSocket = 30000;

	/**
	 * Set to 1 by the constructor and to 2 once login_new has parsed a login reply.
	 */
	int flag = 0;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static MOAServiceImpl getInstance() {
		if (service == null) {
			service = new MOAServiceImpl();
		}
		return service;
	}

	/**
	 * The constructor does not build mClient; start() must run before the shared-client posts can
	 * send anything.
	 */
	private MOAServiceImpl() {
		flag = 1;
		user = UserInfo.getInstance();
		threadPool = Executors.newFixedThreadPool(2); // 限制线程池数量为2
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Sends a ready-made entity (encrypted or plain JSON) and returns the body as a string, or
	 * null on any exception, including a null mClient. The finally block aborts the request and
	 * consumes the entity so the connection is freed whether or not the read succeeded.
	 */
	public String post(String uri, StringEntity entity) {
		synchronized (mClientLock) {
			String respEntity = null;
			HttpPost httpPost = null;
			HttpResponse resp = null;
			try {
				Log.d("xx", "uri:" + uri);
				httpPost = new HttpPost(uri);
				httpPost.setEntity(entity);
				resp = mClient.execute(httpPost);

				if (resp != null) {
					respEntity = BaseUtil.getResponseAsString(resp);
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (httpPost != null) {
					httpPost.abort();
				}

				if (resp != null) {
					try {
						resp.getEntity().consumeContent(); // 释放连接
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
			}
			return respEntity;
		}
	}

	/**
	 * Form-encoded variant: params are sent UTF-8 encoded, and an empty or null list sends a POST
	 * with no body. Like the other overloads it returns null when anything throws.
	 */
	public String post(String uri, List<NameValuePair> params) {
		synchronized (mClientLock) {
			String respEntity = null;
			HttpPost httpPost = null;
			HttpResponse resp = null;
			try {
				httpPost = new HttpPost(uri);
				if (params != null && !params.isEmpty()) {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}
				resp = mClient.execute(httpPost);

				if (resp != null) {
					respEntity = BaseUtil.getResponseAsString(resp);

				}
			} catch (Exception e) {

				e.printStackTrace();

			} finally {
				if (httpPost != null) {
					httpPost.abort();
				}

				if (resp != null) {
					try {
						resp.getEntity().consumeContent(); // 释放连接
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return respEntity;
		}
	}

	/**
	 * Body-less POST with the same locking, null-on-failure and cleanup rules as the other
	 * shared-client posts.
	 */
	public String post(String uri) {
		synchronized (mClientLock) {
			String respEntity = null;
			HttpPost httpPost = null;
			HttpResponse resp = null;

			try {
				httpPost = new HttpPost(uri);
				resp = mClient.execute(httpPost);
				if (resp != null) {
					respEntity = BaseUtil.getResponseAsString(resp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpPost != null) {
					httpPost.abort();
				}
				if (resp != null) {
					try {
						resp.getEntity().consumeContent(); // 释放连接
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return respEntity;
		}
	}

	/**
	 * 自动登陆
	 * 
	 * @param userId
	 * @param passWord
	 */
	public void autoLogin(final String userId, final String passWord) {
		// 无网的情况
		if (!BaseUtil.isNetworkConnected(MOAApp.getContext())) {
			Log.d(TAG, "autoLogin--- network unusual");
			return;
		}
		// Runs on its own thread, so the caller gets no result; success shows only as an updated
		// UserInfo and saved preferences.
		Thread loginThread = new Thread(new Runnable() {
			public void run() {
				try {
					String uri = BaseUtil.MOA_LOGIN;
					Map<String, String> aMap = new HashMap<String, String>();
					aMap.put("LoginId", userId);
					aMap.put("Password", passWord);
					aMap.put("CurrentSystemId", SYSTEM_ID);

					// Upper-cases the device country and compares it with the China locale's
					// country; a match sends one Lang code and every other country sends the
					// other.
					String lang = Locale.getDefault().getCountry().toUpperCase();
					if (lang.equals(Locale.CHINA.getCountry())) {
						aMap.put("Lang", "2052");
					} else {
						aMap.put("Lang", "1033");
					}
					aMap.put("appSystemId", "xinlebao");

					String versionName = "";
					// A missing package entry leaves versionName empty, and the login is still
					// sent with that empty version.
					try {
						versionName = MOAApp.getContext().getPackageManager()
								.getPackageInfo(MOAApp.getContext().getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					aMap.put("CurrentVersion", versionName);
					aMap.put("ClientType", "ANDROID");

					// The whole parameter map goes through CryptHttp.encrypt, and the reply goes
					// through XMLUtils.decryptXML before SimpleXML maps it onto UserInfo.
					StringEntity entity = CryptHttp.encrypt(uri, aMap);
					String respString = post(uri, entity);
					Log.d(TAG, (respString == null) ? "null" : respString);

					if (respString == null) {
						Log.d(TAG, "autoLogin--- respString is null");
						return;
					}

					String result = XMLUtils.decryptXML(respString);

					Persister s = new Persister();
					// Non-strict read (false), so XML elements with no matching UserInfo field do
					// not fail the parse.
					UserInfo user = s.read(UserInfo.class, result, false);

					// Only code "200" updates the session; any other code is just logged and the
					// old session data stays.
					if ("200".equals(user.getCode())) {

						UserInfo.getInstance().setUserInfo(user, result);
						saveIXinParams(user);
						return;
					} else {
						Log.d(TAG, "autoLogin--- respMsg:" + user.getMessage());
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		loginThread.start();

	}

	/**
	 * Posts a form to the IM base URL plus "login" and maps the raw text reply to an UPDATE_PWD
	 * code by substring tests.
	 */
	public int updatePwd(String oldPwd, String newPwd) {
		int i = UPDATE_PWD_OUTTIME;
		String uri = UserInfo.getInstance().getMoaHttpIm() + "login";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "updaepassword"));
		params.add(new BasicNameValuePair("userId", UserInfo.getInstance().getUserId()));
		params.add(new BasicNameValuePair("oldPwd", oldPwd));
		params.add(new BasicNameValuePair("newPwd", newPwd));
		String respString;
		try {
			respString = post(uri, params);
		} catch (Exception e) {
			respString = null;
			Log.e(TAG, "" + e.getMessage());
		}
		// Check order matters: a reply containing "success" wins even if it also says "failed";
		// "failed" counts as UPDATE_PWD_ETC only when "bee2c_user" also appears; any other
		// non-empty text is UPDATE_PWD_ERROR.
		if (BaseUtil.isEmpty(respString)) {
			return i;
		} else if (respString.contains("success")) {
			i = UPDATE_PWD_SUCCESS;
		} else if (respString.contains("failed") && respString.contains("bee2c_user")) {
			i = UPDATE_PWD_ETC;
		} else {
			i = UPDATE_PWD_ERROR;
		}
		return i;
	}

	/**
	 * Asks the server for the XMPP address and stores the host and port in UserInfo; on any
	 * failure it falls back to the already stored IP and port.
	 */
	public String getXmppServerAgain() {
		String xmppServerAddr = null;

		try {
			String respString = null;
			int times = 0;
			String uri = UserInfo.getInstance().getMoaHttpIm() + "XmppServerIssued.action";
			JSONObject jo = new JSONObject();
			jo.put("token", UserInfo.getInstance().getToken());
			String postString = HttpCipher.encrypt(jo.toString());
			StringEntity entity = new StringEntity(postString, "utf-8");
			// The loop repeats only when the code is 200 but XmppServer has no colon; a null reply
			// throws, and any other code breaks out to the fallback.
			while (true) {
				if (times++ > retryTimes) {
					break;
				}
				respString = post(uri, entity);
				if (respString == null) {
					throw new Exception("网络不给力！");
				}
				respString = HttpCipher.decrypt(respString);
				jo = new JSONObject(respString);
				String code = jo.optString("returnCode");
				if ("200".equals(code)) {
					String xmppServer = jo.optString("XmppServer");
					xmppServerAddr = xmppServer;
					// Example: "abc:123" sets domain "abc" and port "123"; only the first two
					// colon-separated parts are used.
					if (xmppServer != null && xmppServer.contains(":")) {
						UserInfo.getInstance().setXmppDomain(xmppServer.split(":")[0]);
						UserInfo.getInstance().setXmppPort(xmppServer.split(":")[1]);
						return xmppServerAddr;
					}
				} else {
					break;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Fallback address built from stored values, used after a non-200 code, an exception or
		// three colon-less replies.
		xmppServerAddr = UserInfo.getInstance().getXmppIP() + ":" + UserInfo.getInstance().getXmppPort();

		return xmppServerAddr;
	}

	/**
	 * Uploads one file as the multipart part "userfile" on a new client and returns the raw UTF-8
	 * body. The client is shut down in finally, and failures reach the caller through rethrow.
	 */
	public String postFile(String filePath, String postURI) {
		String result = "";
		HttpClient httpclient = null;
		try {

			httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost(postURI);

			// For File parameters
			File file = new File(filePath);

			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("userfile", new FileBody(file));

			httppost.setEntity(new HttpEntityWrapper(reqEntity));
			System.out.println("executing request " + httppost.getRequestLine());
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			System.out.println(response.getStatusLine());
			// A reply with no entity counts as failure and is thrown to the caller.
			if (resEntity != null) {
				result = EntityUtils.toString(resEntity, "utf-8");
			} else {
				throw new Exception();
			}
			if (resEntity != null) {
				resEntity.consumeContent();
			}

		} catch (Throwable t) {
			throw rethrow(t);
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * Like postFile, but adds a "type" text part, reports progress and returns the fileName from a
	 * JSON reply whose respCode is "200"; any other code, or a missing field, is thrown through
	 * rethrow.
	 */
	public String post(String filePath, String postURI, String type, final int id) {
		String result = "";
		HttpClient httpclient = null;
		try {

			httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost(postURI);

			// For File parameters
			File file = new File(filePath);

			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("userfile", new FileBody(file));
			reqEntity.addPart("type", new StringBody(type));
			ProgressHttpEntityWrapper.ProgressCallback callback = new ProgressHttpEntityWrapper.ProgressCallback() {

				@Override
				public void progress(float progress) {
					// 上传进度
					Intent itn = new Intent();
					itn.setAction(Constant.Action.ACTION_PROGRESS);
					itn.putExtra("progress", String.valueOf((int) progress) + "%");
					itn.putExtra("ID", id);
					MOAApp.getMOAContext().sendBroadcast(itn);
				}

			};
			httppost.setEntity(new ProgressHttpEntityWrapper(reqEntity, callback));
			System.out.println("executing request " + httppost.getRequestLine());
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();
			System.out.println(response.getStatusLine());
			if (resEntity != null) {
				result = EntityUtils.toString(resEntity, "utf-8");
			} else {
				throw new Exception();
			}
			JSONObject json = new JSONObject(result);
			// respCode and fileName are read with casts to String, so the server must send them as
			// JSON strings.
			String returnCode = (String) json.get("respCode");
			if (!"200".equals(returnCode)) {
				throw new Exception();
			}
			String fileName = (String) json.get("fileName");
			if (resEntity != null) {
				resEntity.consumeContent();
			}

			return fileName;

		} catch (Throwable t) {
			throw rethrow(t);
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

	}

	/**
	 * 上传头像操作
	 * 
	 * @param filePath
	 *            图片路径
	 */
	public void uploadHead(String filePath) throws Exception {
		String postURI = UserInfo.getInstance().getUploadHeadServer() + "?user_jid="
				+ UserInfo.getInstance().getUserId() + "&org_id=" + UserInfo.getInstance().getCompanyid();
		String respString = postFile(filePath, postURI);
		JSONObject jo = new JSONObject(respString);
		String code = jo.optString("returnCode");
		if ("0000".equals(code)) {
			String originalPath = jo.optString("original_url");
			updateHead2Server(originalPath);
			// 修改本地数据库的头像信息
			int n = originalPath.lastIndexOf(".");
			String type = originalPath.substring(n + 1, originalPath.length());
			String pt = originalPath.substring(0, n);
			String CompressPath = pt + "-1" + "." + type;
			String jid = UserInfo.getInstance().getUserjid();
			HeadInfo head = new HeadInfo();
			head.setPath(CompressPath);
			head.setUserNo(jid);
			// The compressed path and state -1 are written to the friend table and to the
			// in-memory head list for the user's own jid.
			head.setState(-1);
			head.parseHeadPath();
			FriendInfoDao.updateFriendInfo(head);
			HeadInfoList.getInstance().add(head);
		} else {
			throw new Exception();
		}
	}

	/**
	 * Posts plain (not HttpCipher) JSON with the user's jid and image URL; only returnCode "0000"
	 * counts as success, and anything else, including parse errors, is thrown through rethrow.
	 */
	public void updateHead2Server(String path) {
		try {
			String uri = UserInfo.getInstance().getMoaHttpIm() + "headManager.do?method=saveHead";
			JSONObject jo = new JSONObject();
			jo.put("user_jid", UserInfo.getInstance().getJid());
			jo.put("original_url", path);
			StringEntity entity;
			entity = new StringEntity(jo.toString(), "utf-8");
			String respString = post(uri, entity);
			jo = new JSONObject(respString);
			String code = jo.optString("returnCode");
			if ("0000".equals(code)) {

			} else {
				throw new Exception();
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * Single-jid wrapper; it returns the same result as the list version.
	 */
	public List<ContactsFriendsModel> getFriendListByJids(String jid) {
		List<String> jids = new ArrayList<String>();
		jids.add(jid);
		return getFriendListByJids(jids);
	}

	/**
	 * jids must be non-empty: getJSONObjectByJids returns null for a null or empty list, and
	 * toString on that null throws here.
	 */
	public List<ContactsFriendsModel> getFriendListByJids(List<String> jids) {
		List<ContactsFriendsModel> memberLists = null;
		String token = UserInfo.getInstance().getToken();
		JSONObject jsonObject = getJSONObjectByJids(jids);
		String parmString = jsonObject.toString();
		String json = null;
		// Up to three tries; a null or empty reply, or an exception, moves on to the next try, and
		// the list stays null if all three fail.
		for (int i = 0; i < outTimeCount; i++) {
			try {
				json = MOAServiceImpl.getInstance().getFriDetailInfoNew(token, parmString);
				if (!TextUtils.isEmpty(json)) {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(json)) {
			memberLists = ParseDataUtil.parseNewFriendList(json);
		}
		return memberLists;
	}

	/**
	 * Sends the jid JSON through HttpCipher and returns userInfoStr when responseCode is 200. Any
	 * failure returns null, and a 200 reply without that field returns an empty string, which the
	 * caller also treats as failure.
	 */
	public String getFriDetailInfoNew(String token, String jidString) {
		String userInfoString = null;
		try {
			String uri = UserInfo.getInstance().getMoaHttpIm() + "getUserInfoList.do?isNeedCrypt=1";
			String parmStirng = HttpCipher.encrypt(jidString);
			StringEntity entity = new StringEntity(parmStirng, "utf-8");
			String resStirng = post(uri, entity);
			if (resStirng == null) {
				throw new Exception("网络不给力！");
			}
			resStirng = HttpCipher.decrypt(resStirng);
			JSONObject jsonObject = new JSONObject(resStirng);
			int responseCode = jsonObject.optInt("responseCode");
			// 服务器返回200成功，其他失败
			if (responseCode == 200) {
				userInfoString = jsonObject.optString("userInfoStr");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfoString;
	}

	/**
	 * Builds {"userJidArr": [jid, ...]} in list order, keeping duplicates; a null or empty list
	 * gives null.
	 */
	private JSONObject getJSONObjectByJids(List<String> jids) {
		JSONObject jsonObject = null;
		if (jids == null || jids.size() == 0) {
			return jsonObject;
		}
		jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		for (String jid : jids) {
			jsonArray.put(jid);
		}
		try {
			jsonObject.put("userJidArr", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Synchronized on the instance, so it never overlaps downloadOwnHead. The ACTION_PUBLIC_USER
	 * broadcast is sent even if fetching or saving the list failed.
	 */
	public synchronized void initMyConcernedAccount() {
		try {
			// 获取关注的人的信息
			String userno = UserInfo.getInstance().getUserId();
			List<PublicUser> l = MOAServiceImpl.getInstance().getMyPublicAccountList(userno);
			Log.i(TAG, "initMyConcernedAccount:" + l.toString());
			DatabaseUtils.getInstance(MOAApp.getMOAContext()).insertPUsers(l);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		MOAApp.getMOAContext().sendBroadcast(new Intent(Constant.Action.ACTION_PUBLIC_USER));
	}

	/**
	 * Fetches one public account by code. A missing reply gives null; unparsable JSON also leaves
	 * pu null, but a missing required key stops the parse and returns a partly filled object.
	 */
	public PublicUser getMyPublicAccount(String accountCode) {
		String uri = "http://" + user.getPublicserver() + "/ixin/ws/serve.htm?service=get_pubaccount_info_new";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accountCode", accountCode));
		params.add(new BasicNameValuePair("type", "mobile"));
		String result = post(uri, params);
		if (result == null) {
			return null;
		}
		PublicUser pu = null;
		try {
			JSONObject jo = new JSONObject(result);
			pu = new PublicUser();
			pu.setCode(jo.getString("accountCode"));
			pu.setName(jo.getString("accountName"));
			pu.setLogo(jo.getString("logoUrl"));
			pu.setVersion(jo.getString("version"));
			if (!BaseUtil.isEmpty(jo.optString("desc"))) {
				pu.setDescription(jo.getString("desc"));// 描述
			} else {
				pu.setDescription("");
			}
			// Here "menu" must be a JSON object; the list version reads it as a string and parses
			// it.
			JSONObject menu = jo.getJSONObject("menu");
			if (menu.has("menuBody")) {
				pu.setMenu(menu.getString("menuBody"));
			}
			if (menu.has("version")) {
				pu.setMenuVersion(menu.getString("version"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pu;
	}

	/**
	 * Returns only the entry whose accountCode equals the fixed code below, so the list holds at
	 * most one item per entry that matches.
	 */
	public List<PublicUser> getMyPublicAccountList(String userno) {
		List<PublicUser> l = new ArrayList<PublicUser>();
		try {
			String uri = "http://" + user.getPublicserver() + "/ixin/ws/serve.htm?service=get_pubaccount_list_new";
			Log.i(TAG, "getMyPublicAccountList:" + uri);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userno", userno));
			params.add(new BasicNameValuePair("type", "mobile"));

			int times = 0;
			String result = null;
			// Retries only while the reply is null; the first non-null reply is parsed once and
			// the loop ends, even if no entry matched.
			while (true) {
				if (times++ > retryTimes) {
					break;
				}
				result = post(uri, params);
				if (result != null) {
					JSONArray ja = new JSONArray(result);
					for (int j = 0; j < ja.length(); j++) {
						JSONObject jo = ja.getJSONObject(j);
						if ("publicaccountxinlebao".equals(jo.getString("accountCode"))) {
							// 构造实体
							PublicUser pu = new PublicUser();
							pu.setCode(jo.getString("accountCode"));
							pu.setName(jo.getString("accountName"));
							pu.setLogo(jo.getString("logoUrl"));
							pu.setVersion(jo.getString("version"));
							// 解析订阅公告的 json数据
							if (!BaseUtil.isEmpty(jo.optString("force"))) {
								pu.setForce(jo.getString("force"));// 是否强制
							} else {
								pu.setForce("false");
							}
							if (!BaseUtil.isEmpty(jo.optString("desc"))) {
								pu.setDescription(jo.getString("desc"));// 描述
							} else {
								pu.setDescription("");
							}
							if (!BaseUtil.isEmpty(jo.optString("menu"))) {
								String str = jo.getString("menu");
								JSONObject menu = new JSONObject(str);
								if (menu.has("menuBody")) {
									pu.setMenu(menu.getString("menuBody"));
								}
								if (menu.has("version")) {
									pu.setMenuVersion(menu.getString("version"));
								}
							}

							l.add(pu);
						}
					}
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return l;
	}

	/**
	 * Sends one key/value pair for the current user, e.g. INFOEMAIL and a new address. It returns
	 * "200" on success, the server's other ResponseCode (empty if that field is absent), or null
	 * on network or parse failure.
	 */
	public String modifyUserInfoNew(String key, String value) {
		String userInfoString = null;
		try {
			String uri = UserInfo.getInstance().getMoaHessionAddr() + "modifyUserInfo.action";
			JSONObject jo = new JSONObject();
			jo.put("token", UserInfo.getInstance().getToken());
			jo.put("userId", UserInfo.getInstance().getUserId());
			jo.put(key, value);
			String parmStirng = HttpCipher.encrypt(jo.toString());
			StringEntity entity;
			entity = new StringEntity(parmStirng, "utf-8");
			String resStirng = post(uri, entity);
			if (resStirng == null) {
				throw new Exception("网络不给力！");
			}
			resStirng = HttpCipher.decrypt(resStirng);
			jo = new JSONObject(resStirng);
			String code = jo.optString("ResponseCode");
			if ("200".equals(code)) {
				userInfoString = "200";
			} else {
				userInfoString = jo.optString("ResponseCode");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return userInfoString;
	}

	/**
	 * Returns 1 on success, 3 when the result code equals TOKEN_FAIL, and 2 for every other code
	 * or any exception.
	 */
	public int addFavorites(String name, String info, String link) {
		int res = 2;
		try {
			String uri = UserInfo.getInstance().getMoaHttpIm() + "favorite/MyFavorite.action?method=add";
			JSONObject jo = new JSONObject();
			jo.put("userName", UserInfo.getInstance().getUserId());
			jo.put("title", name);
			jo.put("shortContent", info);
			jo.put("favoriteUrl", link);
			String parmStirng = HttpCipher.encrypt(jo.toString());
			StringEntity entity;
			entity = new StringEntity(parmStirng, "utf-8");
			String resStirng = post(uri, entity);
			if (resStirng == null) {
				throw new Exception("网络不给力！");
			}
			resStirng = HttpCipher.decrypt(resStirng);
			jo = new JSONObject(resStirng);
			String code = jo.optString("result");
			if ("200".equals(code)) {
				res = 1;
			} else if (TOKEN_FAIL.equals(code)) {
				res = 3;
			} else {
				res = 2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Full interactive login: on failure it returns false and leaves a user-facing reason in
	 * message for getMessage. On success it replaces the shared client and saves the session.
	 */
	public boolean login_new(String userno, String password) {

		boolean isLogined = false;
		// 首先判断网络是否链接
		if (!BaseUtil.isNetworkConnected(MOAApp.getContext())) {
			message = MOAApp.getContext().getResources().getString(R.string.net_unconnect);
			return false;
		}
		CountDown countDown = new CountDown("MoaServiceImp");
		countDown.start("login-log login get database start---");
		// Opens the database once before logging in; the CountDown timings around each step are
		// summed into usetimes for one log line.
		DatabaseUtils.getInstance(MOAApp.getContext());
		long usetimes = countDown.stop("login-log login get database end---");
		// 进行身份验证
		// 登录
		try {
			String uri = BaseUtil.MOA_LOGIN;
			// 用户帐号
			Map<String, String> aMap = new HashMap<String, String>();
			aMap.put("LoginId", userno);
			// 用户密码
			aMap.put("Password", password);
			// 当前的系统的id
			aMap.put("CurrentSystemId", SYSTEM_ID);
			// 语言环境
			String lang = Locale.getDefault().getCountry();
			// Unlike autoLogin, Lang here is the raw device country code.
			aMap.put("Lang", lang);
			aMap.put("appSystemId", "xinlebao");

			String versionName = "";
			try {
				versionName = MOAApp.getContext().getPackageManager()
						.getPackageInfo(MOAApp.getContext().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			aMap.put("CurrentVersion", versionName);
			aMap.put("ClientType", "ANDROID");
			countDown.start("login-log login param encrypt start---");
			StringEntity entity = CryptHttp.encrypt(uri, aMap);
			usetimes += countDown.stop("login-log login param encrypt end---");

			// 超时时间设置
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, sTimeoutConnection);
			HttpConnectionParams.setSoTimeout(params, sTimeoutSocket);

			((DefaultHttpClient) mClient).setParams(params);
			countDown.start("login-log login web start---");
			String respString = post(uri, entity);
			usetimes += countDown.stop("login-log login web end---");
			Log.d(TAG, (respString == null) ? "null" : respString);

			if (respString == null) {
				message = MOAApp.getContext().getResources().getString(R.string.server_down);
				return isLogined;
			}
			countDown.start("login-log login result decript start---");
			String result = XMLUtils.decryptXML(respString);
			usetimes += countDown.stop("login-log login result decript end---");

			countDown.start("login-log login user info xml read start---");
			Persister s = new Persister();
			UserInfo user = s.read(UserInfo.class, result, false);
			usetimes += countDown.stop("login-log login user info xml read end---");
			flag = 2;

			// A "200" reply still fails if the jid, user id or token is empty; only with all three
			// present is the login accepted.
			if ("200".equals(user.getCode())) {
				if (TextUtils.isEmpty(user.getUserjid()) || TextUtils.isEmpty(user.getUserId())
						|| TextUtils.isEmpty(user.getToken())) {
					message = MOAApp.getInstance().getString(R.string.user_nickname_delete);
					return false;
				} else {
					// Drops the old client and builds a new one under mClientLock, so no post is
					// using the client while it is swapped.
					synchronized (mClientLock) {
						mClient = null;
						start();
					}

					Log.i(TAG, "login handle-----token received");
					Log.i(TAG, "login handle-----MOA 登录成功");
					user.getToken();
					countDown.start("login-log login save userinfo start---");
					// Order matters: UserInfo is filled first because the broadcast, saved
					// preferences and head download below all read from it.
					UserInfo.getInstance().setUserInfo(user, result);
					usetimes += countDown.stop("login-log login save userinfo end---");
					MOAApp.getInstance().sendBroadcast(new Intent(Constant.Action.ACTION_MSG));
					countDown.start("login-log login save ixin params start---");
					saveIXinParams(user);
					usetimes += countDown.stop("login-log login save ixin params end---");
					countDown.start("login-log login download own head start");
					// The head download runs on its own thread; initMyConcernedAccount runs on
					// this thread before true is returned.
					downloadSingleHead(UserInfo.getInstance().getUserjid());
					usetimes += countDown.stop("login-log login download own end");
					MOAServiceImpl.getInstance().initMyConcernedAccount();
					Log.i(TAG, "login-log loginnew use time:" + usetimes);
					return true;
				}
			} else {
				// 设置错误信息
				message = user.getMessage();
				Log.i(TAG, "login handle-----MOA 登录异常：" + message);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = MOAApp.getInstance().getResources().getString(R.string.server_down);
			Log.i(TAG, "login handle-----MOA 登录异常：网络异常，不给力");
			return false;
		}

	}

	/**
	 * ixin需要的参数
	 */
	public void saveIXinParams(UserInfo userinfo) {
		SharedPreferences share = MOAApp.getInstance().getSharedPreferences("moa sdk share",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("IMEI", BaseUtil.getImei(MOAApp.getInstance()));
		editor.putString("ixin_address", userinfo.getAddress());
		editor.putString("ixin_department", userinfo.getDepartment());
		editor.putString("ixin_email", userinfo.getEmail());
		editor.putString("ixin_id", userinfo.getUserId());
		editor.putString("ixin_name", userinfo.getName());
		editor.putString("ixin_tel", userinfo.getTelephone());
		editor.putString("ixin_token", userinfo.getToken());
		editor.putString("model", android.os.Build.MODEL);
		editor.putString("lang", Locale.getDefault().getCountry());
		editor.putString("system", android.os.Build.PRODUCT);
		editor.putString("timezone", TimeZone.getDefault().getDisplayName());

		editor.commit();
	}

	/**
	 * Returns a filled VersionInfo when the response code is "0000"; three other replies, or any
	 * exception such as a missing array, give null.
	 */
	public VersionInfo getVersionInfoNew(String userno, String currentversion, String version, String isNewPatch) {
		VersionInfo versionInfo = new VersionInfo();
		try {

			String uri = UserInfo.getInstance().getIMSever().startsWith("http")
					? UserInfo.getInstance().getIMSever() + "/IM/upgate.action"
					: "http://" + UserInfo.getInstance().getIMSever() + "/IM/upgate.action";
			JSONObject jo = new JSONObject();
			jo.put("sysCode", "ixin");
			jo.put("clientType", String.valueOf(2));// 客户端类型
			jo.put("agent_Id", "ICT");
			jo.put("user_Id", userno);
			jo.put("patchNum", "");
			jo.put("current_ver", currentversion);
			jo.put("target_ver", version);
			jo.put("hasPackage", isNewPatch);// true:增量；false:全量；
			String params = HttpCipher.encrypt(jo.toString());
			StringEntity entity;
			entity = new StringEntity(params, "utf-8");
			int times = 0;
			// Same three-try pattern as retryTimes, with the limit written inline; a non-"0000"
			// reply just repeats the same request.
			while (true) {
				if (times++ > 2) {
					break;
				}
				String respString = post(uri, entity);
				respString = HttpCipher.decrypt(respString);
				JSONObject json = new JSONObject(respString);

				String code = json.optString("responseCode");
				if ("0000".equals(code)) {
					JSONArray fouceUpgrade = json.getJSONArray("isforceupgrade");
					// Each field is the first element of its own JSON array; force-upgrade is on
					// only when that element is the string "true".
					if ("true".equals(fouceUpgrade.getString(0))) {
						versionInfo.setFouceUpdate(true);
					} else {
						versionInfo.setFouceUpdate(false);
					}

					if ("true".equals(json.optString("needUpdate"))) {
						versionInfo.setNeedUpdate(true);
					} else {
						versionInfo.setNeedUpdate(false);
					}

					versionInfo.setMemo(json.getJSONArray("annotation").getString(0));
					versionInfo.setPackageMd5(json.getJSONArray("md5").getString(0));
					versionInfo.setPackageType(json.getJSONArray("versionType").getString(0));
					versionInfo.setPackageUrl(json.getJSONArray("packageUrl").getString(0));
					return versionInfo;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the bytes of the "param" string from a 200 reply; a null reply throws into the
	 * catch, and any other code returns null.
	 */
	public byte[] downloadFileNew(String filePath) {

		try {
			String uri = UserInfo.getInstance().getMoaHessionAddr() + "downloadFile.action";

			JSONObject jo = new JSONObject();

			jo.put("downFileName", filePath);

			String postString = HttpCipher.encrypt(jo.toString());
			StringEntity entity = new StringEntity(postString, "utf-8");

			int times = 0;
			while (true) {
				if (times++ > retryTimes) {
					break;
				}
				String resString = post(uri, entity);
				if (resString == null) {
					throw new Exception("网络不给力！");
				}
				resString = HttpCipher.decrypt(resString);
				jo = new JSONObject(resString);

				String code = jo.optString("ResponseCode");
				if ("200".equals(code)) {
					String fileURL = jo.optString("param");
					// optString never returns null, so a 200 reply always returns here, with an
					// empty array if "param" is absent.
					if (fileURL != null) {
						return fileURL.getBytes();
					}
				} else {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Plain GET on its own client; an empty URL or a non-200 status returns null, and the body is
	 * copied in 100-byte chunks.
	 */
	public byte[] downloadImg(String imgUrl) {
		byte[] data = null;
		if (!BaseUtil.isEmpty(imgUrl)) {
			HttpClient httpclient = null;
			try {
				HttpGet httpRequest = null;
				httpRequest = new HttpGet(imgUrl);
				httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpRequest);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream is = response.getEntity().getContent();
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					int count = 0;
					byte[] buf = new byte[100];
					while ((count = is.read(buf, 0, buf.length)) > 0) {
						os.write(buf, 0, count);
					}
					is.close();
					data = os.toByteArray();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
		}
		return data;
	}

	/**
	 * Saves a head image to BaseUtil.MOA_IMG plus userNo plus ".temp" and returns that path. It
	 * returns null when userNo is empty, there is no SD card, the path is empty, or the download
	 * fails.
	 */
	private String downProcessNew(HeadInfo head) {

		String userNo = head.getUserNo();
		if (TextUtils.isEmpty(userNo) || !BaseUtil.existSDCard()) {
			return null;
		}
		String headFilePath = BaseUtil.MOA_IMG + userNo + ".temp";
		String path = head.getPath();
		File file = new File(headFilePath);
		String result = null;
		if (!TextUtils.isEmpty(path)) {
			try {
				// An existing temp file is deleted and recreated empty before the new image is
				// written into it.
				if (file.exists()) {
					file.delete();
					file.createNewFile();
				}
				CountDown mCountDown = new CountDown("MOAServiceImp");
				if (!path.contains("http://")) {
					path = "http://" + path;
				}
				mCountDown.start(path + " 下载开始...");
				URL u = new URL(path);
				InputStream mInputStream = u.openStream();
				ImageUtils.saveInputStreamToLocal(mInputStream, headFilePath);
				mCountDown.stop(path + " 下载完成...");
				result = headFilePath;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 下载用户头像
	 * 
	 * @param userNo
	 */

	public boolean downProcess(String userNo, String url) {
		HeadInfo head = new HeadInfo();
		head.setUserNo(userNo);
		head.setPath(url);
		String result = downProcessNew(head);
		return result != null;
	}

	/**
	 * 请求下载头像
	 * 
	 * @param jid
	 */
	public synchronized void downloadOwnHead(String jid) {
		try {
			JSONObject jo = new JSONObject();
			String uri = UserInfo.getInstance().getMoaHttpIm() + "headManager.do?method=getFriHeadInfo&isNeedCrypt=1";
			jo.put("fri_jids", jid);
			jo.put("size", 1);
			// The saved head timestamp is sent only for the user's own jid; for anyone else, put
			// with null leaves no timestamp key.
			if (UserInfo.getInstance().getUserjid().equals(jid)) {
				jo.put("timestamp", MOAApp.getMOAContext().getHeadTime());
			} else {
				jo.put("timestamp", null);
			}

			String parmStirng = HttpCipher.encrypt(jo.toString());
			StringEntity entity;
			entity = new StringEntity(parmStirng, "utf-8");
			String resStirng = post(uri, entity);
			resStirng = HttpCipher.decrypt(resStirng);
			Log.i(TAG, "my head:" + resStirng);
			jo = new JSONObject(resStirng);
			JSONArray ja;
			ja = jo.optJSONArray("items");

			if (ja != null) {
				String timesStamp = jo.optString("timestamp");
				// The returned timestamp is saved as the head time whenever an items array is
				// present, even if it is empty.
				MOAApp.getMOAContext().setHeadTime(timesStamp);
				// 只取最后一项
				int last = ja.length() - 1;
				if (last >= 0) {
					JSONObject json = (JSONObject) ja.get(last);

					String downPath = json.optString("compress_url");
					// logo_id is read from the top-level reply, not from the chosen item.
					int logoId = jo.optInt("logo_id");
					HeadInfo head = new HeadInfo();
					head.setPath(downPath);
					head.setImgid(logoId);
					head.setUserNo(jid);
					head.parseHeadPath();
					head.setState(-1);
					// Inserts a friend row for a new jid and updates the row for a known one.
					if (!FriendInfoDao.hasFriendInfo(jid)) {
						FriendInfoDao.addFriendInfo(head);
					} else {
						FriendInfoDao.updateFriendInfo(head);
					}
					HeadInfoList.getInstance().add(head);
					BroadcastUtil.send(Constant.Action.ACTION_INFO_HEADER, null);
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 下载用户头像
	 * 
	 * @param userjid
	 */
	public void downloadSingleHead(final String userjid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				try {
					downloadOwnHead(userjid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Builds the shared client with 30 s connect and read timeouts only when none exists; it
	 * returns false and keeps the current client otherwise. login_new clears mClient first so a
	 * new one is built.
	 */
	public boolean start() {
		Log.d(TAG, "Starting...");
		if (mClient == null) {
			// 超时时间设置
			mClient = new DefaultHttpClient();
			HttpParams params = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(params, sTimeoutConnection);
			HttpConnectionParams.setSoTimeout(params, sTimeoutSocket);

			((DefaultHttpClient) mClient).setParams(params);

			return true;
		} else {
			Log.e(TAG, "Already started");
			return false;
		}
	}

	// 不声明地抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
