/*
 * Immutable bag of dialog settings, filled through the nested Builder and read by DialogMan.show.
 * Int settings use INVALID (-1) to mean unset; the builder starts with gravity BOTTOM, cancelable
 * true, expanded false, header, height, width and resource id INVALID, and all references null.
 * build() copies every builder field into a new instance, so later builder changes don't alter
 * options already built. The context is checked only when getContext is called, not in build().
 */
package com.obleren.epocket.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.Objects;

public class DialogOptions {
    /**
     * Sentinel for unset int settings; a real value of -1 passed to contentHeight or contentWidth,
     * such as the platform's MATCH_PARENT, is treated as unset and never reaches DialogPlus.
     */
    public static final int INVALID = -1;

    private OnClickListener onClickListener;
    private int viewResourceId;
    private int contentWidth;
    private boolean expanded;
    private int gravity;
    private int contentHeight;
    private Context context;
    private BaseAdapter adapter;
    private boolean cancelable;
    private OnItemClickListener onItemClickListener;
    private int header;
    private View contentView;


    /**
     * Copies all twelve builder fields one by one; a new field must be added here too, or it
     * silently keeps its Java default.
     */
    private DialogOptions(Builder builder) {
        gravity = builder.gravity;
        header = builder.header;
        cancelable = builder.cancelable;
        adapter = builder.adapter;
        onItemClickListener = builder.onItemClickListener;
        contentHeight = builder.contentHeight;
        context = builder.context;
        onClickListener = builder.onClickListener;
        expanded = builder.expanded;
        contentView = builder.contentView;
        viewResourceId = builder.viewResourceId;
        contentWidth=builder.contentWidth;

    }

    public Context getContext() {
        // Throws NullPointerException with this message when the builder had no context; build()
        // itself does not check.
        return Objects.requireNonNull(context, "Context may not be null");
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public boolean getExpanded() {
        return expanded;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public int getGravity() {
        return gravity;
    }

    public int getHeader() {
        return header;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public View getContentView() {
        return contentView;
    }

    public int getViewResourceId() {
        return viewResourceId;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    public static class Builder {
        private BaseAdapter adapter;
        private OnClickListener onClickListener;
        private Context context;
        private OnItemClickListener onItemClickListener;
        private View contentView;
        private boolean expanded;
        /**
         * Bottom gravity is the default because DialogMan always copies gravity, even when no
         * gravity was set.
         */
        private int gravity = Gravity.BOTTOM;
        private int header = INVALID;
        /**
         * Cancelable starts true and is always copied by DialogMan, so only an explicit false
         * changes it.
         */
        private boolean cancelable = true;
        private int contentHeight = INVALID;
        private int viewResourceId = INVALID;
        private int contentWidth = INVALID;


        public Builder contentWidth(int contentWidth) {
            this.contentWidth = contentWidth;
            return this;
        }


        /**
         * The resource-id overload fills a separate field from the View overload; both may be set,
         * and DialogMan then uses the resource id.
         */
        public Builder contentView(int resourceId) {
            this.viewResourceId = resourceId;
            return this;
        }

        public Builder contentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder expanded(boolean expanded) {
            this.expanded = expanded;
            return this;
        }

        public Builder onClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder contentHeight(int contentHeight) {
            this.contentHeight = contentHeight;
            return this;
        }

        public Builder onItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        public Builder adapter(BaseAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder header(int header) {
            this.header = header;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Performs no validation; a missing context shows up only when getContext is called.
         */
        public DialogOptions build() {
            return new DialogOptions(this);
        }
    }
}
