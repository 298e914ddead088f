/*
 * Uploads one file or a list of files as multipart POSTs, each call on a new background thread,
 * through one shared OkHttp client. upload makes the blocking request and turns each failure into
 * an IOException: an HTTP error, an empty body, unparsable JSON, or a reply without a save URL.
 * The public methods first call uploadStart on the caller's thread, then post either the result or
 * the exception's message to the main looper.
 */
package com.obleren.kit.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obleren.base.utils.PropertyUtils;
import com.welveza.cloud.domain.UploadCredentials;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the storage service ({token storage url}/upload, a multipart "file" with its
 * "scene"), off the main thread; the callbacks come on the main thread.
 */
public class UploadUtils {
    /**
     * One client shared by every upload, so they share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Bound to the main looper; every result callback is posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface UploadFinish {
        void uploadStart();

        void uploadSuccess(UploadCredentials.FileInfo fileInfo);

        void uploadFailure(String message);
    }

    public interface UploadFilesFinish {
        void uploadStart();

        void uploadSuccess(List<UploadCredentials.FileInfo> fileInfos);

        void uploadFailure(String message);
    }

    public static void uploadFile(Activity activity, File file, String scene, UploadFinish finish) {
        uploadFile(file, scene, finish);
    }

    public static void uploadFiles(Activity activity, List<String> paths, String scene, UploadFilesFinish finish) {
        uploadFiles(paths, scene, finish);
    }

    /**
     * uploadStart runs synchronously, before the worker thread starts.
     */
    public static void uploadFile(final File file, final String scene, final UploadFinish finish) {
        finish.uploadStart();
        new Thread(() -> {
            try {
                UploadCredentials.FileInfo info = upload(file, scene);
                MAIN.post(() -> finish.uploadSuccess(info));
            } catch (IOException e) {
                MAIN.post(() -> finish.uploadFailure(e.getMessage()));
            }
        }).start();
    }

    public static void uploadFiles(final List<String> paths, final String scene, final UploadFilesFinish finish) {
        finish.uploadStart();
        // Files go one at a time in list order. The first failure stops the rest and reports only
        // its message, with no partial results. An empty list succeeds with an empty list.
        new Thread(() -> {
            try {
                List<UploadCredentials.FileInfo> infos = new ArrayList<>();
                for (String path : paths) {
                    infos.add(upload(new File(path), scene));
                }
                MAIN.post(() -> finish.uploadSuccess(infos));
            } catch (IOException e) {
                MAIN.post(() -> finish.uploadFailure(e.getMessage()));
            }
        }).start();
    }

    private static UploadCredentials.FileInfo upload(File file, String scene) throws IOException {
        // Two parts: the scene text field, then the file streamed from disk with a generic binary
        // type.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("scene", scene)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        // The configured token storage base with /upload appended.
        Request request = new Request.Builder().url(PropertyUtils.getTokenStorageUrl() + "/upload").post(body).build();
        // The response is closed when the block ends, on every path.
        try (Response response = CLIENT.newCall(request).execute()) {
            // A non-2xx status or a missing body fails with the status code, for example "upload
            // failed: 500".
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("upload failed: " + response.code());
            }
            UploadCredentials.FileInfo info;
            try {
                // The body is read once as text and parsed into FileInfo; a parse error becomes an
                // IOException that keeps its cause.
                info = new Gson().fromJson(response.body().string(), UploadCredentials.FileInfo.class);
            } catch (JsonParseException e) {
                throw new IOException("upload failed: bad response", e);
            }
            // A reply without a save URL counts as a failure.
            if (info == null || info.getSaveUrl() == null) {
                throw new IOException("upload failed: no address");
            }
            return info;
        }
    }
}
