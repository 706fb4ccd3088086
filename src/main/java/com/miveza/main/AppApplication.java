package com.miveza.main;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities, the folder where pictures are saved and the version name.
 */
public class AppApplication extends Application {
    private static AppApplication instance;
    /** Folder for saved and shared pictures, ending with a separator. */
    public static String ImagePath;
    public static String mVersionName;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File dir = getExternalFilesDir("images");
        if (dir == null) {
            dir = new File(getFilesDir(), "images");
        }
        dir.mkdirs();
        ImagePath = dir.getAbsolutePath() + File.separator;
        try {
            mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            mVersionName = "";
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
