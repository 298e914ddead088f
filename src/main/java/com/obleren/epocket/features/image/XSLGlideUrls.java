/*
 * Builds image URLs and Glide requests for the app and for the downloader above. Some paths pass
 * through unchanged: empty paths, existing files, paths that map to a local file, file paths and
 * paths already under DEFAULT_IMG_REDIRECT_ROOT. Anything else becomes a query to that root, with
 * the original URL-encoded in sourceUrl and, in two variants, a scene before it. loadImage sends
 * rewritten http(s) paths through a GlideUrl carrying the four user-center headers and hands other
 * paths to Glide as they are.
 */
package com.obleren.epocket.features.image;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.obleren.base.utils.FileUtils;
import com.obleren.base.utils.UserCenterUtil;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.utils.io.EpocketBaseIOUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XSLGlideUrls {

    public static RequestBuilder loadImage(Context context, String path) {
        final String realPath = getRedirectUrl(path);
        RequestBuilder requestBuilder;
        // The check runs on the rewritten path, but the else branch loads the original path. For
        // example, a "drawable…" path passes through unchanged and is loaded as a plain string.
        if (!TextUtils.isEmpty(realPath) && realPath.startsWith("http")) {
            requestBuilder = Glide.with(context).load(getGlideUrl(context, realPath));
        } else {
            requestBuilder = Glide.with(context).load(path);
        }
        return requestBuilder;
    }

    public static RequestBuilder loadImage(Context context, String path, RequestOptions options) {
        final String realPath = getRedirectUrl(path);
        RequestBuilder requestBuilder;
        if (!TextUtils.isEmpty(realPath) && realPath.startsWith("http")) {
            // The options are applied through setDefaultRequestOptions on the manager from
            // Glide.with, ahead of load, in both branches.
            requestBuilder = Glide.with(context).setDefaultRequestOptions(options).load(getGlideUrl(context, realPath));
        } else {
            requestBuilder = Glide.with(context).setDefaultRequestOptions(options).load(path);
        }
        return requestBuilder;
    }

    public static GlideUrl getGlideUrl(Context context, String url) {
        // The header values are read once, when this GlideUrl is built, so a later token change
        // needs a new GlideUrl.
        return new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("X-Security-Id", UserCenterUtil.getSecurityId(context))
                .addHeader("X-User-Agent", UserCenterUtil.getUserAgent(context))
                .addHeader("X-User-Token", UserCenterUtil.getUserToken(context))
                .addHeader("X-Trace-Id", UserCenterUtil.getTraceId())
                .build());
    }

    /**
     * Gives the same result as the three-argument getRedirectUrl. Unlike the one-argument form,
     * "drawable" paths are wrapped here.
     */
    public static String getImgRedirectUrl(Context context, String path,String scene){
        try{
            // File checks run before the prefix checks, so any path that exists locally is
            // returned untouched, whatever it starts with.
            if (TextUtils.isEmpty(path)) return path;
            else if (FileUtils.fileExists(path)) return path;
            else if(FileUtils.fileExists(EpocketBaseIOUtil.getLocalFilePath(path))) return path;
            else if (path.startsWith("file") || path.startsWith(HttpConstants.DEFAULT_IMG_REDIRECT_ROOT)) return path;
            else
                return HttpConstants.DEFAULT_IMG_REDIRECT_ROOT + "?"+ "scene="+scene+"&sourceUrl=" + URLEncoder.encode(path, "UTF-8");
        }catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this only turns the checked exception
            // into an unchecked one.
            throw new RuntimeException(e);
        }
    }

    public static String getRedirectUrl(String path) {
        try {
            if (TextUtils.isEmpty(path)) return path;
            else if (FileUtils.fileExists(path)) return path;
            else if (FileUtils.fileExists(EpocketBaseIOUtil.getLocalFilePath(path))) return path;
            else if (path.startsWith(HttpConstants.DEFAULT_IMG_REDIRECT_ROOT) || path.startsWith("file") || path.startsWith("drawable"))
                return path;
            else
                return HttpConstants.DEFAULT_IMG_REDIRECT_ROOT + "?sourceUrl=" + URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The scene value is placed into the query as given, without encoding, while only path is
     * URL-encoded.
     */
    public static String getRedirectUrl(Context context, String path,String scene) {
        try {
            if (TextUtils.isEmpty(path)) return path;
            else if (FileUtils.fileExists(path)) return path;
            else if (FileUtils.fileExists(EpocketBaseIOUtil.getLocalFilePath(path))) return path;
            else if (path.startsWith("file") ||path.startsWith(HttpConstants.DEFAULT_IMG_REDIRECT_ROOT)) return path;
            else
                return HttpConstants.DEFAULT_IMG_REDIRECT_ROOT + "?"+ "scene="+scene+"&sourceUrl=" + URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
