/*
 * Reads an order's status code, order code and info id from the launching intent and shows the
 * matching detail fragment in the R.id.content container. Each fragment gets the same status
 * number that selected it, both identifiers and this activity. All of this happens in the base
 * class's getView hook, while getDataTo and getDestroy are left empty.
 */
package com.fennetix.ggguo.api.activity.order;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.base.BaseAppCompatActivity;
import com.fennetix.ggguo.api.fragment.order.DetailsCancelFragment;
import com.fennetix.ggguo.api.fragment.order.DetailsDistributedFragment;
import com.fennetix.ggguo.api.fragment.order.DetailsNotDeliverFragment;
import com.fennetix.ggguo.api.fragment.order.DetailsNotPayFragment;
import com.fennetix.ggguo.api.fragment.order.DetailsOkFragment;

public class OrderDetailsActivity extends BaseAppCompatActivity {

    private int OrderStatus;
    private String OrderCode,OrderInfoId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void getView() {
        // If the intent carries no OrderStatus, the default of -1 falls into the cancelled case,
        // so a missing status shows DetailsCancelFragment.
        OrderStatus = getIntent().getIntExtra("OrderStatus", -1);
        OrderCode = getIntent().getStringExtra("OrderCode");

        OrderInfoId = getIntent().getStringExtra("OrderInfoId");
        // A status outside -1 and 1 to 4, such as 0 or 5, matches no case and leaves the container
        // without a fragment.
        switch (OrderStatus) {
            case -1: // cancelled
                getSupportFragmentManager().beginTransaction().replace(R.id.content,new DetailsCancelFragment(-1,OrderInfoId,OrderCode,this)).commit();
                break;
            case 2: // being delivered
                getSupportFragmentManager().beginTransaction().replace(R.id.content,new DetailsDistributedFragment(2,OrderInfoId,OrderCode,this)).commit();
                break;
            case 3: // not paid
                getSupportFragmentManager().beginTransaction().replace(R.id.content,new DetailsNotPayFragment(3,OrderInfoId,OrderCode,this)).commit();
                break;
            case 1: // not shipped
                getSupportFragmentManager().beginTransaction().replace(R.id.content,new DetailsNotDeliverFragment(1,OrderInfoId,OrderCode,this)).commit();
                break;
            case 4: // completed
                getSupportFragmentManager().beginTransaction().replace(R.id.content,new DetailsOkFragment(4,OrderInfoId,OrderCode,this)).commit();
                break;
        }
    }

    @Override
    protected void getDataTo() {

    }

    @Override
    protected void getDestroy() {

    }
}
