/*
 * Plays an audio clip for the plugin layer and caches it in the record directory under the URL's
 * last path segment. downloadAndPlayAudio stops anything playing, then reuses a non-empty cached
 * file or downloads it first. playAudio then picks MediaPlayer for MP3 names and the Speex player
 * for everything else. Outcomes reach the caller's callback on the UI thread, and the two player
 * fields hold all playback state.
 */
package com.obleren.epocket.utils.flutterPlugin;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.bridge.UiThreadUtil;
import com.welveza.xslaudiolib.SpeexDecoder;
import com.welveza.xslaudiolib.SpeexPlayer;
import com.welveza.xslaudiolib.util.AudioDownloader;
import com.welveza.xslaudiolib.util.FileUtils;
import com.obleren.base.utils.io.BaseIOUtils;
import com.obleren.cloudplugin.XSLCloudAcadePluginInterface;
import com.obleren.epocket.app.EPocketApplicationDelegate;

public class VideoPlayUtil {
  private String currentCallbackId = "";

  private MediaPlayer mp3Player;
  private SpeexPlayer speexPlayer;

  public void downloadAndPlayAudio(
      String audioUrl, XSLCloudAcadePluginInterface.PlayAudioCallBack callBack) {

    // Stopping first makes a new request replace current playback, and it releases and clears
    // mp3Player so playMp3 builds a fresh player.
    stopAudio();

    String localPath = getLocalAudioFilePath(audioUrl);
    // A zero-length file counts as missing and is downloaded again.
    if (FileUtils.fileExists(localPath) && FileUtils.getFileSize(localPath) > 0) {
      playAudio(audioUrl, callBack);
    } else {
      AudioDownloader.downloadAudio(
          EPocketApplicationDelegate.getInstance(),
          audioUrl,
          new AudioDownloader.AudioDownloadCallback() {
            @Override
            public void onSuccess(String url) {
              // The path is recomputed from the URL the downloader passes back.
              String localPath = getLocalAudioFilePath(url);
              if (FileUtils.fileExists(localPath) && FileUtils.getFileSize(localPath) > 0) {
                playAudio(url, callBack);
              }
            }

            @Override
            public void onFailed(String msg) {
              Toast.makeText(EPocketApplicationDelegate.getInstance(), msg, Toast.LENGTH_SHORT)
                  .show();
              UiThreadUtil.runOnUiThread(
                  () -> {
                    callBack.isSucceed(false, msg);
                  });
            }
          });
    }
  }

  private void playAudio(String url, XSLCloudAcadePluginInterface.PlayAudioCallBack callBack) {
    String localFilePath = getLocalAudioFilePath(url);

    // Matches ".mp3" or any name ending in "MP3"; for example "voice.MP3" goes to playMp3, while
    // "clip.spx" goes to playPCM.
    if (localFilePath.endsWith(".mp3") || localFilePath.endsWith("MP3")) {
      playMp3(localFilePath, callBack);
    } else {
      playPCM(localFilePath, callBack);
    }
  }

  /**
   * For "x/y/clip.spx", the part after the last slash, "clip.spx", is appended to the record
   * directory; an empty URL or one without a slash yields an empty string.
   */
  private String getLocalAudioFilePath(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    if (!url.contains("/")) {
      return "";
    }
    String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
    return BaseIOUtils.getExternalDirForRecord().toString() + "/" + fileName;
  }

  private void playPCM(
      String pcmFile, XSLCloudAcadePluginInterface.PlayAudioCallBack callBack) {
    // If a Speex clip is already playing, it is left alone and this request gets no callback.
    if (speexPlayer != null && speexPlayer.isPlaying()) {
      return;
    }

    if (speexPlayer == null || !speexPlayer.isPlaying()) {
      speexPlayer = new SpeexPlayer(pcmFile);
      speexPlayer.startPlay();

      // The listener is attached after startPlay; a decoder error reports false with an error
      // message, and a normal stop reports true.
      speexPlayer.setSpeexDecoderListener(
          new SpeexDecoder.SpeexDecoderListener() {
            @Override
            public void onDecoderError() {
              UiThreadUtil.runOnUiThread(
                  () -> {
                    callBack.isSucceed(false, "播放发生错误");
                  });
            }

            @Override
            public void onDecoderStopping() {

            }

            @Override
            public void onDecoderStart() {

            }

            @Override
            public void onDecoderStopped() {
              UiThreadUtil.runOnUiThread(
                      () -> {
                    callBack.isSucceed(true, "");
                  });
            }
          });
    }
  }

  private void playMp3(
      String mp3File, XSLCloudAcadePluginInterface.PlayAudioCallBack callBack) {
    // A player is built and started only when none exists; the completion, error and catch paths
    // each release it and clear the field so the next call starts fresh.
    if (mp3Player == null) {
      mp3Player = new MediaPlayer();
      mp3Player.setOnCompletionListener(
          new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
              mp3Player.release();
              mp3Player = null;
              UiThreadUtil.runOnUiThread(
                      () -> {
                    callBack.isSucceed(true, "");
                  });
            }
          });
      mp3Player.setOnErrorListener(
          (mediaPlayer, what, extra) -> {
            mp3Player.release();
            mp3Player = null;
            UiThreadUtil.runOnUiThread(
                () -> {
                  callBack.isSucceed(false, "播放发生错误");
                });
            Toast.makeText(EPocketApplicationDelegate.getInstance(), "播放发生错误", Toast.LENGTH_SHORT)
                .show();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and report success.
            return true;
          });

      // prepare() blocks the calling thread; a failure here releases the player and reports false.
      try {
        mp3Player.setDataSource(mp3File);
        mp3Player.prepare();
        mp3Player.start();
      } catch (Exception e) {
        e.printStackTrace();
        mp3Player.release();
        mp3Player = null;
        UiThreadUtil.runOnUiThread(
            () -> {
              callBack.isSucceed(false, "播放发生错误");
            });
      }
    }
  }

  public void stopAudio() {
    stopPCM();
    stopMp3();
  }

  private void stopPCM() {
    // The Speex player object is kept after stopping; only the MP3 player is released and cleared.
    if (speexPlayer != null && speexPlayer.isPlaying()) {
      speexPlayer.stopPlay();
    }
  }

  private void stopMp3() {
    if (mp3Player != null) {
      mp3Player.stop();
      mp3Player.release();
      mp3Player = null;
    }
  }
}
