/*
 * Shows the logged-in user's commission balance and opens the account sub-screens. On create it
 * reads the cached UserInfoBean stored under the current token and renders it at once. It then
 * posts the token to the user-info endpoint; a 200 reply replaces the bean, writes it back under
 * the same token and renders again, so cached figures show first and network figures replace them.
 * onNewIntent repeats the request, so relaunching the activity with a new intent refreshes the
 * numbers. Each public one-argument View method starts another screen with a "title" extra.
 */
package com.miveza.user;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.UserInfoUtil;
import com.miveza.config.ToastShow;
import com.miveza.entity.UserInfoBean;
import com.miveza.main.BaseActivity;
import com.miveza.main.MainActivity;
import com.miveza.main.R;
import com.miveza.main.Web;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

public class UserInfo extends BaseActivity implements View.OnClickListener {
    /**
     * Null when no bean is cached for the token and no request has succeeded yet, which is why
     * tixian and showResult check it first.
     */
    private UserInfoBean infobean;
    private TextView credit2;
    private LinearLayout layout;
    private PopupWindow logutwindows;
    private View logutview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_userinfo);
        initView();
        ForData();
    }

    private void initView() {
        credit2 = (TextView) findViewById(R.id.credit2);
        // The cache is keyed by token, so a token with nothing saved yields null here.
        infobean = UserInfoUtil.getUserInfo(getApplicationContext(), ShareUtils.getToken(getApplicationContext()));
        // Rendering the cached copy before ForData runs keeps the balance from staying blank while
        // the request is in flight.
        showResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public void tixian(View v) {
        // Before any bean exists the button does nothing, with no message to the user.
        if (infobean == null) {
            return;
        }
        // Per the existing comment, "1" means a bank card is bound. The current balance goes along
        // as the "max" extra, still as the string from the bean.
        if(infobean.getIsbank().equals("1")) {
            Intent i = new Intent(getApplicationContext(), Tixian.class);
            i.putExtra("max", infobean.getCredit2());
            i.putExtra("title", "提现我的佣金");
            startActivity(i);
        }else {
            // no bank card bound yet: open the binding page
            Intent i=new Intent(getApplicationContext(), Web.class);
            // The "type" and "url" extras are interpreted by Web. Here they point it at the
            // card-binding page.
            i.putExtra("type","5");
            i.putExtra("url","http://h5.shop.example:81/h5/Detail.aspx?k=bindphone");
            startActivity(i);
        }
    }

    public void yongjindetail(View v) {
        Intent i = new Intent(getApplicationContext(), WithdrawalsListActivity.class);
        i.putExtra("title", "提现明细");
        startActivity(i);
    }

    public void chongzhi(View v) {
        Intent i = new Intent(getApplicationContext(), Chongzhi.class);
        i.putExtra("title", "充值");
        startActivity(i);
    }

    public void usemingxi(View v) {
        Intent i = new Intent(getApplicationContext(), PurchaseHistoryActivity.class);
        i.putExtra("title", "购买记录");
        startActivity(i);
    }

    public void tixianmingxi(View v) {
        Intent i = new Intent(getApplicationContext(), MyRechargeRecord.class);
        i.putExtra("title", "充值记录");
        startActivity(i);
    }

    public void accountrecord(View v) {
        Intent i = new Intent(getApplicationContext(), UseDetail.class);
        i.putExtra("title", "账户记录");
        startActivity(i);
    }

    /**
     * Builds a full-screen focusable popup with cancel and confirm buttons and shows it centred.
     * Confirm clears the stored user and returns to MainActivity.
     */
    private void initLayoutWindows() {
        logutview = getLayoutInflater().inflate(R.layout.dialog_exit_layout,
                null);
        logutwindows = new PopupWindow(logutview, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        // On older Android a PopupWindow only dismisses on an outside touch or back press when it
        // has a background, so an empty drawable is set.
        logutwindows.setBackgroundDrawable(new BitmapDrawable());

        TextView cancel = (TextView) logutview.findViewById(R.id.cancel);
        TextView sure = (TextView) logutview.findViewById(R.id.sure);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logutwindows.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logutwindows.dismiss();
                Intent i = new Intent(getApplicationContext(),
                        MainActivity.class);
                i.putExtra("type", "0");
                // The stored user is blanked before startActivity and finish, so the credentials
                // are already empty when the next screen starts.
                ShareUtils.setUser(getApplicationContext(), "", "");
                startActivity(i);
                finish();
            }
        });
        logutwindows.showAtLocation(layout, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ForData();
    }

    /**
     * A null bean leaves the views as they are. Level "1" hides the mingxi section and any other
     * level shows it, for example "2" makes it VISIBLE.
     */
    private void showResult() {
        System.out.println("sss");
        if (infobean != null) {
            credit2.setText(infobean.getCredit2());
            if (!infobean.getLevel().equals("1")) {
                findViewById(R.id.mingxi).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.mingxi).setVisibility(View.GONE);
            }
        }
    }

    /**
     * onStart shows the loading dialog. onSuccess closes it after either branch and onFailure
     * closes it too. The outer catch also closes it if building the request throws.
     */
    private void ForData() {
        try {
            final String token = ShareUtils.getToken(getApplicationContext());
            RequestParams params = new RequestParams();
            params.put("token", token);
            try {
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("https://appv2.shop.example" + "/api/Personal/userInfo",
                        params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                showRequestDialog("加载数据...");
                            }

                            @Override
                            public void onSuccess(String response) {
                                LogUtil.i(response);
                                if (JsonData.getCode(response) == 200) {
                                    // The bean is parsed from the reply's "data" field as a
                                    // string.
                                    infobean = UserInfoBean.getInfo(JsonData.getString(response, "data"));
                                    // It is saved under the same token that was sent, so the next
                                    // getUserInfo call in initView finds this copy.
                                    UserInfoUtil.saveUserInfo(getApplicationContext(), token, infobean);
                                    showResult();
                                } else {
                                    // A non-200 code keeps the previous bean and screen and only
                                    // toasts the server's "message".
                                    ToastShow.Show(getApplicationContext(), JsonData.getString(response, "message"));
                                }
                                closeRequestDialog();
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                closeRequestDialog();
                                LogUtil.i("加载数据失败");
                                ToastShow.Show(getApplicationContext(), "网络不稳定，请稍后重试！");
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            closeRequestDialog();
        }
    }
}
