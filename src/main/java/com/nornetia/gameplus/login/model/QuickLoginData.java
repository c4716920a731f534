/*
 * Keeps a short list of recent logins as JSON under one SharedPreferences key and answers lookups
 * against it. Every public method goes through getQuickLoginModel, which parses the stored string
 * and trims the list. When the parsed model has an array, it also writes that trimmed list back,
 * so a read can clean storage too. Writers (setQuickLogin and the two removals) change the parsed
 * list and persist it through saveQuickLoginData. The list is kept newest first, deduplicated by
 * phone or guest ID, and lookups match by user ID or guest ID.
 */
package com.nornetia.gameplus.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.nornetia.gameplus.impl.object.LoginInfoModel;
import com.nornetia.gameplus.impl.object.QuickLoginModel;
import com.nornetia.gameplus.utils.SharedPreferencesUtil;
import com.nornetia.gameplus.utils.StringUtils;
import com.nornetia.gameplus.utils.gson.GsonUtil;
import com.nornetia.gameplus.utils.log.Log;

import java.util.LinkedList;
import java.util.List;

public class QuickLoginData {
    private static final String TAG = "LoginData";
    public static final String KEY_LOGIN_QUICKLOGIN = "gl_quicklogin_data";
    /**
     * Upper bound on stored entries, enforced only when setQuickLogin adds one; lists read back
     * through getQuickLoginModel are trimmed but not cut to this size.
     */
    private static final int MAX_QUICKLOGIN_SIZE = 5;

    /**
     * 查找已保存的快速登录信息中是否有 userKey 对应的Item
     *
     * @param context
     * @param userKey
     * @return >=0 找到  -1 没找到
     */
    public static int findQuickLoginItem(final Context context, final String userKey) {
        final QuickLoginModel quickLoginModel = getQuickLoginModel(context);
        if (null == quickLoginModel) {
            return -1;
        }
        // The list overload returns -1 for a null list or key, so a stored model without an array
        // also reports not found.
        return findQuickLoginItem(quickLoginModel.getQuickArray(), userKey);
    }

    /**
     * 因为保存的时候都是按照时间从近到远排序的，所以这里取第一条就是最近登录的
     *
     * @param context
     * @return
     */
    public static String getFirstItem(final Context context) {
        final QuickLoginModel quickLoginModel = getQuickLoginModel(context);
        if (null == quickLoginModel) {
            return "";
        }
        final List<QuickLoginModel.QuickItem> quickLoginDataList = quickLoginModel.getQuickArray();
        if (null == quickLoginDataList || quickLoginDataList.isEmpty()) {
            return "";
        }
        final QuickLoginModel.QuickItem quickItem = quickLoginDataList.get(0);
        if (null == quickItem) {
            return "";
        }
        // setQuickLogin gives a guest entry only a guest ID and a member entry only a user ID, so
        // the guest ID is tried first and the user ID is used when the guest ID counts as null.
        String uid = quickItem.getGuestId();
        if (StringUtils.isNull(uid)) {
            uid = quickItem.getUserId();
        }
        return uid;
    }

    public static QuickLoginModel getQuickLogin(final Context context) {
        return getQuickLoginModel(context);
    }

    /**
     * 查找已保存的快速登录信息中 userKey 对应的Item
     *
     * @param context
     * @param userKey
     * @return 找到的Item，没找到返回null
     */
    public static QuickLoginModel.QuickItem getQuickLoginData(final Context context, final String userKey) {
        final QuickLoginModel quickLoginModel = getQuickLoginModel(context);
        if (null != quickLoginModel) {
            final List<QuickLoginModel.QuickItem> quickArray = quickLoginModel.getQuickArray();
            final int index = findQuickLoginItem(quickArray, userKey);
            if ((index >= 0) && (index < quickArray.size())) {
                return quickArray.get(index);
            }
        }
        return null;
    }

    private static QuickLoginModel getQuickLoginModel(final Context context) {
        // A missing key yields the empty default, which skips parsing and makes this return null.
        final String quickLoginStr = SharedPreferencesUtil.getSharedPreferencesValue(
                context, KEY_LOGIN_QUICKLOGIN, "");
        QuickLoginModel quickLoginModel = null;
        if (!StringUtils.isNull(quickLoginStr)) {
            try {
                quickLoginModel = GsonUtil.fromJson(quickLoginStr, QuickLoginModel.class);
            } catch (final JsonSyntaxException e) {
                // Malformed JSON is logged and swallowed; the model stays null and the stored
                // string is left as it is.
                Log.error(TAG, e.getMessage());
                e.printStackTrace();
            }
            if (null != quickLoginModel) {
                final List<QuickLoginModel.QuickItem> quickLoginDataList = quickLoginModel.getQuickArray();
                if (null != quickLoginDataList) {
                    // Writing the trimmed list back means read-only callers such as isEmpty or
                    // getFirstItem also rewrite the preference whenever the stored model has an
                    // array.
                    final List<QuickLoginModel.QuickItem> tempData = trimQuickLoginData(quickLoginDataList);
                    // 保存信息
                    saveQuickLoginData(context, quickLoginModel, tempData);
                }
            }
        }
        return quickLoginModel;
    }

    public static boolean isEmpty(final Context context) {
        final QuickLoginModel quickLoginModel = getQuickLoginModel(context);
        // An unreadable or missing store and a model without an array are both reported as empty.
        if ((null == quickLoginModel) || (null == quickLoginModel.getQuickArray())) {
            return true;
        }
        return quickLoginModel.getQuickArray().isEmpty();
    }

    public static void removeQuickLoginData(final Context context, final String userKey) {
        final QuickLoginModel quickModel = getQuickLoginModel(context);
        if ((null == quickModel) || TextUtils.isEmpty(userKey)) {
            return;
        }
        final List<QuickLoginModel.QuickItem> quickList = quickModel.getQuickArray();
        // 查找当前登录的Item
        final int index = findQuickLoginItem(quickList, userKey);
        // Only the first match is removed; the list is saved even when nothing matched, which
        // rewrites the same data.
        if ((index >= 0) && (index < quickList.size())) {
            quickList.remove(index);
        }
        saveQuickLoginData(context, quickModel, quickList);
    }

    public static void removeQuickLoginGuestData(final Context context) {
        final QuickLoginModel qmodel = getQuickLoginModel(context);
        if (null == qmodel) {
            return;
        }
        final List<QuickLoginModel.QuickItem> quickItems = qmodel.getQuickArray();
        // Stepping i back after a removal keeps the loop from skipping the element that slides
        // into slot i; e.g. with [g1, g2, u1], both guest entries go and u1 remains.
        for (int i = 0; i < quickItems.size(); i++) {
            final String guestId = quickItems.get(i).getGuestId();
            if (!TextUtils.isEmpty(guestId)) {
                quickItems.remove(i);
                i--;
            }
        }
        saveQuickLoginData(context, qmodel, quickItems);
    }

    /**
     * 保存快速登录信息到sharedpreference
     *
     * @param context
     * @param quickLoginModel
     */
    private static void saveQuickLoginData(final Context context, final QuickLoginModel quickLoginModel, final List<QuickLoginModel.QuickItem> list) {
        // A null list leaves both the model and storage unchanged; otherwise the list replaces the
        // model's array before the whole model is serialized.
        if (null != list) {
            quickLoginModel.setQuickArray(list);
            SharedPreferencesUtil.setSharedPreferences(context, KEY_LOGIN_QUICKLOGIN, GsonUtil.toJson(quickLoginModel));
        }
    }

    /**
     * 把快速登录信息保存
     *
     * @param context
     * @param loginData
     */
    public static void setQuickLogin(final Context context, final LoginInfoModel loginData) {
        if (null == loginData) {
            return;
        }
        // 先从sharepreference 获取最新的 快速登录信息，再做处理
        QuickLoginModel quickLoginModel = getQuickLoginModel(context);
        if (null == quickLoginModel) {
            quickLoginModel = new QuickLoginModel();
        }

        final List<QuickLoginModel.QuickItem> quickLoginDataList = quickLoginModel.getQuickArray();

        final List<QuickLoginModel.QuickItem> tempData;
        if (null == quickLoginDataList) {
            // 如果当前还没有保存的用户，则创建一个list
            tempData = new LinkedList<>();
        } else {
            tempData = quickLoginDataList;
        }
        // The first trim drops invalid or duplicate stored entries before the new one is placed;
        // trim always builds a fresh list, so the model's own array is untouched until the save.
        final List<QuickLoginModel.QuickItem> quickList = QuickLoginData.trimQuickLoginData(tempData);

        final QuickLoginModel.QuickItem quickItem = new QuickLoginModel.QuickItem();
        // Guest logins store only the guest ID, others the phone and user ID.
        if (loginData.isGuest()) {
            quickItem.setGuestId(loginData.getGuestId());
        } else {
            quickItem.setPhoneStr(loginData.getPhone());
            quickItem.setUserId(loginData.getUserid());
        }
        // Both kinds keep the auto key; an entry whose auto key counts as null is dropped by the
        // next trim, so nothing new would be stored.
        quickItem.setAutoKey(loginData.getAutokey());

        // 最新登录的放在最前面
        quickList.add(0, quickItem);

        // 再次trim
        final List<QuickLoginModel.QuickItem> finalData = QuickLoginData.trimQuickLoginData(quickList);
        // 裁剪
        while (finalData.size() > MAX_QUICKLOGIN_SIZE) {
            // The second trim has already removed any older entry sharing the new item's phone or
            // guest ID, because duplicates keep their earliest copy and the new item is at index
            // 0; the cap then drops from the tail, e.g. six entries lose the sixth.
            finalData.remove(finalData.size() - 1);
        }
        saveQuickLoginData(context, quickLoginModel, finalData);
    }

    /**
     * 查找已保存的用户数据中，是否有要找的
     *
     * @param quickLoginDataList 已保存的用户数据
     * @param userKey            要找的用户Id
     * @return 用户Id在数据中的索引
     */
    private static int findQuickLoginItem(final List<QuickLoginModel.QuickItem> quickLoginDataList, final String userKey) {
        // Returns the first index whose user ID or guest ID equals userKey, skipping null items;
        // phone numbers are not compared here.
        if ((null == quickLoginDataList) || (null == userKey)) {
            return -1;
        }
        for (int i = 0; i < quickLoginDataList.size(); i++) {
            final QuickLoginModel.QuickItem item = quickLoginDataList.get(i);
            if (null != item) {
                if (userKey.equals(item.getUserId()) || userKey.equals(item.getGuestId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 裁减数据，去掉重复的数据（保留靠前的一条），phone和guestId都为空或autokey为空的数据去掉
     *
     * @param quickLoginDataList 最新的数据
     * @return 裁剪后的数据
     */
    private static List<QuickLoginModel.QuickItem> trimQuickLoginData(final List<QuickLoginModel.QuickItem> quickLoginDataList) {
        if (null == quickLoginDataList) {
            return null;
        }
        // Walks from the end and prepends survivors, so kept items stay in their original order;
        // for [A p1, B p2, C p1], C finds A earlier with phone p1 and is dropped, giving [A, B].
        final List<QuickLoginModel.QuickItem> tempData = new LinkedList<>();
        // 需要保留最原始的排序，从后面开始 O(n2)
        for (int i = quickLoginDataList.size() - 1; i >= 0; i--) {
            final String phone = quickLoginDataList.get(i).getPhoneStr();
            final String guestId = quickLoginDataList.get(i).getGuestId();
            final String autoKey = quickLoginDataList.get(i).getAutoKey();
            // 这里先移除 phone 和 guestId 全为null的用户，和key为空的用户
            if (((StringUtils.isNull(phone)) && (StringUtils.isNull(guestId))) || (StringUtils.isNull(autoKey))) {
                continue;
            }
            // j reaches -1 only when no earlier item shares this item's phone or guest ID; fields
            // that count as null are never compared.
            int j = i - 1;
            for (; j >= 0; j--) {
                // 前面已有，则该用户是重复的。
                if (!StringUtils.isNull(phone) && phone.equals(quickLoginDataList.get(j).getPhoneStr())) {
                    break;
                } else if (!StringUtils.isNull(guestId) && guestId.equals(quickLoginDataList.get(j).getGuestId())) {
                    break;
                }
            }
            // 前面没有相同的,证明该用户是不重复的
            if (j < 0) {
                tempData.add(0, quickLoginDataList.get(i));
            }
        }
        return tempData;
    }
}
