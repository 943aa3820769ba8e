/*
 * Renders a list of orders whose row layout depends on order status. getItemViewType maps status 1
 * to 4 onto four of five view types and any other status onto the cancelled type, and
 * getViewTypeCount reports five so the list recycles a view only into a row of the same type.
 * getView inflates or reuses the matching layout and holder, then fills time, goods count and
 * total price, builds a strip of up to five goods icons through OrderGoodsIconAdapter, and wires
 * the row's buttons to ItemClickListener. setItemClickListener must be called before rows are
 * tapped, because the click handlers call the listener directly.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.OrderListInfo;
import com.fennetix.ggguo.api.utils.DisplayUtils;
import com.fennetix.ggguo.api.widget.AlertDialog;
import com.fennetix.ggguo.api.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * The empty ArrayList is replaced by the constructor argument, so this field ends up holding
     * the caller's list by reference.
     */
    private List<OrderListInfo> orderList = new ArrayList<>();

    /**
     * Stays null until setItemClickListener is called; every row click goes through it.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each callback receives the adapter position. The row type decides which fire: onDetail from
     * every type, onCancel only from not-delivered rows after a confirmation dialog, gotoPay only
     * from unpaid rows, and onDel from closed and cancelled rows.
     */
    public interface ItemClickListener{
        void gotoPay(int position);
        void onDetail(int position);
        void onCancel(int position);
        void onDel(int position);
    }

    public OrderListAdapter(Context context, List<OrderListInfo> orderList) {
        this.context = context;
        this.orderList = orderList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Type is computed first because both the inflate-or-reuse step and the binding step
        // branch on it.
        int type = getItemViewType(position);

        // Only the holder for the current type gets assigned; the other four stay null, and the
        // binding switch below touches only the matching one.
        NotDeliverHolder notDeliverHolder = null;
        NotPayHolder notPayHolder = null;
        OkHolder okHolder = null;
        CancleHolder cancleHolder = null;
        DistributedHolder distributedHolder = null;
        View view = null;

        // Because getViewTypeCount and getItemViewType are overridden, the list passes back as
        // convertView only a view that was built for this same type, which is what keeps the tag
        // casts in the reuse branch consistent.
        if(convertView == null){

            switch (type) {
                case TYPE_1:
                    // Status 1 row: its layout carries a cancel-order button in addition to the
                    // shared fields.
                    view = inflater.inflate(R.layout.item_list_notdeliver, null);
                    notDeliverHolder = new NotDeliverHolder();
                    notDeliverHolder.ll_details = (LinearLayout) view.findViewById(R.id.ll_details);
                    notDeliverHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    notDeliverHolder.tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);
                    notDeliverHolder.tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
                    notDeliverHolder.tv_cancel_order = (TextView) view.findViewById(R.id.tv_cancel_order);
                    notDeliverHolder.lv_goods_icon = (HorizontalListView) view.findViewById(R.id.lv_goods_icon);
                    view.setTag(notDeliverHolder);
                    break;
                case TYPE_3:
                    // Status 3 row: its layout carries a go-to-pay button.
                    view = inflater.inflate(R.layout.item_list_notpay, null);
                    notPayHolder = new NotPayHolder();
                    notPayHolder.ll_details = (LinearLayout) view.findViewById(R.id.ll_details);
                    notPayHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    notPayHolder.tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);
                    notPayHolder.tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
                    notPayHolder.tv_goto_pay = (TextView) view.findViewById(R.id.tv_goto_pay);
                    notPayHolder.lv_goods_icon = (HorizontalListView) view.findViewById(R.id.lv_goods_icon);
                    view.setTag(notPayHolder);
                    break;
                case TYPE_4:
                    // Status 4 row: its layout carries a delete-order button.
                    view = inflater.inflate(R.layout.item_list_ok, null);
                    okHolder = new OkHolder();
                    okHolder.ll_details = (LinearLayout) view.findViewById(R.id.ll_details);
                    okHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    okHolder.tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);
                    okHolder.tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
                    okHolder.tv_del_order = (TextView) view.findViewById(R.id.tv_del_order);
                    okHolder.lv_goods_icon = (HorizontalListView) view.findViewById(R.id.lv_goods_icon);
                    view.setTag(okHolder);
                    break;
                case TYPE_5:
                    // Catch-all row for any status other than 1 to 4: it also carries a
                    // delete-order button.
                    view = inflater.inflate(R.layout.item_list_cancel, null);
                    cancleHolder = new CancleHolder();
                    cancleHolder.ll_details = (LinearLayout) view.findViewById(R.id.ll_details);
                    cancleHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    cancleHolder.tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);
                    cancleHolder.tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
                    cancleHolder.tv_del_order = (TextView) view.findViewById(R.id.tv_del_order);
                    cancleHolder.lv_goods_icon = (HorizontalListView) view.findViewById(R.id.lv_goods_icon);
                    view.setTag(cancleHolder);
                    break;
                case TYPE_2:
                    // Status 2 row: its layout has no action button, so its holder has no button
                    // field.
                    view = inflater.inflate(R.layout.item_list_distributed, null);
                    distributedHolder = new DistributedHolder();
                    distributedHolder.ll_details = (LinearLayout) view.findViewById(R.id.ll_details);
                    distributedHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                    distributedHolder.tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);
                    distributedHolder.tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
                    distributedHolder.lv_goods_icon = (HorizontalListView) view.findViewById(R.id.lv_goods_icon);
                    view.setTag(distributedHolder);
                    break;
            }
        }else{

            // Each cast assumes the tag holds the holder class set when that view was inflated for
            // the same type.
            switch (type) {
                case TYPE_1:
                    notDeliverHolder = (NotDeliverHolder) convertView.getTag();
                    view = convertView;
                    break;
                case TYPE_3:
                    notPayHolder = (NotPayHolder) convertView.getTag();
                    view = convertView;
                    break;
                case TYPE_4:
                    okHolder = (OkHolder) convertView.getTag();
                    view = convertView;
                    break;
                case TYPE_5:
                    cancleHolder = (CancleHolder) convertView.getTag();
                    view = convertView;
                    break;
                case TYPE_2:
                    distributedHolder = (DistributedHolder) convertView.getTag();
                    view = convertView;
                    break;

            }
        }

        switch(type){
            case TYPE_1:
                // Concatenating with an empty string turns any value into text; a null time shows
                // as "null".
                notDeliverHolder.tv_time.setText(""+orderList.get(position).getCreateTime());
                // Wraps the count in a "total N items" phrase; a count of 3 gives "共3件".
                notDeliverHolder.tv_goods_count.setText("共"+orderList.get(position).getContainGoodsNum()+"件");
                // The price is formatted by DisplayUtils.formatDoule and prefixed with the "total
                // price ¥" label.
                notDeliverHolder.tv_total_price.setText("总价¥"+DisplayUtils.formatDoule(orderList.get(position).getGoodsMoney()));

                String[] split = orderList.get(position).getOrderLogo().split("@");
                List<String> strings = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    if(i<5){
                        strings.add(split[i]);
                    }
                }

                // split drops trailing empty pieces, so a logo made only of "@" separators yields
                // no pieces, and the strip is then hidden.
                if(strings.size() ==0){
                    notDeliverHolder.lv_goods_icon.setVisibility(View.GONE);
                }else{
                    notDeliverHolder.lv_goods_icon.setVisibility(View.VISIBLE);
                    // A fresh icon adapter is built on every bind, so a recycled row never shows
                    // the previous order's icons.
                    notDeliverHolder.lv_goods_icon.setAdapter(new OrderGoodsIconAdapter(strings, context));
                }

                // Listeners are reattached on every bind so a recycled view's click reports the
                // current position; position is final so these anonymous classes can capture it.
                notDeliverHolder.ll_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onDetail(position);
                    }
                });
                notDeliverHolder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling needs confirmation. The dialog cannot be dismissed by
                        // touching outside it, the negative button passes no listener of its own,
                        // and only the positive button calls onCancel.
                        new AlertDialog(context)
                                .builder().setCanceledOnTouchOutside(false).setTitle(context.getString(R.string.app_name))
                                .setMsg("确认取消订单？")
                                .setNegativeButton("否", R.color.gray, null)
                                .setPositiveButton("是", R.color.theme_color, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        itemClickListener.onCancel(position);
                                    }
                                })
                                .show();
                    }
                });
                break;
            case TYPE_3:
                notPayHolder.tv_time.setText(""+orderList.get(position).getCreateTime());
                notPayHolder.tv_goods_count.setText("共"+orderList.get(position).getContainGoodsNum()+"件");
                notPayHolder.tv_total_price.setText("总价¥"+DisplayUtils.formatDoule(orderList.get(position).getGoodsMoney()));

                // Same five-icon cap and "@" split as the not-delivered case.
                String[] split1 = orderList.get(position).getOrderLogo().split("@");
                List<String> strings1 = new ArrayList<>();
                for (int i = 0; i < split1.length; i++) {
                    if(i<5){
                        strings1.add(split1[i]);
                    }
                }

                if(strings1.size() ==0){
                    notPayHolder.lv_goods_icon.setVisibility(View.GONE);
                }else{
                    notPayHolder.lv_goods_icon.setVisibility(View.VISIBLE);
                    notPayHolder.lv_goods_icon.setAdapter(new OrderGoodsIconAdapter(strings1, context));
                }

                notPayHolder.ll_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onDetail(position);
                    }
                });

                // Paying goes straight to the listener with no confirmation step.
                notPayHolder.tv_goto_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.gotoPay(position);
                    }
                });
                break;
            case TYPE_4:
                okHolder.tv_time.setText(""+orderList.get(position).getCreateTime());
                okHolder.tv_goods_count.setText("共"+orderList.get(position).getContainGoodsNum()+"件");
                okHolder.tv_total_price.setText("总价¥"+DisplayUtils.formatDoule(orderList.get(position).getGoodsMoney()));

                // Same five-icon cap and "@" split as the other cases.
                String[] split2 = orderList.get(position).getOrderLogo().split("@");
                List<String> strings2 = new ArrayList<>();
                for (int i = 0; i < split2.length; i++) {
                    if(i<5){
                        strings2.add(split2[i]);
                    }
                }

                if(strings2.size() ==0){
                    okHolder.lv_goods_icon.setVisibility(View.GONE);
                }else{
                    okHolder.lv_goods_icon.setVisibility(View.VISIBLE);
                    okHolder.lv_goods_icon.setAdapter(new OrderGoodsIconAdapter(strings2, context));
                }

                okHolder.ll_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onDetail(position);
                    }
                });

                // Unlike cancelling, deletion calls onDel at once, with no dialog.
                okHolder.tv_del_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onDel(position);
                    }
                });
                break;
            case TYPE_5:
                cancleHolder.tv_time.setText(""+orderList.get(position).getCreateTime());
                cancleHolder.tv_goods_count.setText("共"+orderList.get(position).getContainGoodsNum()+"件");
                cancleHolder.tv_total_price.setText("总价¥"+DisplayUtils.formatDoule(orderList.get(position).getGoodsMoney()));

                // Same five-icon cap and "@" split; this branch also serves any unrecognised
                // status.
                String[] split3 = orderList.get(position).getOrderLogo().split("@");
                List<String> strings3 = new ArrayList<>();
                for (int i = 0; i < split3.length; i++) {
                    if(i<5){
                        strings3.add(split3[i]);
                    }
                }

                if(strings3.size() ==0){
                    cancleHolder.lv_goods_icon.setVisibility(View.GONE);
                }else{
                    cancleHolder.lv_goods_icon.setVisibility(View.VISIBLE);
                    cancleHolder.lv_goods_icon.setAdapter(new OrderGoodsIconAdapter(strings3, context));
                }

                cancleHolder.ll_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onDetail(position);
                    }
                });

                // Deletion from a cancelled row is also immediate, with no dialog.
                cancleHolder.tv_del_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onDel(position);
                    }
                });
                break;
            case TYPE_2:
                distributedHolder.tv_time.setText(""+orderList.get(position).getCreateTime());
                distributedHolder.tv_goods_count.setText("共"+orderList.get(position).getContainGoodsNum()+"件");
                distributedHolder.tv_total_price.setText("总价¥"+DisplayUtils.formatDoule(orderList.get(position).getGoodsMoney()));

                // Same five-icon cap and "@" split as the other cases.
                String[] split4 = orderList.get(position).getOrderLogo().split("@");
                List<String> strings4 = new ArrayList<>();
                for (int i = 0; i < split4.length; i++) {
                    if(i<5){
                        strings4.add(split4[i]);
                    }
                }

                if(strings4.size() ==0){
                    distributedHolder.lv_goods_icon.setVisibility(View.GONE);
                }else{
                    distributedHolder.lv_goods_icon.setVisibility(View.VISIBLE);
                    distributedHolder.lv_goods_icon.setAdapter(new OrderGoodsIconAdapter(strings4, context));
                }

                // Rows of this type react only to the details click, since they have no action
                // button.
                distributedHolder.ll_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onDetail(position);
                    }
                });
                break;
        }
        
        // getItemViewType returns only the five constants, each of which has a case above, so view
        // is set by one of the branches before it is returned.
        return view;
    }

    /**
     * 未发货
     */
    final int TYPE_1 = 0;
    /**
     * 运输中
     */
    final int TYPE_2 = 1;
    /**
     * 未付款
     */
    final int TYPE_3 = 2;
    /**
     * 已结单
     */
    final int TYPE_4 = 3;
    /**
     * 已取消
     */
    final int TYPE_5 = 4;

	/**
	 * The list uses this count to keep one recycling pool per type; every value from
	 * getItemViewType must fall between 0 and this count minus one.
	 */
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	/**
	 * Must stay equal to the number of TYPE constants, 0 to 4.
	 */
	final int VIEW_TYPE = 5;
	
	@Override
	public int getItemViewType(int position) {
		// Maps status to type: 1→TYPE_1 (0), 2→TYPE_2 (1), 3→TYPE_3 (2), 4→TYPE_4 (3). Any other
		// value, such as 0 or 7, falls to TYPE_5 (4) and gets the cancelled layout.
		int type = orderList.get(position).getOrderStatus();
		if(type ==1){
			return TYPE_1;
		}else if(type ==2){
			return TYPE_2;
		}else if(type ==3){
			return TYPE_3;
		}else if(type ==4){
			return TYPE_4;
		}else{
			return TYPE_5;
		}
	}

    /**
     * Views of a status 1 row; the private fields are still reachable from the enclosing adapter
     * because these are inner classes.
     */
    public class NotDeliverHolder {
        private TextView tv_time;
        private TextView tv_goods_count;
        private TextView tv_total_price;
        private TextView tv_cancel_order;
        private HorizontalListView lv_goods_icon;
        private LinearLayout ll_details;
    }
    /**
     * Views of a status 3 row, including the pay button.
     */
    public class NotPayHolder {
        private TextView tv_time;
        private TextView tv_goods_count;
        private TextView tv_total_price;
        private TextView tv_goto_pay;
        private HorizontalListView lv_goods_icon;
        private LinearLayout ll_details;
    }
    /**
     * Views of a status 2 row; there is no button field because that layout has no action.
     */
    public class DistributedHolder {
        private TextView tv_time;
        private TextView tv_goods_count;
        private TextView tv_total_price;
        private HorizontalListView lv_goods_icon;
        private LinearLayout ll_details;
    }
    /**
     * Views of a status 4 row, including the delete button.
     */
    public class OkHolder {
        private TextView tv_time;
        private TextView tv_goods_count;
        private TextView tv_total_price;
        private TextView tv_del_order;
        private HorizontalListView lv_goods_icon;
        private LinearLayout ll_details;
    }
    /**
     * Views of the catch-all row, including the delete button.
     */
    public class CancleHolder {
        private TextView tv_time;
        private TextView tv_goods_count;
        private TextView tv_total_price;
        private TextView tv_del_order;
        private HorizontalListView lv_goods_icon;
        private LinearLayout ll_details;
    }

}
