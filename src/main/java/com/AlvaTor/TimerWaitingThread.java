/*
 * Runs a splash-screen job on a background thread and holds the result back until a minimum time
 * has passed, then hands completion to the UI thread.
 */
package com.AlvaTor;

import android.app.Activity;

/**
 * 启动页的后台线程：执行 onAysncPreExecute 的工作，并至少等待给定毫秒数，
 * 过程中的进度文字与结束(工作返回 true 时)都回到界面线程
 */
public class TimerWaitingThread extends Thread {

    public interface ITimerWaitingThreadInter {
        /** 后台执行，返回 true 时结束后调用 onUIPostExecute */
        boolean onAysncPreExecute();

        void onUIProgressParam(String info, long numbyte);

        void onUIPostExecute();
    }

    private final Activity activity;
    private final long waitMillis;
    private final ITimerWaitingThreadInter inter;

    public TimerWaitingThread(Activity activity, long waitMillis, ITimerWaitingThreadInter inter) {
        this.activity = activity;
        this.waitMillis = waitMillis;
        this.inter = inter;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        boolean ok = inter.onAysncPreExecute();
        // Sleeps only the remainder: with waitMillis 2000 and 500 ms of work it sleeps 1500; work
        // over 2000 ms means no sleep.
        long left = waitMillis - (System.currentTimeMillis() - start);
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                // An interrupt ends the thread without calling onUIPostExecute.
                return;
            }
        }
        if (ok) {
            activity.runOnUiThread(inter::onUIPostExecute);
        }
    }

    /**
     * Callable from the worker thread; it posts the update to the UI thread.
     */
    public void onProgressParam(final String info, final long numbyte) {
        activity.runOnUiThread(() -> inter.onUIProgressParam(info, numbyte));
    }
}
