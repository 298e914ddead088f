package com.obleren.epocket.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.obleren.epocket.features.image.ImageDecoder;
import com.obleren.epocket.features.image.ImageLoaderWithHeader;
import com.obleren.epocket.network.ConnectivityReceiver;
import com.obleren.epocket.network.util.PropertyUtil;

/**
 * The app's Application: the context that the whole tree reaches through {@link #getInstance()}.
 */
public class EPocketApplicationDelegate extends Application {

    private static EPocketApplicationDelegate instance;

    public static EPocketApplicationDelegate getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The service URLs are read once, when HttpConstants first loads: the settings come first.
        PropertyUtil.getInstance().init(this);
        initImageLoader();
        registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void initImageLoader() {
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(50 * 1024 * 1024)
                .imageDownloader(new ImageLoaderWithHeader(this))
                .imageDecoder(new ImageDecoder(false))
                .build();
        ImageLoader.getInstance().init(configuration);
    }
}
