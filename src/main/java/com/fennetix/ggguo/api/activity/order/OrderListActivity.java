/*
 * Shows the user's orders under five tabs (all, not shipped, being delivered, not paid and
 * completed), each backed by its own list fragment in the R.id.fl_content container. The starting
 * tab comes from the intent's chooseIndex extra. After that, taps on the tab rows set chooseIndex
 * and call showChosenTab, which clears every tab's highlight and then runs the one show method for
 * that index. Each show method swaps in a fresh fragment and highlights its own label and
 * indicator, so clearState must run first for exactly one tab to look selected.
 */
package com.fennetix.ggguo.api.activity.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.base.BaseAppCompatActivity;
import com.fennetix.ggguo.api.fragment.order.OrderAllFragment;
import com.fennetix.ggguo.api.fragment.order.OrderDistributedFragment;
import com.fennetix.ggguo.api.fragment.order.OrderNotDeliverFragment;
import com.fennetix.ggguo.api.fragment.order.OrderNotPayFragment;
import com.fennetix.ggguo.api.fragment.order.OrderOkFragment;

public class OrderListActivity extends BaseAppCompatActivity {

    /**
     * Each tab has a clickable row, a label whose color marks selection and an indicator view
     * shown only under the selected tab; the five triples are matched by name.
     */
    private LinearLayout ll_order_all, ll_order_notdeliver, ll_order_distributed, ll_order_notpay, ll_order_ok;
    private TextView tv_order_all, tv_order_notdeliver, tv_order_distributed, tv_order_notpay, tv_order_ok;
    private View view_order_all, view_order_notdeliver, view_order_distributed, view_order_notpay, view_order_ok;
    /**
     * Must always match the highlighted tab, so onClick updates it before calling showChosenTab().
     */
    private int chooseIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void getView() {
        setTitle("我的订单");
        setShowTitle(true, true, false);

        // Indices 0 to 4 map to all, not shipped, being delivered, not paid and completed, in that
        // order; a missing key falls back to 0, the all-orders tab.
        chooseIndex = getIntent().getExtras().getInt("chooseIndex", 0);

        ll_order_all = (LinearLayout) findViewById(R.id.ll_order_all);
        tv_order_all = (TextView) findViewById(R.id.tv_order_all);
        view_order_all = findViewById(R.id.view_order_all);

        ll_order_notdeliver = (LinearLayout) findViewById(R.id.ll_order_notdeliver);
        tv_order_notdeliver = (TextView) findViewById(R.id.tv_order_notdeliver);
        view_order_notdeliver = findViewById(R.id.view_order_notdeliver);

        ll_order_distributed = (LinearLayout) findViewById(R.id.ll_order_distributed);
        tv_order_distributed = (TextView) findViewById(R.id.tv_order_distributed);
        view_order_distributed = findViewById(R.id.view_order_distributed);

        ll_order_notpay = (LinearLayout) findViewById(R.id.ll_order_notpay);
        tv_order_notpay = (TextView) findViewById(R.id.tv_order_notpay);
        view_order_notpay = findViewById(R.id.view_order_notpay);

        ll_order_ok = (LinearLayout) findViewById(R.id.ll_order_ok);
        tv_order_ok = (TextView) findViewById(R.id.tv_order_ok);
        view_order_ok = findViewById(R.id.view_order_ok);


        // The activity itself is the listener, so every row tap arrives in onClick below.
        ll_order_all.setOnClickListener(this);
        ll_order_notdeliver.setOnClickListener(this);
        ll_order_distributed.setOnClickListener(this);
        ll_order_notpay.setOnClickListener(this);
        ll_order_ok.setOnClickListener(this);
        // Draws the starting tab once all views are bound; calling it earlier would touch null
        // label and indicator fields.
        showChosenTab();
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; the switch then handles only the five tab rows and
        // ignores other ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_order_all:
                // Tapping the tab already shown returns early, so its fragment is not replaced by
                // a new instance and the highlight is left untouched.
                if (chooseIndex == 0) {
                    return;
                }
                chooseIndex = 0;
                showChosenTab();
                break;
            case R.id.ll_order_notdeliver:
                if (chooseIndex == 1) {
                    return;
                }
                chooseIndex = 1;
                showChosenTab();
                break;
            case R.id.ll_order_distributed:
                if (chooseIndex == 2) {
                    return;
                }
                chooseIndex = 2;
                showChosenTab();
                break;
            case R.id.ll_order_notpay:
                if (chooseIndex == 3) {
                    return;
                }
                chooseIndex = 3;
                showChosenTab();
                break;
            case R.id.ll_order_ok:
                if (chooseIndex == 4) {
                    return;
                }
                chooseIndex = 4;
                showChosenTab();
                break;
        }
    }

    // Resets all tabs and highlights the one selected by chooseIndex.
    private void showChosenTab() {
        // An index outside 0 to 4 matches no branch, leaving the tabs and content as they were.
        if (chooseIndex == 0) {
            clearState();
            showAll();
        } else if (chooseIndex == 1) {
            clearState();
            showNotDeliver();
        } else if (chooseIndex == 2) {
            clearState();
            showDistributed();
        } else if (chooseIndex == 3) {
            clearState();
            showNotPay();
        } else if (chooseIndex == 4) {
            clearState();
            showOk();
        }
    }

    /**
     * Commits a new OrderAllFragment each time, discarding whatever fragment fl_content held, then
     * colors the label with theme_color and shows its indicator; the other four show methods
     * follow the same steps for their tab.
     */
    public void showAll() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new OrderAllFragment()).commit();
        tv_order_all.setTextColor(getResources().getColor(R.color.theme_color));
        view_order_all.setVisibility(View.VISIBLE);
    }

    public void showNotDeliver() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new OrderNotDeliverFragment()).commit();
        tv_order_notdeliver.setTextColor(getResources().getColor(R.color.theme_color));
        view_order_notdeliver.setVisibility(View.VISIBLE);
    }

    public void showDistributed() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new OrderDistributedFragment()).commit();
        tv_order_distributed.setTextColor(getResources().getColor(R.color.theme_color));
        view_order_distributed.setVisibility(View.VISIBLE);
    }

    public void showNotPay() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new OrderNotPayFragment()).commit();
        tv_order_notpay.setTextColor(getResources().getColor(R.color.theme_color));
        view_order_notpay.setVisibility(View.VISIBLE);
    }

    public void showOk() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new OrderOkFragment()).commit();
        tv_order_ok.setTextColor(getResources().getColor(R.color.theme_color));
        view_order_ok.setVisibility(View.VISIBLE);
    }

    /**
     * Sets every label back to black and hides every indicator with INVISIBLE, which keeps its
     * layout space so the tab row does not shift when the highlight moves.
     */
    public void clearState() {
        tv_order_all.setTextColor(getResources().getColor(R.color.black));
        view_order_all.setVisibility(View.INVISIBLE);

        tv_order_notdeliver.setTextColor(getResources().getColor(R.color.black));
        view_order_notdeliver.setVisibility(View.INVISIBLE);

        tv_order_distributed.setTextColor(getResources().getColor(R.color.black));
        view_order_distributed.setVisibility(View.INVISIBLE);

        tv_order_notpay.setTextColor(getResources().getColor(R.color.black));
        view_order_notpay.setVisibility(View.INVISIBLE);

        tv_order_ok.setTextColor(getResources().getColor(R.color.black));
        view_order_ok.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void getDataTo() {

    }

    @Override
    protected void getDestroy() {

    }
}
