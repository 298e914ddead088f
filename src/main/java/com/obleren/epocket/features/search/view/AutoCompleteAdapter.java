/*
 * Backs a suggestion dropdown that shows each Suggest keyword, greyed by
 * StringUtils.getTheGreyText against the last filtered keyword, with up to three clickable labels
 * per row. Its Filter takes a snapshot of the full list on a worker thread and keeps the entries
 * that match the typed text under the mode bits, stopping at a positive maxMatch. publishResults
 * only records the trimmed constraint as the keyword. The full and displayed lists start as the
 * same list object, so adds and clears through either one show in both.
 */
package com.obleren.epocket.features.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Dordara.R;
import com.Dordara.util.StringUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.features.search.model.SuggestsInfo;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.epocket.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter使用说明：
 * 1、首先确定支持的过滤模式，是包含还是开始比配 MODE_CONTAINS | MODE_STARTSWITH
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

  /**
   * Bit flags combined in defaultMode; when MODE_CONTAINS is set, doMatching uses it alone and
   * ignores the other two.
   */
  public static final int MODE_CONTAINS = 0x01;
  public static final int MODE_STARTSWITH = 0x02;
  public static final int MODE_SPLIT = 0x04;

  private static int curCount = -1;
  private static int prevCount = -1;
  /**
   * Static, so it is shared by every adapter; doMatching sets it on a starts-with hit to skip the
   * split check for that value, then resets it.
   */
  private static boolean isFound = false;
  private int defaultMode = 0x01;
  private static final int MODE_NONE = 0;
  private static final int MAX_ONCE_MATCHED_ITEM = 5;
  /**
   * Splits on runs of commas, periods or whitespace; for example "hong kong,hk" gives hong, kong
   * and hk.
   */
  private static final String SPLIT_SEPARATOR = "[,.\\s]+";
  /**
   * Guards changes to the two lists and copies of them, since performFiltering runs off the main
   * thread.
   */
  private final Object mLock = new Object();
  /**
   * Limit on filtered results; the two-argument constructor passes -1, which doMatching treats as
   * no limit.
   */
  private int maxMatch = 10;
  /**
   * With preview on, the filter matches only the text after the first occurrence of this char.
   */
  private char previewChar = '@';
  private ArrayFilter mArrayFilter;
  private OnLabelClickListener mLabelClickListener;
  private int simpleItemHeight;//自动补全中simpleitem的高度
  private int preHeight;
  private LayoutInflater inflater;
  // 展示到下拉列表中的数据
  private List<SuggestsInfo.Suggest> mObjects;
  // 保存全部的数据
  private ArrayList<SuggestsInfo.Suggest> mOriginalValues;
  private boolean isSupportPreview = false;
  private boolean isSupportFilter = true;
  /**
   * Last published constraint, trimmed, or null when it was empty; getView greys each row's
   * keyword against it.
   */
  private String keyword;
  /**
   * Cleared by any touch on the dropdown's parent; isAutoCompleteClose reports it, and
   * openAutoComplete sets it again.
   */
  private boolean autoCompleteOnOff = true;
  private OnFilterResultsListener mFilterListener;

  public AutoCompleteAdapter(Context context, ArrayList<SuggestsInfo.Suggest> objects) {
    this(context, objects, -1);
  }

  public AutoCompleteAdapter(
      Context context, ArrayList<SuggestsInfo.Suggest> objects, int maxMatch) {
    mOriginalValues = objects;
    mObjects = objects;
    this.maxMatch = maxMatch;
    inflater = LayoutInflater.from(context);
    initViewHeight();
  }

  /**
   * Measures one inflated dropdown row with an unspecified measure spec to get its natural height.
   */
  private void initViewHeight(){
    LinearLayout layout =
            (LinearLayout) inflater.inflate(R.layout.suggest_dropdown_item,null).findViewById(R.id.layout_item);
    layout.measure(0,0);
    simpleItemHeight = layout.getMeasuredHeight();
  }

  public void setSupportPreview(boolean isSupportPreview) {
    this.isSupportPreview = isSupportPreview;
  }

  public void setSupportPreview(boolean isSupportPreview, char previewChar) {
    this.isSupportPreview = isSupportPreview;
    this.previewChar = previewChar;
  }

  public void disableFilter() {
    this.isSupportFilter = false;
  }

  public List<SuggestsInfo.Suggest> getAllItems() {
    return this.mObjects;
  }

  @Override
  public int getCount() {
    return mObjects.size();
  }

  @Override
  public Object getItem(int position) {
    return mObjects.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    ViewHolder holder;
    View listItem;
    // New rows are inflated and tagged with their holder, and recycled rows reuse the tagged
    // holder.
    if (convertView == null) {
      holder = new ViewHolder();
      listItem = inflater.inflate(R.layout.suggest_dropdown_item, null);
      holder.textView = (TextView) listItem.findViewById(R.id.text_suggest_item);
      holder.labelLayout = listItem.findViewById(R.id.label_list);
      listItem.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
      listItem = convertView;
    }
      // Sets a new touch listener on the parent each time a row is bound. Any touch closes
      // autocomplete, a press-down also hides the keyboard, and returning false lets the parent
      // still handle the touch.
      parent.setOnTouchListener(
          new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
              closeAutoComplete();
              if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                AppUtils.hideKeyboard(view.getContext());
              }
              return false;
            }
          });

    final SuggestsInfo.Suggest item = mObjects.get(position);
    String addedValueMsg = item.getKeyword();
    holder.textView.setText(StringUtils.getTheGreyText(keyword, addedValueMsg));
    // A recycled row may still hold another item's labels, so they are removed before any are
    // added.
    holder.labelLayout.removeAllViews();

    List<String> labels = item.getLabels();
    if (ListUtils.isEmpty(labels)) return listItem;
    for (int i = 0; i < labels.size(); i++) {
      // Shows at most three labels, indexes 0 to 2.
      if (i > 2) {
        break;
      }
      final String label = labels.get(i);
      // The label click reports the row's displayed text rather than the raw keyword field.
      final String keyword = holder.textView.getText().toString();
      View labelView = assembleItemView(keyword, label, position);
      holder.labelLayout.addView(labelView, holder.labelLayout.getChildCount());
    }
    return listItem;
  }

  /**
   * Inflates one label view and wires its click to the label listener, then records the click with
   * the analytics helper. setOnLabelClickListener must be called before any label is clicked.
   */
  private View assembleItemView(final String keyword, final String label, final int pos) {
    View labelView =
            View.inflate(inflater.getContext(), R.layout.suggest_label_item, null);
    TextView labelName = labelView.findViewById(R.id.label_name);
    labelName.setText(label);
    labelView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            mLabelClickListener.onLabelClickListener(keyword, label, pos);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
          }
        });
    return labelView;
  }

  public boolean isAutoCompleteClose() {
    return !autoCompleteOnOff;
  }

  public void closeAutoComplete() {
    this.autoCompleteOnOff = false;
  }

  public void openAutoComplete() {
    this.autoCompleteOnOff = true;
  }

  public void setDefaultMode(int mode) {
    defaultMode = mode;
  }

  /**
   * A null or empty list clears the full list instead. Otherwise the old displayed items are
   * cleared and the new ones appended under the lock.
   */
  public void addAll(List<SuggestsInfo.Suggest> list) {
    if (ListUtils.isEmpty(list)) {
      clear();
      return;
    }
    clearObjects();
    synchronized (mLock) {
      mObjects.addAll(list);
    }
    notifyDataSetChanged();
  }

  /**
   * Empties the full list and notifies only when it had items; a null or empty list does nothing.
   */
  public void clear() {
    if (mOriginalValues != null && !mOriginalValues.isEmpty()) {
      synchronized (mLock) {
        mOriginalValues.clear();
      }
      notifyDataSetChanged();
    }
  }

  public void clearObjects() {
    if (mObjects != null && !mObjects.isEmpty()) {
      synchronized (mLock) {
        mObjects.clear();
      }
      notifyDataSetChanged();
    }
  }

  public void setOnLabelClickListener(OnLabelClickListener listener) {
    this.mLabelClickListener = listener;
  }

  public void setOnFilterResultsListener(OnFilterResultsListener listener) {
    this.mFilterListener = listener;
  }

  /**
   * 自定义Filter
   *
   * performFiltering()运行在子线程里，筛选数据后封装到Filter.FilterResults里返回
   * publishResults()运行在主线程里，记录当前输入的关键字
   */
  @Override
  public Filter getFilter() {
    // The filter is built once with the listener set at that moment, so setOnFilterResultsListener
    // must come before the first getFilter call.
    if (mArrayFilter == null) {
      mArrayFilter = new ArrayFilter(mFilterListener);
    }
    return mArrayFilter;
  }

  public interface OnLabelClickListener {
    void onLabelClickListener(String keyword, String label, int position);
  }

  public interface OnFilterResultsListener {
    void onFilterResultsListener(int count);
  }

  private static class ViewHolder {
    TextView textView;
    LinearLayout labelLayout;
  }

  private class ArrayFilter extends Filter {

    private OnFilterResultsListener listener;

    public ArrayFilter(OnFilterResultsListener listener) {
      this.listener = listener;
    }

    public ArrayFilter() {}

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
      FilterResults results = new FilterResults();

      // 如果mOriginalValues为空，则把mObjects的传递进去
      if (mOriginalValues == null) {
        synchronized (mLock) {
          mOriginalValues = new ArrayList<SuggestsInfo.Suggest>(mObjects);
        }
      }

      // 前缀为空则取mOriginalValues里面的数据
      if (prefix == null || prefix.length() == 0) {
        synchronized (mLock) {
          // Returns a copy, so the result is not the same list the adapter changes.
          ArrayList<SuggestsInfo.Suggest> list = new ArrayList<SuggestsInfo.Suggest>(mOriginalValues);
          results.values = list;
          results.count = list.size();
        }
      } else {
        if (isSupportPreview) {
          // For example, with previewChar '@' and input "mail@ab", matching uses "ab"; input
          // without '@' is used whole.
          int afterpreviewCharPos = prefix.toString().indexOf(String.valueOf(previewChar));
          if (afterpreviewCharPos != -1) {
            prefix = prefix.toString().substring(afterpreviewCharPos + 1);
          }
        }
        // Lowercased here, and each keyword is lowercased in doMatching, so matching ignores case.
        String prefixString = prefix.toString().toLowerCase();

        synchronized (mLock) {
        final int count = mOriginalValues.size();
        final ArrayList<SuggestsInfo.Suggest> newValues = new ArrayList<SuggestsInfo.Suggest>(count);

        // 支持过滤则筛选数据，否则全部添加进去
        if (isSupportFilter) {
          doMatching(prefixString, count, newValues);
        } else {
          newValues.addAll(mOriginalValues);
        }

        results.values = newValues;
        results.count = newValues.size();
        }
      }
      return results;
    }

    /**
     * 模式匹配
     */
    private void doMatching(String prefixString, int count, ArrayList<SuggestsInfo.Suggest> newValues) {
      for (int i = 0; i < count; i++) {
        SuggestsInfo.Suggest value = mOriginalValues.get(i);
        String valueText = value.getKeyword().toLowerCase();
        // contains mode
        if ((defaultMode & MODE_CONTAINS) != 0) {
          // Substring match; for example, prefix "ng" matches "hong kong".
          if (valueText.contains(prefixString)) {
            newValues.add(value);
          }
        } else {
          // start with mode
          if ((defaultMode & MODE_STARTSWITH) != 0) {
            // Starts-with match on the whole keyword; for example, prefix "ho" matches "hong
            // kong".
            if (valueText.startsWith(prefixString)) {
              newValues.add(value);
              isFound = true;
            }
          }

          // split mode(e.g.:china cn)
          if (!isFound && (defaultMode & MODE_SPLIT) != 0) {
            // Runs only when starts-with found nothing for this value. For example, prefix "k"
            // does not start "hong kong" but matches the word "kong", so the value is added once.
            String[] words = valueText.split(SPLIT_SEPARATOR);
            for (String word : words) {
              if (word.startsWith(prefixString)) {
                newValues.add(value);
                break;
              }
            }
          }

          // Reset for each value so the next value's split check is not skipped.
          if (isFound) {
            isFound = false;
          }
        }

        // Checked after each value: with maxMatch 10 the loop stops once 10 values are collected,
        // and a maxMatch of 0 or less means no limit.
        if (maxMatch > 0) {
          int matchItemCount = newValues.size();
          if (matchItemCount > maxMatch - 1) {
            break;
          }
        }
      }
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      // An empty constraint clears the keyword, so getView then greys against null.
      if (TextUtils.isEmpty(constraint)) {
        keyword = null;
      } else {
        keyword = constraint.toString().trim();
      }

    }

    @Override
    public CharSequence convertResultToString(Object obj){
      // A Suggest converts to its keyword text, so picking one fills the input with the keyword
      // rather than the object's toString.
      if (obj instanceof SuggestsInfo.Suggest){
        return super.convertResultToString(((SuggestsInfo.Suggest)obj).getKeyword());


      }
      return super.convertResultToString(obj);
    }
  }
}
