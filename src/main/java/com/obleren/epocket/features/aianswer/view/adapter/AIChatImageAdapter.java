/*
 * Backs a RecyclerView of image thumbnails where each ImageItem's placeholder flag and upload
 * state decide which overlay, spinner, retry and delete controls appear. The owner changes the
 * list through setData, addItem and removeItem, which edit the shared items list and send the
 * matching change notification. When the owner changes ImageItem fields itself, it must notify the
 * adapter before the view redraws. Delete and retry taps are not handled here: they pass the
 * holder's current adapter position to the registered listeners, and the owner decides what to
 * remove or upload again.
 */
package com.obleren.epocket.features.aianswer.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class AIChatImageAdapter extends RecyclerView.Adapter<AIChatImageAdapter.ImageViewHolder> {

    public interface OnImageDeleteListener {
        void onDelete(int position);
    }

    public interface OnImageRetryListener {
        void onRetry(int position);
    }

    public enum UploadState {
        UPLOADING,
        SUCCESS,
        FAILED
    }

    /**
     * Mutable per-image state owned by the caller. A new item starts as UPLOADING, with no file id
     * and no active upload task, so it shows the spinner until the owner sets SUCCESS or FAILED
     * and rebinds.
     */
    public static class ImageItem {
        private String path;
        private boolean isPlaceholder;
        private UploadState uploadState;
        private String fileId;
        private boolean hasActiveUploadTask;

        public ImageItem(String path, boolean isPlaceholder) {
            this.path = path;
            this.isPlaceholder = isPlaceholder;
            this.uploadState = UploadState.UPLOADING;
            this.hasActiveUploadTask = false;
        }

        public String getPath() {
            return path;
        }

        public boolean isPlaceholder() {
            return isPlaceholder;
        }

        public void setPlaceholder(boolean placeholder) {
            isPlaceholder = placeholder;
        }

        public UploadState getUploadState() {
            return uploadState;
        }

        public void setUploadState(UploadState uploadState) {
            this.uploadState = uploadState;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public boolean hasActiveUploadTask() {
            return hasActiveUploadTask;
        }

        public void setHasActiveUploadTask(boolean hasActiveUploadTask) {
            this.hasActiveUploadTask = hasActiveUploadTask;
        }
    }

    /**
     * This list is shared with callers: setData keeps the passed list itself and getItems returns
     * it. A change made through either reference needs a notify call before the view reflects it.
     */
    private List<ImageItem> items = new ArrayList<>();
    private OnImageDeleteListener deleteListener;
    private OnImageRetryListener retryListener;

    public void setOnImageDeleteListener(OnImageDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnImageRetryListener(OnImageRetryListener listener) {
        this.retryListener = listener;
    }

    public void setData(List<ImageItem> list) {
        // A null argument becomes an empty list, so getItemCount and onBindViewHolder never
        // dereference null.
        this.items = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void addItem(ImageItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored. That includes -1, which getAdapterPosition reports
        // when a holder is no longer bound to a position.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public List<ImageItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_chat_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        ImageItem item = items.get(position);

        // A placeholder ignores its upload state. It shows an empty grey thumbnail with a red
        // delete icon and no overlay, spinner or retry.
        if (item.isPlaceholder()) {
            holder.ivThumbnail.setImageDrawable(null);
            holder.ivThumbnail.setBackgroundColor(0xFFF3F3F3);
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivDelete.setImageResource(R.drawable.icon_ai_img_rm_red);
            holder.ivOverlay.setVisibility(View.GONE);
            holder.progressUploading.setVisibility(View.GONE);
            holder.ivRetry.setVisibility(View.GONE);
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(item.getPath())
                    .into(holder.ivThumbnail);

            // Every case sets the visibility of delete, overlay, spinner and retry, so a recycled
            // holder shows only its current state. UPLOADING hides delete behind a translucent
            // black overlay with a spinner. FAILED covers the thumbnail with the grey overlay and
            // offers retry beside a red delete.
            switch (item.getUploadState()) {
                case UPLOADING:
                    holder.ivDelete.setVisibility(View.GONE);
                    holder.ivDelete.setImageResource(R.drawable.icon_ai_img_rm_gray);
                    holder.ivOverlay.setBackgroundColor(0x80000000);
                    holder.ivOverlay.setVisibility(View.VISIBLE);
                    holder.progressUploading.setVisibility(View.VISIBLE);
                    holder.ivRetry.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.ivDelete.setImageResource(R.drawable.icon_ai_img_rm_gray);
                    holder.ivOverlay.setVisibility(View.GONE);
                    holder.progressUploading.setVisibility(View.GONE);
                    holder.ivRetry.setVisibility(View.GONE);
                    break;
                case FAILED:
                    holder.ivDelete.setVisibility(View.VISIBLE);
                    holder.ivDelete.setImageResource(R.drawable.icon_ai_img_rm_red);
                    holder.ivOverlay.setBackgroundColor(0xFFF3F3F3);
                    holder.ivOverlay.setVisibility(View.VISIBLE);
                    holder.progressUploading.setVisibility(View.GONE);
                    holder.ivRetry.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // The listener field and the holder position are both read at tap time rather than at bind
        // time. Rows shifted by earlier removals therefore report their current index.
        holder.ivDelete.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onDelete(holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        holder.ivRetry.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onRetry(holder.getAdapterPosition());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The start margin is 16dp for the first item and 8dp for the rest, scaled by screen
        // density; at density 2.0 that gives 32px and 16px. The cast requires the item layout's
        // params to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        lp.setMarginStart((int) ((position == 0 ? 16 : 8) * holder.itemView.getContext().getResources().getDisplayMetrics().density));
        holder.itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;
        ImageView ivDelete;
        View ivOverlay;
        ProgressBar progressUploading;
        ImageView ivRetry;

        ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            // The delete id comes from com.obleren.R, not the app's R class.
            ivDelete = itemView.findViewById(com.obleren.R.id.iv_delete);
            ivOverlay = itemView.findViewById(R.id.iv_overlay);
            progressUploading = itemView.findViewById(R.id.progress_uploading);
            ivRetry = itemView.findViewById(R.id.iv_retry);
        }
    }
}
