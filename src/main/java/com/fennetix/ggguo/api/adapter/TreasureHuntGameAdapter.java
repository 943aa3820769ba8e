/*
 * Shows goods in a treasure-hunt game, rendering each row by its status code. Status 2 (hunt in
 * progress) shows the goods and a "go hunt" button that opens GoodsDetailsActivity with the goods
 * id. Statuses 1 and 0 show the goods with success or failure text. Status -1 hides the goods
 * behind question marks and an overlay. Data enters only through setData, which copies into the
 * adapter's own list. Rows reuse Holder objects stored in the view tag.
 */
package com.fennetix.ggguo.api.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.activity.GoodsDetailsActivity;
import com.fennetix.ggguo.api.bean.TreasureHuntGameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter - 寻宝游戏商品
 */
public class TreasureHuntGameAdapter extends BaseAdapter {
    private Context context;
    private List<TreasureHuntGameBean.GameGoodsInfo> gameBeans;
    private LayoutInflater inflater;

    public TreasureHuntGameAdapter(Context context) {
        this.gameBeans = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<TreasureHuntGameBean.GameGoodsInfo> data) {
        gameBeans.clear();
        // Inserting at index 0 of the just-cleared list gives the same order as data. Only
        // elements are copied, so the caller's list object is not kept.
        gameBeans.addAll(0, data);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return gameBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return gameBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_treasure_hunt_game_goods, null);
            holder = new Holder();
            holder.iv_good_img = (ImageView) view.findViewById(R.id.iv_good_img);
            holder.rl_question = (RelativeLayout) view.findViewById(R.id.rl_question);
            holder.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.tv_game_time = (TextView) view.findViewById(R.id.tv_game_time);
            holder.tv_game_status = (TextView) view.findViewById(R.id.tv_game_status);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }


        TreasureHuntGameBean.GameGoodsInfo gameGoodsInfo = gameBeans.get(position);
        // Each of statuses 2, 1 and 0 sets every view in the row, so a recycled row is fully
        // reset. Only status 2 gets the black background on the status button.
        if (gameGoodsInfo.getStatus() == 2) {//正在寻宝
            holder.tv_game_status.setText("去寻宝");
            holder.tv_game_status.setBackgroundResource(R.drawable.bg_black6_white_10);
            holder.rl_question.setVisibility(View.GONE);
            Glide.with(context)
                    .load(gameGoodsInfo.getGoodsLogo())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.mipmap.default_icon_goods)
                    .into(holder.iv_good_img);
            holder.tv_goods_name.setText(gameGoodsInfo.getGoodsName());
            holder.tv_price.setText(gameGoodsInfo.getGgguoPrice());
            holder.tv_game_time.setText(gameGoodsInfo.getGameDate());
            holder.tv_game_time.setVisibility(View.VISIBLE);
        } else if (gameGoodsInfo.getStatus() == 1){//寻宝成功
            holder.tv_game_status.setText("寻宝成功");
            // Removes the background that a recycled status-2 row may have left on the status
            // button.
            holder.tv_game_status.setBackground(null);
            holder.rl_question.setVisibility(View.GONE);
            Glide.with(context)
                    .load(gameGoodsInfo.getGoodsLogo())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.mipmap.default_icon_goods)
                    .into(holder.iv_good_img);
            holder.tv_goods_name.setText(gameGoodsInfo.getGoodsName());
            holder.tv_price.setText(gameGoodsInfo.getGgguoPrice());
            holder.tv_game_time.setText(gameGoodsInfo.getGameDate());
            holder.tv_game_time.setVisibility(View.VISIBLE);
        }else if (gameGoodsInfo.getStatus() == 0){//寻宝失败
            holder.tv_game_status.setText("寻宝失败");
            holder.tv_game_status.setBackground(null);
            holder.rl_question.setVisibility(View.GONE);
            Glide.with(context)
                    .load(gameGoodsInfo.getGoodsLogo())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(R.mipmap.default_icon_goods)
                    .into(holder.iv_good_img);
            holder.tv_goods_name.setText(gameGoodsInfo.getGoodsName());
            holder.tv_price.setText(gameGoodsInfo.getGgguoPrice());
            holder.tv_game_time.setText(gameGoodsInfo.getGameDate());
            holder.tv_game_time.setVisibility(View.VISIBLE);
        }else {
            // Not-started rows show the default image, "??" for name and price, and the question
            // overlay. The game time is hidden when it is null or empty. Any status outside 2, 1,
            // 0 and -1 sets nothing, so the row keeps whatever a recycled view last showed.
            if (gameGoodsInfo.getStatus() == -1) {//未开始
                holder.tv_game_status.setText("未开始");
                holder.tv_game_status.setBackground(null);
                holder.rl_question.setVisibility(View.VISIBLE);
                holder.iv_good_img.setImageResource(R.mipmap.default_icon_goods);
                holder.tv_goods_name.setText("??");
                holder.tv_price.setText("¥??");

                if (TextUtils.isEmpty(gameGoodsInfo.getGameDate())) {
                    holder.tv_game_time.setVisibility(View.GONE);
                } else {
                    holder.tv_game_time.setText(gameGoodsInfo.getGameDate());
                    holder.tv_game_time.setVisibility(View.VISIBLE);
                }
            }
        }

        // A listener is attached on every bind and captures this row's item. The status is checked
        // at click time, so only status 2 opens the details screen.
        holder.tv_game_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameGoodsInfo.getStatus() == 2){
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("goodsId",gameGoodsInfo.getGoodsId());
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, so this launch works whatever context the adapter
                    // was given.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * The fields are private but still readable from getView, because an outer class can access
     * the private members of its inner class.
     */
    public class Holder {
        private ImageView iv_good_img;
        private RelativeLayout rl_question;
        private TextView tv_goods_name;
        private TextView tv_price;
        private TextView tv_game_time;
        private TextView tv_game_status;
    }
}
