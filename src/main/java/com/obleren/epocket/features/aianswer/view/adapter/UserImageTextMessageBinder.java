/*
 * Renders a user chat message that may carry images as well as text, as one row type in a
 * multi-type list. Each row's view holder is set up once when it is created: it pushes the text in
 * from the start edge by 20% of the screen width and attaches a horizontal image strip. Each bind
 * then shows or hides that strip and sets the text. The nested image adapter loads each path with
 * Glide. On tap it opens the image browser with every path of the message turned into a URI,
 * starting at the tapped index.
 */
package com.obleren.epocket.features.aianswer.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.aianswer.model.message.UserImageTextMessage;
import com.obleren.epocket.features.image.BrowseImageActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class UserImageTextMessageBinder extends ItemViewBinder<UserImageTextMessage, UserImageTextMessageBinder.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_user_image_text_message, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Rows are recycled, so both branches must set visibility. A row that showed images can later
     * bind a message with a null or empty list. GONE makes the strip take no space, while its old
     * adapter data is simply left in place.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @NonNull UserImageTextMessage message) {
        // 设置图片
        List<String> imagePaths = message.getImagePaths();
        if (imagePaths != null && !imagePaths.isEmpty()) {
            holder.recyclerViewImages.setVisibility(View.VISIBLE);
            // Replaces the adapter's whole list on every bind, so no images from a previously
            // bound message remain.
            holder.imageAdapter.setData(imagePaths);
        } else {
            holder.recyclerViewImages.setVisibility(View.GONE);
        }

        // 设置文本内容
        holder.tvContent.setText(message.getText());
    }

    /**
     * Everything here runs once per created holder, not per bind, so the margin and the layout
     * manager carry over to every message the row is later reused for.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerViewImages;
        TextView tvContent;
        ImageAdapter imageAdapter;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerViewImages = itemView.findViewById(R.id.recycler_view_images);
            tvContent = itemView.findViewById(com.obleren.R.id.tv_content);

            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvContent.getLayoutParams();
            int screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            // Truncated to whole pixels; for example, a 1080 px wide screen gives a 216 px start
            // margin.
            int start = (int) (screenWidth * 0.2f); // 20% 屏幕宽度
            lp.setMarginStart(start);
            tvContent.setLayoutParams(lp);

            // 初始化图片适配器
            imageAdapter = new ImageAdapter();
            recyclerViewImages.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
            recyclerViewImages.setAdapter(imageAdapter);
        }
    }

    /**
     * Holds the list passed to setData itself rather than a copy. It starts empty, so getItemCount
     * is 0 until the first bind.
     */
    static class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        private List<String> items = new ArrayList<>();

        void setData(List<String> data) {
            this.items = data != null ? data : new ArrayList<>();
            notifyDataSetChanged();
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_image_text_image, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            String item = items.get(position);
            Glide.with(holder.itemView.getContext())
                    .load(item)
                    .into(holder.ivImage);

            holder.ivImage.setOnClickListener(v -> {
                ArrayList<String> imageList = new ArrayList<>();
                for (String itemStr : items) {
                    if (itemStr.startsWith("http") || itemStr.startsWith("file://")) {
                        imageList.add(itemStr);
                    } else {
                        imageList.add("file://" + itemStr);
                    }
                }
                BrowseImageActivity.go(v.getContext(), imageList, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // 动态设置 marginStart
            int margin;
            // The first image gets a 20 dp gap and later ones 2 dp; at density 3.0 that is 60 px
            // and 6 px. It is set on every bind because a recycled item can move between the first
            // and a later position.
            if (position == 0) {
                margin = (int) (20 * holder.itemView.getContext().getResources().getDisplayMetrics().density);
            } else {
                margin = (int) (2 * holder.itemView.getContext().getResources().getDisplayMetrics().density);
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            lp.setMarginStart(margin);
            holder.itemView.setLayoutParams(lp);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView ivImage;

            ImageViewHolder(View itemView) {
                super(itemView);
                ivImage = itemView.findViewById(R.id.iv_image);
            }
        }
    }
}
