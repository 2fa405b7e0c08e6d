/*
 * Describes one member's avatar: the compressed server path read from JSON is expanded by
 * parseHeadPath into small, medium, large and original image URLs, kept alongside the owner
 * account and image id. The JSON constructor runs parseHeadPath itself, while setPath alone leaves
 * the derived URLs unchanged.
 */
package com.talletia.xinlebao.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class HeadInfo {

    private String path;            //头像服务器路径
    private String path_small;      //小图路径
    private String path_mid;        //中图路径
    private String path_big;        //大图路径
    private String path_orgin;      //原图路径
    private int state;              //状态（没有头像、头像下载出错、方头像、圆头像）
    private String userNo;          //要拉头像的成员账号
    private int imgid;		//头像的主键id，用于辨识头像的更新等问题

    public HeadInfo() {
    }

    /**
     * Missing keys give "" for compress_url and user_jid and 0 for logo_id, so an absent path
     * leaves every derived URL null.
     */
    public HeadInfo(JSONObject json) {
        this.path = json.optString("compress_url");
        this.imgid = json.optInt("logo_id");
        this.userNo = json.optString("user_jid");
        parseHeadPath();
    }

    public void parseHeadPath() {
        String head = UserInfo.getInstance().getHeadSever() + "/IM/";
        if (TextUtils.isEmpty(path)) {
            return;
        }
        int markerIndex = this.path.lastIndexOf("-1");
        if (markerIndex > 0) {
            String prefix = this.path.substring(0, markerIndex);
            String suffix = this.path.substring(markerIndex + 2, this.path.length());
            this.path_small = head + prefix + "-" + "0" + suffix;
            this.path_mid = head + prefix + "-" + "1" + suffix;
            this.path_big = head + prefix + "-" + "2" + suffix;
            this.path_orgin = head + prefix + suffix;
            this.path = addHttpHead(this.path);
            this.path_small = addHttpHead(this.path_small);
            this.path_mid = addHttpHead(this.path_mid);
            this.path_big = addHttpHead(this.path_big);
            this.path_orgin = addHttpHead(this.path_orgin);
        }
    }

    private String addHttpHead(String str) {

        if (!str.contains("http://")) {
            str = "http://" + str;
        }
        return str;
    }

    public String getPath() {
        return path;
    }


    public void setPath(String path) {

        this.path = path;
    }


    public String getPath_small() {
        return path_small;
    }


    public void setPath_small(String path_small) {

        this.path_small = path_small;
    }


    public String getPath_mid() {
        return path_mid;
    }


    public void setPath_mid(String path_mid) {

        this.path_mid = path_mid;
    }


    public String getPath_big() {
        return path_big;
    }


    public void setPath_big(String path_big) {

        this.path_big = path_big;
    }


    public String getPath_orgin() {
        return path_orgin;
    }


    public void setPath_orgin(String path_orgin) {

        this.path_orgin = path_orgin;
    }


    public int getState() {
        return state;
    }


    public void setState(int state) {

        this.state = state;
    }


    public String getUserNo() {
        return userNo;
    }


    public void setUserNo(String userNo) {

        this.userNo = userNo;
    }


    public int getImgid() {
        return imgid;
    }


    public void setImgid(int imgid) {

        this.imgid = imgid;
    }


    @Override
    public String toString() {
        return userNo + ":" + path_big;
    }
}
