/*
 * Wraps one private shared-preferences file in static helpers: typed getters with fixed defaults,
 * and setters that write each value to disk at once. Two bulk routines copy a login response and
 * the server's configuration list into keys named by SpCode. saveLoginData ends by marking the
 * session logged in and registering the push alias. clear undoes the session part, resets the
 * flags and removes the alias, while configuration values survive it. All methods share the single
 * preferences object and editor created when the class loads.
 */
package com.fennetix.ggguo.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennetix.ggguo.api.MyApplication;
import com.fennetix.ggguo.api.bean.SysConfigBean;
import com.fennetix.ggguo.api.bean.UserInforBean;

import java.util.List;
import java.util.Map;

public class SpUtils {
    public static final String FILE_NAME = "share_data_FenneTix";

    /**
     * Runs once, when SpUtils is first used. MyApplication.instance must already be set by then,
     * or this call throws, the class fails to initialize and every later use fails too.
     */
    private static SharedPreferences sharedPreferences = MyApplication.instance.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
    /**
     * One editor is reused for every write. Each write ends in commit(), which saves to disk on
     * the calling thread and whose success result is ignored.
     */
    private static SharedPreferences.Editor editor = sharedPreferences.edit();

    /**
     * Missing keys read as 0f here, and as "", false or 0 in the other single-argument getters.
     * Reading a key stored with a different type throws ClassCastException.
     */
    public static float getFloatValue(String key) {
        return sharedPreferences.getFloat(key, 0f);
    }

    public static String getStringValue(String key) {
        // An empty result cannot tell an absent key from a stored empty string; use contains or
        // the two-argument overload to tell them apart.
        return sharedPreferences.getString(key, "");
    }

    public static String getStringValue(String key,String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public static boolean getBooleanValue(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public static boolean getBooleanValue(String key,boolean defValue) {
        return sharedPreferences.getBoolean(key,defValue);
    }
    public static int getIntValue(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Passing a null value removes the key, so a missing field in a response clears the stored
     * entry instead of writing text.
     */
    public static void saveValue(String key, String vaule) {
        editor.putString(key, vaule).commit();
    }

    public static void saveValue(String key, float value) {
        editor.putFloat(key, value).commit();
    }

    public static void saveValue(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public static void saveValue(String key, int value) {
        editor.putInt(key, value).commit();
    }


   public static void remove(String key) {
       editor.remove(key);
       editor.commit();
   }

   //保存登陆接口数据
    public static void saveLoginData(UserInforBean userInforBean){
        // A null shop part throws before anything is written. A null user part throws at the
        // userId line, after all shop fields are already saved.
        UserInforBean.ShopInfoBean shopBean = userInforBean.getShopInfo();
        UserInforBean.CuserInfoBean cuserBean = userInforBean.getCuserInfo();
        // Appending "" turns the id into text, so it goes through the String overload and must be
        // read back with getStringValue.
        SpUtils.saveValue(SpCode.shopId,shopBean.getId()+"");
        SpUtils.saveValue(SpCode.shopName, shopBean.getShopName());
        SpUtils.saveValue(SpCode.faceImg, shopBean.getFaceImgUrl());
        SpUtils.saveValue(SpCode.shopLinkMan,shopBean.getLinkMan());
        SpUtils.saveValue(SpCode.shopLinkTel,shopBean.getLinkTel());
        SpUtils.saveValue(SpCode.shopGrade,shopBean.getShopGrade());
        SpUtils.saveValue(SpCode.shopExp,shopBean.getExp());
        SpUtils.saveValue(SpCode.invitationCode,shopBean.getInvitationCode());
        SpUtils.saveValue(SpCode.invitedCode,shopBean.getInvitedCode());
        SpUtils.saveValue(SpCode.staffId,shopBean.getStaffId());
        SpUtils.saveValue(SpCode.staffName,shopBean.getStaffName());
        SpUtils.saveValue(SpCode.websiteName,shopBean.getWebsiteName());
        SpUtils.saveValue(SpCode.websiteNode,shopBean.getWebsiteNode());
        SpUtils.saveValue(SpCode.staffTel,shopBean.getStaffTel());

        SpUtils.saveValue(SpCode.userId,cuserBean.getId()+"");
        SpUtils.saveValue(SpCode.userMobile,cuserBean.getMobile()+"");

        SpUtils.saveValue(SpCode.password,cuserBean.getPassword());

        // Each value above is committed separately, and isLogin is written last, so a true flag
        // means the earlier writes already ran.
        SpUtils.saveValue(SpCode.tokenId,userInforBean.getTokenId());
        SpUtils.saveValue(SpCode.isLogin,true);
        // Registers the push alias with the raw mobile value once the session is stored; clear
        // removes it again.
        MyApplication.setJpushAlias(cuserBean.getMobile());
    }

    //保存所有超市参数信息
    public static void saveSysConfigData(List<SysConfigBean> sysConfigBeans){
        // Copies each known parameter to the preference key of the same name. Unknown codes are
        // skipped, a later entry with a repeated code overwrites the earlier one, and an empty
        // list leaves old values in place. For example, an entry with paramCode
        // "default_post_cost" and paramValue "5" stores "5" under default_post_cost. A null
        // paramCode throws NullPointerException.
        for (SysConfigBean sysConfigBean : sysConfigBeans){
            if (sysConfigBean.getParamCode().equals(SpCode.default_dispatch_money)) {
                saveValue(SpCode.default_dispatch_money, sysConfigBean.getParamValue());
            } else if (sysConfigBean.getParamCode().equals(SpCode.default_post_cost)) {
                saveValue(SpCode.default_post_cost, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.place_order_start_time)) {
                saveValue(SpCode.place_order_start_time, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.place_order_end_time)) {
                saveValue(SpCode.place_order_end_time, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.cannot_cancel_order_time)) {
                saveValue(SpCode.cannot_cancel_order_time, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.app_warm_prompt)) {
                saveValue(SpCode.app_warm_prompt, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.dispatch_show_day_count)) {
                saveValue(SpCode.dispatch_show_day_count, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.shop_expand_day)) {
                saveValue(SpCode.shop_expand_day, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.about_us_desc)) {
                saveValue(SpCode.about_us_desc, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.official_website_http)) {
                saveValue(SpCode.official_website_http, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.app_share_desc)) {
                saveValue(SpCode.app_share_desc, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.app_qrcode_ios_url)) {
                saveValue(SpCode.app_qrcode_ios_url, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.app_qrcode_android_url)) {
                saveValue(SpCode.app_qrcode_android_url, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.alipay_account)) {
                saveValue(SpCode.alipay_account, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.alipay_rsa_alipay_public)) {
                saveValue(SpCode.alipay_rsa_alipay_public, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.alipay_rsa_private)) {
                saveValue(SpCode.alipay_rsa_private, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.alipay_partner)) {
                saveValue(SpCode.alipay_partner, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.alipay_app_id)) {
                saveValue(SpCode.alipay_app_id, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.customer_service_tel)) {
                saveValue(SpCode.customer_service_tel, sysConfigBean.getParamValue());
            }else if (sysConfigBean.getParamCode().equals(SpCode.customer_service_time)) {
                saveValue(SpCode.customer_service_time, sysConfigBean.getParamValue());
            }
        }
    }

    /**
     * Ends the session by removing the identity, token and unread-message keys, one commit at a
     * time. It then writes isLogin and isFirst as false rather than removing them, and deletes the
     * push alias last. Configuration keys, hotData and historyDatas are left in place.
     */
    public static void clear()
    {
        editor.remove(SpCode.shopId).commit();
        editor.remove(SpCode.shopName).commit();
        editor.remove(SpCode.shopLinkMan).commit();
        editor.remove(SpCode.shopLinkTel).commit();
        editor.remove(SpCode.shopGrade).commit();
        editor.remove(SpCode.shopExp).commit();
        editor.remove(SpCode.userId).commit();
        editor.remove(SpCode.userMobile).commit();
        editor.remove(SpCode.invitationCode).commit();
        editor.remove(SpCode.invitedCode).commit();
        editor.remove(SpCode.faceImg).commit();
        editor.remove(SpCode.password).commit();
        editor.remove(SpCode.websiteName).commit();
        editor.remove(SpCode.websiteNode).commit();
        editor.remove(SpCode.tokenId).commit();
        editor.remove(SpCode.secretKey).commit();
        editor.remove(SpCode.staffId).commit();
        editor.remove(SpCode.staffName).commit();
        editor.remove(SpCode.staffTel).commit();
        editor.remove(SpCode.messageIsRead).commit();
        editor.remove(SpCode.couponCount).commit();
        SpUtils.saveValue(SpCode.isLogin,false);
        SpUtils.saveValue(SpCode.isFirst,false);
        MyApplication.deleteJpushAlias();
    }

     public static boolean contains(String key){
        return sharedPreferences.contains(key);
    }

    /**
     * The context argument is not used; the map covers every entry in this one preferences file.
     */
    public static Map<String, ?> getAll(Context context)
    {
        return sharedPreferences.getAll();
    }
}
