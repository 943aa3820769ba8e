/*
 * Shows the treasure-hunt screen: getView binds the text fields and attaches a
 * TreasureHuntGameAdapter to a non-scrolling list, then getDataTo calls getList to request the
 * game for the shop id and token saved in SpUtils. When the status code equals "100000", the
 * response data is cast to TreasureHuntGameBean and setDataView fills the text fields and hands
 * the goods list to the adapter. Any other status shows the server's message as a toast. Failure
 * and completion callbacks do nothing, so a failed request leaves the fields at their layout
 * defaults.
 */
package com.fennetix.ggguo.api.activity.game;

import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.adapter.TreasureHuntGameAdapter;
import com.fennetix.ggguo.api.base.BaseActivity;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.TreasureHuntGameBean;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.widget.NoScrollListview;

public class TreasureHuntGameActivity extends BaseActivity
{
    private TextView     tv_gameName;          // 游戏简介
    private TextView     tv_gameDesc;          // 游戏描述
    private TextView     tv_CouponMoney;       // 优惠券金额
    private TextView     tv_CouponName;        // 优惠券名称
    private TextView     tv_RealDays;          // 天数
    private TextView     tv_LeastOrderMoney;   // 单次购买最低额度
    private NoScrollListview lv_game;
    /**
     * Created once in getView and reused; each successful response replaces its data instead of
     * building a new adapter.
     */
    private TreasureHuntGameAdapter adapter;
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_treasure_hunt_game;
    }

    @Override
    protected void getView()
    {
        setTitle("寻宝活动");
        setShowTitle(true,true,false);
        tv_gameName=findViewById(R.id.tv_gameName);
        tv_gameDesc=findViewById(R.id.tv_gameDesc);
        tv_CouponMoney=findViewById(R.id.tv_CouponMoney);
        tv_CouponName=findViewById(R.id.tv_CouponName);
        tv_RealDays=findViewById(R.id.tv_RealDays);
        tv_LeastOrderMoney=findViewById(R.id.tv_LeastOrderMoney);
        lv_game=findViewById(R.id.lv_game);
        adapter = new TreasureHuntGameAdapter(this);
        lv_game.setAdapter(adapter);
    }

    @Override
    protected void getDataTo()
    {
        getList();
    }
    /**
     * Writes into fields bound by getView, so it only works after getView has run.
     */
    private void setDataView(TreasureHuntGameBean bean) {
        // The heading is a fixed label, not a value taken from the bean.
        tv_gameName.setText("寻宝简介");
        tv_gameDesc.setText(bean.getGameDesc());
        tv_CouponMoney.setText(bean.getCouponMoney());
        tv_CouponName.setText(bean.getCouponName());
        // The day count gets a 天 suffix, so a value of 7 is shown as "7天".
        tv_RealDays.setText(bean.getRealDays()+"天");
        tv_LeastOrderMoney.setText(bean.getLeastOrderMoney());
        adapter.setData(bean.getGameGoodsInfoList());
    }
    public void getList()
    {
        // Shop id and token are read from saved preferences at call time, so the request carries
        // whatever the last login stored.
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().TreasureHuntGame(SpUtils.getStringValue(SpCode.shopId), SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object dataBean)
            {
                BaseResult baseBean = (BaseResult) dataBean;
                if (baseBean.getStatusCode().equals("100000"))
                {
                    // The data is cast directly, with no Gson round-trip as on the login screens,
                    // so the response data must already be a TreasureHuntGameBean or the cast
                    // throws.
                    setDataView((TreasureHuntGameBean) baseBean.getData());
                }else 
                {
                    showToast(baseBean.getStatusMsg());
                }
            }

            @Override
            public void Complete() {

            }

            @Override
            public void Fail(Throwable e) {

            }
        });
    }
    @Override
    protected void getDestroy()
    {

    }
}
