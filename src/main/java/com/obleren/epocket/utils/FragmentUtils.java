package com.obleren.epocket.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Shows show in the container, adding it (tagged with its class name) the first time, and
     * hides hide. A fragment whose add is still pending in this manager counts as added.
     */
    public static void replaceFragmentView(FragmentManager manager, int containerId, Fragment hide, Fragment show) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (hide != null && hide.isAdded()) {
            transaction.hide(hide);
        }
        if (show.isAdded() || show.getFragmentManager() == manager) {
            transaction.show(show);
        } else {
            transaction.add(containerId, show, show.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
    }
}
