/*
 * Shows a web page inside the app: onCreate inflates the layout, init configures the WebView and
 * picks the URL and heading from the launching intent's "type" extra, and listener wires the
 * on-screen back button. JavaScript dialogs from the page go through MyWebChromeClient: alerts and
 * prompts are answered at once, while confirms open a centered popup whose buttons settle the
 * pending result. Page script can call back into the app through the object registered as
 * "androd", and the hardware back key walks the WebView history before closing. synCookies is a
 * static helper that writes the shared cookies string into the cookie store for a URL.
 */
package com.miveza.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytetor.utils.JsonData;
import com.cytetor.utils.LogUtil;
import com.cytetor.utils.ShareUtils;
import com.cytetor.utils.Utils;
import com.net.syns.http.AsyncHttpClient;
import com.net.syns.http.AsyncHttpResponseHandler;
import com.net.syns.http.RequestParams;

@SuppressLint({"JavascriptInterface"})
public class Web extends Activity {
    // Static, so every instance and the static synCookies helper share one value.
    public static String cookies;
    View exitDialogView;
    private TextView titleText;
    private WebView webView;
    private String title = "";
    private PopupWindow popupWindow;
    // Kept only when the switch in init does not replace it, that is for an unmatched type whose
    // intent has no non-empty "url" extra.
    private String url = "http://web.example/copyright.html";
    // Built when the activity is constructed on the main thread, so it is tied to the main looper
    // and lets bridge calls reach the UI thread.
    Handler mHandler = new Handler();

    // Creates the legacy sync manager, turns cookie acceptance on, clears session cookies, stores
    // the current cookies string for url and then flushes the store. It has to run before the page
    // at that URL loads for the request to carry the cookie.
    public static void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        init();
        listener();
    }

    private void init() {
        this.webView = (WebView) findViewById(R.id.web);
        this.titleText = (TextView) findViewById(R.id.titlet);
        Bundle extras = getIntent().getExtras();
        // The extra must be a decimal integer string, because parseInt below throws on a missing
        // or non-numeric value.
        String type = extras.getString("type");
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport plus overview mode opens pages zoomed out to the screen width; pinch zoom
        // still works because built-in zoom is on while its on-screen buttons are hidden.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.setWebChromeClient(new MyWebChromeClient());
        this.webView.setWebViewClient(new WebViewClient() {
            @Override // android.webkit.WebViewClient
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps every navigation
                // inside the app rather than handing it to another browser.
                view.loadUrl(url);
                return true;
            }

            @Override // android.webkit.WebViewClient
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override // android.webkit.WebViewClient
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        // Page script reaches DemoJavaScriptInterface under the name "androd".
        this.webView.addJavascriptInterface(new DemoJavaScriptInterface(), "androd");
        // Types 1 to 4 read a stored URL from ShareUtils under a fixed key and set a fixed
        // heading. Case 5 takes the "url" extra as it is, while the default case replaces the
        // built-in URL only when that extra is non-empty.
        switch (Integer.parseInt(type)) {
            case 1:
                this.url = ShareUtils.getMsg(getApplicationContext(), "aboutus");
                this.titleText.setText("关于我们");
                break;
            case 2:
                this.url = ShareUtils.getMsg(getApplicationContext(), "buyinstructions");
                this.titleText.setText("购买说明");
                break;
            case 3:
                this.url = ShareUtils.getMsg(getApplicationContext(), "commonquestions");
                this.titleText.setText("常见问题");
                break;
            case 4:
                this.url = ShareUtils.getMsg(getApplicationContext(), "contactus");
                this.titleText.setText("联系我们");
                break;
            case 5:
                this.titleText.setText("绑定公众号");
                this.url = extras.getString("url");
                break;
            default:
                if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
                    this.url = getIntent().getStringExtra("url");
                    break;
                }
                break;
        }
        this.webView.loadUrl(this.url);
    }

    final class MyWebChromeClient extends WebChromeClient {
        MyWebChromeClient() {
        }

        @Override // android.webkit.WebChromeClient
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A matching message closes the activity. Either way the alert is confirmed so the
            // page's script resumes, and returning true stops WebView from drawing its own dialog.
            if (message.equals("\ufffd\ufffd\ufffd\ufffd\u03a2\ufffd\ufffd\ufffd\ufffd\u03f8")) {
                Web.this.finish();
            }
            result.confirm();
            return true;
        }

        @Override // android.webkit.WebChromeClient
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Returning true means the page's confirm() stays blocked until a popup button calls
            // cancel or confirm on result.
            Web.this.initExitWindows(result, message);
            return true;
        }

        @Override // android.webkit.WebChromeClient
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Prompts are confirmed at once with no entered value, and no UI is shown.
            result.confirm();
            return true;
        }
    }

    private void initExitWindows(final JsResult result, String message) {
        this.exitDialogView = getLayoutInflater().inflate(R.layout.show_dialog, null);
        // The width is 70% of the screen, so a 1080-pixel screen gives 756; -2 is wrap-content
        // height, and false leaves the popup unfocusable.
        this.popupWindow = new PopupWindow(this.exitDialogView, (int) (Utils.getScreenWidth(getApplicationContext()) * 0.7d), -2, false);
        this.popupWindow.setOutsideTouchable(false);
        TextView cancel = (TextView) this.exitDialogView.findViewById(R.id.cancel);
        TextView sure = (TextView) this.exitDialogView.findViewById(R.id.sure);
        TextView title = (TextView) this.exitDialogView.findViewById(R.id.msg);
        title.setText(message);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Web.this.popupWindow.dismiss();
                // Each button dismisses the popup first and then settles the JavaScript result.
                // The popup does not close on outside touches, so one of these two buttons is the
                // way the page's confirm() gets its answer.
                result.cancel();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Web.this.popupWindow.dismiss();
                result.confirm();
            }
        });
        this.popupWindow.showAtLocation(this.webView, Gravity.CENTER, 0, 0);
    }

    final class DemoJavaScriptInterface {
        DemoJavaScriptInterface() {
        }

        @JavascriptInterface
        public void clickOnAndroid() {
            // Bridge methods run off the UI thread, so the loadUrl call is posted to mHandler to
            // run on the main thread, where it calls the page's onJsAndroid function.
            Web.this.mHandler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    Web.this.webView.loadUrl("javascript:onJsAndroid()");
                }
            });
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super so the view is stopped and released last; the field is then nulled, and
        // any later use of webView in this instance would throw.
        this.webView.stopLoading();
        this.webView.destroy();
        this.webView = null;
    }

    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key. When the page has history, it goes back and returns false
        // without calling super, so the default back handling never starts. With no history, the
        // activity finishes.
        if (4 == keyCode) {
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return false;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void listener() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Web.this.finish();
            }
        });
    }

    // Posts type to the banner endpoint and, on a 200 code, pulls "data" and then its "content"
    // field and renders that HTML string directly in the WebView. Any other code, or a network
    // failure, is only logged.
    private void getAllDate(String type) {
        try {
            RequestParams params = new RequestParams();
            try {
                params.put("type", type);
                new AsyncHttpClient().post("http://api.example/api/Banner/server", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        LogUtil.i("开始加载数据");
                    }

                    @Override // com.net.syns.http.AsyncHttpResponseHandler
                    public void onSuccess(String content) {
                        if (JsonData.getCode(content) == 200) {
                            String data = JsonData.getString(content, "data");
                            // This is a plain substring test on the raw data text, made before the
                            // field is pulled out. An empty content value is skipped by the length
                            // check below.
                            if (data.contains("content")) {
                                String json = JsonData.getString(data, "content");
                                LogUtil.i(json);
                                if (json.length() > 0) {
                                    // The default encoding is set to UTF-8 to match the charset in
                                    // the MIME type passed to loadData.
                                    Web.this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
                                    Web.this.webView.loadData(json, "text/html; charset=UTF-8", null);
                                }
                            }
                        } else {
                            LogUtil.i("加载数据失败");
                        }
                    }

                    @Override // com.net.syns.http.AsyncHttpResponseHandler
                    public void onFailure(Throwable error) {
                        LogUtil.i("加载数据失败");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
        }
    }
}
