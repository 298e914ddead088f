/*
 * Stand-in for the remote-task and upgrade service (ralph), a service not rebuilt here: a newer
 * version on offer.
 */
package com.welveza.ralphlib.module;

public class AppUpgrade {
}
