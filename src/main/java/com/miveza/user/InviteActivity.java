/*
 * Shows two invitation cards in a ViewPager and opens a share action for the chosen card. initData
 * must run before initView, because the pager and its shadow transformer are built around the
 * adapter that initData fills. Tapping the back view finishes the activity.
 */
package com.miveza.user;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.cytetor.utils.Share;
import com.cytetor.utils.ShareUtils;
import com.miveza.config.OnItemClickListener;
import com.miveza.main.R;
import com.miveza.view.CardItem;
import com.miveza.view.CardPagerAdapter;
import com.miveza.view.ShadowTransformer;

public class InviteActivity extends AppCompatActivity
        implements View.OnClickListener {

    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initData();
        initView();
    }

    private void initData() {
        mCardAdapter = new CardPagerAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // Id 0 selects the first share key and any other id selects the second. Ids follow
                // the order in which the cards are added below. Both calls pass the stored user id
                // and use the pager as the anchor view.
                if (id == 0) {
                    new Share(InviteActivity.this, null).intview(mViewPager, "appshareinvitecustom", ShareUtils.getUserId(InviteActivity.this.getApplicationContext()), "");
                } else {
                    new Share(InviteActivity.this, null).intview(mViewPager, "appshareinvite", ShareUtils.getUserId(InviteActivity.this.getApplicationContext()), "");
                }
            }
        });
        mCardAdapter.addCardItem(new CardItem("邀请顾客", "立即邀请"));
        mCardAdapter.addCardItem(new CardItem("邀请VIP", "立即邀请"));
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // The transformer gets both the pager and the adapter, with scaling turned on, and is
        // installed only after setAdapter.
        mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
        mCardShadowTransformer.enableScaling(true);
        mViewPager.setAdapter(mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps up to two pages on each side alive, so both cards stay created.
        mViewPager.setOffscreenPageLimit(2);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
