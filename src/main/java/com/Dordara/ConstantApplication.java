/*
 * Application subclass that keeps a static reference to itself and sets up app-wide libraries when
 * the process starts: Frontia, LeakCanary and an ImageLoader with default configuration. It also
 * starts and stops the background DownloadService on request.
 */
package com.Dordara;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.TeldeRex.Util.UserManageApplication;
import com.Dordara.DownLoad.DownloadService;
import com.baidu.frontia.FrontiaApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.LeakCanary;

public class ConstantApplication extends UserManageApplication {

    /**
     * Assigned only in onCreate, so getInstance returns null until the Application has been
     * created.
     */
    private static ConstantApplication application;

    public static ConstantApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        FrontiaApplication.initFrontiaApplication(getApplicationContext());

        LeakCanary.install(this);
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(this);
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * 是否是测试版本
     *
     * @param context
     * @return
     */
    public static boolean isDebugable(Context context) {
        // True when the FLAG_DEBUGGABLE bit is set in the installed package's ApplicationInfo
        // flags, and false when that bit is clear.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * 开启后台下载服务
     */

    public void startDownLoadService() {
        Intent intent = new Intent(getApplicationContext(), DownloadService.class);
        startService(intent);
    }

    /**
     * 关闭后台下载服务
     */

    public void unbindService() {
        stopService(new Intent(getApplicationContext(), DownloadService.class));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Stops DownloadService with the same explicit Intent target that startDownLoadService
        // uses.
        unbindService();
    }
}
