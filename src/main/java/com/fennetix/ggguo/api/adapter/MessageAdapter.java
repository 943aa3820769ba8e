/*
 * Fills a ListView with messages, showing each one's title, description and creation time from
 * item_message. Every row is disabled, so taps do not select or click items. Row views are reused
 * through a holder stored in the view tag.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.bean.MessageBean;

import java.util.List;

/**
 * 消息列表
 */
public class MessageAdapter extends BaseAdapter {

    private final List<MessageBean> list;
    private final Context context;

    public MessageAdapter(Context context, List<MessageBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an exception.
        return list==null?0:list.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled returning false, this marks every row as not clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    @Override
    public Object getItem(int i) {
        // Always null, so callers that need a message must read it from their own list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        MessageHolder holder = null;
        MessageBean bean = list.get(i);

        // A new view and holder are created only when no recycled view is given. Otherwise the
        // holder is taken from the tag set when that view was first inflated.
        if (view == null) {
            view = View.inflate(context, R.layout.item_message, null);
            holder = new MessageHolder();
            holder.tv_message_title = (TextView) view.findViewById(R.id.tv_message_title);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(holder);
        } else {
            holder = (MessageHolder) view.getTag();
        }
        holder.tv_message_title.setText(bean.getMsgTitle());
        holder.tv_content.setText(bean.getDescription());
        holder.tv_date.setText(bean.getCreateTime());
        return view;
    }

    public class MessageHolder {
        private TextView tv_message_title;
        private TextView tv_content;
        private TextView tv_date;
    }

}
