/*
 * Holds the signed-in user's profile, session values and server addresses as one shared instance,
 * filled from an XML "Result" reply through the Simple XML annotations and backed by the
 * "moaShared" preferences. getInstance lazily creates that instance, and its constructor reloads
 * the values that setUserInfo wrote on an earlier run. setUserInfo copies a freshly parsed reply
 * into it and writes most fields back to the preferences. Many getters read a preference key when
 * their field is empty. The server getters look for a ServicesParam entry by id first, then a
 * cached preference, then a fixed default, and the URL getters build request addresses from those
 * host:port values.
 */
package com.talletia.xinlebao.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.common.Preferences2;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.utils.BaseUtil;

import java.net.InetAddress;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets parsing skip elements and attributes that have no matching field, so a reply
 * with extra tags still deserializes.
 */
@Root(name = "Result", strict = false)
public class UserInfo {

    /**
     * These ids are compared with Param.paramId by exact, case-sensitive equals in
     * getServerByParamId; the circle id is also reused as that server's preference key.
     */
    public static final String PARAMID_IMSERVER = "imServer";
    public static final String PARAMID_FILESERVER = "fileServer";
    public static final String PARAMID_CONFSERVER = "confServer";
    public static final String PARAMID_HEADSERVER = "headServer";
    public static final String PARAMID_PUBLICSERVER = "publicServer";
    public static final String PARAMID_FRIENDCIRCLESERVER = "CircleServer";
    public static final String PARAMID_REDENVELOPESERVER = "RedEnvelopeServer";

    String CompanyIntranet;
    String CompanyInternet;
    /**
     * No annotation, so parsing leaves these server fields null; each one is overwritten with the
     * resolved address every time its getter runs.
     */
    String confServer;
    String imServer;
    String fileServer;
    String headServer;
    String publicServer;
    
    String circleServer;
    String redenvelopeServer;
    
    /**
     * Absent from the reply leaves this null, which getServerByParamId checks before iterating.
     */
    @ElementList(name="ServicesParam", entry="Param", required=false)
    List<Param> ServicesParam;

    @Element(name = "SSIP", required = false)
    String ssip;

    /**
     * An absent element leaves 0. getSsport restores the persisted value while this is 0.
     */
    @Element(name = "SSPort", required = false)
    int ssport;

    /**
     * Empty after parsing makes getSsuserid fall back to the "ssuserid" preference.
     */
    @Element(name = "SSUserId", required = false)
    String ssuserid;

    /**
     * Falls back to the "ssuserpwd" preference in getSsuserpwd when empty.
     */
    @Element(name = "SSUserPWD", required = false)
    String ssuserpwd;

    private static final String TAG = UserInfo.class.getCanonicalName();

    /**
     * Persisted through Preferences2 rather than the "moaShared" preferences, unlike the jid below
     * it.
     */
    @Element(name = "UserJidPWD", required = false)
    String userjidpwd;
    @Element(name = "UserJid", required = false)
    String userjid;

    @Element(name = "Name", required = false)
    String name;

    @Element(name = "authentication", required = false)
    String authentication;
    @Element(name = "callbacknums", required = false)
    String callbacknums;
    @Element(name = "Code", required = false)
    String code;
    @Element(name = "functions", required = false)
    String functions;
    @Element(name = "message", required = false)
    String message;
    @Element(name = "Token", required = false)
    String token;
    @Element(name = "UserId", required = false)
    String userId;

    /**
     * Filled from the XmppIP element but cached under the preference key "xmppDomain"; getXmppIP
     * returns it.
     */
    @Element(name = "XmppIP", required = false)
    String xmppDomain;

    @Element(name = "XmppPort", required = false)
    String xmppPort;

    /**
     * The reply may carry several ids separated by commas; the constructor and setUserInfo keep
     * just the text before the first comma.
     */
    @Element(name = "Companyid", required = false)
    String companyid;

    @Element(name = "CompanyDomain", required = false)
    String companyDomain;

    @Element(name = "GroupDomain", required = false)
    String groupDomain;

    @Element(name = "sipConfServer", required = false)
    String sipConfServer;

    /**
     * Cached under the "imIpPort" key; getImIpPort does not read this field and returns getIMSever
     * instead.
     */
    @Element(name = "imAppUrl", required = false)
    String imAppUrl;
    
    @Element(name = "Priviledge", required = false)
    String priviledge;
    
    @Element(name = "AuthType", required = false)
    String AuthType;

    @Element(name = "Pid", required = false)
    String pid;
    
    @Element(name = "SignName", required = false)
    String signName;
    
    @Element(name = "NickName", required = false)
    String nickName;

    @Element(name = "Department", required = false)
    String department;
    
    @Element(name = "Departments", required = false)
    String departments;
    
    @Element(name = "Address", required = false)
    String Address;
    @Element(name = "Email", required = false)
    String Email;
    @Element(name = "PositionLevel", required = false)
    String PositionLevel;
    @Element(name = "Positon", required = false)
    String Positon;
    @Element(name = "Mobilephone", required = false)
    String Mobilephone;
    @Element(name = "Telephone", required = false)
    String Telephone;
    @Element(name = "IsCustomerService", required = false)
    String IsCustomerService;
    @Element(name = "CompanyName", required = false)
    String CompanyName;
    @Element(name = "IsAddressBoolOpen", required = false)
    String IsAddressBoolOpen;
    @Element(name = "offlineSet", required = false)
    String offlineSet;
    @Element(name = "PreApproved", required = false)
    String PreApproved;
    
    /**
     * Holds "0" or "1" text that getIsSupportWaterMark parses as an integer.
     */
    @Element(name = "IsSupportWaterMark", required = false)
    String IsSupportWaterMark;
    
    /**
     * Same "0"/"1" convention, parsed by getIsSupportCmpPortal.
     */
    @Element(name = "isSupportCmpPortal", required = false)
    String isSupportCmpPortal;
    
    @Element(name = "CmpUrl", required = false)
    String CmpUrl;
    
    @Element(name = "CmpLogo", required = false)
    String CmpLogo;
    @Element(name = "InactiveCmpLogo", required = false)
    String InactiveCmpLogo;
    
    /**
     * Copied by setUserInfo but not written to the preferences, so it exists for the current
     * process run.
     */
    @Element(name = "PublicUserInfoSwitch", required = false)
    String openMyDetailInfoStatus;
    
    /**
     * Field initializers run before the constructor body, so shared is ready when the constructor
     * reads from it. Every instance, including ones the XML parser builds, opens the preferences
     * through MOAApp.getInstance(), so the application object must exist first.
     */
    SharedPreferences shared = MOAApp.getInstance().getSharedPreferences(
            "moaShared", Context.MODE_PRIVATE);
    /**
     * setUserInfo writes this under the user-prefixed key "AddGroupMemberSwitch"; the constructor
     * and getAddGroupMemberInfo do not read that key.
     */
    @Element(name="AddGroupMemberSwitch", required=false)
    String addGroupMemberStatus;

    // Starts from the values cached in the shared preferences by the last setUserInfo call
    private UserInfo() {
        // userId is loaded first because the keys further down are prefixed with it; with no
        // stored id, string concatenation makes the prefix the text "null", so the key becomes
        // "nullisSupportWaterMark".
        userId = shared.getString("userId", null);
        token = shared.getString("token", null);
        // The default "" keeps split from seeing null; splitting "" yields one empty element, so
        // the id becomes "". A stored "7,9" gives "7".
        setCompanyid(shared.getString("companyid", "").split(",")[0]);
        setCompanyDomain(shared.getString("companyDomain", "").split(",")[0]);
        xmppDomain = shared.getString("xmppDomain", null);
        xmppPort = shared.getString("xmppPort", null);
        groupDomain = shared.getString("groupDomain", null);
        sipConfServer = shared.getString("sipConfServer", null);
        // The preference key is "imIpPort", matching the write in setUserInfo.
        imAppUrl = shared.getString("imIpPort", null);
        priviledge = shared.getString("priviledge", null);
        AuthType = shared.getString("authType", null);
        pid =  shared.getString("pid", null);
        
        // Per-user keys join the id and a suffix, so user "u1" reads "u1isSupportWaterMark". The
        // default "0" lets getIsSupportWaterMark parse false when nothing is stored.
        IsSupportWaterMark =  shared.getString(userId+"isSupportWaterMark", "0");
        isSupportCmpPortal = shared.getString(userId+"isSupportCmpPortal", "0");
        CmpUrl = shared.getString(userId+"cmpurl", "");
        // The logo keys carry no user prefix, while the portal URL above does.
        CmpLogo = shared.getString("cmplogo", "");
        InactiveCmpLogo = shared.getString("inactiveCmpLogo", "");
        name = shared.getString("name", null);
        authentication = shared.getString("authentication", null);
        callbacknums = shared.getString("callbacknums", null);
        code = shared.getString("code", null);
        functions = shared.getString("functions", null);
        message = shared.getString("message", null);

        // The password is read through Preferences2 instead of the preferences, matching the write in
        // setUserInfo.
        userjidpwd = Preferences2.getSecureString("userjidpwd");
        userjid = shared.getString("userjid", null);
    }

    /**
     * synchronized makes concurrent first calls create a single instance; later calls return the
     * same object.
     */
    public static synchronized UserInfo getInstance() {
        if (uInfo == null) {
            uInfo = new UserInfo();
        }
        return uInfo;
    }

    String pwd;
    /**
     * setUserInfo writes into this static reference, not into its receiver.
     */
    private static UserInfo uInfo = null;

    /**
     * A linear scan where the first entry whose paramId equals the id wins, so later duplicates
     * are ignored. It returns null when the id is null, the list is absent or nothing matches,
     * which sends the callers to their preference fallback.
     */
    private String getServerByParamId(String paramId) {
        if (paramId != null && ServicesParam != null) {
            for (Param param : ServicesParam) {
                if (param.paramId.equals(paramId)) {
                    return param.value;
                }
            }
        }
        return null;
    }

    public String getAddGroupMemberInfo() {
        return addGroupMemberStatus;
    }

    /**
     * An empty field is refilled from the user-prefixed "address" key; if that key is also empty
     * the field stays empty and the lookup repeats on the next call.
     */
    public String getAddress() {
        if (TextUtils.isEmpty(Address)) {
            Address = shared.getString(userId+"address", "");
        }
        return Address;
    }

    public String getAuthType() {
        return AuthType;
    }

    public String getAuthentication() {
        return authentication;
    }

    /**
     * Builds a JSON string from the getters, so the profile fields get their preference fallbacks
     * and imServer resolves through getIMSever. A JSONException is printed and the object built so
     * far is returned.
     */
    public String getBaseUserInfo() {
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("userName", getName());
            userObject.put("userId", getUserId());
            userObject.put("userPid", getPid());
            userObject.put("department", getDepartment());
            userObject.put("companyid", getCompanyid());
            userObject.put("address", getAddress());
            userObject.put("email", getEmail());
            userObject.put("mobilePhone", getMobilephone());
            userObject.put("telephone", getTelephone());
            userObject.put("signName", getSignName());
            userObject.put("priviledge", getPriviledge());
            userObject.put("imServer", getIMSever());
            // getCountry gives the default locale's region code, such as "US" for an English-US
            // locale, not a language code.
            String country = Locale.getDefault().getCountry();
            userObject.put("token", getToken());
            userObject.put("lang", country);
            // org.json's put with a null value removes the mapping, so the output has no headPic
            // key.
            userObject.put("headPic", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userObject.toString();
    }

    /**
     * Maps null to "" so callers can use the result without a null check.
     */
    public String getCallbacknums() {
        return callbacknums == null ? "" : callbacknums;
    }

    public String getCmpLogo() {
        return CmpLogo;
    }
    
    public String getCmpUrl() {
        return CmpUrl;
    }
    public String getCode() {
        return code;
    }

    public String getCompanyDomain() {
        return companyDomain;
    }

    public String getCompanyid() {
        return companyid;
    }

    /**
     * Resolution order: a ServicesParam entry with id "confServer", then the cached "confServer"
     * preference, then a fixed default. A reply holding paramId "confServer" with value
     * "conf.example:90" returns that value and ignores the cache.
     */
    public String getConfServer() {
        confServer = getServerByParamId(PARAMID_CONFSERVER);
        if (TextUtils.isEmpty(confServer)) {
            confServer = shared.getString("confServer", "203.0.113.10:8087");
        }

        return confServer;
    }

    /**
     * The department is cached per user under the suffix "part"; getDepartments below uses
     * "parts".
     */
    public String getDepartment() {
        if (TextUtils.isEmpty(department)) {
            department = shared.getString(userId + "part", "");
        }
        return department;
    }

    public String getDepartments() {
        if (TextUtils.isEmpty(departments)) {
            departments = shared.getString(userId + "parts", "");
        }
        return departments;
    }

    /**
     * Joins the scheme http, the resolved file server host:port, the path /IM/ and the BaseUtil
     * picture path.
     */
    public String getDownloadFileServer() {
        return "http://" + getFileSever() + "/IM/" + BaseUtil.MOA_UPDATE_PIC;
    }

    public String getDownloadHeadServer() {
        return "http://" + getHeadSever() + "/IM/";
    }

    public String getEmail() {
        if (TextUtils.isEmpty(Email)) {
            Email = shared.getString(userId+"email", "");
        }
        return Email;
    }

    public String getFileSever() {
        fileServer = getServerByParamId(PARAMID_FILESERVER);
        if (TextUtils.isEmpty(fileServer)) {
            fileServer = shared.getString("fileServer", "203.0.113.10:8087");
        }
        return fileServer;
    }

    /**
     * Same lookup order as the other servers, but its default differs and its preference key
     * equals its param id "CircleServer".
     */
    public String getFriendCircleServer() {
        circleServer = getServerByParamId(PARAMID_FRIENDCIRCLESERVER);
        if (TextUtils.isEmpty(circleServer)) {
            circleServer = shared.getString("CircleServer", "circle.example:80");
        }
        return circleServer;
    }
    public String getFunctions() {
        return functions == null ? "" : functions;
    }

    public String getGroupDomain() {
        return groupDomain == null ? "" : groupDomain;
    }

    public String getHeadSever() {
        headServer = getServerByParamId(PARAMID_HEADSERVER);
        if (TextUtils.isEmpty(headServer)) {
            headServer = shared.getString("headServer", "203.0.113.10:8087");
        }
        return headServer;
    }

    /**
     * The IM server feeds getImIpPort, getMoaHessionAddr, getMoaHttpBee2c, getUploadLogFileServer
     * and the shared-info JSON.
     */
    public String getIMSever() {
        imServer = getServerByParamId(PARAMID_IMSERVER);
        if (TextUtils.isEmpty(imServer)) {
            imServer = shared.getString("imServer", "203.0.113.10:8087");
        }
        return imServer;
    }
    public String getImIpPort() {
        return getIMSever();
    }

    public String getInactiveCmpLogo() {
        return InactiveCmpLogo;
    }
    
    /**
     * The text is trimmed and parsed, so " 1" is true while "0" or "2" are false; text that isn't
     * an integer makes parseInt throw NumberFormatException.
     */
    public boolean getIsSupportCmpPortal() {
        return Integer.parseInt(isSupportCmpPortal.trim()) == 1;
    }
    
    public boolean getIsSupportWaterMark() {
        return Integer.parseInt(IsSupportWaterMark.trim()) == 1;
    }
    
    public String getJid() {
        return userjid;
    }

    /**
     * The path is BaseUtil.MOA_IMG plus the jid plus ".temp"; the overload below does the same for
     * any jid.
     */
    public String getLocalHeadPath() {
        return BaseUtil.MOA_IMG + userjid + ".temp";
    }

    public String getLocalHeadPath(String jid) {
        return BaseUtil.MOA_IMG + jid + ".temp";
    }

    /**
     * The resources are fetched on every call, even when a message is already set.
     */
    public String getMessage() {

        Resources res = MOAApp.getInstance().getResources();
        // Only an empty message is derived from the code, and the derived text is stored back into
        // message, so later calls return it even if the code changes.
        if (TextUtils.isEmpty(message)) {
            // An empty code counts as 204; a non-numeric code makes parseInt throw
            // NumberFormatException.
            int codeInt = TextUtils.isEmpty(getCode()) ? 204 : Integer
                    .parseInt(getCode());
            switch (codeInt) {
                case 201:
                    message = res.getString(R.string.new_password);
                    break;
                
                case 202:
                    message = res.getString(R.string.used_username);
                    break;
                
                case 203:
                    message = res.getString(R.string.used_password);
                    break;
                
                case 204:
                    message = res.getString(R.string.wrong_username);
                    break;
                
                case 205:
                    message = res.getString(R.string.wrong_password);
                    break;
                
                // Any other code is formatted into the generic failure text; code "500" gives
                // login_failed with 500 filled in.
                default:
                    message = res.getString(R.string.login_failed, codeInt);
                    break;
            }
        }
        return message;
    }

    public String getMoaHessionAddr() {
        return "http://" + getIMSever() + "/IM/mobileservice/";
    }

    public String getMoaHttpBee2c() {
        return "http://" + getIMSever() + "/IM/ocshandler";
    }

    /**
     * Goes through getInstance(), so it uses the shared instance's IM server even when called on a
     * parsed instance.
     */
    public String getMoaHttpIm() {
        return "http://" + getInstance().getImIpPort() + "/IM/";
    }

    /**
     * Appends room/ to the IM base, giving the scheme http, the IM host:port, then /IM/room/.
     */
    public String getMoaHttpImRoom() {
        return getMoaHttpIm() + "room/";
    }

    public String getMobilephone() {
        if (TextUtils.isEmpty(Mobilephone)) {
            Mobilephone = shared.getString(userId+"mobilephone", "");
        }
        return Mobilephone;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        if (TextUtils.isEmpty(nickName)) {
            nickName = shared.getString(userId+"nickName", "");
        }
        return nickName;
    }

    public String getPid() {
        return pid;
    }

    public String getPreapproved() {
        return PreApproved;
    }

    public String getPriviledge() {
        return priviledge == null ? "" : priviledge;
    }

    public String getPublicUserInfo() {
        return openMyDetailInfoStatus;
    }

    public String getPublicserver() {
        publicServer = getServerByParamId(PARAMID_PUBLICSERVER);
        if (TextUtils.isEmpty(publicServer)) {
            publicServer = shared.getString("publicServer",
                    "203.0.113.10:8087");
        }
        return publicServer;
    }

    /**
     * A fixed address, not looked up in ServicesParam; setUserInfo stores it under
     * "RedEnvelopeServer".
     */
    public String getRedEnvelopeServer() {
        return "https://www.payment.example";
    }

    public String getSendRedenvelopeServer() {
        return getRedEnvelopeServer() + "/ipay/redEnvelope/sendRedEnvelope.htm";
    }

    public String getSignName() {
        if (TextUtils.isEmpty(signName)) {
            signName = shared.getString(userId+"sign_name", "");
        }
        return signName;
    }

    public String getSipConfServer() {
        return getConfServer();
    }
    /**
     * Cached address for getSsip; null means not resolved yet.
     */
    String ssip_ip4;

    /**
     * A host name is resolved once and cached in ssip_ip4 until setSsip or setUserInfo clears it.
     * An empty address gives null. getByName may block on a network lookup. If it fails, the
     * exception is swallowed, null is returned and the next call tries again.
     */
    public String getSsip() {
        // An empty field is refilled from the "ssip" preference before resolving.
        if (TextUtils.isEmpty(ssip)) {
            ssip = shared.getString("ssip", "");
        }
        // Resolve a host name to its address once and cache the result
        if (ssip_ip4 == null && !TextUtils.isEmpty(ssip)) {
            // A literal IPv4 address is used as-is with no lookup.
            if (InetAddressUtils.isIPv4Address(ssip)) {
                ssip_ip4 = ssip;
            } else {
                try {
                    ssip_ip4 = InetAddress.getByName(ssip).getHostAddress();
                } catch (Exception e) {
                }
            }
        }
        // Logs the cached value on every call, including null when nothing resolved.
        Log.d(TAG, "get ssip_ip4:" + ssip_ip4);
        return ssip_ip4;
    }

    /**
     * A stored 0 is indistinguishable from an unset port, so the preference is re-read on each
     * call while the value stays 0.
     */
    public int getSsport() {
        if (ssport == 0) {
            ssport = shared.getInt("ssport", 0);
        }
        return ssport;
    }

    public String getSsuserid() {
        if (TextUtils.isEmpty(ssuserid)) {
            ssuserid = shared.getString("ssuserid", "");
        }
        return ssuserid;
    }

    public String getSsuserpwd() {
        if (TextUtils.isEmpty(ssuserpwd)) {
            ssuserpwd = shared.getString("ssuserpwd", "");
        }
        return ssuserpwd;
    }

    public String getTelephone() {
        if (TextUtils.isEmpty(Telephone)) {
            Telephone = shared.getString(userId+"telephone", "");
        }
        return Telephone;
    }

    /**
     * When the field is null it opens the preferences again and returns the stored "token", so it
     * can return a value while isTokenNull reports true.
     */
    public String getToken() {
        return token == null ? MOAApp.getInstance().getSharedPreferences(
                "moaShared", Context.MODE_PRIVATE).getString("token", null) : token;
    }

    public String getUnpackRedenvelopeServer() {
        return getRedEnvelopeServer()
                + "/ipay/redEnvelope/receiveRedEnvelope.htm";
    }

    public String getUploadFileServer() {
        return "http://" + getFileSever() + "/IM/"+ BaseUtil.MOA_UPDATE_PIC_UPLOAD;
    }

    public String getUploadHeadServer() {
        return "http://" + getHeadSever() + "/IM/uploadHead";
    }

    
    public String getUploadImgForCircleServer() {
        return "http://" + getFileSever() + "/IM/uploadImgForCircle";
    }
    public String getUploadLogFileServer() {
        return "http://" + getIMSever() + "/IM/uploadLogFile";
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return name;
    }

    public String getUserjid() {
        return userjid;
    }

    public String getUserjidpwd() {
        if (TextUtils.isEmpty(userjidpwd)) {
            userjidpwd = Preferences2.getSecureString("userjidpwd");
        }
        return userjidpwd;
    }

    public String getXmppIP() {
        return xmppDomain;
    }

    public String getXmppPort() {
        return xmppPort;
    }

    /**
     * Checks the in-memory field only, without the preference fallback used by getToken.
     */
    public boolean isTokenNull() {
        return token == null;
    }

    public void setAddGroupMemberInfo(String addGroupMemberInfo) {
        addGroupMemberStatus = addGroupMemberInfo;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setAuthType(String authType) {
        AuthType = authType;
    }
    public void setAuthentication(String authentication) {
        this.authentication = authentication;
    }
    public void setCallbacknums(String callbacknums) {
        this.callbacknums = callbacknums;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setCompanyDomain(String companyDomain) {
        this.companyDomain = companyDomain;
    }
    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }
    public void setDepartment(String department) {
        this.department = department;
    }
    public void setDepartments(String departments) {
        this.departments = departments;
    }
    public void setEmail(String email) {
        Email = email;
    }
    public void setFunctions(String functions) {
        this.functions = functions;
    }

    public void setGroupDomain(String groupDomain) {
        this.groupDomain = groupDomain;
    }

    public void setImIpPort(String imIpPort) {
        imAppUrl = imIpPort;
    }
    public void setIsSupportWaterMark(String issupportWaterMark) {
        this.IsSupportWaterMark = issupportWaterMark;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setMobilephone(String mobilephone) {
        Mobilephone = mobilephone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPreapproved(String preApproved) {
        PreApproved = preApproved;
    }

    /**
     * Persisted immediately with a synchronous commit, so the new privilege survives a restart;
     * most setters here change memory only.
     */
    public void setPriviledge(String priviledge) {
        shared.edit().putString("priviledge", priviledge).commit();
        this.priviledge = priviledge;
    }

    public void setPublicUserInfo(String openMyDetailInfoStatus) {
        this.openMyDetailInfoStatus = openMyDetailInfoStatus;

    }

    public void setSignName(String signName) {
        this.signName = signName;
    }
    public void setSipConfServer(String sipConfServer) {
        this.sipConfServer = sipConfServer;
    }

    /**
     * Clearing the cached address makes the next getSsip resolve the new host.
     */
    public void setSsip(String ssip) {
        this.ssip = ssip;
        ssip_ip4 = null;
    }

    /**
     * Setting 0 makes getSsport fall back to the stored port.
     */
    public void setSsport(int ssport) {
        this.ssport = ssport;
    }

    public void setSsuserid(String ssuserid) {
        this.ssuserid = ssuserid;
    }

    public void setSsuserpwd(String ssuserpwd) {
        this.ssuserpwd = ssuserpwd;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    /**
     * The token is committed before the field changes, so getToken's fallback and the field agree
     * afterwards.
     */
    public void setToken(String token) {
        MOAApp.getInstance().getSharedPreferences("moaShared", Context.MODE_PRIVATE).edit()
                .putString("token", token).commit();
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Copies a parsed reply into the shared instance and persists it. getInstance must have run
     * first, since uInfo is dereferenced directly. The reply's companyid and companyDomain must be
     * non-null because split is called on both.
     */
    public void setUserInfo(UserInfo pUserInfo, String infoStr) {
        uInfo.name = pUserInfo.name;
        uInfo.authentication = pUserInfo.authentication;
        uInfo.callbacknums = pUserInfo.callbacknums;
        uInfo.code = pUserInfo.code;
        uInfo.functions = pUserInfo.functions;
        uInfo.message = pUserInfo.message;
        uInfo.token = pUserInfo.token;
        uInfo.userId = pUserInfo.userId;

        uInfo.ssip = pUserInfo.ssip;
        // Clearing the cached address makes the next getSsip resolve the new ssip.
        uInfo.ssip_ip4 = null;
        uInfo.ssport = pUserInfo.ssport;
        uInfo.ssuserid = pUserInfo.ssuserid;
        uInfo.ssuserpwd = pUserInfo.ssuserpwd;

        uInfo.userjidpwd = pUserInfo.userjidpwd;
        uInfo.userjid = pUserInfo.userjid;

        // Keeps the text before the first comma; "12,34" becomes "12".
        uInfo.companyid = pUserInfo.companyid.split(",")[0];
        uInfo.companyDomain = pUserInfo.companyDomain.split(",")[0];
        uInfo.xmppDomain = pUserInfo.xmppDomain;
        uInfo.xmppPort = pUserInfo.xmppPort;
        uInfo.groupDomain = pUserInfo.groupDomain;
        uInfo.sipConfServer = pUserInfo.sipConfServer;
        uInfo.imAppUrl = pUserInfo.imAppUrl;
        uInfo.priviledge = pUserInfo.priviledge;
        uInfo.AuthType = pUserInfo.AuthType;
        uInfo.pid = pUserInfo.pid;
        
        uInfo.department=pUserInfo.department;
        uInfo.Address=pUserInfo.Address;
        uInfo.Email=pUserInfo.Email;
        uInfo.Mobilephone=pUserInfo.Mobilephone;
        uInfo.Telephone=pUserInfo.Telephone;
        uInfo.signName=pUserInfo.signName;
        uInfo.nickName=pUserInfo.nickName;
        uInfo.departments = pUserInfo.departments;
        uInfo.IsSupportWaterMark = pUserInfo.IsSupportWaterMark;
        uInfo.isSupportCmpPortal = pUserInfo.isSupportCmpPortal;
        uInfo.CmpUrl = pUserInfo.CmpUrl;
        uInfo.CmpLogo = pUserInfo.CmpLogo;
        uInfo.InactiveCmpLogo = pUserInfo.InactiveCmpLogo;
        uInfo.PreApproved = pUserInfo.PreApproved;
        uInfo.openMyDetailInfoStatus = pUserInfo.openMyDetailInfoStatus;
        uInfo.addGroupMemberStatus = pUserInfo.addGroupMemberStatus;

        // This local shadows the field. Each key gets its own edit() and commit(), so each value
        // is written to disk before the next starts.
        SharedPreferences shared = MOAApp.getInstance().getSharedPreferences("moaShared", Context.MODE_PRIVATE);
        shared.edit().putString("infoStr", infoStr).commit();
        shared.edit().putString("name", pUserInfo.name).commit();
        shared.edit().putString("authentication", pUserInfo.authentication)
                .commit();
        shared.edit().putString("callbacknums", pUserInfo.callbacknums)
                .commit();
        shared.edit().putString("code", pUserInfo.code).commit();
        shared.edit().putString("functions", pUserInfo.functions).commit();
        shared.edit().putString("message", pUserInfo.message).commit();
        shared.edit().putString("token", pUserInfo.token).commit();
        shared.edit().putString("userId", pUserInfo.userId).commit();

        // These SS values feed the fallbacks in getSsip, getSsport, getSsuserid and getSsuserpwd.
        shared.edit().putString("ssip", pUserInfo.ssip).commit();
        shared.edit().putInt("ssport", pUserInfo.ssport).commit();
        shared.edit().putString("ssuserid", pUserInfo.ssuserid).commit();
        shared.edit().putString("ssuserpwd", pUserInfo.ssuserpwd).commit();

        // Stored through Preferences2, the same store the constructor and getUserjidpwd read with.
        Preferences2.putSecureString("userjidpwd", pUserInfo.userjidpwd);
        // The jid stays in the plain preferences, unlike its password.
        shared.edit().putString("userjid", pUserInfo.userjid).commit();

        shared.edit().putString("xmppDomain", pUserInfo.xmppDomain).commit();
        shared.edit().putString("xmppPort", pUserInfo.xmppPort).commit();
        shared.edit()
                .putString("companyid", pUserInfo.getCompanyid().split(",")[0])
                .commit();
        shared.edit()
                .putString("companyDomain",
                        pUserInfo.getCompanyDomain().split(",")[0]).commit();
        shared.edit().putString("groupDomain", pUserInfo.groupDomain).commit();
        shared.edit().putString("sipConfServer", pUserInfo.sipConfServer)
                .commit();
        shared.edit().putString("imIpPort", pUserInfo.imAppUrl).commit();
        shared.edit().putString("priviledge", pUserInfo.priviledge).commit();
        // The server getters run on the parsed reply, so each stored value is that reply's
        // ServicesParam entry or else the current cached value or default; they also overwrite the
        // reply's own server fields.
        shared.edit().putString("publicServer", pUserInfo.getPublicserver())
                .commit();
        shared.edit().putString("imServer", pUserInfo.getIMSever()).commit();
        shared.edit().putString("fileServer", pUserInfo.getFileSever())
                .commit();
        shared.edit().putString("headServer", pUserInfo.getHeadSever())
                .commit();
        shared.edit().putString("confServer", pUserInfo.getConfServer())
                .commit();
        shared.edit().putString("CircleServer", pUserInfo.getFriendCircleServer())
        .commit();
        shared.edit().putString("authType", pUserInfo.getAuthType()).commit();
        shared.edit().putString("pid", pUserInfo.getPid()).commit();
        // Stores the fixed payment address returned by getRedEnvelopeServer.
        shared.edit().putString("RedEnvelopeServer", pUserInfo.getRedEnvelopeServer()).commit();
        
        
        // Per-user keys are built from the new userId, so a second account writes beside the first
        // instead of replacing it; the getters read them under the current userId.
        shared.edit().putString(pUserInfo.userId+"parts", pUserInfo.departments).commit();
        shared.edit().putString(pUserInfo.userId+"part", pUserInfo.department).commit();
        shared.edit().putString(pUserInfo.userId+"address", pUserInfo.Address).commit();
        shared.edit().putString(pUserInfo.userId+"email", pUserInfo.Email).commit();
        shared.edit().putString(pUserInfo.userId+"nickName", pUserInfo.nickName).commit();
        shared.edit().putString(pUserInfo.userId+"mobilephone", pUserInfo.Mobilephone).commit();
        shared.edit().putString(pUserInfo.userId+"telephone", pUserInfo.Telephone).commit();
        shared.edit().putString(pUserInfo.userId+"sign_name", pUserInfo.signName).commit();
        shared.edit().putString(pUserInfo.userId+"isSupportWaterMark", pUserInfo.IsSupportWaterMark).commit();
        shared.edit().putString(pUserInfo.userId+"isSupportCmpPortal", pUserInfo.isSupportCmpPortal).commit();
        // Stored without a user prefix, matching the keys the constructor reads.
        shared.edit().putString("cmplogo", pUserInfo.CmpLogo).commit();
        shared.edit().putString("inactiveCmpLogo", pUserInfo.InactiveCmpLogo).commit();
        shared.edit().putString(pUserInfo.userId+"cmpurl", pUserInfo.CmpUrl).commit();
        // Written per user, though getPreapproved returns only the in-memory field.
        shared.edit().putString(pUserInfo.userId+"pre_approved", pUserInfo.PreApproved).commit();
        shared.edit().putString(pUserInfo.userId+"AddGroupMemberSwitch", pUserInfo.addGroupMemberStatus).commit();
    
    }

    public void setUserjid(String jid) {
        userjid = jid;
    }

    public void setUserjidpwd(String pwd) {
        userjidpwd = pwd;
    }

    /**
     * Unlike most setters, this one commits the value so the constructor reloads it on the next
     * start.
     */
    public void setXmppDomain(String xmppDomain) {
        this.xmppDomain = xmppDomain;
        shared.edit().putString("xmppDomain", xmppDomain).commit();
    }

    /**
     * Commits the port under "xmppPort" for the constructor to reload.
     */
    public void setXmppPort(String xmppPort) {
        this.xmppPort = xmppPort;
        shared.edit().putString("xmppPort", xmppPort).commit();
    }

    /**
     * Maps an entry such as a Param element with paramId "imServer" and value "im.example:80".
     * Both attributes are optional, so either can be null after parsing.
     */
    @Root(name="Param", strict=false)
    public static class Param {
        @Attribute(name="paramId", required=false)
        String paramId;
        @Attribute(name="value", required=false)
        String value;
    }

}
