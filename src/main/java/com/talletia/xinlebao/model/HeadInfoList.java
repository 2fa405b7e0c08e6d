/*
 * Keeps one process-wide map from member account (HeadInfo.getUserNo) to avatar info, reached
 * through the lazily created getInstance singleton. add and addAll overwrite by account, and
 * replaceAll merges a fresh list but keeps the current user's existing entry.
 */
package com.talletia.xinlebao.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存放成员头像信息
 *
 */

@SuppressWarnings("serial")
public class HeadInfoList {

    private static HeadInfoList headList = null;

    private Map<String, HeadInfo> headMap = new HashMap<String, HeadInfo>();

    private HeadInfoList() {
    }

    public static HeadInfoList getInstance() {

        if (headList == null) {
            headList = new HeadInfoList();
        }
        return headList;
    }

    public boolean add(HeadInfo head) {

        if (head != null) {
            headMap.put(head.getUserNo(), head);
        }
        return false;
    }

    public boolean addAll(Collection<? extends HeadInfo> headList) {

        for (HeadInfo head : headList) {
            headMap.put(head.getUserNo(), head);
        }
        return true;
    }

    public HeadInfo getHeadByUserJid(String userJid) {

        return headMap.get(userJid);
    }

    /**
     * Saves the current user's entry before the merge and puts it back afterwards, so the list
     * cannot replace it; if no entry existed, the list's one stays. A null or empty list leaves
     * the map untouched.
     */
    public void replaceAll(List<HeadInfo> list) {

        if (list == null || list.size() <= 0) {
            return;
        }
        String selfJid = UserInfo.getInstance().getUserjid();
        HeadInfo selfHeadInfo = headMap.get(selfJid);
        // 覆盖旧的头像，防重复
        for (HeadInfo headInfo : list) {
            this.add(headInfo);
        }
        // 保留自己原有的头像信息
        if (selfHeadInfo != null) {
            this.add(selfHeadInfo);
        }
    }

}
