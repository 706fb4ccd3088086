package com.miveza.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

/**
 * Raises the card in the centre of the pager and lowers the cards beside it in step with the
 * swipe; with scaling on, the centre card is also drawn 10% larger.
 */
public class ShadowTransformer implements ViewPager.PageTransformer {
    private final ViewPager mViewPager;
    private final CardPagerAdapter mAdapter;
    private boolean mScalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardPagerAdapter adapter) {
        mViewPager = viewPager;
        mAdapter = adapter;
    }

    /**
     * Turning scaling off puts every card already shown back to its normal size.
     */
    public void enableScaling(boolean enable) {
        mScalingEnabled = enable;
        if (!enable) {
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                View card = cardOf(mViewPager.getChildAt(i));
                if (card != null) {
                    card.setScaleX(1f);
                    card.setScaleY(1f);
                }
            }
        }
    }

    /**
     * position is the page's offset from the centre in page widths: 0 centred, -1 or 1 one page
     * aside.
     */
    @Override
    public void transformPage(View page, float position) {
        View view = cardOf(page);
        if (!(view instanceof CardView)) {
            return;
        }
        CardView card = (CardView) view;
        float closeness = 1f - Math.min(1f, Math.abs(position));
        if (mScalingEnabled) {
            card.setScaleX(1f + 0.1f * closeness);
            card.setScaleY(1f + 0.1f * closeness);
        }
        float base = mAdapter.getBaseElevation();
        card.setCardElevation(base + base * (CardPagerAdapter.MAX_ELEVATION_FACTOR - 1) * closeness);
    }

    private static View cardOf(View page) {
        if (page instanceof ViewGroup && ((ViewGroup) page).getChildCount() > 0) {
            return ((ViewGroup) page).getChildAt(0);
        }
        return null;
    }
}
