/*
 * Application-wide helpers that all reach the app through EPocketApplicationDelegate: network
 * state, device IP, package version, free storage, the keyboard, analytics events and posting to
 * the main or a worker thread. Two Observables prepare data at startup: one unpacks the preset
 * zips from the assets once per app version, recording the version in EPocketStorage, and the
 * other sets up the user database. Both run their work only when subscribed, on the subscribing
 * thread.
 */
package com.obleren.epocket.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.AlvaTor.Util.ZipManager;
import com.Dordara.DBUtil.db.EpocketUserDB;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.base.model.DepartmentBean;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.exception.UnZipFailedException;
import com.obleren.epocket.rxandroid.RxLocalBroadReceiver;
import com.obleren.epocket.storage.EPocketStorage;
import com.obleren.epocket.utils.io.FileUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;

/**
 * Static members only; the private constructor prevents instances.
 */
public final class AppUtils {

    private static final String PRESET_DATA_ASSETS = "initPresetData";
    private static final String KEY_PRESET_DATA_VERSION = "KEY_PRESET_DATA_VERSION";

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so runOnWorkerThread tasks run one at a time in the order they were
     * submitted.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private AppUtils() {
    }

    private static Context app() {
        return EPocketApplicationDelegate.getInstance();
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isConnectInternet(app());
    }

    public static boolean isNetworkUnavailable() {
        return !isNetworkAvailable();
    }

    public static boolean isWifiEnable() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as not on Wi-Fi.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The first IPv4 address of this device that isn't the loopback, "127.0.0.1" without one. */
    public static String getIP() {
        try {
            // A null interface list makes Collections.list throw, which the RuntimeException catch
            // turns into the fallback address.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException ignored) {
        }
        return "127.0.0.1";
    }

    /**
     * The lookup is for the app's own installed package, so a failure is rethrown unchecked
     * instead of being handled.
     */
    private static PackageInfo packageInfo() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free bytes where the app keeps its files. */
    public static long getAvailableExternalSize() {
        File root = new File(FileConstants.ROOT_PATH);
        // The result of mkdirs is ignored; if the folder still does not exist, the internal files
        // folder is measured instead.
        root.mkdirs();
        return availableBytes(root.exists() ? root : app().getFilesDir());
    }

    /** Free bytes of the app's internal storage. */
    public static long getAvailableInternalSize() {
        return availableBytes(app().getFilesDir());
    }

    private static long availableBytes(File dir) {
        StatFs statFs = new StatFs(dir.getPath());
        // Free blocks times the block size, both as longs, so sizes over 2 GB do not overflow.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }

    /** Login and logout broadcasts of the user centre. */
    public static Observable<RxLocalBroadReceiver.IntentWithContext> getLoginStatusBroadcast() {
        // Listens through the local broadcast helper for the login-done and logout actions.
        return RxLocalBroadReceiver.fromBroadcast(app(), "xsl.usercenter.login.DONE",
                "com.Aprocotforest.ACTION_LOGIN_OUT");
    }

    /** The department that the user picked as of interest, or null. */
    public static DepartmentBean getInterestingDepartment() {
        // Null when nothing is stored or the stored JSON cannot be read, as getObjectForKey gives.
        return EPocketStorage.getInstance().getObjectForKey("KEY_INTERESTING_DEPARTMENT", DepartmentBean.class);
    }

    public static void reportBannerClickEvent(Activity activity, int bannerId, int position) {
        // The same event without the optional type and keyword attributes.
        reportBannerClickEvent(activity, bannerId, position, null, null);
    }

    /** Counts a click on a recommendation banner, with where it was shown. */
    public static void reportBannerClickEvent(Activity activity, int bannerId, int position, String type, String keyword) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("bannerId", String.valueOf(bannerId));
        attributes.put("position", String.valueOf(position));
        // A null type or keyword is left out of the attributes, not sent as "null".
        if (type != null) {
            attributes.put("type", type);
        }
        if (keyword != null) {
            attributes.put("keyword", keyword);
        }
        MobclickAgent.onEvent(activity, "banner_click", attributes);
    }

    public static void runOnUiThread(Runnable runnable) {
        // Always posts, so the runnable runs later even when the caller is already on the main
        // thread.
        MAIN_HANDLER.post(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void hideKeyboard(Context context) {
        // Finds the Activity behind any wrapping contexts; without one, or when nothing has focus,
        // the keyboard is left as it is.
        Activity activity = activityOf(context);
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        // The view takes focus first so that the input method has a target.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static Activity activityOf(Context context) {
        // Unwraps base contexts until it reaches an Activity; the application context ends the
        // loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Unpacks the preset data packages shipped in the assets into the app's data folder, once per
     * version of the app.
     */
    public static Observable<Boolean> copyAndUnzipLocalData() {
        return Observable.fromCallable(() -> {
            int version = getVersionCode();
            // A stored version equal to the current one means the data is already unpacked, and
            // the default 0 means never unpacked.
            if (EPocketStorage.getInstance().getIntValue(KEY_PRESET_DATA_VERSION, 0) == version) {
                return true;
            }
            AssetManager assets = app().getAssets();
            // A null list is treated as empty, so with no assets the version is still recorded.
            String[] names = assets.list(PRESET_DATA_ASSETS);
            File tempDir = new File(FileConstants.ROOT_CACHE_PATH);
            tempDir.mkdirs();
            for (String name : names == null ? new String[0] : names) {
                File zip = new File(tempDir, name);
                try {
                    // Each zip is first copied from the assets to a temporary file, since the
                    // unpacking reads from a File.
                    if (!FileUtils.writeFile(zip, assets.open(PRESET_DATA_ASSETS + File.separator + name))) {
                        throw new IOException("copy of " + name + " failed");
                    }
                    ZipManager.unpack(zip, FileConstants.ROOT_APP_ASSETS_DATA_PATH);
                } catch (IOException | RuntimeException e) {
                    // Any failure aborts the remaining packages and reaches the subscriber as
                    // onError. The version is not stored, so the whole unpacking runs again next
                    // time.
                    throw new UnZipFailedException(e);
                } finally {
                    // The temporary zip is deleted on success and on failure alike.
                    zip.delete();
                }
            }
            // Recorded only after every package has been unpacked.
            EPocketStorage.getInstance().storeIntValue(KEY_PRESET_DATA_VERSION, version);
            return true;
        });
    }

    /** Sets up the user database (EpocketUser) from the assets when the device has none yet. */
    public static Observable<Boolean> copyUserDatabase() {
        // Runs when subscribed and emits whatever the database's init method returns.
        return Observable.fromCallable(() -> EpocketUserDB.getInstance(app()).initUserDBFile(app()));
    }
}
