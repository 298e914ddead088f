/*
 * Plays an audio clip given by URL through a lazily created singleton, keeping a local copy of
 * each clip in a record directory. Each request stops current playback and maps the URL's last
 * path segment to a file in that directory. If the file is there it plays at once; if not, a
 * background download starts, and on success it calls the same play method again so the file is
 * found. Names ending in ".mp3" or "MP3" play through MediaPlayer and all others through the Speex
 * player. The Activity given to the public play method is kept in a field for toasts, the loading
 * dialog and the download.
 */
package com.welveza.audio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.Dordara.util.ProgressDialogWrapper;
import com.obleren.base.utils.io.BaseIOPlusUtils;
import com.welveza.xslaudiolib.SpeexDecoder;
import com.welveza.xslaudiolib.SpeexPlayer;
import com.obleren.epocket.app.EPocketApplicationDelegate;
import com.obleren.epocket.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 * 类说明：使用speex进行语音播放
 *
 */
public class AudioPlayer {

    private static  final  String TAG= AudioPlayer.class.getSimpleName();
    /*
     * 播放类
     */
    private MediaPlayer mp3Player= null;
    private SpeexPlayer speexPlayer = null;


    private static AudioPlayer instance;


    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Set by each public playAudio call and kept afterwards; toasts, the loading dialog and the
     * download task all read it.
     */
    private Activity activity;
    public void playAudio(Activity activity, String url,String timeLength){
        this.activity = activity;
        playAudio(url,timeLength);
    }

    /**
     * 音频播放
     */
    private void playAudio(String audioUrl,String timeLength) {
        // Stopping both players first keeps a new clip from overlapping the last one, and it
        // clears mp3Player so playMP3 will build a fresh player.
        stopAudio();
        // A URL ending in "/b.spx" maps to the record directory plus "/b.spx"; an empty or
        // slash-less URL gives "", which reads as missing and is handed to the download task.
        String localAudioPath = getLocalAudioFilePath(audioUrl);
        // This is true when the file is absent or empty.
        // On a miss, the download task calls playAudio again once the file is written.
        if (isLocalAudioNotExists(localAudioPath)) {
            new GetAudioComment().execute(audioUrl, timeLength);
        } else {
            if(isMP3(localAudioPath)){
                playMP3(localAudioPath);
            }else{
                playPCM(localAudioPath,timeLength);
            }
        }

    }

    private boolean isMP3(String str) {
        // "clip.mp3" and "clip.MP3" match, but "clip.Mp3" does not and goes to the Speex path.
        return str.endsWith(".mp3") || str.endsWith("MP3");
    }

    private boolean isLocalAudioNotExists(String localAudio) {
        // getFilePath reports only whether the path exists.
        return !getFilePath(localAudio) || getFileSize(localAudio) <= 0;
    }

    /**
     * Each stop checks its player for null, so this does nothing when nothing is playing.
     */
    public void stopAudio(){
        stopPCM();
        stopMP3();
    }


    private void stopMP3() {
        if (mp3Player != null) {
            // Clearing the field matters because playMP3 acts only when mp3Player is null.
            mp3Player.stop();
            mp3Player.release();
            mp3Player = null;
        }
    }

    public void stopPCM() {
        // The SpeexPlayer stays assigned after stopping; playPCM replaces it with a new one.
        if (speexPlayer != null && speexPlayer.isPlaying()) {
            speexPlayer.stopPlay();
        }
    }

    /**
     *  根据音频地址获取本地文件路径
     * @param audioUrl 音频地址
     * @return 本地地址
     */
    private String getLocalAudioFilePath(String audioUrl) {
        if (TextUtils.isEmpty(audioUrl)) {
            return "";
        }
        if (!audioUrl.contains("/")) {
            return "";
        }

        String fileName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1, audioUrl.length());


        // Calling getExternalDirForRecord also creates the directory and its .nomedia marker if
        // they are missing.
        return getExternalDirForRecord().toString() + "/" + fileName;
    }

    private void playPCM(String localAudioPath,String timeLength) {
        // A clip that is still playing makes this call return at once, but the playAudio path has
        // already stopped it.
        if (speexPlayer != null && speexPlayer.isPlaying())
            return;
        speexPlayer = new SpeexPlayer(localAudioPath);
        speexPlayer.startPlay();
        speexPlayer.setSpeexDecoderListener(new SpeexDecoder.SpeexDecoderListener() {
            @Override
            public void onDecoderStart() {

            }

            @Override
            public void onDecoderStopping() {

            }

            @Override
            public void onDecoderStopped() {

            }

            @Override
            public void onDecoderError() {

            }
        });
    }


    private void playMP3(String path){
        // When a player is still assigned, this call plays nothing.
        if (mp3Player == null) {
            mp3Player = new MediaPlayer();
            mp3Player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing and clearing on completion lets the next call build a new player.
                    mp3Player.release();
                    mp3Player = null;
                }
            });
            mp3Player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp3Player.release();
                    mp3Player = null;
                    Toast.makeText(activity, "播放发生错误", Toast.LENGTH_SHORT).show();
                    // handled here, so the completion listener is not invoked on the released player
                    return true;
                }
            });
            // prepare() is synchronous, so the whole file is prepared on the calling thread before
            // start().
            try {
                mp3Player.setDataSource(path);
                mp3Player.prepare();
                mp3Player.start();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure in setup releases the half-built player and clears it, so the next
                // request starts over.
                mp3Player.release();
                mp3Player = null;
                Toast.makeText(activity, "播放发生错误", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private static boolean getFilePath(String path) {
        final File file = new File(path);
        return file.exists();
    }
    /**
     * The length is cast to int, so a file larger than Integer.MAX_VALUE bytes can come out
     * negative and be treated as missing.
     */
    private static int getFileSize(String localPath) {
        if (notExists(localPath)) {
            return 0;
        }
        return ((int) new File(localPath).length());
    }

    /**
     * An empty path counts as missing.
     */
    private static boolean notExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        final File file = new File(path);
        return !file.exists();
    }

    /**
     * The directory is resolved once, when the class is loaded. On Android Q and later it is the
     * app's base directory; on earlier versions it is external storage plus "welveza".
     */
    public static final File FIREFLY_EXT_DIR = new File(getFireflyExtDirPath());

    public static String getFireflyExtDirPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return BaseIOPlusUtils.getBaseFileDir(EPocketApplicationDelegate.getInstance())
                    .getAbsolutePath() + File.separator;
        }
        return Environment.getExternalStorageDirectory() + "/" + "welveza";
    }


    public static File getExternalDirForRecord(){
        // The directory is checked on every call, so it is made again if it was deleted.
        if(!FIREFLY_EXT_DIR.exists()){
            FIREFLY_EXT_DIR.mkdirs();
        }

        // An empty .nomedia file keeps Android's media scanner from listing the cached clips.
        File nomediaFile=new File(FIREFLY_EXT_DIR+"/.nomedia");
        if(!nomediaFile.exists()){
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return FIREFLY_EXT_DIR;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, showing and then dismissing the dialog.
     * doInBackground downloads on a worker thread.
     */
    private class GetAudioComment  extends AsyncTask<String,Void,String> {

        private String audioUrl;
        private String timeLength;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProgressDialogWrapper.showLoading(activity, "正在下载音频文件...");
        }

        @Override
        protected String doInBackground(String... strings) {

            // Kept in fields so onPostExecute can replay with the same arguments; exactly two
            // parameters are expected.
            audioUrl = strings[0];
            timeLength = strings[1];
            String localpath = downloadAudio(activity,strings[0]);
            return localpath;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            ProgressDialogWrapper.dismissLoading();
            // getFileSize also returns 0 for a missing file, so both an empty result and a missing
            // or empty file lead to the failure toast.
            if (TextUtils.isEmpty(s) || getFileSize(s) == 0){
                Toast.makeText(activity, "下载失败...", Toast.LENGTH_SHORT).show();
            } else {
                // On re-entry playAudio now finds the file and plays it; if it were still missing,
                // another download would start.
                playAudio(audioUrl,timeLength);
            }
        }
    }



    /**
     * Being static and synchronized, only one download runs at a time. It returns "" when there is
     * no network, the response is not 200 or the copy fails, and a failed copy's file is deleted.
     * The caller treats "" or a zero-length file as failure.
     */
    private synchronized static String downloadAudio(Context context,String audioUrl) {
        String localpath = "";
        // With no network the method returns "" without connecting.
        if (AppUtils.isNetworkAvailable()==true) {
            try {
                URL url = new URL(audioUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // A connect taking over 15 seconds, or a read stalling over 30, throws a timeout
                // that the outer catch handles.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept-Language", "zh-CN");
                conn.setRequestProperty("Referer", url.toString());
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // Any status other than 200 leaves localpath as "", which the caller reports as
                // failure.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    Log.d(TAG, "下载路径：" + audioUrl);
                    String fileName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1, audioUrl.length());
                    File recordFile = new File(getExternalDirForRecord().toString() + "/" + fileName);
                    Log.d(TAG, "生成路径：" +getExternalDirForRecord().toString() + "/" + fileName);
                    // localpath is set before the copy so that the catch block can find and delete
                    // a partial file.
                    localpath = getExternalDirForRecord().toString() + "/" + fileName;
                    if (!recordFile.exists()) {
                        if (!recordFile.getParentFile().exists()) {
                            recordFile.getParentFile().mkdirs();
                        }
                        // FileOutputStream truncates an existing file, so an old copy is
                        // overwritten rather than appended to.
                        recordFile.createNewFile();
                    }
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(recordFile);
                        byte[] buffer = new byte[4 * 1024];
                        int byteRead = 0;
                        // Copies in 4 KiB chunks until read returns -1 at end of stream.
                        while ((byteRead = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, byteRead);
                        }
                    } finally {
                        // The nested finally blocks make each close and the disconnect run even if
                        // an earlier close throws.
                        try {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                        } finally {
                            try {
                                inputStream.close();
                            } finally {
                                conn.disconnect();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
                // Deleting matters because playAudio treats any non-empty file as present and
                // would later play a truncated clip.
                if (!TextUtils.isEmpty(localpath)) {
                    new File(localpath).delete();
                    localpath = "";
                }
            }
        }

        return localpath;

    }


}
