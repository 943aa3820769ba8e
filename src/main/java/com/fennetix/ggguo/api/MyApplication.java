/*
 * Holds the process-wide application object in a static field, works out which site node requests
 * use, and keeps a static list of open activities so they can all be finished at once. websiteNode
 * reads the saved preference on every call, so a change there takes effect on the next call. The
 * three push methods only write debug logs. An activity stays in stackList until it is removed or
 * removeAllStackList clears the list.
 */
package com.fennetix.ggguo.api;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";

    /** 未登录时使用的站点 */
    private static final String DEFAULT_WEBSITE_NODE = "1";

    public static MyApplication instance;

    /** 打开的页面 */
    private static List<Activity> stackList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // This is the only place instance is assigned, so it is null before onCreate runs.
        instance = this;
    }

    /**
     * 当前站点：登录后保存的websiteNode，没有时用默认站点
     */
    public static String websiteNode() {
        String websiteNode = SpUtils.getStringValue(SpCode.websiteNode);
        // TextUtils.isEmpty treats null and "" the same, so a missing preference also falls back
        // to DEFAULT_WEBSITE_NODE.
        return TextUtils.isEmpty(websiteNode) ? DEFAULT_WEBSITE_NODE : websiteNode;
    }

    // 极光推送：推送服务不可用，以下三个方法只记录日志（stand-in）
    public static void initJPush() {
        Log.d(TAG, "initJPush");
    }

    public static void setJpushAlias(String alias) {
        Log.d(TAG, "setJpushAlias " + alias);
    }

    public static void deleteJpushAlias() {
        Log.d(TAG, "deleteJpushAlias");
    }

    public static void addToStackList(Activity activity) {
        // Duplicates are not checked, so adding the same activity twice keeps two entries, and
        // remove drops only the first of them.
        stackList.add(activity);
    }

    public static void removeFromStackList(Activity activity) {
        stackList.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public static void removeAllStackList() {
        for (Activity activity : stackList) {
            activity.finish();
        }
        // The list is cleared after the loop rather than inside it, because removing entries
        // during a for-each loop would throw ConcurrentModificationException.
        stackList.clear();
    }
}
