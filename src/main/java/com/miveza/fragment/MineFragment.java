/*
 * Builds the account tab: it inflates a cached layout once, wires every tappable row to an
 * Activity, and fills the screen from a cached UserInfoBean and several network replies. Each
 * onResume and each pull-to-refresh runs the same sequence. refreshUserInfo draws from the locally
 * stored user, then getUserInfo and getOrderData fetch the profile and order counts again, and the
 * numeric user level picks which extra statistics requests run. Level also decides which panels
 * are visible, so refreshUserInfo runs again once getUserInfo saves a fresh bean. Shared state is
 * the cached user, looked up by the stored token, plus the view fields found in initViews.
 */
package com.miveza.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.helpdeskdemo.ui.LoginActivity;
import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.StringUtil;
import com.cytetor.utils.UserInfoUtil;
import com.cytetor.utils.XCRoundRectImageView;
import com.hyphenate.helpdesk.easeui.util.GlideApp;
import com.miveza.config.AppConfig;
import com.miveza.config.ToastShow;
import com.miveza.entity.UserInfoBean;
import com.miveza.goods.MyCommentListActivity;
import com.miveza.goods.store.MyReservationListActivity;
import com.miveza.main.R;
import com.miveza.main.Web;
import com.miveza.main.manager.SystemMSgActivity;
import com.miveza.order.OrderList;
import com.miveza.user.BalanceActivity;
import com.miveza.user.Chongzhi;
import com.miveza.user.DistributionOrderActivity;
import com.miveza.user.DowngradeActivity;
import com.miveza.user.Fenxiao;
import com.miveza.user.InviteActivity;
import com.miveza.user.MonthIncomeActivity;
import com.miveza.user.MyDepositActivity;
import com.miveza.user.MyIncomeActivity;
import com.miveza.user.MyRechargeRecord;
import com.miveza.user.MyVipCodeActivity;
import com.miveza.user.NewUpgradeShopOwnerActivity;
import com.miveza.user.PlanIncomeActivity;
import com.miveza.user.SaveActivity;
import com.miveza.user.ShoucanListActivity;
import com.miveza.user.TeamManageActivity;
import com.miveza.user.Tixian;
import com.miveza.user.TodayIncomeActivity;
import com.miveza.user.TotalIncomeActivity;
import com.miveza.user.UseDetail;
import com.miveza.user.UserCenter;
import com.miveza.user.WithdrawalsListActivity;
import com.miveza.user.coupon.MyCouponActivity;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;
import com.wight.pulltorefresh.SuperSwipeRefreshLayout;

import java.util.HashMap;

/**
 * Implements View.OnClickListener itself so initListeners can register this one instance on every
 * row, with onClick choosing the target by view id. Three more rows go through the
 * ButterKnife-bound onViewClick instead.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MineFragment";

    /**
     * Order-count badges filled by getOrderData, one per order-state row. A badge is made
     * INVISIBLE rather than GONE when its count is "0", so its row keeps the space.
     */
    private TextView mReturnUnreadTextView;
    private TextView mNeedCommentUnreadTextView;
    private TextView mNeedReceiveUnreadTextView;
    private TextView mNeedDeliverUnreadTextView;
    private TextView mNeedPayUnreadTextView;



    /**
     * Pull-to-refresh container. Only getUserInfo's callbacks stop its spinner, so other requests
     * may still be running after it closes.
     */
    private SuperSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Parts of the custom refresh header built in addHeaderView. The arrow shows while pulling,
     * the progress bar while refreshing, and the text names the current state.
     */
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderTextView;
    private ImageView mHeaderImageView;

    /**
     * Inflated once and reused across onCreateView calls, so views found in initViews and
     * listeners set in initListeners carry over when the fragment's view is requested again.
     */
    private View mRootView;

    private ImageView mine_setting_iv;

    /**
     * Avatar, display name, level name and level badge, all set by refreshUserInfo.
     */
    private XCRoundRectImageView mine_user_headimg;
    private TextView mine_user_name_tv;
    private TextView mine_user_lever_tv;
    private ImageView mLevelImageView;

    /**
     * Income figures filled by getIncomeByUser for level 3 and above. Tapping the today's-income
     * block opens TodayIncomeActivity.
     */
    private LinearLayout mine_today_income_ll;
    private TextView mine_today_income_tv;
    /**
     * Shopkeeper row. Its image comes from a stored key that differs between level 2 and level 3+,
     * and onClick picks an upgrade or downgrade screen by level.
     */
    private RelativeLayout mine_be_shopkeeper_rl;
    private LinearLayout mine_kefu_ll;
    private RelativeLayout mine_invite_rl;
    /**
     * Two alternative header backgrounds: level 1 shows the small one, higher levels the big one.
     */
    ImageView mine_bg_big_iv;
    ImageView mine_bg_small_iv;
    /**
     * Withdrawable amount (credit1) and balance (credit2), each shown with two decimals.
     */
    private TextView mine_can_withdraw_tv;
    private TextView mine_accumulated_income_tv;
    private TextView mine_anticipated_income_tv;
    private TextView mine_month_income_tv;
    private TextView mine_balance_tv;
    private ImageView mine_be_shopkeeper_iv;
    /**
     * Distribution order count and team size, filled by getDistributionOrderCount and
     * getTeamMemberCount.
     */
    private TextView mine_distribution_order_tv;
    private TextView mine_team_manger_tv;
    /**
     * Distribution panel. refreshUserInfo first sets it by level, then overrides that with the
     * isdistribution flag, so the flag decides.
     */
    private LinearLayout mine_distribution_layout;

    private LinearLayout mine_subscribe_ll;
    private LinearLayout mine_collection_ll;
    private LinearLayout mine_publish_ll;
    private LinearLayout mine_withdraw_tips_ll;
    private LinearLayout mine_about_ll;
    private RelativeLayout mine_distribution_order_rl;
    private RelativeLayout mine_team_manger_rl;

    private TextView mine_income_detail_tv;
    private ImageView mine_message_iv;

    /**
     * The profile card is visible only for level 3 and above; mSaveLayout, the savings card, only
     * for level 2.
     */
    private CardView mine_profile_include_layout;
    private CardView mSaveLayout;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. handleMessage adds nothing; clickWithdrawLayout uses it to post a
     * delayed Runnable.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and bind only on the first call; later calls hand back the same tree with its
        // state. Inflating with a null parent means no layout params from container are applied.
        if (mRootView == null){
            mRootView = inflater.inflate(R.layout.fragment_new_user, null);
            // ButterKnife.bind must come after inflation; it attaches the @OnClick method
            // onViewClick to its three ids.
            ButterKnife.bind(this, mRootView);
            initViews();
            initListeners();
        }

        // A View can have only one parent, and adding one that already has a parent throws. A
        // reused root is therefore detached from its old container before being returned.
        if (mRootView != null){
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null){
                parent.removeView(mRootView);
            }
        }

        return mRootView;
    }


    @Override
    public void onResume() {
        // Each time the tab comes back the screen is drawn from the cache first, for immediate
        // content. The network replies then update it, and getUserInfo's reply triggers a second
        // refreshUserInfo.
        super.onResume();

        refreshUserInfo();
        getUserInfo();
        getOrderData();

        // Level is read from the cached user, and an empty level counts as 0, which like level 1
        // starts no extra request. For example, level "2" fetches only the savings figures, while
        // level "4" fetches income, distribution order count and team count.
        UserInfoBean user = UserInfoUtil.getUserInfo(getActivity(),
                ShareUtils.getToken(getActivity()));
        if (user != null){
            int level = TextUtils.isEmpty(user.getLevel()) ? 0 : Integer.valueOf(UserInfoUtil.getUserInfo(getActivity(),
                    ShareUtils.getToken(getActivity())).getLevel());

            if (level == 2){
                getDiscountAmount();
            }else if (level >= 3){
                getIncomeByUser();
                getDistributionOrderCount();
                getTeamMemberCount();
            }
        }

    }

    /**
     * Looks up every view used later. It must run before initListeners and before any request
     * callback, since those use these fields directly.
     */
    private void initViews() {
        mSwipeRefreshLayout = (SuperSwipeRefreshLayout) mRootView.findViewById(R.id.refresh);

        mine_message_iv = mRootView.findViewById(R.id.mine_message_iv);
        mine_setting_iv = mRootView.findViewById(R.id.mine_setting_iv);
        mine_user_headimg = mRootView.findViewById(R.id.mine_user_headimg);
        mine_user_name_tv = mRootView.findViewById(R.id.mine_user_name_tv);
        mine_user_lever_tv = mRootView.findViewById(R.id.mine_user_lever_tv);
        mLevelImageView = mRootView.findViewById(R.id.iv_level);
        mine_invite_rl = mRootView.findViewById(R.id.mine_invite_rl);
        mine_bg_big_iv = mRootView.findViewById(R.id.mine_bg_big_iv);
        mine_bg_small_iv = mRootView.findViewById(R.id.mine_bg_small_iv);
        mine_accumulated_income_tv = mRootView.findViewById(R.id.mine_accumulated_income_tv);
        mine_anticipated_income_tv = mRootView.findViewById(R.id.mine_anticipated_income_tv);
        mine_today_income_tv = mRootView.findViewById(R.id.mine_today_income_tv);
        mine_month_income_tv = mRootView.findViewById(R.id.mine_month_income_tv);
        mine_income_detail_tv = mRootView.findViewById(R.id.mine_income_detail_tv);
        mine_profile_include_layout = mRootView.findViewById(R.id.mine_profile_include_layout);
        mSaveLayout = mRootView.findViewById(R.id.layout_save);
        mine_today_income_ll = mRootView.findViewById(R.id.mine_today_income_ll);
        mine_be_shopkeeper_rl = mRootView.findViewById(R.id.mine_be_shopkeeper_rl);

        mNeedPayUnreadTextView = mRootView.findViewById(R.id.tv_need_pay_unread);
        mNeedDeliverUnreadTextView = mRootView.findViewById(R.id.tv_need_deliver_unread);
        mNeedReceiveUnreadTextView = mRootView.findViewById(R.id.tv_need_receive_unread);
        mNeedCommentUnreadTextView = mRootView.findViewById(R.id.tv_need_comment_unread);
        mReturnUnreadTextView = mRootView.findViewById(R.id.tv_return_unread);

        mine_can_withdraw_tv = mRootView.findViewById(R.id.mine_can_withdraw_tv);
        mine_balance_tv = mRootView.findViewById(R.id.mine_balance_tv);
        mine_be_shopkeeper_iv = mRootView.findViewById(R.id.mine_be_shopkeeper_iv);

        mine_distribution_order_tv = mRootView.findViewById(R.id.mine_distribution_order_tv);
        mine_team_manger_tv = mRootView.findViewById(R.id.mine_team_manger_tv);
        mine_distribution_layout = mRootView.findViewById(R.id.mine_distribution_layout);
        mine_distribution_order_rl = mRootView.findViewById(R.id.mine_distribution_order_rl);
        mine_team_manger_rl = mRootView.findViewById(R.id.mine_team_manger_rl);

        mine_subscribe_ll = mRootView.findViewById(R.id.mine_subscribe_ll);
        mine_collection_ll = mRootView.findViewById(R.id.mine_collection_ll);
        mine_publish_ll = mRootView.findViewById(R.id.mine_publish_ll);
        mine_withdraw_tips_ll = mRootView.findViewById(R.id.mine_withdraw_tips_ll);
        mine_kefu_ll = mRootView.findViewById(R.id.mine_kefu_ll);
        mine_about_ll = mRootView.findViewById(R.id.mine_about_ll);

        // The refresh header needs mSwipeRefreshLayout, so it is added after the lookups.
        addHeaderView();
    }



    /**
     * Builds the pull-to-refresh header and its listener. The start state is a visible down arrow,
     * a hidden progress bar and the pull-state text.
     */
    private void addHeaderView(){
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_head,
                null);
        mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.pb_view);
        mHeaderTextView = (TextView) header.findViewById(R.id.text_view);
        mHeaderTextView.setText("下拉刷新");
        mHeaderImageView = (ImageView) header.findViewById(R.id.image_view);
        mHeaderImageView.setVisibility(View.VISIBLE);
        mHeaderImageView.setImageResource(R.drawable.down_arrow);
        mHeaderProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setHeaderViewBackgroundColor(Color.WHITE);
        mSwipeRefreshLayout.setHeaderView(header);

        mSwipeRefreshLayout.setTargetScrollWithLayout(true);
        mSwipeRefreshLayout
                .setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {

                    // Swaps the arrow for the progress bar and runs the same fetch sequence as
                    // onResume, so keep both in step when adding requests. getUserInfo's callbacks
                    // hide the bar again.
                    @Override
                    public void onRefresh() {
                        // 下拉刷新
                        mHeaderTextView.setText("正在刷新");
                        mHeaderImageView.setVisibility(View.GONE);
                        mHeaderProgressBar.setVisibility(View.VISIBLE);
                        refreshUserInfo();
                        getUserInfo();
                        getOrderData();

                        UserInfoBean user = UserInfoUtil.getUserInfo(getActivity(),
                                ShareUtils.getToken(getActivity()));
                        // Guards a missing user inline and reads the level once. A null user or
                        // empty level yields 0, which starts no extra request.
                        int level = user == null || TextUtils.isEmpty(user.getLevel()) ? 0 : Integer.valueOf(user.getLevel());

                        if (level == 2){
                            getDiscountAmount();
                        }else if (level >= 3){
                            getIncomeByUser();
                            getDistributionOrderCount();
                            getTeamMemberCount();
                        }
                    }

                    // Called as the pull crosses the release point. true turns the arrow 180
                    // degrees and shows the release text; false turns it back to 0 and shows the
                    // pull text.
                    @Override
                    public void onPullEnable(boolean enable) {
                        mHeaderTextView.setText(enable ? "松开刷新" : "下拉刷新");
                        mHeaderImageView.setVisibility(View.VISIBLE);
                        mHeaderImageView.setRotation(enable ? 180 : 0);
                    }

                    // The pull distance is not used.
                    @Override
                    public void onPullDistance(int distance) {
                    }
                });

    }

    /**
     * Registers this fragment as the listener for every row that onClick handles. Rows without a
     * stored field are looked up inline, since they are needed only here.
     */
    private void initListeners(){
        mine_message_iv.setOnClickListener(this);
        mine_setting_iv.setOnClickListener(this);
        mine_user_headimg.setOnClickListener(this);
        mine_invite_rl.setOnClickListener(this);
        mine_income_detail_tv.setOnClickListener(this);
        mRootView.findViewById(R.id.rl_all_order).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_order_need_pay).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_order_need_deliver).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_order_need_receive).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_order_need_comment).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_order_return).setOnClickListener(this);
        mine_today_income_ll.setOnClickListener(this);
        mine_be_shopkeeper_rl.setOnClickListener(this);
        mRootView.findViewById(R.id.ll_withdraw).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_balance).setOnClickListener(this);
        mine_distribution_order_rl.setOnClickListener(this);
        mine_team_manger_rl.setOnClickListener(this);
        mine_subscribe_ll.setOnClickListener(this);
        mine_collection_ll.setOnClickListener(this);
        mine_publish_ll.setOnClickListener(this);
        mine_withdraw_tips_ll.setOnClickListener(this);
        mine_kefu_ll.setOnClickListener(this);
        mine_about_ll.setOnClickListener(this);
        mine_accumulated_income_tv.setOnClickListener(this);
        mRootView.findViewById(R.id.mine_accumulated_income_title_tv).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_plan_income).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_month_income).setOnClickListener(this);

        // Savings rows, mapped in onClick to SaveActivity types 1, 2 and 3.
        mRootView.findViewById(R.id.tv_total_save_title).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_save_total).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_today_save).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_month_save).setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. One Intent is created up front and each case fills in a
     * target class and extras; some cases build their own Intent instead.
     */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()){
            // The avatar and the settings icon both open UserCenter.
            case R.id.mine_user_headimg:
            case R.id.mine_setting_iv:
                intent.setClass(mainActivity, UserCenter.class);
                startActivity(intent);
                break;
            case R.id.tochongzhi:
                intent.setClass(mainActivity, Chongzhi.class);
                startActivity(intent);
                break;
            case R.id.tojilu:
                intent.setClass(mainActivity, UseDetail.class);
                intent.putExtra("title", "账户记录");
                startActivity(intent);
                break;
            case R.id.tochongzhijilu:
                Intent i = new Intent(mainActivity, MyRechargeRecord.class);
                i.putExtra("title", "充值记录");
                startActivity(i);
                break;
            case R.id.ll_withdrawals_record:
                i = new Intent(mainActivity, WithdrawalsListActivity.class);
                i.putExtra("title", "提现记录");
                startActivity(i);
                break;
            // The support entry starts LoginActivity through mainActivity, with message_to set to
            // 1.
            case R.id.mine_kefu_ll:
            case R.id.tolianxi:
                mainActivity.startActivity(new Intent(mainActivity, LoginActivity.class).putExtra("message_to", 1));
                break;
            case R.id.tofenxiao:
                intent.setClass(mainActivity, Fenxiao.class);
                startActivity(intent);
                break;
                case R.id.ll_month_income:
                    startActivity(new Intent(mainActivity, MonthIncomeActivity.class));
                    break;
            // Plan and month income open their own screens with no extras.
            case R.id.ll_plan_income:

                startActivity(new Intent(getActivity(), PlanIncomeActivity.class));
                break;
            case R.id.ll_my_reservation:
            case R.id.mine_subscribe_ll:
                startActivity(new Intent(getActivity(), MyReservationListActivity.class));
                break;
            // SaveActivity takes the period as type: 1 for total, 2 for today, 3 for month,
            // matching the three savings figures that getDiscountAmount fills.
            case R.id.ll_month_save:
                intent.setClass(mainActivity, SaveActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.ll_today_save:
                intent.setClass(mainActivity, SaveActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_save_total:
            case R.id.tv_total_save_title:
                intent.setClass(mainActivity, SaveActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            // Opens Web with type "5" and the same page that clickWithdrawLayout opens after its
            // delay.
            case R.id.mine_withdraw_tips_ll:
                intent.setClass(mainActivity, Web.class);
                intent.putExtra("type", "5");
                intent.putExtra("url", "http://h5.app.example:81/h5/Detail.aspx?k=bindphone");
                startActivity(intent);
                break;
            case R.id.mine_message_iv:
                intent.setClass(mainActivity, SystemMSgActivity.class);
                startActivity(intent);
                break;
            // OrderList type codes are -1 for all orders, 0 to pay, 1 to deliver, 2 to receive, 4
            // to comment and 5 for returns. Each matches the typeN key whose count getOrderData
            // shows as the badge on the same row.
            case R.id.rl_all_order:
                intent.setClass(mainActivity, OrderList.class);
                intent.putExtra("type", -1);
                startActivity(intent);
                break;
            case R.id.rl_order_need_pay:
                intent.setClass(mainActivity, OrderList.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.rl_order_need_deliver:
                intent.setClass(mainActivity, OrderList.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.rl_order_need_receive:
                intent.setClass(mainActivity, OrderList.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.rl_order_need_comment:
                intent.setClass(mainActivity, OrderList.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.rl_order_return:
                intent.setClass(mainActivity, OrderList.class);
                intent.putExtra("type", 5);
                startActivity(intent);
                break;
            case R.id.mine_today_income_ll:
                startActivity(new Intent(mainActivity, TodayIncomeActivity.class));
                break;
            // Needs a cached user, else a toast is shown. Level 3 or higher, such as "3", goes to
            // DowngradeActivity; anything lower, including an empty level, goes to
            // NewUpgradeShopOwnerActivity.
            case R.id.mine_be_shopkeeper_rl:
                UserInfoBean user = UserInfoUtil.getUserInfo(getActivity(),
                        ShareUtils.getToken(getActivity()));
                if (user == null) {
                    ToastShow.Show(mainActivity, "请先登录");
                    break;
                }
                int userLeverNum = TextUtils.isEmpty(user.getLevel()) ? 0 : Integer.valueOf(user.getLevel());
                if (userLeverNum >= 3){
                    intent.setClass(mainActivity, DowngradeActivity.class);
                    startActivity(intent);
                }else {
                    intent.setClass(mainActivity, NewUpgradeShopOwnerActivity.class);
                    startActivity(intent);
                }
                break;
                // Withdrawal has several preconditions, checked in clickWithdrawLayout.
                case R.id.ll_withdraw:
                    clickWithdrawLayout();
                    break;
            case R.id.ll_balance:
                startActivity(new Intent(getActivity(), BalanceActivity.class));
                break;
            case R.id.mine_accumulated_income_title_tv:
            case R.id.mine_accumulated_income_tv:
                startActivity(new Intent(mainActivity, TotalIncomeActivity.class));
                break;
            case R.id.mine_invite_rl:
                startActivity(new Intent(mainActivity, InviteActivity.class));
                break;
            case R.id.mine_income_detail_tv:
                startActivity(new Intent(mainActivity, MyIncomeActivity.class));
                break;
            case R.id.mine_distribution_order_rl:
                intent.setClass(mainActivity, DistributionOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_team_manger_rl:
                intent.setClass(mainActivity, TeamManageActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_collection_ll:
                intent.setClass(mainActivity, ShoucanListActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_publish_ll:
                intent.setClass(mainActivity, MyCommentListActivity.class);
                startActivity(intent);
                break;
            // Opens Web with type "1" and no url extra.
            case R.id.mine_about_ll:
                intent.setClass(mainActivity, Web.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
        }
    }

    /**
     * ButterKnife routes these three ids here rather than to onClick. The binding comes from
     * ButterKnife.bind in onCreateView.
     */
    @OnClick({R.id.mine_vip_code, R.id.ll_my_deposit, R.id.ll_my_coupon})
    void onViewClick(View view){
        switch (view.getId()){
            case R.id.mine_vip_code:
                startActivity(new Intent(getActivity(), MyVipCodeActivity.class));
                break;
            case R.id.ll_my_deposit:
                startActivity(new Intent(getActivity(), MyDepositActivity.class));
                break;
            case R.id.ll_my_coupon:
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
                break;
        }
    }

    /**
     * Decides whether the withdrawal screen may open, checking in order that a cached user exists,
     * that isbank is not "0", and that credit1 parses to more than zero. For example, credit1
     * "15.00" opens Tixian, "0" shows the low-balance toast, and an empty credit1 matches no
     * branch, so nothing happens. Each check reads the cached user again from UserInfoUtil.
     */
    public void clickWithdrawLayout(){
        if (UserInfoUtil.getUserInfo(getActivity(), ShareUtils.getToken(getActivity())) == null) {
            ToastShow.Show(mainActivity, "请先登录");
        } else if (UserInfoUtil.getUserInfo(getActivity(), ShareUtils.getToken(getActivity())).getIsbank()
                .equals("0")) {
            // The toast shows at once and the binding page opens 1000 ms later through mHandler.
            // Both the toast and the Intent use the application context.
            ToastShow.Show(mainActivity.getApplicationContext(),
                    "请先绑定微信公众号！");
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(mainActivity.getApplicationContext(), Web.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("url", "http://h5.app.example:81/h5/Detail.aspx?k=bindphone");
                    startActivity(intent);
                }
            }, 1000);
        } else if (UserInfoUtil.getUserInfo(getActivity(), ShareUtils.getToken(getActivity())).getCredit1().length() > 0)
        {
            if (Double.parseDouble(UserInfoUtil.getUserInfo(getActivity(),
                    ShareUtils.getToken(getActivity())).getCredit1()) > 0)
            {
                // Tixian receives a title extra; no amount is passed.
                Intent intent = new Intent(mainActivity.getApplicationContext(), Tixian.class);
                intent.putExtra("title", "提现我的佣金");
                startActivity(intent);
            }
            else
            {
                ToastShow.Show(mainActivity.getApplicationContext(), "余额不足！");
            }

        }
    }

    /**
     * 显示个人信息控件布局
     */

    private void refreshUserInfo(){
        // Draws everything that depends only on the cached user. With no user stored it returns at
        // once, leaving whatever was shown before.
        UserInfoBean user = UserInfoUtil.getUserInfo(getActivity(),
                ShareUtils.getToken(getActivity()));
        if (user == null){
            return;
        }

        // Level 1 shows the small background and hides the profile card, savings card, invite row,
        // distribution panel and shopkeeper row. Level 2 shows the big background, the savings
        // card and the shopkeeper row. Level 3 and above show the big background, profile card,
        // invite row, distribution panel and shopkeeper row. An empty level skips all of this and
        // keeps the previous visibility.
        String lever = user.getLevel();
        if (!TextUtils.isEmpty(lever)){
            mine_user_lever_tv.setText(user.getLevelname());
            int levelNum = Integer.parseInt(lever);

            if (levelNum == 1){
                mine_bg_big_iv.setVisibility(View.GONE);
                mine_bg_small_iv.setVisibility(View.VISIBLE);
                mine_profile_include_layout.setVisibility(View.GONE);
                mSaveLayout.setVisibility(View.GONE);
                mine_invite_rl.setVisibility(View.GONE);
                mine_distribution_layout.setVisibility(View.GONE);
                mine_be_shopkeeper_rl.setVisibility(View.GONE);

                mLevelImageView.setImageResource(R.drawable.level_normal);
            }else if (levelNum == 2){
                mine_bg_big_iv.setVisibility(View.VISIBLE);
                mine_bg_small_iv.setVisibility(View.GONE);
                mine_profile_include_layout.setVisibility(View.GONE);
                mSaveLayout.setVisibility(View.VISIBLE);
                mine_invite_rl.setVisibility(View.GONE);
                mine_distribution_layout.setVisibility(View.GONE);
                mine_be_shopkeeper_rl.setVisibility(View.VISIBLE);

                mLevelImageView.setImageResource(R.drawable.level_vip);

                // The level-2 banner path is stored under the updateGoldShopOwner key. It is
                // corrected by StringUtil and prefixed with AppConfig.Image_URL, and loading_faild
                // is shown if loading fails.
                GlideApp.with(this)
                        .load(AppConfig.Image_URL + StringUtil.correctImageUrl(
                                ShareUtils.getMsg(getActivity(), "updateGoldShopOwner")))
                        .error(R.drawable.loading_faild)
                        .into(mine_be_shopkeeper_iv);

            }else if (levelNum >= 3){
                mine_bg_big_iv.setVisibility(View.VISIBLE);
                mine_bg_small_iv.setVisibility(View.GONE);
                mine_profile_include_layout.setVisibility(View.VISIBLE);
                mSaveLayout.setVisibility(View.GONE);
                mine_invite_rl.setVisibility(View.VISIBLE);
                mine_distribution_layout.setVisibility(View.VISIBLE);
                mine_be_shopkeeper_rl.setVisibility(View.VISIBLE);

                // Levels 3 to 6 each have their own badge; a level above 6 keeps whatever image
                // was set before.
                if (levelNum == 3){
                    mLevelImageView.setImageResource(R.drawable.level_shop_owner);
                }else if (levelNum == 4){
                    mLevelImageView.setImageResource(R.drawable.level_manager);
                }else if (levelNum == 5){
                    mLevelImageView.setImageResource(R.drawable.level_director);
                }else if (levelNum == 6){
                    mLevelImageView.setImageResource(R.drawable.level_chairman);
                }

                // Level 3 and above use the banner stored under removeGoldShopOwner, built the
                // same way as the level-2 one.
                GlideApp.with(this)
                        .load(AppConfig.Image_URL + StringUtil.correctImageUrl(
                                ShareUtils.getMsg(getActivity(), "removeGoldShopOwner")))
                        .error(R.drawable.loading_faild)
                        .into(mine_be_shopkeeper_iv);
            }

        }

        // The avatar URL is also saved under a key made of "avatar" plus the stored token.
        // Backslashes are turned into forward slashes before Glide loads it center-cropped at
        // 300x300.
        String headImgUrl = user.getAvatar();

        if (!TextUtils.isEmpty(headImgUrl)){
            ShareUtils.setMsg(mainActivity,
                    "avatar" + ShareUtils.getMsg(mainActivity, "token"),
                    headImgUrl);

            Log.d(TAG, "refreshUserInfo avatar is " + headImgUrl);

            GlideApp.with(mainActivity)
                    .load(headImgUrl.replace("\\", "/"))
                    .centerCrop()
                    .override(300,300)
                    .error(R.drawable.test8)
                    .into(mine_user_headimg);
        }

        // With no nickname, the mobile number is masked from its first three characters and
        // everything from index 7: "13812345678" becomes the prefix plus "138****5678". The number
        // therefore needs at least seven characters.
        if (TextUtils.isEmpty(user.getNickname())) {
            // 未设置昵称时显示隐藏中间四位的手机号
            mine_user_name_tv.setText("会员_" + user.getMobile().substring(0, 3) + "****"
                    + user.getMobile().substring(7));
        } else {
            mine_user_name_tv.setText(user.getNickname());
        }

        // Runs after the level block, so the isdistribution flag overrides the distribution panel
        // visibility that the level set.
        LogUtil.i(user.getIsdistribution());
        if (user.getIsdistribution().equals("1")) {
            mine_distribution_layout.setVisibility(View.VISIBLE);
        } else {
            mine_distribution_layout.setVisibility(View.GONE);
        }

        // Both amounts use two decimals, so "12.5" becomes "12.50". An empty credit1 shows "0.00";
        // credit2 is parsed as it is.
        mine_can_withdraw_tv.setText(String.format("%.2f", TextUtils.isEmpty(user.getCredit1()) ? 0f : Float.valueOf(user.getCredit1())));
        mine_balance_tv.setText(String.format("%.2f", Float.valueOf(user.getCredit2())));

    }


    /**
     * Posts the stored token to the userInfo endpoint. On code 200 it parses the data field into a
     * UserInfoBean, saves it under the same token it sent, and calls refreshUserInfo so the screen
     * picks up the new level and amounts. Any other code, or a failure, shows a toast. In every
     * callback this method also ends the pull-to-refresh animation.
     */
    private void getUserInfo() {
        try {
            final String token = ShareUtils.getToken(mainActivity);
            RequestParams params = new RequestParams();
            params.put("token", token);
            String url = "https://appv2.app.example" + "/api/Personal/userInfo";
            // An exception while building or sending the request is only printed; one thrown
            // before that closes the request dialog.
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        // On success the spinner is stopped only if it is still running.
                        if (mSwipeRefreshLayout.isRefreshing()){
                            mSwipeRefreshLayout.setRefreshing(false);
                            mHeaderProgressBar.setVisibility(View.GONE);
                        }

                        LogUtil.i(response);
                        int code = JsonData.getCode(response);
                        if (code == 200) {
                            String data = JsonData.getString(response, "data");
                            UserInfoBean userInfoBean = UserInfoBean.getInfo(data);
                            // Saving before refreshUserInfo matters, because refreshUserInfo reads
                            // from UserInfoUtil rather than from this bean.
                            UserInfoUtil.saveUserInfo(mainActivity, token,
                                    userInfoBean);

                            refreshUserInfo();
                        } else {
                            String message =JsonData.getString(response, "message");
                            // A reply that contains the login phrase clears the stored token,
                            // which every request here sends.
                            if (response.contains("登录")) {
                                ShareUtils.setToken(mainActivity,
                                        "");
                            }
                            ToastShow.Show(mainActivity, message);
                        }

                        closeRequestDialog();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // On failure the spinner is stopped and the progress bar hidden without
                        // checking whether a refresh is running.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mHeaderProgressBar.setVisibility(View.GONE);
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                        ToastShow.Show(mainActivity, "网络不稳定，请稍后重试！");
                    }

                    @Override
                    public void onStart() {
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            closeRequestDialog();
        }
    }

    /**
     * Fetches per-state order counts with the stored token. JsonData.getMap pulls the listed keys
     * from the reply; a value other than "0" becomes the visible badge text, and "0" hides the
     * badge. For example, type0 "3" shows 3 on the to-pay row, while type1 "0" hides the
     * to-deliver badge.
     */
    private void getOrderData() {

        try {
            final String token = ShareUtils.getToken(mainActivity);
            RequestParams params = new RequestParams();
            params.put("token", token);
            String url = "https://appv2.app.example" + "/api/order/orderCount";
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(response);
                        int code = JsonData.getCode(response);
                        if (code == 200) {
                            String[] moneys = {"type0", "type1", "type2", "type3", "type4", "type5"};
                            HashMap<String, String> map = JsonData.getMap(
                                    response, moneys);

                            if (!map.get("type0").equals("0")) {
                                mNeedPayUnreadTextView.setVisibility(View.VISIBLE);
                                mNeedPayUnreadTextView.setText(map.get("type0"));
                            } else {
                                mNeedPayUnreadTextView.setVisibility(View.INVISIBLE);
                            }
                            if (!map.get("type1").equals("0")) {
                                mNeedDeliverUnreadTextView.setVisibility(View.VISIBLE);
                                mNeedDeliverUnreadTextView.setText(map.get("type1"));
                            } else {
                                mNeedDeliverUnreadTextView.setVisibility(View.INVISIBLE);
                            }
                            if (!map.get("type2").equals("0")) {
                                mNeedReceiveUnreadTextView.setVisibility(View.VISIBLE);
                                mNeedReceiveUnreadTextView.setText(map.get("type2"));
                            } else {
                                mNeedReceiveUnreadTextView.setVisibility(View.INVISIBLE);
                            }
                            if (!map.get("type4").equals("0")) {
                                mNeedCommentUnreadTextView.setVisibility(View.VISIBLE);
                                mNeedCommentUnreadTextView.setText(map.get("type4"));
                            } else {
                                mNeedCommentUnreadTextView.setVisibility(View.INVISIBLE);
                            }
                            if (!map.get("type5").equals("0")) {
                                mReturnUnreadTextView.setVisibility(View.VISIBLE);
                                mReturnUnreadTextView.setText(map.get("type5"));
                            } else {
                                mReturnUnreadTextView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            String message = JsonData.getString(response, "message");
                            // Here a login message clears the stored user through setUser, not
                            // only the token as in getUserInfo.
                            if (response.contains("请先登录")) {
                                ShareUtils.setUser(mainActivity, "", "");
                            }
                            ToastShow.Show(mainActivity, message);
                        }

                        closeRequestDialog();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // Failure leaves the refresh spinner alone; getUserInfo handles that.
                        closeRequestDialog();
                        LogUtil.i("加载数据失败");
                        ToastShow.Show(mainActivity, "网络不稳定，请稍后重试！");
                    }

                    @Override
                    public void onStart() {
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            closeRequestDialog();
        }
    }

    /**
     * Level 2 only. A GET with the token fetches today's, this month's and total savings, which
     * are read as strings under item and shown with two decimals, so "8" shows "8.00". A null
     * parse result or a non-200 code is only logged. The three TextViews are looked up on each
     * reply instead of being kept in fields.
     */
    private void getDiscountAmount(){

        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getActivity()));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://appv2.app.example" + "/api/Distribution/GetDiscountAmountByUser",
                params, new AsyncHttpResponseHandler(){

            @Override
            public void onStart() {
                LogUtil.i("开始加载数据");
            }

            @Override
            public void onSuccess(String responseString) {
                JSONObject result = JSON.parseObject(responseString);
                if (result != null && result.getInteger("code") == 200){
                    ((TextView)mRootView.findViewById(R.id.tv_save_today)).setText(String.format("%.2f", Float.valueOf(result.getJSONObject("item").getString("dayDiscountAmount"))));
                    ((TextView)mRootView.findViewById(R.id.tv_save_month)).setText(String.format("%.2f", Float.valueOf(result.getJSONObject("item").getString("monthDiscountAmount"))));
                    ((TextView)mRootView.findViewById(R.id.tv_save_total)).setText(String.format("%.2f", Float.valueOf(result.getJSONObject("item").getString("totalDiscountAmount"))));
                }else {
                    Log.d(TAG, "onSuccess and result code is not 200" + responseString);

                }
            }

            // Failure goes to the base handler, and the savings figures keep their previous
            // values.
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    /**
     * Level 3 and above. Fills accumulated, anticipated, today's and this month's income from the
     * item object, each shown with two decimals; a non-200 reply is only logged.
     */
    private void getIncomeByUser(){

        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getActivity()));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://appv2.app.example" + "/api/Distribution/GetIncomeByUser",
                params, new AsyncHttpResponseHandler(){

                    @Override
                    public void onStart() {
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        JSONObject result = JSON.parseObject(responseString);
                        if (result != null && result.getInteger("code") == 200){
                            mine_accumulated_income_tv.setText(String.format("%.2f", Float.valueOf(result.getJSONObject("item").getString("accumulatedIncome"))));
                            mine_anticipated_income_tv.setText(String.format("%.2f", Float.valueOf(result.getJSONObject("item").getString("anticipatedIncome"))));
                            mine_today_income_tv.setText(String.format("%.2f", Float.valueOf(result.getJSONObject("item").getString("dayIncome"))));
                            mine_month_income_tv.setText(String.format("%.2f", Float.valueOf(result.getJSONObject("item").getString("monthIncome"))));
                        }else {
                            Log.d(TAG, "onSuccess and result code is not 200" + responseString);

                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * Level 3 and above. Shows the count string from the data object as the distribution order
     * number, without formatting; the other statistics calls read item instead.
     */
    private void getDistributionOrderCount(){
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getActivity()));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://appv2.app.example" + "/api/Distribution/Statistics",
                params, new AsyncHttpResponseHandler(){

                    @Override
                    public void onStart() {
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        JSONObject result = JSON.parseObject(responseString);
                        if (result != null && result.getInteger("code") == 200){
                            mine_distribution_order_tv.setText(result.getJSONObject("data").getString("count"));
                        }else {
                            Log.d(TAG, "onSuccess and result code is not 200" + responseString);

                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * Level 3 and above. Shows item.totalUsersNumber as the team size exactly as sent; a non-200
     * reply is only logged and the previous text stays.
     */
    private void getTeamMemberCount(){
        RequestParams params = new RequestParams();
        params.put("token", ShareUtils.getToken(getActivity()));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://appv2.app.example" + "/api/Distribution/GetTeamGroups",
                params, new AsyncHttpResponseHandler(){

                    @Override
                    public void onStart() {
                        LogUtil.i("开始加载数据");
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        JSONObject result = JSON.parseObject(responseString);
                        if (result != null && result.getInteger("code") == 200){
                            mine_team_manger_tv.setText(result.getJSONObject("item").getString("totalUsersNumber"));
                        }else {
                            Log.d(TAG, "onSuccess and result code is not 200" + responseString);

                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });
    }
}
