package com.miveza.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import server.ShopServer;

/**
 * What the host gives the app under Robolectric: the backend stand-in running with its seed data, and the
 * installed package's signing certificate (a device always has one; the home tab reads it).
 */
public final class Host {
    private Host() {
    }

    public static void prepare() {
        ShopServer.start();
        ShopServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("3082010a0282010100")};
    }
}
