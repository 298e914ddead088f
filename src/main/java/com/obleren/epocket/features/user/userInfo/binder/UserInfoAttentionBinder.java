/*
 * Shows each followed keyword (KeyWordItemBean) as a row titled with its tag. Tapping a row
 * records the position with the presenter when there is one, calls
 * Analyzer.trackAttentionListClick with the tag, and opens KeyWordSearchActivity for a result
 * under ATTENTION_REQUEST_CODE, so the hosting UserInfoActivity gets the outcome. The binder also
 * keeps the adapter it was built with, and updateEmployeeListItems replaces a list's contents
 * while pushing the computed diff to that adapter.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.adapter.EmployeeDiffCallback;
import com.obleren.epocket.features.keywords.KeyWordSearchActivity;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.user.userInfo.UserInfoActivity;
import com.obleren.epocket.features.user.userInfo.model.UserInfoStyleType;
import com.obleren.epocket.features.user.userInfo.presenter.UserInfoAttentionContract;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.utils.TextViewUtils;

import java.util.LinkedList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class UserInfoAttentionBinder extends ItemViewBinder<KeyWordItemBean, UserInfoAttentionBinder.ViewHolder> {

    private LinkedList<Object> mainItems;

    private MultiTypeAdapter adapter;

    private UserInfoAttentionContract.Presenter presenter;

    public UserInfoAttentionBinder(MultiTypeAdapter adapter, LinkedList<Object> mainItems, UserInfoAttentionContract.Presenter presenter) {
        super();
        this.adapter = adapter;
        this.mainItems = mainItems;
        this.presenter = presenter;
    }

    /**
     * Replaces the contents of oldItems with newItems and dispatches the computed diff to the adapter.
     */
    public void updateEmployeeListItems(LinkedList<Object> oldItems, LinkedList<Object> newItems) {
        // The diff is computed before oldItems is cleared because calculateDiff reads both lists.
        // newItems must be a different list, or the clear would empty it as well.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new EmployeeDiffCallback(oldItems, newItems));
        oldItems.clear();
        oldItems.addAll(newItems);
        result.dispatchUpdatesTo(adapter);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.obleren.R.id.tv_title) TextView title;

        @BindView(R.id.userinfo_attention_item_layout) RelativeLayout container;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setValue(KeyWordItemBean bean,int position) {
            TextViewUtils.setTextAndVisibility(title, bean.getTag());
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.user_info_attention_item, parent, false);

        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull KeyWordItemBean bean) {
        // Position is read here for the title bind, and read again inside the click handler so
        // that it reflects where the row is when tapped.
        holder.setValue(bean,getPosition(holder));

        holder.container.setOnClickListener(v -> {

            if(presenter!=null) {
                // presenter may be null, and in that case the tap still logs and navigates but
                // records no position.
                presenter.setClickPosition(getPosition(holder));
            }

            // After the tag is logged, the cast below requires the row's context to be a
            // UserInfoActivity, otherwise a ClassCastException is thrown.
            Analyzer.trackAttentionListClick("关注列表页","点击关注的关键词",bean.getTag());

            ((UserInfoActivity) holder.container.getContext()).
                    startActivityForResult(
                            KeyWordSearchActivity.getStartIntent(holder.container.getContext(),
                                    bean, KeyWordSearchActivity.KEY_WORD_GUIDE, getPosition(holder)), UserInfoStyleType.ATTENTION_REQUEST_CODE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
