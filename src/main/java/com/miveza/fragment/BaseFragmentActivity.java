/*
 * Caches the support fragment manager for subclasses. It also adds a slide-in-from-right,
 * slide-out-to-left transition to activity starts made through its helpers and through
 * startActivityForResult.
 */
package com.miveza.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.miveza.main.R;

//基础类
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Set only in onCreate, after super.onCreate, so subclasses must call super.onCreate before
     * using it; until then it is null.
     */
    protected FragmentManager fragmentManager;
    protected String TAG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
    }

    public void startActivityWithAnim(Class<?> cls) {
        startActivityWithAnim(new Intent(this, cls));
    }

    public void startActivityWithAnim(Intent intent) {
        startActivity(intent);
        // Called right after startActivity so that the animation applies to the transition this
        // call begins.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    /**
     * Because this method is overridden, the Class overload and any subclass call to it get the
     * same slide animation.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this,cls), requestCode);
    }

}
