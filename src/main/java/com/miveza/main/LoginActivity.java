package com.miveza.main;

import android.content.Intent;
import android.os.Bundle;

import com.miveza.fragment.Login;

/**
 * The log-in screen that the goods and order screens open when there is no token: it hosts the
 * Login fragment, the same SMS log-in that MainActivity shows on its cart and mine tabs. After
 * logging in the fragment opens MainActivity; here that goes back instead, with RESULT_OK, to the
 * screen that asked for the log-in.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "0");
            Login login = new Login();
            login.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, login).commit();
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (intent.getComponent() != null
                && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        super.startActivity(intent, options);
    }
}
