/*
 * Stand-in for the remote-task and upgrade service (ralph), a service not rebuilt here: a task
 * action the service may order.
 */
package com.welveza.ralphlib.action;

import android.content.Context;

import com.welveza.ralphlib.module.BaseResult;
import com.welveza.ralphlib.onTaskCompleteListener;

public interface Action {
    void doAction(Context context, BaseResult.Event event);

    void doCompleteListener(onTaskCompleteListener listener);
}
