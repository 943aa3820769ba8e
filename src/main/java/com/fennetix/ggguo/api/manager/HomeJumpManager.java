/*
 * Turns a home screen jump type and value into a destination: a category callback, goods details,
 * a web page, or the coupon or treasure hunt screen.
 */
package com.fennetix.ggguo.api.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fennetix.ggguo.api.activity.AdWebViewActivity;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivity;
import com.fennetix.ggguo.api.activity.coupon.CouponTakeActivity;
import com.fennetix.ggguo.api.activity.game.TreasureHuntGameActivity;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

public class HomeJumpManager {
    private Context context;
    private JumpToCategoryListener toCategoryListener;

    public HomeJumpManager(Context mContext){
        this.context = mContext;
    }

    /**
     * Types 1 to 5 are handled and any other type does nothing. Type 1 calls the listener
     * directly, so setToCategoryListener must be called first.
     */
    public void jump(int jumpType, String jumpValue, String title){
        if (jumpType == 1) {// 跳转分类页
            toCategoryListener.toCategory(jumpValue);
        } else if (jumpType == 2) {// 跳转商品详情
            // Goods details and web pages need a non-empty value, a goods id or a URL, and are
            // skipped otherwise. title is used only by the web page case.
            if(!TextUtils.isEmpty(jumpValue)) {
                Intent intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("goodsId", jumpValue);
                context.startActivity(intent);
            }
        } else if (jumpType == 3) {// 跳转H5页面
            if(!TextUtils.isEmpty(jumpValue)) {
                Intent intent = new Intent(context, AdWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", jumpValue);
                bundle.putString("title",title);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } else if (jumpType == 4) {// 领券页面
            // The coupon and game screens need the stored login flag. Without it, the user is sent
            // to the password login screen and the target screen is not opened.
            if(!SpUtils.getBooleanValue(SpCode.isLogin)){
                context.startActivity(new Intent(context, LoginToPwdActivity.class));
                return;
            }
            Intent intent = new Intent(context, CouponTakeActivity.class);
            context.startActivity(intent);
        }else if(jumpType==5){// 寻宝游戏页面
            if(!SpUtils.getBooleanValue(SpCode.isLogin)){
                context.startActivity(new Intent(context,LoginToPwdActivity.class));
                return;
            }
            Intent intent=new Intent(context,TreasureHuntGameActivity.class);
            context.startActivity(intent);
        }
    }
    public void setToCategoryListener(JumpToCategoryListener toCategoryListener){
        this.toCategoryListener = toCategoryListener;
    }

    public interface JumpToCategoryListener {
        void toCategory(String cateId);
    }
}
