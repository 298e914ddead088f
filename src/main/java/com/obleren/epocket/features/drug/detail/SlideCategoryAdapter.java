/*
 * Adapter for a slide-out table of contents. Position 0 is a header view, and each later position
 * shows a label for the DrugDetailItemBean at data index position - 1. A label is the title
 * trimmed, with the 【 and 】 characters removed. An untitled entry whose content contains 《 is
 * labeled 来源, and any other entry gets empty text. A listener registered before binding receives
 * the adapter position, which counts the header.
 */
package com.obleren.epocket.features.drug.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.base.utils.StringUtil;
import com.obleren.epocket.features.drug.model.DrugDetailItemBean;

import java.util.List;

/**
 * 目录
 *
 */
public class SlideCategoryAdapter extends RecyclerView.Adapter<SlideCategoryAdapter.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private final List<DrugDetailItemBean> data;
    /**
     * The most recently inflated header view; the ViewHolder constructor compares against it to
     * skip the name lookup.
     */
    private View mHeaderView;
    private Context context;
    /**
     * Also serves as the header's position in getItemViewType, so the header is always at position
     * 0.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    public SlideCategoryAdapter(Context context, List<DrugDetailItemBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            // Assigned before the ViewHolder is built, so the constructor's identity check
            // recognizes this view as the header.
            mHeaderView = LayoutInflater.from(context).inflate(R.layout.header_drug_detail_category, parent, false);
            return new ViewHolder(mHeaderView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_name_drug_detail_category, parent, false);
            return new ViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Subtracts 1 to skip the header: position 1 reads data.get(0).
        String name = getName(data.get(position - 1));
        if (StringUtil.isNotEmpty(name)) {
            holder.tvName.setText(name);
        } else {
            holder.tvName.setText("");
        }
        // A listener is attached only if one was registered before this bind; rows bound earlier
        // get one only when they are rebound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter position, not the data index; position 1 is the first
                    // data entry.
                    mOnItemClickListener.onClick(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private String getName(DrugDetailItemBean bean) {
        // The title takes precedence; content is checked only when the title is empty.
        String tilte = bean.getTitle();
        if (StringUtil.isNotEmpty(tilte)) {
            return replaceSomeString(tilte);
        } else {
            String content = bean.getContent();
            if (StringUtil.isNotEmpty(content)) {
                if (content.contains("《")) {
                    return "来源";
                }

            }
        }

        return "";
    }

    /**
     * Trims the string, then removes every 【 and 】, not only those at the ends. Example: "  【用法用量】
     * " becomes "用法用量". Null gives "".
     */
    public static String replaceSomeString(String str) {
        if (str == null) {
            return "";
        }
        String openBracket = "【";
        String closeBracket = "】";
        str = str.trim();
        return str.replace(openBracket, "").replace(closeBracket, "");
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header, so an empty list still shows one row.
        return data.size() + 1;
    }

    public interface OnItemClickListener {
        void onClick(int postion);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == TYPE_HEADER) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
                return;
            }
            tvName = (TextView) itemView.findViewById(com.obleren.R.id.tv_name);
        }
    }
}
