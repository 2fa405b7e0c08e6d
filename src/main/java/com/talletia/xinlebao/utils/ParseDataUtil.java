/*
 * Turns a server JSON reply made of parallel arrays into a list of ContactsFriendsModel, one per
 * index of userIdArr. The same index is read from every other array through two lenient helpers
 * that give "" or 0 instead of failing, so a short or absent array just leaves fields blank. Each
 * friend also gets a HeadInfo. The collected HeadInfo list goes to HeadInfoList and then to
 * FriendInfoDao for a database update on another thread.
 */
package com.talletia.xinlebao.utils;

import android.text.TextUtils;

import com.talletia.xinlebao.dao.FriendInfoDao;
import com.talletia.xinlebao.model.ContactsFriendsModel;
import com.talletia.xinlebao.model.HeadInfo;
import com.talletia.xinlebao.model.HeadInfoList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseDataUtil {

	/**
	 * Returns "" when the array is null, the index is past its end, or the value can't be read,
	 * because every exception is caught.
	 */
	private static String getString(JSONArray jsonArray , int index){
		String result = "";
		try {
			result = jsonArray.getString(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads the entry as text and parses it, so "12" gives 12, while "", "abc" or a missing entry
	 * give 0.
	 */
	private static int getInt(JSONArray jsonArray , int index){
		int result = 0;
		try {
			String str = jsonArray.optString(index);
			if (!TextUtils.isEmpty(str)) {
				result = Integer.parseInt(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static List<ContactsFriendsModel> parseNewFriendList(String cn) {
		List<ContactsFriendsModel> friendlist = new ArrayList<ContactsFriendsModel>();
		try {
			// Malformed JSON throws here, and the catch below returns the empty list without
			// touching the head cache or the database.
			JSONObject jsonObject = new JSONObject(cn);
			JSONArray userJidArray = jsonObject.optJSONArray("userJidArr");
			JSONArray nameArray = jsonObject.optJSONArray("nameArr");
			JSONArray nicknameArray = jsonObject.optJSONArray("nicknameArr");
			JSONArray mobilephoneArray = jsonObject.optJSONArray("mobilephoneArr");
			JSONArray mobilephone3Arry = jsonObject.optJSONArray("mobilephone3Arr");
			JSONArray telephoneArray = jsonObject.optJSONArray("telephoneArr");
			JSONArray userIdArray = jsonObject.optJSONArray("userIdArr");
			JSONArray pidArray = jsonObject.optJSONArray("pidArr");
			JSONArray mobilephone2Arry = jsonObject.optJSONArray("mobilephone2Arr");
			JSONArray addressArray = jsonObject.optJSONArray("addressArr");
			JSONArray emailArray = jsonObject.optJSONArray("emailArr");
			JSONArray activeLogoIdArr = jsonObject.optJSONArray("activeLogoIdArr");
			JSONArray activeLogoUrlArr = jsonObject.optJSONArray("activeLogoUrlArr");
			JSONArray departmentArray = jsonObject.optJSONArray("departmentsArr");
			List<HeadInfo> listHeadInfo = new ArrayList<HeadInfo>();
			// userIdArr must be present, since its length alone sets how many friends are built;
			// the other arrays are read at the same index.
			for (int i = 0; i < userIdArray.length(); i++) {
				ContactsFriendsModel friend = new ContactsFriendsModel();
				friend.setUserId(getString(userIdArray, i));
				friend.setUri(getString(userJidArray, i));
				friend.setName(getString(nameArray, i));
				friend.setNickName(getString(nicknameArray, i));
				friend.setOfficeAddress(getString(addressArray, i));
				friend.setUsedIxin("T");
				friend.setPid(getString(pidArray, i));
				friend.setHomePhone(getString(telephoneArray, i));
				friend.setTel1(getString(mobilephoneArray, i));
				friend.setTel2(getString(mobilephone2Arry, i));
				friend.setTel3(getString(mobilephone3Arry, i));
				friend.setDepartMent(getString(departmentArray, i));
				friend.setEmailAddress(getString(emailArray, i));

				HeadInfo headInfo = new HeadInfo();
				headInfo.setUserNo(getString(userJidArray, i));
				headInfo.setPath(getString(activeLogoUrlArr, i));
				headInfo.setImgid(getInt(activeLogoIdArr, i));
				headInfo.setState(-1);
				headInfo.parseHeadPath();
				listHeadInfo.add(headInfo);
				// 将头像绑定相应好友
				friend.setHeadInfo(headInfo);
				friendlist.add(friend);
			}
			// HeadInfoList receives the heads only after the loop ends, as one complete list
			// covering every parsed friend.
			HeadInfoList.getInstance().replaceAll(listHeadInfo);
			// 更新数据库
			FriendInfoDao.updateFriendsImgOnThread(listHeadInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendlist;
	}

}
