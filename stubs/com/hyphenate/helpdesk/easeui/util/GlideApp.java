package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Stand-in for the GlideApp that Glide's annotation processor generated in the Easemob EaseUI
 * module (not served by any registry): a plain class whose with(...) hands on to Glide 4.16, so
 * that .load(...).placeholder(...).error(...).override(...).centerCrop().apply(...).into(...) are
 * Glide's own.
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }
}
