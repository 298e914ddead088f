/*
 * Keeps a process-wide registry of activities: a list filled by push and pop, plus a separately
 * set weak reference to the current activity. The list supports lookup by class name and a bulk
 * finish that spares MainTabActivity instances.
 */
package com.obleren.epocket.utils;

import android.app.Activity;

import com.obleren.epocket.features.homepage.MainTabActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class XslActivityManager {
  private LinkedList<Activity> activityStack;
  private static XslActivityManager sInstance = new XslActivityManager();
  /**
   * Held weakly so the registry never keeps a destroyed activity alive; getCurrentActivity returns
   * null if it was never set or has been collected.
   */
  private WeakReference<Activity> sCurrentActivityWeakRef;

  private XslActivityManager() {
    activityStack = new LinkedList<>();
  }

  public static XslActivityManager getInstance() {
    return sInstance;
  }

  public void push(Activity activity) {
    activityStack.add(activity);
  }

  public void pop(Activity activity) {
    activityStack.remove(activity);
  }

  /**
   * Finished activities stay in the list until pop is called for each of them.
   */
  public void finishActivityAll() {
    Iterator<Activity> iterator = activityStack.iterator();
    while (iterator.hasNext()) {
      Activity activity = iterator.next();
      if (!(activity instanceof MainTabActivity)) {
        activity.finish();
      }
    }
  }

  public Activity getCurrentActivity() {
    return sCurrentActivityWeakRef != null ? sCurrentActivityWeakRef.get() : null;
  }

  /**
   * Compares against the fully qualified name from getName, not the simple class name.
   */
  public boolean hasActivity(String name) {
    for (Activity activity : activityStack) {
      if (name.equals(activity.getClass().getName())) {
        return true;
      }
    }
    return false;
  }

  public void setCurrentActivity(Activity activity) {
    sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
  }
}
