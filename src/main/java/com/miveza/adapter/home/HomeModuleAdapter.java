/*
 * Binds a list of HomeModuleBean entries to a RecyclerView. Each row shows a background image, a
 * two-part colored main title, a subtitle band and up to four sub-class slots. onCreateViewHolder
 * makes the adapter the click listener of the band and the slots, and onBindViewHolder fills text,
 * colors and Glide images and writes position tags on those views. onClick tells the band from a
 * slot by view id and forwards the tag to HomeModuleItemClickListener. Each bind first restores
 * the slots to their inflated visibility, then shows the ones the bean fills.
 */
package com.miveza.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytetor.utils.StringUtil;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.entity.home.HomeClassBean;
import com.miveza.entity.home.HomeModuleBean;
import com.miveza.main.R;

import java.util.ArrayList;

public class HomeModuleAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context mContext;
    /**
     * Kept by reference; size and items are read from it on each call.
     */
    private ArrayList<HomeModuleBean> mHomeModuleBeans;
    /**
     * May be null, in which case clicks do nothing.
     */
    private HomeModuleItemClickListener mItemClickListener;

    /**
     * Multiplier for slot tags. Module 2, slot 3 gives tag 20003, and a listener recovers 2 as tag
     * / MODULE_GAIN and 3 as tag % MODULE_GAIN; with slot indexes 0 to 3 the parts never overlap.
     */
    public static final int MODULE_GAIN = 10000;


    public HomeModuleAdapter(Context context, ArrayList<HomeModuleBean> homeModuleBeans, HomeModuleItemClickListener itemClickListener) {
        mContext = context;
        mHomeModuleBeans = homeModuleBeans;
        mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_home_module, null);
        // Listeners are attached once per inflated view; the clicked module and slot come from
        // tags rewritten on each bind.
        view.findViewById(R.id.sub_class_0).setOnClickListener(this);
        view.findViewById(R.id.sub_class_1).setOnClickListener(this);
        view.findViewById(R.id.sub_class_2).setOnClickListener(this);
        view.findViewById(R.id.sub_class_3).setOnClickListener(this);
        // The subtitle band shares this listener; onClick tells it apart by its id.
        view.findViewById(R.id.ll_sub_title).setOnClickListener(this);

        RecyclerView.ViewHolder holder = new ModuleViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {

        HomeModuleBean moduleBean = mHomeModuleBeans.get(i);

        // Failed loads show loading_faild. The Color.parseColor calls below throw
        // IllegalArgumentException for text that is neither #RRGGBB, #AARRGGBB nor a color name it
        // knows. The separator reuses the prefix color.
        GlideApp.with(mContext)
                .load(AppConfig.Image_URL+ StringUtil.correctImageUrl(moduleBean.getModule_background()))
                .error(R.drawable.loading_faild)
                .into(((ModuleViewHolder) recyclerViewHolder).moduleBackgroundImageView);
        ((ModuleViewHolder) recyclerViewHolder).mainTitlePrefixTextView.setText(moduleBean.getMain_title_prefix());
        ((ModuleViewHolder) recyclerViewHolder).mainTitlePrefixTextView.setTextColor(Color.parseColor(moduleBean.getMain_title_prefix_color()));

        ((ModuleViewHolder) recyclerViewHolder).mainTitleSeparatorTextView.setTextColor(Color.parseColor(moduleBean.getMain_title_prefix_color()));

        ((ModuleViewHolder) recyclerViewHolder).mainTitleSuffixTextView.setText(moduleBean.getMain_title_suffix());
        ((ModuleViewHolder) recyclerViewHolder).mainTitleSuffixTextView.setTextColor(Color.parseColor(moduleBean.getMain_title_suffix_color()));


        // Loads the subtitle band background and icon the same way as the module background.
        GlideApp.with(mContext).load(AppConfig.Image_URL+ StringUtil.correctImageUrl(moduleBean.getSub_title_background())).error(R.drawable.loading_faild).into(((ModuleViewHolder) recyclerViewHolder).subTitleBackgroundImageView);
        GlideApp.with(mContext).load(AppConfig.Image_URL+ StringUtil.correctImageUrl(moduleBean.getSub_title_image())).error(R.drawable.loading_faild).into(((ModuleViewHolder) recyclerViewHolder).subTitleImageView);
        ((ModuleViewHolder) recyclerViewHolder).subTitlePrefixTextView.setText(moduleBean.getSub_title_prefix());
        ((ModuleViewHolder) recyclerViewHolder).subTitlePrefixTextView.setTextColor(Color.parseColor(moduleBean.getSub_title_prefix_color()));
        ((ModuleViewHolder) recyclerViewHolder).subTitleSuffixTextView.setText(moduleBean.getSub_title_suffix());
        ((ModuleViewHolder) recyclerViewHolder).subTitleSuffixTextView.setTextColor(Color.parseColor(moduleBean.getSub_title_suffix_color()));

        // Sub-class tags encode module position * MODULE_GAIN + slot index
        ((ModuleViewHolder) recyclerViewHolder).subTitleLayout.setTag(i);
        ((ModuleViewHolder) recyclerViewHolder).subClass0Layout.setTag(i * MODULE_GAIN + 0);
        ((ModuleViewHolder) recyclerViewHolder).subClass1Layout.setTag(i * MODULE_GAIN + 1);
        ((ModuleViewHolder) recyclerViewHolder).subClass2Layout.setTag(i * MODULE_GAIN + 2);
        ((ModuleViewHolder) recyclerViewHolder).subClass3Layout.setTag(i * MODULE_GAIN + 3);
        // Resets the slots because a recycled holder may still show slots made visible for an
        // earlier module. A holder last bound to four sub classes and now to two sends slots 2 and
        // 3 back to their inflated visibility.
        ModuleViewHolder moduleHolder = (ModuleViewHolder) recyclerViewHolder;
        moduleHolder.subClass0Layout.setVisibility(moduleHolder.defaultSlotVisibility[0]);
        moduleHolder.subClass1Layout.setVisibility(moduleHolder.defaultSlotVisibility[1]);
        moduleHolder.subClass2Layout.setVisibility(moduleHolder.defaultSlotVisibility[2]);
        moduleHolder.subClass3Layout.setVisibility(moduleHolder.defaultSlotVisibility[3]);
        // Entries at index 3 and above all map to subClass3Layout, so with more than four sub
        // classes the last one fills that slot. An empty list leaves every slot at its default.
        for(int j=0; j<moduleBean.getSub_class().size(); j++) {
            HomeClassBean homeClassBean = moduleBean.getSub_class().get(j);
            FrameLayout classLayout;
            if(j == 0)
                classLayout = ((ModuleViewHolder) recyclerViewHolder).subClass0Layout;
            else if(j == 1)
                classLayout = ((ModuleViewHolder) recyclerViewHolder).subClass1Layout;
            else if(j == 2)
                classLayout = ((ModuleViewHolder) recyclerViewHolder).subClass2Layout;
            else
                classLayout = ((ModuleViewHolder) recyclerViewHolder).subClass3Layout;

            // Slots are reset to the layout's visibility above and set visible here when used.
            classLayout.setVisibility(View.VISIBLE);
            ((TextView) classLayout.findViewById(R.id.tv_class_main_title)).setText(homeClassBean.getTitle());
            ((TextView) classLayout.findViewById(R.id.tv_class_sub_title)).setText(homeClassBean.getSub_title());

            // Finds each slot's views by id inside its FrameLayout, since the holder keeps only
            // the slot containers.
            GlideApp.with(mContext)
                    .load(AppConfig.Image_URL+ StringUtil.correctImageUrl(homeClassBean.getIcon()))
                    .error(R.drawable.loading_faild)
                    .into( (ImageView) classLayout.findViewById(R.id.iv_class));
        }
    }

    @Override
    public int getItemCount() {
        return mHomeModuleBeans.size();
    }

    @Override
    public void onClick(View v) {
        // The band's tag is the plain module position; every other registered view is a slot with
        // an encoded tag.
        if(v.getId() == R.id.ll_sub_title) {
            if (mItemClickListener != null) {
                mItemClickListener.onSubTitleClick((Integer) v.getTag());
            }
        }
        else {
            if (mItemClickListener != null) {
                mItemClickListener.onSubItemClick((Integer) v.getTag());
            }
        }
    }

    private class ModuleViewHolder extends RecyclerView.ViewHolder {

        ImageView moduleBackgroundImageView;
        TextView mainTitlePrefixTextView;
        TextView mainTitleSeparatorTextView;
        TextView mainTitleSuffixTextView;
        LinearLayout subTitleLayout;
        ImageView subTitleBackgroundImageView;
        ImageView subTitleImageView;
        TextView subTitlePrefixTextView;
        TextView subTitleSuffixTextView;
        FrameLayout subClass0Layout;
        FrameLayout subClass1Layout;
        FrameLayout subClass2Layout;
        FrameLayout subClass3Layout;
        /**
         * Visibility of the four slots as inflated, captured before any bind changes it, so
         * onBindViewHolder can restore it on recycled holders.
         */
        int[] defaultSlotVisibility;

        public ModuleViewHolder(View view) {
            super(view);
            moduleBackgroundImageView = view.findViewById(R.id.iv_module_background);
            mainTitlePrefixTextView = view.findViewById(R.id.tv_main_title_prefix);
            mainTitleSeparatorTextView = view.findViewById(R.id.tv_main_title_separator);
            mainTitleSuffixTextView = view.findViewById(R.id.tv_main_title_suffix);
            subTitleLayout = view.findViewById(R.id.ll_sub_title);
            subTitleBackgroundImageView = view.findViewById(R.id.iv_sub_title_background);
            subTitleImageView = view.findViewById(R.id.iv_sub_title_image);
            subTitlePrefixTextView = view.findViewById(R.id.tv_sub_title_prefix);
            subTitleSuffixTextView = view.findViewById(R.id.tv_sub_title_suffix);
            subClass0Layout = view.findViewById(R.id.sub_class_0);
            subClass1Layout = view.findViewById(R.id.sub_class_1);
            subClass2Layout = view.findViewById(R.id.sub_class_2);
            subClass3Layout = view.findViewById(R.id.sub_class_3);
            defaultSlotVisibility = new int[] {subClass0Layout.getVisibility(), subClass1Layout.getVisibility(),
                    subClass2Layout.getVisibility(), subClass3Layout.getVisibility()};
        }
    }

    /**
     * Lets a listener map a decoded module position back to its bean.
     */
    public HomeModuleBean getItem(int index) {
        return mHomeModuleBeans.get(index);
    }

    /**
     * onSubItemClick receives position * MODULE_GAIN + slot; onSubTitleClick receives the bare
     * module position.
     */
    public interface HomeModuleItemClickListener {
        void onSubItemClick(int tag);
        void onSubTitleClick(int tag);
    }
}
