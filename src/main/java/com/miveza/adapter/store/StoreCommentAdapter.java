/*
 * Binds store comments into RecyclerView rows: avatar, nickname, content, date, a happy or sad
 * face from the store score, and a like count with an icon showing whether the current user has
 * liked the comment. Each row's like button carries a tag that packs its position and a sub-id as
 * position times COMMENT_GAIN plus zero. The shared onClick splits that tag back into a position,
 * which fetches the comment, and a sub-id, which picks the action. Liking itself is left to the
 * StoreCommentItemClickListener, which receives the whole comment bean; the adapter only redraws
 * what the beans hold on the next bind.
 */
package com.miveza.adapter.store;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cytetor.utils.DateTimeUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.StringUtil;
import com.cytetor.utils.UserInfoUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.entity.store.StoreCommentsBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class StoreCommentAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final String TAG = "StoreCommentAdapter";

    private Context mContext;
    private ArrayList<StoreCommentsBean> mComments;
    private StoreCommentItemClickListener mListener;
    /**
     * Multiplier for the tag packing: a tag is position times 10000 plus a sub-id below 10000, so
     * the like button in row 3 holds 30000. Positions up to 214748 still fit in an int.
     */
    private static final int COMMENT_GAIN = 10000;

    public StoreCommentAdapter(Context context, ArrayList<StoreCommentsBean> recommendBeans, StoreCommentItemClickListener itemClickListener) {
        this.mContext = context;
        this.mComments = recommendBeans;
        this.mListener = itemClickListener;
    }

    /**
     * 先要设置商铺评价子布局
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_store_comment, null);
        view.findViewById(R.id.tv_store_comment_up).setOnClickListener(this);
        return new StoreCommentHolder(view);
    }

    /**
     * 设置商铺评价内容
     * @param holder 解析holder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This value is only read when a login token exists, and every path below reassigns it
        // before that read.
        boolean isUp = true;
        StoreCommentsBean storeCommentBean = mComments.get(position);
        // The avatar is cropped to a circle and bypasses both the disk and memory caches, so every
        // bind fetches the image again.
        RequestOptions options = RequestOptions
                .circleCropTransform()//圆形裁剪
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        GlideApp
                .with(mContext)
                .load(StringUtil.correctImageUrl(storeCommentBean.getAvatar()))
                .error(R.drawable.loading_faild)
                .apply(options)
                .into(((StoreCommentHolder) holder).portraitImageView);
        ((StoreCommentHolder) holder).nickNameTextView.setText(storeCommentBean.getNickname());
        ((StoreCommentHolder) holder).contentTextView.setText(storeCommentBean.getParamContent());
        ((StoreCommentHolder) holder).createTimeTextView.setText(DateTimeUtil.getDateTimeBySecond(storeCommentBean.getCreateTime(), "yyyy-MM-dd"));
        // Scores of 3 and above get the happy face, so a 3 counts as positive and a 2 as negative.
        if(storeCommentBean.getStoreScore() >= 3){
            ((StoreCommentHolder) holder).commentScoreImageView.setImageResource(R.drawable.store_comment_happy);
        }else{
            ((StoreCommentHolder) holder).commentScoreImageView.setImageResource(R.drawable.store_comment_sad);
        }
        // The count is the number of like entries; when the list is null or empty it shows an
        // empty string rather than "0".
        if((storeCommentBean.getThumbsList() != null) && (!storeCommentBean.getThumbsList().isEmpty())){
            ((StoreCommentHolder) holder).upTextView.setText("" + storeCommentBean.getThumbsList().size());
        }else{
            ((StoreCommentHolder) holder).upTextView.setText("");
        }
        // The liked state is only worked out when a login token is stored; without one, the icon
        // is left as it was.
        if(!TextUtils.isEmpty(ShareUtils.getToken(mContext))){
            if((storeCommentBean.getThumbsList() == null) || (storeCommentBean.getThumbsList().isEmpty())){
                isUp = false;
            }else{
                // Each entry resets isUp, so it ends true only when the loop breaks on an entry
                // whose userID, as a string, equals the current user's id. For example, entries 5
                // and 9 with user id "9" give false after 5, then true at 9, and the loop stops.
                for(StoreCommentsBean.ThumbsListBean thumbsBean: storeCommentBean.getThumbsList()){
                    if(String.valueOf(thumbsBean.getUserID()).equals(UserInfoUtil.getUserInfo(mContext,ShareUtils.getToken(mContext)).getId())){
                        isUp = true;
                        break;
                    }else{
                        isUp = false;
                    }
                }
            }
            Log.d(TAG, "position is " + position + " and isUp is " + isUp);
            if(!isUp){
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.store_comment_like_normal);
                // setCompoundDrawables draws nothing unless bounds are set first, so the drawable
                // is sized to its own minimum width and height.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((StoreCommentHolder) holder).upTextView.setCompoundDrawables(drawable, null, null, null);
            }else{
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.store_comment_like);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((StoreCommentHolder) holder).upTextView.setCompoundDrawables(drawable, null, null, null);
            }
        }
        ((StoreCommentHolder) holder).upTextView.setTag(position*COMMENT_GAIN+0); // 0表示点赞按钮
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is split back: 30000/10000 gives comment 3, and 30000%10000 gives sub-id 0, the
        // like button; any other sub-id is ignored. Since mListener is used without a null check,
        // a listener must be given to the constructor.
        StoreCommentsBean storeCommentBean = mComments.get((int)v.getTag()/COMMENT_GAIN);
        if(((int)v.getTag())%COMMENT_GAIN == 0){
            mListener.onUpButtonClick(storeCommentBean);
        }
    }

    /**
     * 商铺评价回调函数
     */
    public interface StoreCommentItemClickListener {
        /**
         * 点赞
         * @param storeCommentsBean 点赞的comment
         */
        void onUpButtonClick(StoreCommentsBean storeCommentsBean);
    }

    private class StoreCommentHolder extends RecyclerView.ViewHolder {
        ImageView portraitImageView;
        TextView nickNameTextView;
        TextView contentTextView;
        TextView createTimeTextView;
        TextView upTextView;
        ImageView commentScoreImageView;

        public StoreCommentHolder(View itemView) {
            super(itemView);
            portraitImageView = itemView.findViewById(R.id.iv_portrait);
            nickNameTextView = itemView.findViewById(R.id.tv_nick_name);
            contentTextView = itemView.findViewById(R.id.tv_content);
            createTimeTextView = itemView.findViewById(R.id.tv_create_time);
            upTextView = itemView.findViewById(R.id.tv_store_comment_up);
            commentScoreImageView = itemView.findViewById(R.id.iv_comment_score);
        }
    }
}
