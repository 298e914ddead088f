/*
 * Helpers for web content: copying the session cookie into the WebView cookie store, pulling a
 * domain out of a URL, unpacking a five-field share JSON, and downloading an image. getNetPic
 * decodes the bytes that getImage fetches.
 */
package com.Dordara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.obleren.epocket.repository.UserRepository;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web sync Cookies工具
 *
 */
public class WebUtil {

    public static void synCookies(Context context,String url,String version) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears every stored cookie before setting the two for this url, so it has to run before
        // the page load that needs them.
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url, "sessionKey="+ UserRepository.getInstance().getSessionKey());
        cookieManager.setCookie(url, "productVersion="+"android-epocket-v"+version);
         
        CookieSyncManager.getInstance().sync();
    }

    //获取域名
    public static String getDomain(String url){
        // [^//] matches any char but '/', so the match is the first slash-free run ending in a dot
        // and a listed suffix, case-insensitively. The scheme and path are dropped, and a host
        // such as a.b.com is returned whole.
        Pattern p = Pattern.compile("[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(url);
        // null when the host has none of the listed suffixes, e.g. an IP address
        return matcher.find() ? matcher.group() : null;
    }

    public static String[] analyzeJson(String msg){
        String[] strings = new String[5];
        try{
            // The substring checks skip parsing when any key name is missing. getString still
            // throws for a name that appears only as text, and that case also returns null.
            if (TextUtils.isEmpty(msg) || !msg.contains("title") || !msg.contains("content")
                    || !msg.contains("url") || !msg.contains("imgUrl") || !msg.contains("type")) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(msg);
            strings[0] = jsonObject.getString("title");
            strings[1] = jsonObject.getString("content");
            strings[2] = jsonObject.getString("url");
            strings[3] = jsonObject.getString("imgUrl");
            strings[4] = jsonObject.getString("type");
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
        return strings;
    }

    /**
     * 获取网络图片
     * @param url
     * @return
     */
    public static Bitmap getNetPic(String url){
        byte[] data = null;
        Bitmap bitmap = null;
        try {
            data = getImage(url);
            // A non-OK response makes getImage return null, so data.length throws and is caught,
            // as network errors are. decodeByteArray returns null for bytes it cannot decode.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static byte[] getImage(String imageUrl) throws Exception {
        URL url = new URL(imageUrl);
        // This blocks on the network, so on Android it must not run on the main thread.
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        try {
        conn.setRequestMethod("GET");
        conn.setReadTimeout(6 * 1000 );
        byte[] data = new byte[1024];
        // Only HTTP 200 is read. The 1024-byte buffer is reused for each read and then replaced by
        // the full body.
        if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
            InputStream is = conn.getInputStream();
            try {
            // 读取完整的响应内容
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int len;
            while ((len = is.read(data)) != -1) {
                out.write(data, 0, len);
            }
            data = out.toByteArray();
            } finally {
                is.close();
            }
        }else {
            data = null;
        }
        return data;
        } finally {
            conn.disconnect();
        }
    }
}
