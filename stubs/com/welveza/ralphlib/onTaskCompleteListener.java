/*
 * Stand-in for the remote-task and upgrade service (ralph), a service not rebuilt here: told when
 * an action has run, with its report.
 */
package com.welveza.ralphlib;

import com.welveza.ralphlib.module.Report;

public interface onTaskCompleteListener {
    void onComplete(Report report, String rule);
}
