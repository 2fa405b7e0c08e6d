/*
 * Stand-in for the app's servers, which can't be had: the IM server (HTTP /IM/...), the file and
 * head servers and the public-account server (/ixin/ws/serve.htm), all on one loopback port, with
 * the XMPP side (XmppServer, when that class is present) started beside it. Accounts, profiles,
 * heads and public accounts live in accounts.properties; the shipped copy in stubs/stubserver/data
 * is copied into a working data dir at start, and every change is saved there.
 * Run: StubServer [httpPort [xmppPort [dataDir]]] (0 or none: a free port), from the project root:
 *   mvn -o -q compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=compile
 *   java -cp "target/classes:$(cat target/cp.txt)" stubserver.StubServer 8087 5222 target/stubdata
 * (the compile scope brings android-all, whose org.json the server uses). Point the app's moaShared
 * preferences imServer, fileServer, headServer and publicServer at getAddress().
 * POST /stub/publish?user=..&subject=..&body=..[&type=0|1|2|7[&time=seconds]] sends a public-account
 * message to a user over XMPP (type: XmppServer.publish's extType); the account's history page,
 * /ixin/ws/historyMsg.htm?accountCode=.., lists what it published, newest first.
 * POST /stub/notice?user=..&action=add|modify|delete&ref=<accountCode> tells a user over XMPP that a
 * public account was added, modified or deleted.
 * No SMS can be sent from here: the code of sendCheckCode.action stays in the working data, as
 * user.<id>.checkCode in accounts.properties.
 */
package stubserver;

import com.a.a.a.HttpCipher;

import fi.iki.elonen.NanoHTTPD;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer extends NanoHTTPD {
	public static final String HOST = "127.0.0.1";
	static final File SHIPPED = new File("stubs/stubserver/data");
	/** Profile fields that modifyUserInfo.action may change, as the app names them. */
	static final String[] FIELDS = { "mobilephone", "email", "telephone", "sign_name", "nickName", "address", "part" };
	/** BaseUtil.MOA_UPDATE_PIC_UPLOAD and MOA_UPDATE_PIC: the chat upload, and where GET serves it back. */
	static final String UPLOAD = "uploadFile", DOWNLOAD = "file/";

	private final File dataDir;
	private final File store;
	private final Properties data = new Properties();
	private final int xmppPortWanted;
	private Object xmpp;
	private int seq;
	private final Random random = new SecureRandom();
	/** What each public account published: subject, body and time of each message, oldest first. */
	private final Map<String, List<String[]>> history = new ConcurrentHashMap<String, List<String[]>>();

	public StubServer(File dataDir) {
		this(dataDir, 0, 0);
	}

	public StubServer(File dataDir, int httpPort, int xmppPort) {
		super(HOST, httpPort);
		this.dataDir = dataDir;
		this.store = new File(dataDir, "files");
		this.xmppPortWanted = xmppPort;
	}

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer(new File(args.length > 2 ? args[2] : "target/stubdata"),
				args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
		s.start(SOCKET_READ_TIMEOUT, false);
		System.out.println("imServer/fileServer/headServer/publicServer = " + s.getAddress() + ", XMPP port "
				+ s.getXmppPort() + ", data in " + s.dataDir.getAbsolutePath());
	}

	/** host:port, as the app's server preferences take it. */
	public String getAddress() {
		return HOST + ":" + getListeningPort();
	}

	public int getXmppPort() {
		try {
			return xmpp == null ? -1 : (Integer) xmpp.getClass().getMethod("getPort").invoke(xmpp);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Unlike NanoHTTPD's own start, which only binds and begins accepting, this one first seeds
	 * the data dir from the shipped copy when accounts.properties is missing, loads the accounts
	 * and starts the XMPP side, so a failure in any of these throws before the HTTP port is
	 * opened.
	 */
	@Override
	public void start(int timeout, boolean daemon) throws IOException {
		if (!new File(dataDir, "accounts.properties").exists()) {
			copyTree(SHIPPED.toPath(), dataDir.toPath());
		}
		try (Reader r = new InputStreamReader(new FileInputStream(new File(dataDir, "accounts.properties")),
				StandardCharsets.UTF_8)) {
			data.load(r);
		}
		startXmpp();
		super.start(timeout, daemon);
	}

	/**
	 * Besides stopping NanoHTTPD's listener as the library's stop does, this also stops the XMPP
	 * side through reflection, which does nothing when that side never started.
	 */
	@Override
	public void stop() {
		super.stop();
		call("stop");
	}

	/** Starts stubserver.XmppServer when the build has it; its users' passwords are their UserJidPWD. */
	private void startXmpp() {
		try {
			Class<?> c = Class.forName("stubserver.XmppServer");
			Function<String, String> pwd = user -> get(user, "jidpwd");
			xmpp = c.getConstructor(String.class, int.class, String.class, Function.class).newInstance(HOST,
					xmppPortWanted, data.getProperty("domain"), pwd);
			call("start");
		} catch (ClassNotFoundException e) {
			System.out.println("StubServer: no stubserver.XmppServer in this build, XMPP not started");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Object call(String name, Object... args) {
		if (xmpp == null) {
			return null;
		}
		for (java.lang.reflect.Method m : xmpp.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					return m.invoke(xmpp, args);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalStateException("XmppServer has no " + name + "/" + args.length);
	}

	/**
	 * NanoHTTPD's default serve parses the body of both POST and PUT requests, and its worker
	 * threads may run requests side by side. This override parses only POST bodies and routes one
	 * request at a time under the server's lock. Any exception becomes a 500 reply carrying the
	 * exception text.
	 */
	@Override
	public Response serve(IHTTPSession s) {
		Map<String, String> files = new HashMap<String, String>();
		try {
			if (Method.POST.equals(s.getMethod())) {
				s.parseBody(files);
			}
			synchronized (this) {
				return route(s.getUri(), s.getMethod(), s.getParms(), files, s.getHeaders().get("host"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
		}
	}

	private Response route(String uri, Method method, Map<String, String> p, Map<String, String> files, String host)
			throws Exception {
		String body = files.get("postData");
		if (method == Method.GET && uri.startsWith("/IM/")) {
			return download(uri.substring(4));
		}
		switch (uri) {
		case "/IM/login":
			return "updaepassword".equals(p.get("type")) ? text(updatePassword(p)) : text(login(body, host));
		case "/IM/XmppServerIssued.action":
			return crypt(xmppServerIssued(new JSONObject(HttpCipher.decrypt(body)), host));
		case "/IM/uploadHead":
			return json(uploadHead(p, files));
		case "/IM/headManager.do":
			return "saveHead".equals(p.get("method")) ? json(saveHead(new JSONObject(body)))
					: crypt(friendHeads(new JSONObject(HttpCipher.decrypt(body))));
		case "/IM/getUserInfoList.do":
			return crypt(userInfoList(new JSONObject(HttpCipher.decrypt(body))));
		case "/IM/mobileservice/modifyUserInfo.action":
			return crypt(modifyUserInfo(new JSONObject(HttpCipher.decrypt(body))));
		case "/IM/mobileservice/register.action":
			return crypt(register(new JSONObject(HttpCipher.decrypt(body))));
		case "/IM/mobileservice/sendCheckCode.action":
			return crypt(sendCheckCode(new JSONObject(HttpCipher.decrypt(body))));
		case "/IM/mobileservice/resetPassword.action":
			return crypt(resetPassword(new JSONObject(HttpCipher.decrypt(body))));
		case "/IM/" + UPLOAD:
			return json(upload(p, files));
		case "/ixin/ws/serve.htm":
			return publicService(p, host);
		case "/ixin/ws/historyMsg.htm":
			return historyPage(p.get("accountCode"));
		case "/stub/publish":
			return text(publish(p.get("user"), p.get("subject"), p.get("body"), p.get("type"), p.get("time")));
		case "/stub/notice":
			return text(notice(p.get("user"), p.get("action"), p.get("ref")));
		default:
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no " + uri);
		}
	}

	// ---- accounts ----

	private String get(String user, String field) {
		return data.getProperty("user." + local(user) + "." + field);
	}

	private void put(String user, String field, String value) throws IOException {
		data.setProperty("user." + local(user) + "." + field, value);
		try (Writer w = new OutputStreamWriter(Files.newOutputStream(new File(dataDir, "accounts.properties").toPath()),
				StandardCharsets.UTF_8)) {
			data.store(w, "replacement server accounts (working copy)");
		}
	}

	private static String local(String jidOrId) {
		return jidOrId == null ? "" : jidOrId.split("@")[0];
	}

	private boolean exists(String user) {
		return get(user, "password") != null;
	}

	private String jid(String user) {
		return local(user) + "@" + data.getProperty("domain");
	}

	private List<String> users() {
		List<String> l = new ArrayList<String>();
		for (String k : data.stringPropertyNames()) {
			if (k.startsWith("user.") && k.endsWith(".password")) {
				l.add(k.substring(5, k.length() - 9));
			}
		}
		return l;
	}

	private String userOfMobile(String mobile) {
		for (String u : users()) {
			if (!mobile.isEmpty() && (mobile.equals(u) || mobile.equals(get(u, "mobilephone")))) {
				return u;
			}
		}
		return null;
	}

	private String userOfToken(String token) {
		for (String u : users()) {
			if (token != null && token.equals(get(u, "token"))) {
				return u;
			}
		}
		return null;
	}

	// ---- IM server ----

	/** The body is XMLUtils.getEncryptXmlByMap(map, "Request"); the reply is read by XMLUtils.decryptXML. */
	private String login(String body, String host) throws IOException {
		Map<String, String> req = new HashMap<String, String>();
		Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body);
		while (m.find()) {
			req.put(m.group(1), HttpCipher.decrypt(unescape(m.group(2))));
		}
		String user = req.get("LoginId");
		StringBuilder x = new StringBuilder("<Result>");
		if (!exists(user)) {
			x.append(el("Code", "204"));
		} else if (!get(user, "password").equals(req.get("Password"))) {
			x.append(el("Code", "205"));
		} else {
			put(user, "token", UUID.randomUUID().toString());
			put(user, "jidpwd", UUID.randomUUID().toString().replace("-", ""));
			x.append(el("Code", "200")).append(el("UserId", user)).append(el("UserJid", jid(user)))
					.append(el("Token", get(user, "token"))).append(el("UserJidPWD", get(user, "jidpwd")))
					.append(el("Name", get(user, "name"))).append(el("Pid", get(user, "pid"))).append(el("Companyid", data.getProperty("companyid")))
					.append(el("CompanyDomain", data.getProperty("domain"))).append(el("Department", get(user, "part")))
					.append(el("Departments", get(user, "part")))
					.append(el("Address", get(user, "address"))).append(el("Email", get(user, "email")))
					.append(el("Mobilephone", get(user, "mobilephone"))).append(el("Telephone", get(user, "telephone")))
					.append(el("SignName", get(user, "sign_name"))).append(el("NickName", get(user, "nickName")))
					.append(el("XmppIP", hostOf(host)));
			if (xmpp != null) {
				x.append(el("XmppPort", String.valueOf(getXmppPort())));
			}
		}
		return HttpCipher.encrypt(x.append("</Result>").toString());
	}

	/** "success"; "failed" with "bee2c_user" for a wrong account or old password; a refusal of a reused one. */
	private String updatePassword(Map<String, String> p) throws IOException {
		String user = p.get("userId"), newPwd = p.get("newPwd");
		if (!exists(user) || !get(user, "password").equals(p.get("oldPwd"))) {
			return "failed: bee2c_user account or old password does not match";
		}
		if (newPwd == null || newPwd.isEmpty() || newPwd.equals(get(user, "password"))
				|| newPwd.equals(get(user, "previousPassword"))) {
			return "refused: the new password was used before";
		}
		put(user, "previousPassword", get(user, "password"));
		put(user, "password", newPwd);
		return "success";
	}

	private JSONObject xmppServerIssued(JSONObject req, String host) throws Exception {
		if (userOfToken(req.optString("token")) == null || xmpp == null) {
			return new JSONObject().put("returnCode", "202");
		}
		return new JSONObject().put("returnCode", "200").put("XmppServer", hostOf(host) + ":" + getXmppPort());
	}

	private JSONObject modifyUserInfo(JSONObject req) throws Exception {
		String user = req.optString("userId");
		if (!exists(user) || !req.optString("token").equals(get(user, "token"))) {
			return new JSONObject().put("ResponseCode", "202");
		}
		for (String f : FIELDS) {
			if (req.has(f)) {
				String v = req.getString(f);
				for (String other : users()) {
					if (f.equals("email") && !v.isEmpty() && !other.equals(user) && v.equals(get(other, f))) {
						return new JSONObject().put("ResponseCode", "214");
					}
				}
				put(user, f, v);
				return new JSONObject().put("ResponseCode", "200");
			}
		}
		return new JSONObject().put("ResponseCode", "201");
	}

	/** The register page: a new account whose login id is its mobile number. */
	private JSONObject register(JSONObject req) throws Exception {
		String mobile = req.optString("mobile"), name = req.optString("name"), pwd = req.optString("password");
		if (!mobile.matches("\\d{6,15}") || name.isEmpty() || pwd.isEmpty()) {
			return answer("201", "A mobile number, a name and a password are needed.");
		}
		if (userOfMobile(mobile) != null) {
			return answer("213", "This mobile number is already registered.");
		}
		put(mobile, "name", name);
		put(mobile, "mobilephone", mobile);
		put(mobile, "follows", forcedAccounts());
		put(mobile, "pid", String.valueOf(1001001 + users().size()));
		put(mobile, "password", pwd);
		return answer("200", null);
	}

	/** The reset page's code: kept here for the mobile (no SMS can be sent from this machine). */
	private JSONObject sendCheckCode(JSONObject req) throws Exception {
		String user = userOfMobile(req.optString("mobile"));
		if (user == null) {
			return answer("204", "No account has this mobile number.");
		}
		put(user, "checkCode", String.format("%06d", random.nextInt(1000000)));
		return answer("200", null);
	}

	/** Sets a new password when the mobile's code matches; a code serves once. */
	private JSONObject resetPassword(JSONObject req) throws Exception {
		String user = userOfMobile(req.optString("mobile")), pwd = req.optString("newPwd");
		String code = user == null ? null : get(user, "checkCode");
		if (code == null || code.isEmpty() || !code.equals(req.optString("checkCode"))) {
			return answer("205", "The code does not match.");
		}
		if (pwd.isEmpty()) {
			return answer("201", "A new password is needed.");
		}
		put(user, "checkCode", "");
		put(user, "password", pwd);
		return answer("200", null);
	}

	/** The public accounts that every user follows. */
	private String forcedAccounts() {
		List<String> l = new ArrayList<String>();
		for (String k : data.stringPropertyNames()) {
			if (k.startsWith("pub.") && k.endsWith(".force") && "true".equals(data.getProperty(k))) {
				l.add(k.substring(4, k.length() - 6));
			}
		}
		return String.join(",", l);
	}

	private static JSONObject answer(String code, String message) throws Exception {
		return new JSONObject().put("ResponseCode", code).putOpt("message", message);
	}

	private JSONObject userInfoList(JSONObject req) throws Exception {
		String[][] arrs = { { "userIdArr", null }, { "userJidArr", null }, { "nameArr", "name" },
				{ "nicknameArr", "nickName" }, { "mobilephoneArr", "mobilephone" }, { "mobilephone2Arr", "mobilephone2" },
				{ "mobilephone3Arr", "mobilephone3" }, { "telephoneArr", "telephone" }, { "pidArr", "pid" },
				{ "addressArr", "address" }, { "emailArr", "email" }, { "departmentsArr", "part" },
				{ "activeLogoIdArr", "logoId" }, { "activeLogoUrlArr", "head" } };
		JSONObject info = new JSONObject();
		JSONArray jids = req.optJSONArray("userJidArr");
		for (int i = 0; jids != null && i < jids.length(); i++) {
			String u = local(jids.getString(i));
			if (!exists(u)) {
				continue;
			}
			for (String[] a : arrs) {
				String v = a[1] == null ? (a[0].startsWith("userId") ? u : jid(u)) : get(u, a[1]);
				info.append(a[0], "head".equals(a[1]) && v != null ? compressed(v) : v == null ? "" : v);
			}
		}
		return new JSONObject().put("responseCode", 200).put("userInfoStr", info);
	}

	// ---- head server ----

	private JSONObject uploadHead(Map<String, String> p, Map<String, String> files) throws Exception {
		String user = p.get("user_jid");
		if (!exists(user) || files.get("userfile") == null) {
			return new JSONObject().put("returnCode", "0001");
		}
		String ext = extension(p.get("userfile"));
		String base = "head/" + local(user) + "_" + System.currentTimeMillis();
		File orig = new File(store, base + "." + ext);
		orig.getParentFile().mkdirs();
		Files.copy(new File(files.get("userfile")).toPath(), orig.toPath(), StandardCopyOption.REPLACE_EXISTING);
		int[] widths = { 60, 120, 240 };
		for (int i = 0; i < widths.length; i++) {
			scale(orig, new File(store, base + "-" + i + "." + ext), widths[i]);
		}
		return new JSONObject().put("returnCode", "0000").put("original_url", base + "." + ext);
	}

	private JSONObject saveHead(JSONObject req) throws Exception {
		String user = req.optString("user_jid"), url = req.optString("original_url");
		if (!exists(user) || url.isEmpty() || !new File(store, url).isFile()) {
			return new JSONObject().put("returnCode", "0001");
		}
		String id = get(user, "logoId");
		put(user, "logoId", String.valueOf(id == null ? 1 : Integer.parseInt(id) + 1));
		put(user, "headTime", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
		put(user, "head", url);
		return new JSONObject().put("returnCode", "0000");
	}

	/** Heads of the asked jids; an own head already known at the asked timestamp gives no item. */
	private JSONObject friendHeads(JSONObject req) throws Exception {
		JSONObject res = new JSONObject().put("items", new JSONArray());
		for (String jid : req.optString("fri_jids").split(",")) {
			String head = get(jid, "head");
			if (!exists(jid) || head == null || get(jid, "headTime").equals(req.optString("timestamp"))) {
				continue;
			}
			res.getJSONArray("items").put(new JSONObject().put("user_jid", jid).put("compress_url", compressed(head))
					.put("logo_id", Integer.parseInt(get(jid, "logoId"))));
			res.put("timestamp", get(jid, "headTime")).put("logo_id", Integer.parseInt(get(jid, "logoId")));
		}
		return res;
	}

	private static String compressed(String original) {
		int n = original.lastIndexOf('.');
		return original.substring(0, n) + "-1" + original.substring(n);
	}

	// ---- file server ----

	private JSONObject upload(Map<String, String> p, Map<String, String> files) throws Exception {
		// A text part with its own Content-Type comes as a temporary file with no file name.
		String type = files.get("type") == null ? p.get("type")
				: new String(Files.readAllBytes(new File(files.get("type")).toPath()), StandardCharsets.UTF_8);
		if (files.get("userfile") == null || !("pic".equals(type) || "voice".equals(type))) {
			return new JSONObject().put("respCode", "400");
		}
		String name = type + "_" + System.currentTimeMillis() + "_" + (++seq) + "." + extension(p.get("userfile"));
		File f = new File(store, DOWNLOAD + name);
		f.getParentFile().mkdirs();
		Files.copy(new File(files.get("userfile")).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return new JSONObject().put("respCode", "200").put("fileName", name);
	}

	/** Serves a stored file; NAME_0.jpg is a small copy made from the stored NAME or NAME.jpg. */
	private Response download(String rel) throws IOException {
		File f = new File(store, rel).getCanonicalFile();
		if (!f.toPath().startsWith(store.getCanonicalFile().toPath())) {
			return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, rel);
		}
		if (!f.isFile() && rel.endsWith("_0.jpg")) {
			String base = f.getPath().substring(0, f.getPath().length() - 6);
			File orig = new File(base).isFile() ? new File(base) : new File(base + ".jpg");
			if (orig.isFile()) {
				scale(orig, f, 120);
			}
		}
		if (!f.isFile()) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, rel);
		}
		return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(f.getName()), new FileInputStream(f),
				f.length());
	}

	/** A copy WIDTH pixels wide (same format) when the image can be read, else a plain copy. */
	private static void scale(File in, File out, int width) throws IOException {
		BufferedImage src = ImageIO.read(in);
		String ext = extension(out.getName());
		if (src != null) {
			int h = Math.max(1, src.getHeight() * width / src.getWidth());
			BufferedImage dst = new BufferedImage(width, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dst.createGraphics();
			g.drawImage(src, 0, 0, width, h, null);
			g.dispose();
			if (ImageIO.write(dst, ext.equals("jpeg") ? "jpg" : ext, out)) {
				return;
			}
		}
		Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static String extension(String name) {
		int n = name == null ? -1 : name.lastIndexOf('.');
		String ext = n < 0 ? "" : name.substring(n + 1).toLowerCase();
		return ext.matches("[a-z0-9]{1,5}") ? ext : "jpg";
	}

	// ---- public-account server ----

	private Response publicService(Map<String, String> p, String host) throws Exception {
		String service = p.get("service");
		if ("get_pubaccount_info_new".equals(service)) {
			JSONObject a = account(p.get("accountCode"), host);
			return a == null ? json(new JSONObject().put("error", "no account " + p.get("accountCode"))) : json(a);
		}
		if ("get_pubaccount_list_new".equals(service)) {
			JSONArray l = new JSONArray();
			String follows = get(p.get("userno"), "follows");
			for (String code : follows == null ? new String[0] : follows.split(",")) {
				JSONObject a = account(code, host);
				if (a != null) {
					l.put(a.put("force", data.getProperty("pub." + code + ".force", "false")));
				}
			}
			return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", l.toString());
		}
		if ("menu_msg".equals(service)) {
			// A menu link of action "msg": the account answers the user with a message.
			String reply = data.getProperty("pub." + p.get("accountCode") + ".reply." + p.get("key"));
			return text(reply == null || !exists(p.get("userId")) ? "unknown" : publish(p.get("userId"), reply, reply));
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no service " + service);
	}

	private JSONObject account(String code, String host) throws Exception {
		String k = "pub." + code + ".";
		if (data.getProperty(k + "name") == null) {
			return null;
		}
		String menu = data.getProperty(k + "menu").replace("{server}", host);
		return new JSONObject().put("accountCode", code).put("accountName", data.getProperty(k + "name"))
				.put("logoUrl", "http://" + host + "/IM/" + data.getProperty(k + "logo"))
				.put("version", data.getProperty(k + "version")).put("desc", data.getProperty(k + "desc", ""))
				.put("menu", new JSONObject().put("menuBody", menu).put("version", data.getProperty(k + "menuVersion")));
	}

	/** Sends a public-account message to USER over XMPP. */
	public String publish(String user, String subject, String body) {
		return publish(user, subject, body, null, null);
	}

	/** As above, with XmppServer.publish's extType and a voice's length in seconds (both may be null). */
	public String publish(String user, String subject, String body, String extType, String time) {
		String unreachable = unreachable(user);
		if (unreachable != null) {
			return unreachable;
		}
		// Listed before it is sent, so the history page has it by the time the user sees it.
		String[] entry = new String[] {
				Objects.toString(subject, ""), Objects.toString(body, ""), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) };
		List<String[]> sent = history.computeIfAbsent(XmppServer.PUBLIC_ACCOUNT, k -> new CopyOnWriteArrayList<String[]>());
		sent.add(entry);
		if (!Boolean.TRUE.equals(call("publish", jid(user), subject, body, extType, time))) {
			sent.remove(entry);
			return "failed: user offline";
		}
		return "published";
	}

	/** Tells USER over XMPP that the public account REF was added, modified or deleted (ACTION). */
	public String notice(String user, String action, String ref) {
		String unreachable = unreachable(user);
		if (unreachable != null) {
			return unreachable;
		}
		return Boolean.TRUE.equals(call("notice", jid(user), action, ref)) ? "sent" : "failed: user offline";
	}

	/** Why nothing can be sent to USER over XMPP, or null when it can be tried. */
	private String unreachable(String user) {
		if (xmpp == null) {
			return "failed: no XMPP side";
		}
		return exists(user) ? null : "failed: no user " + user;
	}

	/** The account's history page: its published messages, newest first. */
	private Response historyPage(String code) {
		if (data.getProperty("pub." + code + ".name") == null) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no account " + code);
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(XmppServer.esc(data.getProperty("pub." + code + ".name"))).append("</title></head><body><ul>");
		List<String[]> sent = history.getOrDefault(code, new ArrayList<String[]>());
		for (int i = sent.size() - 1; i >= 0; i--) {
			html.append("<li><h3>").append(XmppServer.esc(sent.get(i)[0])).append("</h3><p>").append(XmppServer.esc(sent.get(i)[1]))
					.append("</p><small>").append(sent.get(i)[2]).append("</small></li>");
		}
		return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", html.append("</ul></body></html>")
				.toString());
	}

	// ---- helpers ----

	private static void copyTree(Path from, Path to) throws IOException {
		try (java.util.stream.Stream<Path> walk = Files.walk(from)) {
			for (Path f : (Iterable<Path>) walk::iterator) {
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(t);
				} else {
					Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static String hostOf(String host) {
		return host == null ? HOST : host.replaceAll(":\\d+$", "");
	}

	private static String el(String name, String value) {
		return value == null ? "" : "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;") + "</" + name + ">";
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	private static Response text(String s) {
		return newFixedLengthResponse(Response.Status.OK, "text/plain; charset=utf-8", s);
	}

	private static Response json(JSONObject o) {
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", o.toString());
	}

	private static Response crypt(JSONObject o) {
		return text(HttpCipher.encrypt(o.toString()));
	}
}
