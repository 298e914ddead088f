/*
 * A stand-in for Umeng's update callback: status 0 means an update is available.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
