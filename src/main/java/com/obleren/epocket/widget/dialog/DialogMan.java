/*
 * Turns a DialogOptions into a DialogPlus through its builder and shows it at once, with no handle
 * returned to the caller. Options left at INVALID, null or false are skipped so DialogPlus keeps
 * its own values, while gravity and cancelable are always copied.
 */
package com.obleren.epocket.widget.dialog;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;

public class DialogMan {


    /**
     * Copies gravity and cancelable, and the other options only when set (not INVALID, null or
     * false), into DialogPlus, so unset ones keep the library defaults.
     */
    public static void show(DialogOptions options) {

        // getContext throws NullPointerException here if the options were built without a context.
        DialogPlusBuilder dialogPlusBuilder = DialogPlus.newDialog(options.getContext());
        dialogPlusBuilder.setGravity(options.getGravity());

        if (options.getHeader() != DialogOptions.INVALID) {
            dialogPlusBuilder.setHeader(options.getHeader());
        }

        if (options.getContentView() != null) {
            dialogPlusBuilder.setContentHolder(new ViewHolder(options.getContentView()));
        }
        // If both a view and a resource id are set, this later call replaces the view-based
        // holder, so the resource id wins.
        if (options.getViewResourceId() != DialogOptions.INVALID) {
            dialogPlusBuilder.setContentHolder(new ViewHolder(options.getViewResourceId()));
        }
        if (options.getAdapter() != null) {
            dialogPlusBuilder.setAdapter(options.getAdapter());
        }
        if (options.getContentHeight() != DialogOptions.INVALID) {
            dialogPlusBuilder.setContentHeight(options.getContentHeight());
        }
        if (options.getContentWidth() != DialogOptions.INVALID) {
            dialogPlusBuilder.setContentWidth(options.getContentWidth());
        }
        if (options.getOnItemClickListener() != null) {
            dialogPlusBuilder.setOnItemClickListener(options.getOnItemClickListener());
        }
        if (options.getOnClickListener() != null) {
            dialogPlusBuilder.setOnClickListener(options.getOnClickListener());
        }
        // Expanded can only be switched on here; false leaves the builder's own setting.
        if (options.getExpanded()) {
            dialogPlusBuilder.setExpanded(true);
        }
        dialogPlusBuilder.setCancelable(options.isCancelable());


        // The dialog is created and shown in one step; the caller gets nothing back to dismiss it
        // with.
        DialogPlus dialog = dialogPlusBuilder
                .create();
        dialog.show();

    }
}
