/*
 * Holds one person's contact record, used both for discussion-group members and for third-party
 * contacts: identity (uri, id, userId), a name with its pinyin form, a de-duplicated phone list,
 * department and address data, avatar info and friendship or subscription flags. Records are
 * filled through setters, the sip-uri constructor or parseNewFriendData from a database cursor.
 * They pass between components as a Parcelable whose write and read orders mirror each other.
 * equals and hashCode rest on uri alone, so records with the same uri collapse in hash-based
 * collections.
 */
package com.talletia.xinlebao.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talletia.xinlebao.utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息(讨论组成员信息)
 *
 */
public class ContactsFriendsModel implements Parcelable {

    public String  id;          //群成员号码（服务器主键）
    public String  userId;      //用户名（模拟情况下的号码)
    public String  sortKey;

    public static final Creator<ContactsFriendsModel> CREATOR = new Creator<ContactsFriendsModel>() {

        @Override
        public ContactsFriendsModel[] newArray(int size) {

            return null;
        }

        // Rebuilds a record by reading fields in exactly the order writeToParcel writes them: uri,
        // name, phone list, userId, pyName, tel1, pid, departMent, departmentdetail, emailAddress,
        // officeAddress. Reordering either side shifts every later field.
        @Override
        public ContactsFriendsModel createFromParcel(Parcel in) {

            ContactsFriendsModel cf = new ContactsFriendsModel();
            cf.uri = in.readString();
            cf.name = in.readString();
            // readList appends into the list the default constructor just created, so the phones
            // arrive in their written order.
            in.readList(cf.phone, String.class.getClassLoader());
            cf.userId = in.readString();
            cf.pyName = in.readString();
            cf.tel1 = in.readString();
            cf.pid = in.readString();
            cf.departMent = in.readString();
            cf.departmentdetail = in.readString();
            cf.emailAddress = in.readString();
            cf.officeAddress = in.readString();
            return cf;
        }
    };

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Only these eleven fields are carried, so id, sortKey, nickName, headInfo, tel2, tel3,
     * homePhone, status and the other profile flags come back as null, 0 or false after
     * unparcelling.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {

        out.writeString(uri);
        out.writeString(name);
        out.writeList(phone);
        out.writeString(userId);
        out.writeString(pyName);
        out.writeString(tel1);
        out.writeString(pid);
        out.writeString(departMent);
        out.writeString(departmentdetail);
        out.writeString(emailAddress);
        out.writeString(officeAddress);
    }

    public String getId() {

        return id;
    }

    public void setId(String id) {

        this.id = id;
    }

    public String getUserId() {

        return userId;
    }

    public void setUserId(String userId) {

        this.userId = userId;
    }

    public void setSortKey(String sortKey) {

        this.sortKey = sortKey;
    }

    private String  dtel;

    private HeadInfo headInfo;      //讨论组成员头像信息
    
    //个人信息
    private String nickName;    //昵称
    private String photo_id;    //头像路径
    private int etag;           //etag
    private String groupMyNickName;//群聊昵称
    private String usedIxin;//已使用的信聊好友的uri，为空时表示没用信聊统计功能
    private String mark_info;//第三方数据备注 mark=0,去除备注信息再显示；
    private String marK_messag;//第三方传过来的未读消息提醒
    private int friendType;//好友关系，1为没关系的用户，2为关注用户，3为联系人即第三方传过来的数据。除去1，2之外的都属于此类
    private String role;
    private String subscribeIsRead;//是否阅读
    private String subscribeStatus;//是否接受请求 0:未受邀;1:邀请;2:接受;4:拒绝;8:黑名单
    //第三方信息
    String  uri;
    String  name;
    /**
     * Both constructors create this list and no setter replaces it, so it is non-null after
     * construction; setPhone and addPhones add to it without duplicates.
     */
    List<String> phone;
    String  pyName;//汉字的拼音首字母
    String  tel1;
    private String  tel2;
    private String  tel3;//手机号码
    String  departMent;//部门
    String  departmentdetail;//部门详细名
    String  emailAddress;//邮箱
    String  officeAddress;//办公地址
    String  pid;
    private String  homePhone;//座机号码


    private boolean status;// true 选中


    public String getUsedIxin() {

        return usedIxin;
    }

    public void setUsedIxin(String usedIxin) {

        this.usedIxin = usedIxin;
    }

    public boolean isStatus() {

        return status;
    }

    public void setStatus(boolean status) {

        this.status = status;
    }

    public HeadInfo getHeadInfo() {

        return headInfo;
    }

    public void setHeadInfo(HeadInfo headerimage) {

        this.headInfo = headerimage;
    }

    public int getEtag() {

        return etag;
    }

    public void setEtag(int etag) {

        this.etag = etag;
    }

    public String getDtel() {

        return dtel;
    }

    public void setDtel(String dtel) {

        this.dtel = dtel;
    }

    public String getHomePhone() {

        return homePhone;
    }

    public void setHomePhone(String homePhone) {

        this.homePhone = homePhone;
    }

    public String getTel1() {

        return tel1;
    }

    public void setTel1(String tel1) {

        this.tel1 = tel1;
    }

    public String getTel2() {

        return tel2;
    }

    public void setTel2(String tel2) {

        this.tel2 = tel2;
    }

    public String getTel3() {

        return tel3;
    }

    public void setTel3(String tel3) {

        this.tel3 = tel3;
    }

    public String getEmailAddress() {

        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {

        this.emailAddress = emailAddress;
    }

    public String getOfficeAddress() {

        return officeAddress;
    }

    public void setOfficeAddress(String officeAddress) {

        this.officeAddress = officeAddress;
    }

    public String getSubscribeIsRead() {

        return subscribeIsRead;
    }

    public void setSubscribeIsRead(String subscribeIsRead) {

        this.subscribeIsRead = subscribeIsRead;
    }

    public String getSubscribeStatus() {

        return subscribeStatus;
    }

    public void setSubscribeStatus(String subscribeStatus) {

        this.subscribeStatus = subscribeStatus;
    }

    public String getGroupMyNickName() {

        return groupMyNickName;
    }

    public void setGroupMyNickName(String mynickname) {

        this.groupMyNickName = mynickname;
    }

    public int getFriendType() {

        return friendType;
    }

    public void setFriendType(int friendType) {

        this.friendType = friendType;
    }

    public String getRole() {

        return role;
    }

    public void setRole(String role) {

        this.role = role;
    }

    /**
     * True only when uri is non-empty and matches BaseUtil.BEE2C_URI exactly; a null or empty uri
     * returns false without the comparison.
     */
    public boolean isBee2cUser() {

        if (!TextUtils.isEmpty(uri)) {
            return BaseUtil.BEE2C_URI.equals(uri);
        }
        return false;
    }

    /**
     * Returns "" instead of null so callers can compare or sort without a null check;
     * getPyNameStart reads the field directly and has no such guard.
     */
    public String getPyName() {

        return pyName == null ? "" : pyName;
    }

    public void setPyName(String pyName) {

        this.pyName = pyName;
    }

    public String getPhoto_id() {

        return photo_id;
    }

    public void setPhoto_id(String photo_id) {

        this.photo_id = photo_id;
    }

    /**
     * @return nickName
     */
    public String getNickName() {

        return nickName;
    }

    /**
     * @param nickName 要设置的 nickName
     */
    public void setNickName(String nickName) {

        this.nickName = nickName;
    }

    //得到jid  若成员是手机发的短信，只能得到手机号码，
    public String getUri() {

        return uri;
    }

    public List<String> getPhones(){

        return phone;
    }

    public String getName() {

        return name;
    }

    // 返回第一个号码，没有或为"null"时返回空字符串
    public String getPhone() {

        // Only the first entry is examined, and the literal string "null" there counts as no
        // number.
        if (phone.size()>0 && !"null".equals(phone.get(0))) {
            return phone.get(0);
        }
        return "";
    }

    public String getDepartMent() {

        return departMent;
    }

    public void setDepartMent(String departMent) {

        this.departMent = departMent;
    }

    public String getLongDepartment() {

        return departmentdetail;
    }

    public void setLongDepartment(String departmentdetail) {

        this.departmentdetail = departmentdetail;
    }

    public String getMarK_messag() {

        return marK_messag;
    }

    public void setMarK_messag(String marK_messag) {

        this.marK_messag = marK_messag;
    }

    public String getMark_info() {

        return null == mark_info ? "" : mark_info;
    }

    public void setMark_info(String mark_info) {

        this.mark_info = mark_info;
    }

    /**
     * Unlike getMark_info and getPyName, an empty pid as well as a null one maps to "".
     */
    public String getPid() {

        return TextUtils.isEmpty(pid) ? "" : pid;
    }

    public void setPid(String pid) {

        this.pid = pid;
    }

    public void setUri(String uri) {

        this.uri = uri;
    }

    public ContactsFriendsModel() {

        super();
        phone = new ArrayList<String>();
    }

    /**
     * Derives the name from a sip uri as the text between the first '+' and the first '@': for
     * "sip:+123@host", indexOf("+") is 4, so name is substring(5, 8) = "123". Without a '+',
     * indexOf gives -1 and the substring starts at 0, so "sip:123@host" yields "sip:123". A sip
     * uri must contain '@' after the '+', and uri must not be null; any other uri becomes the name
     * as a whole. pyName is not computed here.
     */
    public ContactsFriendsModel(String uri) {

        super();
        if (uri.contains("sip:")) {
            this.name = uri.substring((uri.indexOf("+") + 1), uri.indexOf("@"));
        } else {
            this.name = uri;
        }
        this.uri = uri;
        phone = new ArrayList<String>();
    }

    /**
     * Appends each phone not yet in the list and keeps first-seen order. Because every add is
     * checked against the growing list, duplicates within the argument are dropped too: existing
     * ["1"] plus input ["2","1","2"] gives ["1","2"]. The argument must not be null.
     */
    public void addPhones(List<String> phones) {

        for (String s : phones) {
            if (!this.phone.contains(s)) {
                this.phone.add(s);
            }
        }
    }

    public boolean containsPhone(String phone_number) {

        return this.phone.contains(phone_number);
    }

    /**
     * Adds to the phone list rather than replacing it, and ignores a number already present.
     */
    public void setPhone(String phone) {

        if (!this.phone.contains(phone)) {
            this.phone.add(phone);
        }
    }

    /**
     * Copies eight columns of a new-friend row into this record: uc_num goes to userId,
     * is_accepted to subscribeStatus and is_read to subscribeIsRead. The cursor must already be on
     * a row, and each column name must exist in its result set, since getColumnIndex returns -1
     * for a missing column. Fields not read here, pyName included, keep their earlier values.
     */
    public void parseNewFriendData(Cursor cursor) {

        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.nickName = cursor.getString(cursor.getColumnIndex("nickname"));
        this.uri = cursor.getString(cursor.getColumnIndex("uri"));
        this.userId = cursor.getString(cursor.getColumnIndex("uc_num"));
        this.pid = cursor.getString(cursor.getColumnIndex("pid"));
        this.departMent = cursor.getString(cursor.getColumnIndex("department_name"));
        this.subscribeStatus = cursor.getString(cursor.getColumnIndex("is_accepted"));
        this.subscribeIsRead = cursor.getString(cursor.getColumnIndex("is_read"));
    }

    /**
     * Recomputes pyName from the new name with BaseUtil.changePinYin so the two stay in step;
     * setNameAndPyName does the same.
     */
    public void setName(String name) {

        this.name = name;
        pyName = BaseUtil.changePinYin(name);
    }

    public void setNameAndPyName(String name) {

        this.name = name;
        pyName = BaseUtil.changePinYin(name);
    }

    /**
     * Upper-cases pyName and returns its first character, so "zs" gives 'Z'. pyName must be
     * non-null and non-empty.
     */
    public Character getPyNameStart() {

        return pyName.toUpperCase().charAt(0);
    }

    /**
     * Folds one string into a running hash as multiplier * 37 plus the string's hash, or returns
     * multiplier unchanged when the string is null.
     */
    private int getHashCode(String string, int multiplier) {

        return string != null ? multiplier * 37 + string.hashCode() : multiplier;
    }

    @Override
    public int hashCode() {

        // The hash depends only on uri, as equals does. A null uri gives 37; uri "1" gives
        // 37 * 37 + 49 = 1418.
        return getHashCode(uri, 37);
    }

    /**
     * Equal when both are the same instance, or when this uri is non-null and equals the other's
     * uri. A null uri makes every other record unequal, and no other field plays a part.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj != null) {
            if (obj == this) {
                return true;
            }
            ContactsFriendsModel other = (ContactsFriendsModel) obj;
            if (uri != null) {
                return uri.equals(other.uri);
            }
        }
        return false;
    }
}
