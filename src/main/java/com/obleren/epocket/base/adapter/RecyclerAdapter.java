/*
 * Generic RecyclerView adapter driven by CommonDataItem entries, each naming a layout id and a
 * SparseArray from view ids to arrays of values. getItemViewType turns the item's layout id into
 * an index into the layout array and caches it on the item; onCreateViewHolder inflates the layout
 * at that index. onBindViewHolder walks the sparse array, finds each view in the holder and binds
 * every value by its runtime type: listeners are attached, Booleans set checked state or
 * visibility, text and resources go to TextViews, and images go to ImageViews through
 * ImageLoaderUtils. An optional ViewHooker gets first claim on each value.
 */
package com.obleren.epocket.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.obleren.epocket.features.image.ImageLoaderUtils;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private Context mContext;
    private List<CommonDataItem> mDataSource;
    /**
     * Layout resource ids in view-type order: a view type is an index into this array.
     */
    private int[] mLayoutArray;
    private LayoutInflater mInflater;
    /**
     * Display options used for every URL or file image load.
     */
    private final DisplayImageOptions options;
    private ViewHooker mViewHooker;

    /**
     * At least one layout id is required because view types index this array. The list is kept by
     * reference and may be null, which shows zero items.
     */
    public RecyclerAdapter(Context context, List<CommonDataItem> dataItems, int... layoutIds) {
        super();
        if (layoutIds == null || layoutIds.length == 0) {
            throw new IllegalArgumentException("layoutIds can not empty");
        }
        mLayoutArray = layoutIds;
        mDataSource = dataItems;
        mContext = context;
        options = ImageLoaderUtils.defaultDisplayOpts;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null displayImageOptions falls back to ImageLoaderUtils.defaultDisplayOpts.
     */
    public RecyclerAdapter(Context context, List<CommonDataItem> dataItems, DisplayImageOptions displayImageOptions, int... layoutIds) {
        super();
        if (layoutIds == null || layoutIds.length == 0) {
            throw new IllegalArgumentException("layoutIds can not empty");
        }
        mLayoutArray = layoutIds;
        mDataSource = dataItems;
        mContext = context;
        if (displayImageOptions == null) {
            options = ImageLoaderUtils.defaultDisplayOpts;
        } else {
            options = displayImageOptions;
        }
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * No bounds or null check, so index must be below getItemCount().
     */
    public Object getItem(int index) {
        return mDataSource.get(index);
    }

    @Override
    public int getItemCount() {
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the index found by getItemViewType, so the inflated layout matches the
        // item's layout id.
        View view = mInflater.inflate(mLayoutArray[viewType], parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // Each key is a view id inside the item layout and may carry several values bound in
        // order; for example {"Hi", clickListener} sets the text and then the click listener.
        SparseArray<Object[]> dataArray = mDataSource.get(position).getDataArray();
        for (int i = 0; i < dataArray.size(); i++) {
            int viewKey = dataArray.keyAt(i);
            Object[] values = dataArray.get(viewKey);
            bindView(position, holder.findViewById(viewKey), values);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mLayoutArray.length == 0) {
            return 0;
        }
        CommonDataItem item = mDataSource.get(position);
        // -1 means not yet resolved. With layouts {A, B}, an item using B gets view type 1, which
        // is stored on the item so later calls skip the search.
        if (item.getViewType() == -1) {
            for (int i = 0; i < mLayoutArray.length; i++) {
                if (item.getLayoutId() == mLayoutArray[i]) {
                    item.setViewType(i);
                    return item.getViewType();
                }
            }
            // An item whose layout id was not passed to a constructor cannot be displayed.
            throw new RuntimeException("can not getItemViewType. check your layoutIds params");
        } else {
            return item.getViewType();
        }
    }

    private void bindView(int position, View view, Object[] values) {
        if (values == null || values.length == 0) {
            // With no values, the view is cleared unless the hooker claims it with a null value.
            if (mViewHooker == null || !mViewHooker.isHookSuccess(position, view, null)) {
                clearViewBind(view);
            }
            return;
        }

        for (Object value : values) {
            // A hooker returning true takes over this value entirely and the built-in binding is
            // skipped.
            if (mViewHooker != null && mViewHooker.isHookSuccess(position, view, value)) {
                continue;
            }
            if (value != null) {
                // Listeners are checked first, so a listener object is never shown as text; an
                // object implementing several listener interfaces is only set as the first one
                // matched.
                if (value instanceof View.OnTouchListener) {
                    view.setOnTouchListener((View.OnTouchListener) value);
                    continue;
                } else if (value instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) value);
                    continue;
                } else if (value instanceof View.OnLongClickListener) {
                    view.setOnLongClickListener((View.OnLongClickListener) value);
                    continue;
                } else if (value instanceof Boolean) {
                    if (view instanceof Checkable) {
                        ((Checkable) view).setChecked((Boolean) value);
                        continue;
                    } else {
                        if ((Boolean) value) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        continue;
                    }
                } else if (value instanceof String) {
                    // A String makes the view visible, then falls through to the text or image
                    // binding below.
                    view.setVisibility(View.VISIBLE);
                }
            }

            // A Checkable reaching here got neither a Boolean nor a listener, which is rejected.
            if (view instanceof Checkable) {
                throw new IllegalStateException(view.getClass().getName() + " should be bind to a Boolean, not a " + (value == null ? null : value.getClass()));
            } else if (view instanceof TextView) {
                if (value == null) {
                    ((TextView) view).setText("");
                } else if (value instanceof CharSequence) {
                    ((TextView) view).setText((CharSequence) value);
                } else if (value instanceof Integer) {
                    // Integers are treated as resource ids: drawable sets the background, color
                    // the text color and string the text. Any other resource type, or an id with
                    // no resource, shows the number itself, so 42 with no such resource displays
                    // "42".
                    int resId = (Integer) value;
                    try {
                        String resourceTypeName = mContext.getResources().getResourceTypeName(resId);
                        if (resourceTypeName.equals("drawable")) {
                            view.setBackgroundResource(resId);
                            continue;
                        } else if (resourceTypeName.equals("color")) {
                            ((TextView) view).setTextColor(mContext.getResources().getColor(resId));
                            continue;
                        } else if (resourceTypeName.equals("string")) {
                            ((TextView) view).setText(resId);
                            continue;
                        }
                    } catch (Resources.NotFoundException e) {
                        ((TextView) view).setText(value.toString());
                        continue;
                    }
                    ((TextView) view).setText(value.toString());
                } else {
                    ((TextView) view).setText(value.toString());
                }
            } else if (view instanceof ImageView) {
                bindImageView((ImageView) view, value);
            } else {
                // Views that are neither Checkable, TextView nor ImageView cannot be bound and
                // fail immediately.
                throw new IllegalStateException(view.getClass().getName() + " can not bind with value(" + value + ") to " + view + " by " + this.getClass().getName());
            }
        }
    }

    /**
     * Integer is a drawable resource, a Bitmap is set directly, and a Uri is loaded from its
     * string form; null clears the image, and other types leave the view unchanged.
     */
    private void bindImageView(ImageView iv, Object obj) {
        if (obj == null) {
            iv.setImageDrawable(null);
            return;
        }
        if (obj instanceof Integer) {
            iv.setImageResource(((Integer) obj).intValue());
        } else if (obj instanceof Bitmap) {
            iv.setImageBitmap((Bitmap) obj);
        } else if (obj instanceof String) {
            String str = (String) obj;
            // Only http and https strings are loaded as URLs; any other string is treated as a
            // local path and wrapped in the file scheme.
            if (str.startsWith("http://") || str.startsWith("https://")) {
                ImageLoaderUtils.displayImageForIv(iv, str, options);
            } else {
                ImageLoaderUtils.displayImageForIv(iv, ImageDownloader.Scheme.FILE.wrap(str), options);
            }
        } else if (obj instanceof Uri) {
            ImageLoaderUtils.displayImageForIv(iv, obj.toString(), options);
        }
    }

    /**
     * Keeps a recycled holder from showing the previous item's text or image; other view types are
     * left as they are.
     */
    private void clearViewBind(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setText(null);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        }
    }

    /**
     * Takes effect from the next bind; null removes the hook.
     */
    public void setViewHooker(ViewHooker viewHooker) {
        mViewHooker = viewHooker;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when items are inserted or removed.
        return position;
    }

    /**
     * True means the hooker handled the value and the adapter must not bind it; value is null when
     * the view has no values.
     */
    public interface ViewHooker {
        boolean isHookSuccess(int position, View view, Object value);
    }
}
