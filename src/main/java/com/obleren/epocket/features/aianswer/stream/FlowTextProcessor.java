/*
 * Buffers incoming text fragments and hands them to a listener, either all at once or a few
 * characters at a time on the main thread for a typing effect. appendDeltaText adds to a
 * StringBuilder guarded by lock. In typewriter mode a self-reposting Runnable drains two
 * characters every 10 ms until the buffer is empty and noMoreText has been set, then sends an
 * empty text with isFinish true. With the effect off, each append and the noMoreText call flush
 * the whole buffer at once. pause stops the loop but keeps the buffer, while destroy also discards
 * it.
 */
package com.obleren.epocket.features.aianswer.stream;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 流式文本处理器
 * 负责接收和缓冲文本，实现打字机效果
 */
public class FlowTextProcessor {
    /**
     * Bound to the main looper, so every typing batch and its listener callback run on the main
     * thread, whichever thread appends text.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static final int DEFAULT_TYPING_INTERVAL_MS = 10;
    /**
     * At 2 characters per 10 ms tick, a 100-character reply needs 50 ticks, about 500 ms plus
     * scheduling delay.
     */
    private static final int DEFAULT_CHARS_PER_BATCH = 2;

    private boolean enableTypewriterEffect = true;
    private boolean isRunning = false;
    /**
     * Set once the producer is finished; the typing loop uses it to tell a temporarily empty
     * buffer from a finished stream.
     */
    private boolean noMoreText = false;

    private final StringBuilder buffer = new StringBuilder();
    private final Object lock = new Object();
    private Runnable typingTask;

    private final OnTextOutputListener listener;

    public interface OnTextOutputListener {
        void onTextOutput(String text, boolean isFinish);
    }

    public FlowTextProcessor(boolean enableTypewriterEffect, OnTextOutputListener listener) {
        this.enableTypewriterEffect = enableTypewriterEffect;
        this.listener = listener;
    }

    public void appendDeltaText(String deltaText) {
        if (TextUtils.isEmpty(deltaText)) {
            return;
        }

        synchronized (lock) {
            buffer.append(deltaText);
        }

        // A new loop starts only when none is running; otherwise the running task picks up the new
        // text on its next tick.
        if (!enableTypewriterEffect) {
            flushAll();
        } else if (!isRunning) {
            startTyping();
        }
    }

    public void noMoreText() {
        noMoreText = true;
        if (!enableTypewriterEffect) {
            flushAll();
        }
    }

    public void setEnableTypewriterEffect(boolean enable) {
        this.enableTypewriterEffect = enable;
        // Turning the effect off while typing stops the loop and delivers the rest of the buffer
        // in one callback.
        if (!enable && isRunning) {
            flushAll();
        }
    }

    public void pause() {
        isRunning = false;
        if (typingTask != null) {
            handler.removeCallbacks(typingTask);
        }
    }

    public void destroy() {
        pause();
        synchronized (lock) {
            buffer.setLength(0);
        }
    }

    private void startTyping() {
        isRunning = true;
        typingTask = new Runnable() {
            @Override
            public void run() {
                String batchText = drainBatch();

                if (batchText != null) {
                    listener.onTextOutput(batchText, false);
                }

                boolean hasMoreText;
                synchronized (lock) {
                    // The loop keeps re-posting every 10 ms while text remains or more may still
                    // arrive, even if the buffer is empty right now.
                    hasMoreText = buffer.length() > 0 || !noMoreText;
                }

                if (hasMoreText) {
                    handler.postDelayed(this, DEFAULT_TYPING_INTERVAL_MS);
                } else {
                    isRunning = false;
                    listener.onTextOutput("", true);
                }
            }
        };

        handler.post(typingTask);
    }

    private String drainBatch() {
        synchronized (lock) {
            if (buffer.length() == 0) {
                return null;
            }

            // Example: with "abc" buffered, the first tick outputs "ab", the second "c", and the
            // third gets null and outputs nothing.
            int drainCount = Math.min(DEFAULT_CHARS_PER_BATCH, buffer.length());
            String text = buffer.substring(0, drainCount);
            buffer.delete(0, drainCount);
            return text;
        }
    }

    private void flushAll() {
        // Cancels any pending typing tick first, so no queued batch is emitted after the whole
        // buffer has been delivered.
        pause();
        synchronized (lock) {
            if (buffer.length() > 0) {
                String allText = buffer.toString();
                buffer.setLength(0);
                // isFinish mirrors noMoreText. An empty buffer produces a callback only to report the finish.
                listener.onTextOutput(allText, noMoreText);
            } else if (noMoreText) {
                listener.onTextOutput("", true);
            }
        }
    }
}
