/*
 * Binds rows of CommonDataItem values to inflated layouts for a ListView. Each item names its
 * layout id and holds a SparseArray from view id to an array of values. getItemViewType turns the
 * layout id into a view-type index kept in mLayouts, getView inflates or reuses a holder for that
 * layout, and bindView applies each value by its type. With given layout ids the type list is
 * fixed; without them it grows in order of first appearance up to MAX_ITEM_LAYOUTS, which
 * getViewTypeCount reports up front.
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
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.obleren.epocket.features.image.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ListView twin of RecyclerAdapter: binds each CommonDataItem's values onto the views of its
 * layout. Without layout ids, the layouts are taken from the items as they come.
 */
public class CommonAdapter extends BaseAdapter {

    /** Types a list without given layouts can hold. */
    private static final int MAX_ITEM_LAYOUTS = 8;

    private final Context mContext;
    private final List<CommonDataItem> mDataSource;
    /**
     * A layout id's index in this list is its view type; getView and getItemViewType both rely on
     * it, so entries are only appended, never removed.
     */
    private final List<Integer> mLayouts = new ArrayList<>();
    /**
     * True only for a non-empty layoutIds array; null or empty falls back to the growing list.
     */
    private final boolean mFixedLayouts;
    private final LayoutInflater mInflater;
    private final DisplayImageOptions options;
    /**
     * Optional; when set it gets the first try at every value.
     */
    private ViewHooker mViewHooker;

    public CommonAdapter(Context context, List<CommonDataItem> dataItems, int[] layoutIds) {
        this(context, dataItems, layoutIds, null, null);
    }

    /**
     * No layout ids here, so layouts are registered as their items are first shown.
     */
    public CommonAdapter(Context context, List<CommonDataItem> dataItems, DisplayImageOptions displayImageOptions) {
        this(context, dataItems, null, displayImageOptions, null);
    }

    public CommonAdapter(Context context, List<CommonDataItem> dataItems, int layoutId,
                         DisplayImageOptions displayImageOptions, ViewHooker viewHooker) {
        this(context, dataItems, new int[]{layoutId}, displayImageOptions, viewHooker);
    }

    private CommonAdapter(Context context, List<CommonDataItem> dataItems, int[] layoutIds,
                          DisplayImageOptions displayImageOptions, ViewHooker viewHooker) {
        mContext = context;
        mDataSource = dataItems;
        mFixedLayouts = layoutIds != null && layoutIds.length > 0;
        if (mFixedLayouts) {
            for (int id : layoutIds) {
                mLayouts.add(id);
            }
        }
        // Null options fall back to ImageLoaderUtils.defaultDisplayOpts for every remote or file
        // image.
        options = displayImageOptions == null ? ImageLoaderUtils.defaultDisplayOpts : displayImageOptions;
        mViewHooker = viewHooker;
        mInflater = LayoutInflater.from(context);
    }

    public void setViewHooker(ViewHooker viewHooker) {
        mViewHooker = viewHooker;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mDataSource == null ? 0 : mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView sizes its recycler from this when the adapter is set, so the growing mode
        // reserves all eight slots ahead, and every type returned must stay below this count.
        return mFixedLayouts ? mLayouts.size() : MAX_ITEM_LAYOUTS;
    }

    /**
     * The index of the item's layout; with given layouts, a layout not among them throws.
     */
    @Override
    public int getItemViewType(int position) {
        CommonDataItem item = mDataSource.get(position);
        // Example in growing mode: items with layouts A, B, A give types 0, 1, 0 and leave
        // mLayouts as [A, B].
        int index = mLayouts.indexOf(item.getLayoutId());
        if (index < 0) {
            // Throws for an unknown layout when layouts are fixed, or for a ninth distinct layout
            // without them, since that type would reach the count reported above.
            if (mFixedLayouts || mLayouts.size() == MAX_ITEM_LAYOUTS) {
                throw new RuntimeException("can not getItemViewType. check your layoutIds params");
            }
            mLayouts.add(item.getLayoutId());
            index = mLayouts.size() - 1;
        }
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonDataItem item = mDataSource.get(position);
        // getItemViewType may register the layout first, so this lookup always finds an entry.
        int layoutId = mLayouts.get(getItemViewType(position));
        // A recycled row carries its holder as its tag.
        CommonViewHolder holder = convertView == null ? null : (CommonViewHolder) convertView.getTag();
        // Inflates anew when there is nothing to reuse or the reused row was built from another
        // layout.
        if (holder == null || holder.layoutId != layoutId) {
            holder = new CommonViewHolder(mInflater.inflate(layoutId, parent, false));
            holder.layoutId = layoutId;
            holder.itemView.setTag(holder);
        }
        SparseArray<Object[]> dataArray = item.getDataArray();
        for (int i = 0; i < dataArray.size(); i++) {
            int viewKey = dataArray.keyAt(i);
            // Ids absent from this layout give null and are skipped, so an item may carry values
            // for views that only some layouts have.
            View view = holder.findViewById(viewKey);
            if (view != null) {
                bindView(position, view, dataArray.valueAt(i));
            }
        }
        return holder.itemView;
    }

    /**
     * Binds each value in turn, after the hooker has had the chance to bind it itself: listeners
     * are set, a Boolean checks a Checkable or shows/hides the view, text goes to a TextView (an
     * Integer resource id as background, text colour or text), an image to an ImageView.
     */
    private void bindView(int position, View view, Object[] values) {
        // With no values the hooker is offered null; if it does not take it, text and image views
        // are cleared and other views keep their state.
        if (values == null || values.length == 0) {
            if (mViewHooker == null || !mViewHooker.isHookSuccess(position, view, null)) {
                if (view instanceof TextView) {
                    ((TextView) view).setText(null);
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(null);
                }
            }
            return;
        }
        for (Object value : values) {
            // A true answer from the hooker skips default binding for this value only; later
            // values in the array are still bound.
            if (mViewHooker != null && mViewHooker.isHookSuccess(position, view, value)) {
                continue;
            }
            // Order matters: an object that implements several listener types is set only as the
            // first that matches, touch before click before long click.
            if (value instanceof View.OnTouchListener) {
                view.setOnTouchListener((View.OnTouchListener) value);
            } else if (value instanceof View.OnClickListener) {
                view.setOnClickListener((View.OnClickListener) value);
            } else if (value instanceof View.OnLongClickListener) {
                view.setOnLongClickListener((View.OnLongClickListener) value);
            } else if (value instanceof Boolean) {
                if (view instanceof Checkable) {
                    ((Checkable) view).setChecked((Boolean) value);
                } else {
                    view.setVisibility((Boolean) value ? View.VISIBLE : View.GONE);
                }
            } else if (view instanceof TextView) {
                // Only String values force the view visible; other types leave its visibility as
                // it is.
                if (value instanceof String) {
                    view.setVisibility(View.VISIBLE);
                }
                bindText((TextView) view, value);
            } else if (view instanceof ImageView) {
                if (value instanceof String) {
                    view.setVisibility(View.VISIBLE);
                }
                bindImageView((ImageView) view, value);
            } else {
                // Reached by a non-listener, non-Boolean value, null included, on a view that is
                // neither a TextView nor an ImageView.
                throw new IllegalStateException(view.getClass().getName() + " can not bind with value(" + value + ")");
            }
        }
    }

    private void bindText(TextView view, Object value) {
        if (value == null) {
            view.setText("");
        } else if (value instanceof CharSequence) {
            view.setText((CharSequence) value);
        } else if (value instanceof Integer) {
            int resId = (Integer) value;
            try {
                // The Integer is read as a resource id: a color id sets the text colour, a
                // drawable id the background, and a string id the text; any other resource type,
                // or a number that is no resource id, shows its digits as text.
                String type = mContext.getResources().getResourceTypeName(resId);
                if (type.equals("drawable")) {
                    view.setBackgroundResource(resId);
                } else if (type.equals("color")) {
                    view.setTextColor(mContext.getResources().getColor(resId));
                } else if (type.equals("string")) {
                    view.setText(resId);
                } else {
                    view.setText(value.toString());
                }
            } catch (Resources.NotFoundException e) {
                view.setText(value.toString());
            }
        } else {
            // Any other object shows its toString().
            view.setText(value.toString());
        }
    }

    private void bindImageView(ImageView iv, Object obj) {
        // Null clears the image.
        if (obj == null) {
            iv.setImageDrawable(null);
        } else if (obj instanceof Integer) {
            iv.setImageResource((Integer) obj);
        } else if (obj instanceof Bitmap) {
            iv.setImageBitmap((Bitmap) obj);
        } else if (obj instanceof String) {
            String str = (String) obj;
            if (str.startsWith("http://") || str.startsWith("https://")) {
                ImageLoaderUtils.displayImageForIv(iv, str, options);
            } else {
                ImageLoaderUtils.displayImageForIv(iv, ImageDownloader.Scheme.FILE.wrap(str), options);
            }
        } else if (obj instanceof Uri) {
            // A Uri is passed in its string form; values of any other type leave the image as it
            // was.
            ImageLoaderUtils.displayImageForIv(iv, obj.toString(), options);
        }
    }

    /**
     * Return true when the value was handled, so the default binding is skipped; value is null
     * when an item has no values for the view.
     */
    public interface ViewHooker {
        boolean isHookSuccess(int position, View view, Object value);
    }
}
