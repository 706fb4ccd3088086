package com.easemob.helpdeskdemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.easemob.helpdeskdemo.DemoHelper;
import com.easemob.helpdeskdemo.Preferences;
import com.hyphenate.chat.ChatClient;

/**
 * Stand-in for the Easemob helpdesk demo's LoginActivity (not served by any registry): signs the
 * visitor in to the customer-service chat under the saved nickname, opens ChatActivity with the
 * extras it was started with, and finishes.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app initialises the helper only on one start path; the chat needs it for its notices.
        if (!DemoHelper.getInstance().isInited()) {
            DemoHelper.getInstance().init(this);
        }
        ChatClient client = ChatClient.getInstance();
        if (!client.isLoggedInBefore()) {
            String nickName = Preferences.getInstance().getNickName();
            client.login(TextUtils.isEmpty(nickName) ? "访客" : nickName);
        }
        Intent intent = new Intent(this, ChatActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
