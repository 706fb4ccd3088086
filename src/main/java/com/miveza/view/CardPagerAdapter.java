/*
 * Builds each card page in code when the ViewPager asks for it and drops it when the pager
 * destroys it. Cards are only ever added, through addCardItem, which makes the pager recount its
 * pages. All pixel sizes come from dp, which rounds a density-scaled value to the nearest whole
 * pixel. getBaseElevation exposes the base elevation that ShadowTransformer scales, so that class
 * and this one must agree on MAX_ELEVATION_FACTOR.
 */
package com.miveza.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.miveza.config.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of cards, each with a title and a button. A tap on a card's button reports the card's
 * position to the OnItemClickListener. Each page is a padded frame whose only child is the card,
 * so ShadowTransformer can scale the card without clipping it.
 */
public class CardPagerAdapter extends PagerAdapter {
    /** A card in the centre is raised this many times its base elevation. */
    public static final int MAX_ELEVATION_FACTOR = 4;

    private final Context mContext;
    private final OnItemClickListener mListener;
    private final List<CardItem> mData = new ArrayList<CardItem>();
    private final float mBaseElevation;

    public CardPagerAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
        // Fixed once at construction from 2 dp; at density 3 this is (int)(6 + 0.5) = 6 px.
        mBaseElevation = dp(2);
    }

    public void addCardItem(CardItem item) {
        mData.add(item);
        // Without this call the pager keeps its old count and never instantiates the new card's
        // page.
        notifyDataSetChanged();
    }

    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        CardItem item = mData.get(position);
        FrameLayout page = new FrameLayout(mContext);
        page.setPadding(dp(24), dp(24), dp(24), dp(24));

        CardView card = new CardView(mContext);
        card.setRadius(dp(8));
        card.setCardElevation(mBaseElevation);
        // ShadowTransformer lifts the centre card to base + base * (4 - 1) * 1 = 4 * base, exactly
        // this maximum, so CardView's reserved shadow room always fits the raised card.
        card.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        page.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        card.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView title = new TextView(mContext);
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        content.addView(title);

        TextView button = new TextView(mContext);
        button.setText(item.getButtonText());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.rgb(0xe8, 0x3e, 0x3e));
        button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(dp(160), dp(44));
        buttonParams.topMargin = dp(32);
        content.addView(button, buttonParams);
        // position is captured per page, so each button reports the card it was built for.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps on the button do nothing.
                if (mListener != null) {
                    mListener.onItemClick(position);
                }
            }
        });

        // The pager expects the page to be added to the container before it is returned.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private int dp(int dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 24 dp at density 1.5 is 36.0 +
        // 0.5, giving 36, and 2 dp at density 2.75 is 5.5 + 0.5, giving 6.
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
