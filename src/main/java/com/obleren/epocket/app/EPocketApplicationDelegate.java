/*
 * Starts the app process. It publishes itself as the static instance, loads the settings and
 * configures the shared image loader. It then listens for connectivity changes and tracks
 * activities in XslActivityManager through lifecycle callbacks: push on create, mark as current on
 * resume, pop on destroy.
 */
package com.obleren.epocket.app;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.obleren.epocket.features.image.ImageDecoder;
import com.obleren.epocket.features.image.ImageLoaderWithHeader;
import com.obleren.epocket.network.ConnectivityReceiver;
import com.obleren.epocket.network.util.PropertyUtil;
import com.obleren.epocket.utils.XslActivityManager;

/**
 * The app's Application: the context that the whole tree reaches through {@link #getInstance()}.
 */
public class EPocketApplicationDelegate extends Application {

    /**
     * Null until onCreate runs; getInstance returns null before then.
     */
    private static EPocketApplicationDelegate instance;

    public static EPocketApplicationDelegate getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other steps so that code they reach can already use getInstance.
        instance = this;
        // The service URLs are read once, when HttpConstants first loads: the settings come first.
        PropertyUtil.getInstance().init(this);
        initImageLoader();
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every created activity is pushed, so the manager's stack mirrors the live
                // activities once the matching pop on destroy has run.
                XslActivityManager.getInstance().push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                XslActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                XslActivityManager.getInstance().pop(activity);
            }
        });
    }

    private void initImageLoader() {
        // Three download threads; LIFO loads the newest request first; one size per image in the
        // memory cache; disk cache of 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(50 * 1024 * 1024)
                .imageDownloader(new ImageLoaderWithHeader(this))
                .imageDecoder(new ImageDecoder(false))
                .build();
        // The image loader must be initialised before any display call, so this runs in onCreate,
        // ahead of every activity.
        ImageLoader.getInstance().init(configuration);
    }
}
