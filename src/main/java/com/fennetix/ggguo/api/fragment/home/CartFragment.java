/*
 * Shows the shopping cart that CartManager stores, and lets the user change counts, select rows,
 * delete rows and check out. Most edits only write to CartManager. Its update listener then
 * reports new totals, commitBeans is reloaded from the manager, and setDataView redraws the list,
 * the empty view and the select-all icon. A RefreshEvent re-fetches each row's goods details and
 * rewrites rows whose prices or name changed. Checkout builds a JSON list of the selected rows,
 * fetches the default address, posts both to submitCart and opens SubmitOrderActivity. setDataView
 * needs the adapter made in initSwipeMenu, so getView must run before getDataTo.
 */
package com.fennetix.ggguo.api.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivity;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.activity.SubmitOrderActivity;
import com.fennetix.ggguo.api.activity.login.LoginToPwdActivity;
import com.fennetix.ggguo.api.adapter.CartAdapter;
import com.fennetix.ggguo.api.base.BaseFragment;
import com.fennetix.ggguo.api.base.BaseResult;
import com.fennetix.ggguo.api.bean.AddressBean;
import com.fennetix.ggguo.api.bean.AddressPostBean;
import com.fennetix.ggguo.api.bean.ComCountBean;
import com.fennetix.ggguo.api.bean.CommitBean;
import com.fennetix.ggguo.api.bean.GoodsInfoBean;
import com.fennetix.ggguo.api.event.RefreshEvent;
import com.fennetix.ggguo.api.event.Response;
import com.fennetix.ggguo.api.manager.CartManager;
import com.fennetix.ggguo.api.retrofit.RetrofitBuilder;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;
import com.fennetix.ggguo.api.utils.ToastUtils;
import com.fennetix.ggguo.api.widget.AlertDialog;
import com.fennetix.ggguo.api.widget.MySwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CartFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_goto_login;
    private ImageView iv_choose_all;
    private TextView tv_money, tv_delivery_money;
    private TextView tv_submit, tv_del;
    private LinearLayout ll_no_data;
    private LinearLayout rl_need_login;
    private LinearLayout ll_cart;

    /**
     * Mirrors the select-all icon: true goes with icon_choose_b, false with icon_choose_a. The
     * icon click flips it, and setDataView recomputes it from the manager's counts.
     */
    private boolean isChooseAll = false;
    private MySwipeListView list_cart;

    private CartAdapter cartAdapter;
    private CartManager cartManager;
    /**
     * Snapshot of the cart rows from queryCartGoods. It is replaced after each change, never
     * edited in place. Swipe-menu and item-click positions index into it, so it has to be the list
     * last handed to cartAdapter.
     */
    private List<CommitBean> commitBeans = new ArrayList<>();

    /**
     * The popup and its views are rebuilt on each showChangeCountPop call, and pop is set to null
     * whenever it is dismissed.
     */
    private PopupWindow pop;
    private LinearLayout ll_content;
    private EditText et_goods_count;
    private TextView tv_cancel, tv_confirm;

    @Override
    protected void getView(View view) {
        // EventBus rejects a second register of the same subscriber, so this check lets getView
        // run again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ll_no_data = view.findViewById(R.id.ll_no_data);
        rl_need_login = view.findViewById(R.id.rl_need_login);
        tv_goto_login = view.findViewById(R.id.tv_goto_login);
        ll_cart = view.findViewById(R.id.ll_cart);

        tv_del = view.findViewById(R.id.tv_del);
        tv_del.setOnClickListener(this);
        iv_choose_all = view.findViewById(R.id.iv_choose_all);
        tv_money = view.findViewById(R.id.tv_money);
        tv_delivery_money = view.findViewById(R.id.tv_delivery_money);
        tv_submit = view.findViewById(R.id.tv_submit);

        iv_choose_all.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_goto_login.setOnClickListener(this);


        list_cart = view.findViewById(R.id.list_cart);

        // Builds cartAdapter, which setDataView and the update listener below both use.
        initSwipeMenu();
    }

    @Override
    protected void getDataTo() {
        cartManager = new CartManager(getActivity());
        // Starts the manager's observer; getDestory stops it, so getDestory assumes getDataTo
        // already created cartManager.
        cartManager.registerOberver();
        cartManager.setUpdateCartListener(new CartManager.UpdateCartListener() {
            @Override
            public void toUpdateCart(int allCount, double allMoney) {
                // The cart red dot on MainActivity is only updated while the stored login flag is
                // true.
                if (SpUtils.getBooleanValue(SpCode.isLogin))
                    ((MainActivity) getContext()).showCartRedDot(allCount);
                tv_money.setText(DisplayUtils.formatDoule("" + allMoney));
                // Rows are reloaded before setDataView so that the adapter and the empty view
                // match the totals just reported.
                commitBeans = cartManager.queryCartGoods();
                setDataView(allCount);
            }
        });
        if (SpUtils.getBooleanValue(SpCode.isLogin))
            ((MainActivity) getContext()).showCartRedDot(cartManager.queryCartCountAndChoose());
        commitBeans = cartManager.queryCartGoods();
        tv_money.setText(DisplayUtils.formatDoule("" + cartManager.queryCartMoneyAndChoose()));
        // Shows the stored delivery value, or the text "500" when nothing is stored under that
        // key.
        tv_delivery_money.setText(SpUtils.getStringValue(SpCode.default_dispatch_money,"500"));

        setDataView(cartManager.queryCartCountAndChoose());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cartToRefresh(RefreshEvent event) {
        // Only events whose flag is true do anything. Each row sends its own details request, so a
        // cart of five rows sends five requests.
        if (event.isRefresh()) {
            for (CommitBean commitBean : commitBeans) {
                getDetails(commitBean.getGoodsId(), commitBean);
            }

        }
    }

    @Override
    protected void getDestory() {
        cartManager.unRegisterObserver();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is read on every resume, so coming back from LoginToPwdActivity after
        // logging in shows the cart instead of the login prompt.
        if (SpUtils.getBooleanValue(SpCode.isLogin)) {
            ll_cart.setVisibility(View.VISIBLE);
            rl_need_login.setVisibility(View.GONE);
        } else {
            ll_cart.setVisibility(View.GONE);
            rl_need_login.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose_all:
                // The flag written to every row: 1 marks a row chosen, 0 clears it.
                int isChoose = 0;
                if (isChooseAll) {
                    //已经选中，可以全不选
                    isChooseAll = false;
                    iv_choose_all.setImageResource(R.mipmap.icon_choose_a);
                    tv_money.setText("0.0");
                    isChoose = 0;
                } else {
                    //原来未全选，可以全选
                    isChooseAll = true;
                    iv_choose_all.setImageResource(R.mipmap.icon_choose_b);
                    tv_money.setText(DisplayUtils.formatDoule("" + cartManager.queryCartMoneyAndChoose()));
                    isChoose = 1;
                }
                // Writes the flag row by row, then reloads the rows and hands them straight to the
                // adapter.
                for (CommitBean commitBean : commitBeans) {
                    cartManager.updateGoodsToChoose(commitBean.getGoodsId(), isChoose);
                }
                commitBeans = cartManager.queryCartGoods();
                cartAdapter.setData(commitBeans);
                break;
            case R.id.tv_del:

                // Checked before the selection, so an empty cart gets its own message rather than
                // the "tick goods to delete" one.
                if (commitBeans.size() == 0) {
                    showToast("购物车暂无商品");
                    return;
                }
                // The selection is read from the manager, not from the commitBeans snapshot.
                List<String> chooseGoodsIds = cartManager.getChooseGoodsIds();
                if (chooseGoodsIds.size() == 0) {
                    showToast("请勾选要删除的商品");
                    return;
                }
                delDialog(chooseGoodsIds);

                break;
            case R.id.tv_goto_login:
                startActivity(LoginToPwdActivity.class);
                break;
            case R.id.tv_submit:
                // Only rows with isChoose 1 are sent, and each string goodsId is parsed to int.
                // Example: row "12" chosen with count 3 and row "15" unchosen give a one-element
                // list for goods 12 with count 3. With nothing chosen, an empty list is still
                // sent.
                List<ComCountBean> comCountBeans = new ArrayList<>();
                for (int i = 0; i < commitBeans.size(); i++) {
                    if (commitBeans.get(i).getIsChoose() == 1) {
                        ComCountBean bean = new ComCountBean();
                        bean.setGoodsId(Integer.parseInt(commitBeans.get(i).getGoodsId()));
                        bean.setCount(commitBeans.get(i).getCount());
                        comCountBeans.add(bean);
                    }
                }
                Gson gson=new Gson();
                // Starts the checkout chain: default address, then submitCart, then
                // parseCommitResult.
                getDefaultAddress(gson.toJson(comCountBeans));
                break;
            default:
                break;
        }

    }

    private void initSwipeMenu() {
        // The adapter starts with the list as it is now; setDataView and the click handlers later
        // replace its data with setData.
        cartAdapter = new CartAdapter(getActivity(), commitBeans);
        list_cart.setAdapter(cartAdapter);

        cartAdapter.setCartListener(new CartAdapter.CartListener() {
            @Override
            public void addCartCount(CommitBean data, String goodsId, int count) {

                // Limit on the count: remaining stock (initNum minus saleNum), capped by
                // maxBuyCount when that is above 0. Example: maxBuyCount 5, initNum 10, saleNum 8
                // leaves 2 in stock, which is below 5, so maxNum is 2 and the sold-out message is
                // kept. maxBuyCount 3 with 7 left gives maxNum 3 and the "at most 3" message.
                int maxNum =0;
                int allowAdd =0;
                String msg ="商品抢光了，正在补货中..";
                if (data.getMaxBuyCount()>0) {//限购>0
                    if (data.getMaxBuyCount()>(data.getInitNum()-data.getSaleNum())) { //当限购数大于（商品总数-销量）
                        //即最多可购剩余库存(总库存-销量)
                        maxNum = (data.getInitNum()-data.getSaleNum());
                    } else {
                        //当商品尚有库存时，限购可购最大数量
                        maxNum = data.getMaxBuyCount();
                        msg="该商品最多购买"+data.getMaxBuyCount()+"份";
                    }
                } else { //不限购
                    maxNum = (data.getInitNum()-data.getSaleNum());
                }

                //当最大可购数大于当前数量，可加一
                if (maxNum> data.getCount()) {
                    allowAdd = ++count;
                } else {
                    ToastUtils.showShortToast(msg);
                    return;
                }
                cartManager.updateGoodsToCount(goodsId, allowAdd);
            }

            @Override
            public void delCartCount(CommitBean data, String goodsId, int count) {
                // The minus button stops at 1; rows are removed only through the swipe menu or the
                // delete button.
                if (count == 1) {
                    showToast("最少购买一件");
                    return;
                }
                cartManager.updateGoodsToCount(goodsId, --count);
            }

            @Override
            public void updateCartCount(CommitBean data, String goodsId, int count) {
                showChangeCountPop(data, goodsId, count);
            }

            @Override
            public void updateChoosed(CommitBean data, String goodsId, int isChoose) {
                // Writes the opposite of the flag passed in. The screen is redrawn through the
                // manager's update listener, not here.
                if (isChoose == 1) {
                    cartManager.updateGoodsToChoose(goodsId, 0);
                } else {
                    cartManager.updateGoodsToChoose(goodsId, 1);
                }
            }
        });

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // A single red delete item, 90dp wide once converted to pixels, with an 18-size
                // white title.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                deleteItem.setWidth(DisplayUtils.dp2px(getActivity(), 90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        list_cart.setMenuCreator(creator);
        list_cart.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A count of 0 is the same call the delete dialog uses to remove a row.
                CommitBean data = commitBeans.get(position);
                cartManager.updateGoodsToCount(data.getGoodsId(), 0);
                showToast("删除成功");
            }
        });

        list_cart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到详情
                Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                // The detail screen gets the row's goodsId under the "goodsId" key.
                intent.putExtra("goodsId", commitBeans.get(position).getGoodsId());
                startActivity(intent);
            }
        });
    }

    /**
     * chooseCount is compared with the manager's queryCartCount. Example: with a cart count of 3,
     * a chooseCount of 3 turns select-all on and 2 turns it off. With a count of 0 it is always
     * off.
     */
    private void setDataView(int chooseCount) {
        cartAdapter.setData(commitBeans);

        if (commitBeans.size() == 0) {
            ll_no_data.setVisibility(View.VISIBLE);
            list_cart.setVisibility(View.GONE);
        } else {
            ll_no_data.setVisibility(View.GONE);
            list_cart.setVisibility(View.VISIBLE);
        }

        int count = cartManager.queryCartCount();
        if (count == 0) {
            isChooseAll = false;
            iv_choose_all.setImageResource(R.mipmap.icon_choose_a);
        } else {
            if (chooseCount == count) {
                isChooseAll = true;
                iv_choose_all.setImageResource(R.mipmap.icon_choose_b);
            } else {
                isChooseAll = false;
                iv_choose_all.setImageResource(R.mipmap.icon_choose_a);
            }
        }
    }

    private void delDialog(final List<String> chooseGoodsIds) {
        // Touching outside does not close the dialog, and the cancel button has no handler of its
        // own.
        new AlertDialog(getActivity()).builder()
                .setCanceledOnTouchOutside(false)
                .setTitle("温馨提示")
                .setMsg("确认删除这些商品吗？")
                .setNegativeButton("取消", R.color.gray, null)
                .setPositiveButton("确定", R.color.theme_color, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each chosen id gets a count of 0; the rows are then reloaded and given
                        // to the adapter directly.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (String chooseGoodsId : chooseGoodsIds) {
                                    cartManager.updateGoodsToCount(chooseGoodsId, 0);
                                }
                                commitBeans = cartManager.queryCartGoods();
                                cartAdapter.setData(commitBeans);
                            }
                        });

                    }
                }).show();
    }

    private void showChangeCountPop(final CommitBean commitBean, final String goods_id, int goods_count) {
        // Full-screen popup. A click on the inflated root view dismisses it, and setFocusable lets
        // the EditText take keyboard input.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_input_goods_count, null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setFocusable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop.isShowing()) {
                    pop.dismiss();
                    pop = null;
                }
            }
        });

        ll_content = view.findViewById(R.id.ll_content);
        et_goods_count = view.findViewById(R.id.et_goods_count);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_confirm = view.findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                    pop = null;
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = et_goods_count.getText().toString().trim();
                if (TextUtils.isEmpty(num)) {
                    showToast("请输入数量");
                } else {
                    // The text is parsed the same way as the line below, so "0.9" becomes 0 and is
                    // refused here.
                    if((int) Double.parseDouble(num) < 1){
                        showToast("该商品不能减少了哦～");
                    }else{
                        // The text goes through Double, so "2.7" becomes 2 by truncation. A count
                        // below 1, such as "00" or "0.5", is refused before this point.
                        int goods_num = (int) Double.parseDouble(num);

                    // Same limit as the plus button. Example: maxBuyCount 0, initNum 20, saleNum
                    // 15 give maxNum 5. Entering 6 shows the sold-out message; entering 5 writes
                    // 5.
                    int maxNum =0;
                    String msg ="商品抢光了，正在补货中..";
                    if (commitBean.getMaxBuyCount()>0) {//限购>0
                        if (commitBean.getMaxBuyCount()>(commitBean.getInitNum()-commitBean.getSaleNum())) { //当限购数大于（商品总数-销量）
                            //即最多可购(总库存-销量)
                            maxNum = (commitBean.getInitNum()-commitBean.getSaleNum());
                        } else {
                            //当商品尚有库存时，限购可购最大数量
                            maxNum = commitBean.getMaxBuyCount();
                            msg="该商品最多购买"+commitBean.getMaxBuyCount()+"份";
                        }
                    } else { //不限购
                        //最多可购最大量
                        maxNum = (commitBean.getInitNum()-commitBean.getSaleNum());
                    }

                    // Unlike the plus button, a count equal to maxNum is accepted here.
                    if (maxNum< goods_num) {
                        ToastUtils.showShortToast(msg);
                    } else {
                        cartManager.updateGoodsToCount(goods_id, goods_num);
                    }
                    }

                }
                // The popup closes after every confirm, including when a message was shown instead
                // of saving.
                if (pop != null) {
                    pop.dismiss();
                    pop = null;
                }
            }
        });

        // Shown centred over the cart layout's window. The field is pre-filled with the current
        // count after the popup appears.
        pop.showAtLocation(ll_cart, Gravity.CENTER, 0, 0);
        et_goods_count.setText("" + goods_count);
    }

    private void parseCommitResult(BaseResult<AddressPostBean> result) {
        // Opens the order screen only when the status code matches "100000"; any other code shows
        // the returned message.
        if (result.getStatusCode().equals("100000")) {
            Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
            intent.putExtra("CartResult", result.getData());
            startActivity(intent);
        } else {
            showToast(result.getStatusMsg());
        }

    }

    private void getDetails(String goods_id, final CommitBean commitBean) {
        getRetrofit().getHttp(RetrofitBuilder.CreateApi().getGoodsDetail(goods_id), new Response() {
            @Override
            public void OK(Object response) {
                BaseResult<GoodsInfoBean> baseResult=(BaseResult<GoodsInfoBean>)response;
                if (baseResult.getStatusCode().equals("100000")) {
                    GoodsInfoBean goodsInfoBean = baseResult.getData();

                    // The stored row is left alone only when both prices and the name all match
                    // the fetched details. Any difference writes the new details and keeps the
                    // row's count and choice flag.
                    if (goodsInfoBean.getGgguoPrice().equals(commitBean.getLittlePrice()) &&
                            goodsInfoBean.getWholeGgguoPrice().equals(commitBean.getBigPrice()) && goodsInfoBean.getGoodsName().equals(commitBean.getGoodsName())) {
                        //无需更新
                    } else {
                        cartManager.updateGoods(goodsInfoBean, commitBean.getCount(), commitBean.getIsChoose());
                    }

                } else {
                    showToast(baseResult.getStatusMsg());
                }
            }

            @Override
            public void Complete() {

            }

            @Override
            public void Fail(Throwable t) {

            }
        });
    }

    private void getDefaultAddress(final String goodsList) {
        getRetrofit().getHttp(getActivity(), RetrofitBuilder.CreateApi().getDefaultAddress(SpUtils.getStringValue(SpCode.shopId), SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object response) {
                BaseResult<AddressBean> baseResult=(BaseResult<AddressBean>)response;
                if (baseResult.getStatusCode().equals("100000")) {
                    // With no address id, an empty string is sent as the address to submitCart.
                    if (baseResult.getData().getId() == null) {
                        getPostCost("", goodsList);
                    } else {
                        getPostCost(baseResult.getData().getId(), goodsList);
                    }
                } else {
                    showToast(baseResult.getStatusMsg());
                }
            }

            @Override
            public void Complete() {

            }

            @Override
            public void Fail(Throwable t) {

            }
        });
    }

    private void getPostCost(String addressId, final String goodsList) {
        // shopId and tokenId are read from shared preferences on each call, together with the JSON
        // goods list built in onClick.
        getRetrofit().getHttp(getActivity(), RetrofitBuilder.CreateApi().submitCart(SpUtils.getStringValue(SpCode.shopId), addressId, goodsList, SpUtils.getStringValue(SpCode.tokenId)), new Response() {
            @Override
            public void OK(Object response) {
                BaseResult<AddressPostBean> baseResult=(BaseResult<AddressPostBean>)response;
                if (baseResult.getStatusCode().equals("100000")) {
                    // parseCommitResult checks the same status code again before opening
                    // SubmitOrderActivity.
                    parseCommitResult(baseResult);
                } else {
                    showToast(baseResult.getStatusMsg());
                }
            }

            @Override
            public void Complete() {

            }

            @Override
            public void Fail(Throwable t) {

            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

}
