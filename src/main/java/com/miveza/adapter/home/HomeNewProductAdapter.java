/*
 * Binds a list of GoodsBean entries to product cards in a RecyclerView and reports a tap on a card
 * as its list position. onCreateViewHolder inflates a card and makes the adapter the click
 * listener of its ll_new_product layout. onBindViewHolder fills the card and stores the row
 * position in that layout's tag, and onClick reads the tag back for the OnItemClickListener. The
 * adapter keeps the caller's list reference rather than a copy, so getItemCount and binding
 * reflect whatever that list holds when they run.
 */
package com.miveza.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cytetor.utils.StringUtil;
import com.cytetor.utils.Utils;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.config.OnItemClickListener;
import com.miveza.entity.GoodsBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class HomeNewProductAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context mContext;
    private ArrayList<GoodsBean> mGoodsBeans;
    /**
     * May be null; onClick then drops taps instead of forwarding them.
     */
    private OnItemClickListener mItemClickListener;

    public HomeNewProductAdapter(Context context, ArrayList<GoodsBean> list,OnItemClickListener listener)
    {
        mContext = context;
        mGoodsBeans = list;
        mItemClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_home_new_product, null);
        // The adapter is the single listener for every card, so cards are told apart only by the
        // position tag written during binding.
        view.findViewById(R.id.ll_new_product).setOnClickListener(this);
        NewProductViewHolder holder = new NewProductViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        GoodsBean goodsBean = mGoodsBeans.get(position);
        NewProductViewHolder itemHolder = (NewProductViewHolder)holder;

        // The tag is rewritten on every bind, so a recycled card reports the position it was last
        // bound to, not the one it was created for.
        itemHolder.itemLayout.setTag(position);
        // The image address is Image_URL followed by the thumb path passed through
        // correctImageUrl; Glide shows loading_faild if the load fails.
        GlideApp.with(mContext)
                .load(AppConfig.Image_URL + StringUtil.correctImageUrl(goodsBean.getThumb()))
                .error(R.drawable.loading_faild)
                .into(itemHolder.goodsImageView);

        // A total of 0 shows the overlay image and any other value hides it. Both branches set
        // visibility because holders are recycled, and an overlay left over from an earlier row
        // would otherwise remain.
        if(goodsBean.getTotal()==0){
            itemHolder.goodsOverImageView.setVisibility(View.VISIBLE);
        }else{
            itemHolder.goodsOverImageView.setVisibility(View.GONE);
        }

        itemHolder.goodsNameTextView.setText(goodsBean.getTitle());
        itemHolder.marketPriceTextView.setText(goodsBean.getMarketprice());
        itemHolder.shopPriceTextView.setText(goodsBean.getProductprice());
        itemHolder.shopSoldNumTextView.setText(String.valueOf(goodsBean.getSales()));
        // At a level of 2 or more the income computed from market and cost price replaces the shop
        // price. Below 2 the shop price shows and income is hidden. Each branch sets both views so
        // a recycled card never keeps the other branch's state.
        if(Utils.getLevel(mContext)>=2){
            itemHolder.shopPriceTextView.setVisibility(View.GONE);
            itemHolder.incomeTextView.setVisibility(View.VISIBLE);
            itemHolder.incomeTextView.setText(Utils.getIncome(mContext, goodsBean.getMarketprice(), goodsBean.getCostprice()));

        }else{
            itemHolder.shopPriceTextView.setVisibility(View.VISIBLE);
            itemHolder.incomeTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mGoodsBeans.size();
    }

    @Override
    public void onClick(View v) {
        // The cast holds because onBindViewHolder stores the int position, which autoboxes to
        // Integer.
        if(mItemClickListener!=null)
            mItemClickListener.onItemClick((Integer)v.getTag());
    }
    private class NewProductViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout itemLayout;
        private ImageView goodsImageView;
        private ImageView goodsOverImageView;
        private TextView goodsNameTextView;
        private TextView marketPriceTextView;
        private TextView incomeTextView;
        private TextView shopPriceTextView;
        private TextView shopSoldNumTextView;

        public NewProductViewHolder(@NonNull View view){
            super(view);
            itemLayout = (LinearLayout)view.findViewById(R.id.ll_new_product);
            goodsImageView = (ImageView)view.findViewById(R.id.iv_goods_img);
            goodsOverImageView = (ImageView)view.findViewById(R.id.iv_goods_over);
            goodsNameTextView = (TextView)view.findViewById(R.id.tv_goods_name);
            marketPriceTextView = (TextView)view.findViewById(R.id.tv_market_price);
            incomeTextView = (TextView)view.findViewById(R.id.tv_income);
            shopPriceTextView = (TextView)view.findViewById(R.id.tv_shop_price);
            shopSoldNumTextView = (TextView)view.findViewById(R.id.shop_sold_num);
        }
    }
}
