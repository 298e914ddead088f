/*
 * Manages on-device storage and server order checks for books. Each book gets a folder under the
 * download root. The folder holds an image cache file filled by an HTTP download and an info file
 * holding a Java-serialized BookRecordBean, which saveBookInfo and getBookInfo write and read
 * through the full-path serialization helpers. Other helpers serialize objects into the app cache
 * directory and wrap SharedPreferences files by name. sendOrderExamine ties these together: it
 * walks the keys of the buy-order list, decrypts each stored order and asks the server to check
 * it.
 */
package com.Dordara.Book;

import com.obleren.epocket.constants.HttpConstants;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.AlvaTor.Http.HttpUtil;
import com.Dordara.util.FileUtil;
import com.Dordara.AESUtil;
import com.Dordara.ConstantData;
import com.Dordara.DBUtil.Bean.BookRecordBean;
import com.Dordara.DeviceUniqueUtil;
import com.Dordara.alipay.Result;
import com.Dordara.logo.InitDataUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 图书辅助类
 * 
 * 
 */
public class BookUtil {

    /**
     * Shared client reused by every download; read it through getHttpUtilsInstance so that it
     * exists.
     */
    public static HttpUtils_2 httpUtils;

    /**
     * 获取httpUtils实例
     * 
     * @return
     */
    public static HttpUtils_2 getHttpUtilsInstance() {
        // Created lazily on the first call; later calls return the same instance.
        if (httpUtils == null) {
            httpUtils = new HttpUtils_2();
        }
        return httpUtils;
    }

    /**
     * 下载图书图片
     * 
     * @param bookImageUrl
     * @param bookID
     * @param requestCallBack
     * @throws IOException
     */
    public static void downloadBookImage(final String bookImageUrl, int bookID, RequestCallBack<File> requestCallBack) throws IOException {
        // The target file sits in the book folder, which getBookFilePath creates if needed; for
        // example, bookID 12 gives .../12/12.imgCache.
        File fileTemp = new File(getDownloadBookImageCachePath(bookID));
        // A missing file is created empty; an existing one is removed through deleteSDCardFolder
        // before the download writes to that path.
        if (!fileTemp.exists()) {
            fileTemp.createNewFile();
        } else {
            FileUtil.deleteSDCardFolder(fileTemp);
        }
        HttpUtils_2 httpUtils = BookUtil.getHttpUtilsInstance();
        httpUtils.download(bookImageUrl, fileTemp.toString(), true, false, requestCallBack);
    }

    /**
     * 保存图书信息
     * 
     * @param ctx
     * @param myBookVO
     * @param bookID
     * @throws IOException
     */
    public static void saveBookInfo(Context ctx, BookRecordBean myBookVO, int bookID) throws IOException {
        // The same prepare step as the image cache, applied to the info file, so the write below
        // starts from no earlier content.
        File fileTemp = new File(getDownloadBookDataJsonPath(bookID));
        if (!fileTemp.exists()) {
            fileTemp.createNewFile();
        } else {
            FileUtil.deleteSDCardFolder(fileTemp);
        }
        // Despite the Json name in the path helper, the content is Java serialization, so
        // BookRecordBean must be Serializable and getBookInfo must read it back the same way.
        writeObjectToCacheWithFullPath(ctx, myBookVO, fileTemp.getAbsolutePath());
    }

    public static BookRecordBean getBookInfo(Context ctx, int bookID) {
        // Returns null when the info file is missing or cannot be deserialized.
        return BookUtil.readerObjectFromCacheWithFullPath(ctx, BookRecordBean.class, BookUtil.getDownloadBookDataJsonPath(bookID));
    }

    /**
     * 获取缓存文件路径！
     * 
     * @param bookID
     * @return
     */
    public static String getDownloadBookImageCachePath(int bookID) {
        return getBookFilePath(bookID) + File.separator + bookID + ".imgCache";
    }

    /**
     * 获取缓存文件路径！
     * 
     * @param bookID
     * @return
     */
    public static String getDownloadBookDataJsonPath(int bookID) {
        return getBookFilePath(bookID) + File.separator + bookID + ".infoCache";
    }

    /**
     * 获取图书文件路径
     * 
     * @param bookID
     * @return
     */
    public static String getBookFilePath(int bookID) {

        // Side effect: the book folder is created on demand, so callers of the two cache-path
        // helpers never see a missing parent directory.
        File fileTemp = new File(InitDataUtil.getInstance().getDownLoadFileFolderPath()
                + File.separator + "9"
                + File.separator + bookID);
        if (!fileTemp.exists()) {
            fileTemp.mkdirs();
        }
        return fileTemp.toString();
    }

    /**
     * 获取图书下载路径
     * 
     * @param bookID
     * @return
     */
    public static File getBookLocalFileUrl(int bookID) {
        // Same path as getBookFilePath, but no directory is created, so the returned File may not
        // exist.
        String fileUrl = InitDataUtil.getInstance().getDownLoadFileFolderPath()
                + File.separator + "9"
                + File.separator + bookID;
        return new File(fileUrl);
    }

    /**
     * 获取图书下载路径
     * 
     * @param bookID
     * @return
     */
    public static File getBookLocalBackFileUrl(int bookID) {
        // Uses the system download root instead of the app's download folder, with the same
        // subfolder layout.
        String fileUrl = InitDataUtil.getInstance().getSysDownloadFilePath()
                + File.separator + "9"
                + File.separator + bookID;
        return new File(fileUrl);
    }

    /**
     * Json data to Object
     * 
     * @param gson
     * @param clazz
     * @param jsonData
     * @return
     */
    public static <T> T getJsonDataToObject(Gson gson, Class<T> clazz, String jsonData) {
        return gson.fromJson(jsonData, clazz);
    }

    public static <T> void writeObjectToCache(Context mcontext, T obj, String fileName) {
        FileOutputStream fileOut = null;
        ObjectOutputStream objectOut = null;
        try {
            // The relative name is resolved inside the app's private cache directory, and an
            // existing file is overwritten.
            fileOut = new FileOutputStream(new File(mcontext.getCacheDir() + File.separator + fileName));
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(obj);
            objectOut.flush();
        } catch (Exception ex) {
            // Failures are only logged; the caller gets no signal that the write did not happen.
            ex.printStackTrace();
        } finally {
            try {
                fileOut.close();
                objectOut.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static <T> void writeObjectToCacheWithFullPath(Context mcontext, T obj, String fileName) throws IOException {
        // Unlike writeObjectToCache, errors propagate to the caller, and the path is taken as
        // given.
        FileOutputStream fileOut = new FileOutputStream(new File(fileName));
        try {
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(obj);
            objectOut.flush();
        } finally {
            // Closing the underlying stream in finally releases the file even if writeObject
            // throws.
            fileOut.close();
        }
    }

    public static <T> T readerObjectFromCacheWithFullPath(Context mcontext, Class<T> clazz, String fileName) {
        T result = null;
        FileInputStream fileIn = null;
        ObjectInputStream objectIn = null;
        try {
            File file = new File(fileName);
            // A missing file yields null without logging, which is the same result as a read
            // failure.
            if (!file.exists()) {
                return result;
            }
            fileIn = new FileInputStream(file);
            objectIn = new ObjectInputStream(fileIn);
            // clazz is not used for checking; the cast is unchecked, so a stored object of another
            // type fails only where the caller uses it.
            result = (T) objectIn.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (objectIn != null) {
                    objectIn.close();
                }
                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public static <T> T readerObjectFromCache(Context mcontext, Class<T> clazz, String fileName) {
        T result = null;
        FileInputStream fileIn = null;
        ObjectInputStream objectIn = null;
        try {
            // Same logic as the full-path reader, with the name resolved under getCacheDir to
            // match writeObjectToCache.
            File file = new File(mcontext.getCacheDir() + File.separator + fileName);
            if (!file.exists()) {
                return result;
            }
            fileIn = new FileInputStream(file);
            objectIn = new ObjectInputStream(fileIn);
            result = (T) objectIn.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (objectIn != null) {
                    objectIn.close();
                }
                if (fileIn != null) {
                    fileIn.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public static boolean ifFileExists(Context mcontext, String fileName) {
        File file = new File(mcontext.getCacheDir() + File.separator + fileName);
        return file.exists();
    }

    public static boolean fromCacheDeleteFile(Context mcontext, String fileName) {
        boolean result = false;
        File file = new File(mcontext.getCacheDir() + File.separator + fileName);
        // Returns false both when the file is absent and when deletion fails.
        if (file.exists()) {
            result = FileUtil.deleteSDCardFolder(file);
        }

        return result;
    }

    /**
     * 添加共享数据
     * 
     * @param mContext
     * @param key
     * @param value
     */
    public static void appendSharedPreferences(Context mContext, String key, String value, String fileName) {
        // Values are read as String, so the file must hold only string entries.
        Map<String, String> data = readerAllData(mContext, fileName);
        Editor edit = mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();

        Set<Entry<String, String>> entrySet = data.entrySet();
        // Existing entries are written back into the editor before the new key, so commit keeps
        // them and the given key ends with the new value.
        for (Entry<String, String> entry : entrySet) {
            edit.putString(entry.getKey(), entry.getValue());
        }
        edit.putString(key, value);
        // commit writes synchronously, and its success flag is discarded.
        edit.commit();
    }

    /**
     * 保存共享数据
     * 
     * @param mContext
     * @param key
     * @param value
     */
    public static void saveData(Context mContext, String key, String value, String fileName) {
        mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * 读取共享数据
     * 
     * @param mContext
     * @param key
     */
    public static String readerData(Context mContext, String key, String fileName) {
        // A missing key returns the fixed placeholder text rather than null.
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "null值");
    }

    /**
     * 读取所有共享数据
     * 
     * @param mContext
     * @return
     */
    public static Map<String, String> readerAllData(Context mContext, String fileName) {
        return (Map<String, String>) mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
    }

    /**
     * 删除缓存数据
     * 
     * @param editor
     */
    public static void deleteSharedPreferences(Editor editor) {
        editor.clear().commit();
    }

    /**
     * 获取Editor
     * 
     * @param mContext
     * @param fileName
     * @return
     */
    public static Editor getEditor(Context mContext, String fileName) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
    }

    /**
     * 删除Key对应的数据
     * 
     * @param key
     */
    public static void deleteKeyData(Context mContext, String fileName, String key) {
        mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     * 是否包含订单
     * 
     * @param mContext
     * @param key
     * @return
     */
    public static boolean readerBuyOrderListFromKey(Context mContext, String fileName, String key) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).contains(key);
    }

    public static String getBuyOrderFileName(int userID, int bookID) {
        // Example: userID 7 and bookID 12 give "12_7_buyOrder"; sendOrderExamine recovers the book
        // ID from the part before the first underscore.
        return bookID + "_" + userID + "_buyOrder";
    }

    /**
     * 判断是否存在订单没有完成！如果没有完成则需要补充完成！
     * 
     * @param sessionKey
     * @param mcontext
     */
    public static void sendOrderExamine(String userID, String deviceTicket, String sessionKey, Context mcontext) {
        // Only the keys of the order list are used; each key also names its own preferences file,
        // which holds the order under that same key.
        Map<String, String> buyOrderList = readerAllData(mcontext, ConstantData.BUY_ORDER_LIST_FILE_NAME);
        String url;
        Set<Entry<String, String>> entrySet = buyOrderList.entrySet();
        for (Entry<String, String> entry : entrySet) {
            String currentBookOrderInfoStr = readerData(mcontext, entry.getKey(), entry.getKey());
            if (currentBookOrderInfoStr != null) {
                try {
                    // The stored order string is AES-encrypted and must decrypt to an &-separated
                    // parameter list containing out_trade_no.
                    currentBookOrderInfoStr = AESUtil.Decrypt(currentBookOrderInfoStr, "AES_KEY_16_BYTES");
                    // Quote characters are removed from the extracted value before it is sent.
                    String out_trade_no = new Result(currentBookOrderInfoStr).string2JSON(currentBookOrderInfoStr, "&").getString("out_trade_no").replace("\"", "");
                    // The query parameters are encrypted with the same key and sent as one param
                    // value; bookid comes from the key, so "12_7_buyOrder" gives 12.
                    String urlParam = AESUtil.Encrypt("userId=" + userID + "&deviceTicket=" + deviceTicket + "&out_trade_no=" + out_trade_no + "&bookid=" + entry.getKey().split("_")[0],
                            "AES_KEY_16_BYTES");
                    // The outer deviceTicket comes from DeviceUniqueUtil, while the encrypted one
                    // is the caller's argument.
                    url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet"
                            + "?m=checkUserOrderNum&downloadFileType=book&param=" + urlParam + "&sessionKey="
                            + sessionKey + "&deviceTicket=" + DeviceUniqueUtil.getDeviceUniqueInfo(mcontext);
                    // The request is asynchronous; the handler receives the context, the order's
                    // key and an editor on that key's preferences file.
                    HttpUtil.get(url, new AsyncHttpResponseHandlerEx(mcontext, entry.getKey(), getEditor(mcontext, entry.getKey())));
                } catch (Exception e) {
                    // Each order is handled in its own try block, so one bad entry is logged and
                    // the loop continues with the rest.
                    e.printStackTrace();
                }
            }
        }
    }
}
