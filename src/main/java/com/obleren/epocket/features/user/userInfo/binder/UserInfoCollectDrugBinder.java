/*
 * Shows each drug favorites folder (UserInfoResultViewModel) as a row with its name and count. A
 * tap builds a DrugFavCatalogBean from the row, records it through UserInfoRoute.trackHistory and
 * opens FavDrugListActivity. A long press builds the same bean and offers rename or delete. Rename
 * starts AddFavCatalogActivity for a result under USERINFO_MODIFY_DRUGFAV_CODE, and delete asks
 * for confirmation and then calls the presenter with the folder id and the row position.
 */
package com.obleren.epocket.features.user.userInfo.binder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogBean;
import com.obleren.epocket.features.favourate.view.AddFavCatalogActivity;
import com.obleren.epocket.features.favourate.view.FavDrugListActivity;
import com.obleren.epocket.features.user.userInfo.model.UserInfoResultViewModel;
import com.obleren.epocket.features.user.userInfo.model.UserInfoStyleType;
import com.obleren.epocket.features.user.userInfo.presenter.UserInfoCollectContract;
import com.obleren.epocket.features.user.userInfo.util.UserInfoRoute;
import com.obleren.epocket.utils.TextViewUtils;
import com.obleren.epocket.widget.dialog.DialogDispatcher;
import com.obleren.epocket.widget.dialog.DialogGenerator;

import me.drakeet.multitype.ItemViewBinder;

public class UserInfoCollectDrugBinder extends ItemViewBinder<UserInfoResultViewModel, UserInfoCollectDrugBinder.ViewHolder> {

    /**
     * Receives the delete request from the confirm dialog. The constructor does not check it, so
     * it must be non-null by the time a delete is confirmed.
     */
    private UserInfoCollectContract.Presenter mPresenter;

    public UserInfoCollectDrugBinder(UserInfoCollectContract.Presenter presenter) {
        super();
        this.mPresenter = presenter;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.userinfo_collect_drug_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull UserInfoResultViewModel bean) {
        holder.setValue(bean, getPosition(holder));

        holder.itemView.setOnClickListener(v -> {
            DrugFavCatalogBean drugFavCatalogBean = new DrugFavCatalogBean();
            // The bean is rebuilt from the bound model on every tap, so it carries the data from
            // the most recent bind.
            drugFavCatalogBean.setId(Integer.valueOf(bean.getId()));
            drugFavCatalogBean.setTitle(bean.getName());
            drugFavCatalogBean.setCount(bean.getCount());
            UserInfoRoute.trackHistory(bean);
            // The row's context must be an EPocketBaseActivity, otherwise this cast throws
            // ClassCastException.
            FavDrugListActivity.showFavDrugList((EPocketBaseActivity) holder.itemView.getContext(), drugFavCatalogBean);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        holder.itemView.setOnLongClickListener(v -> {
            DrugFavCatalogBean drugFavCatalogBean = new DrugFavCatalogBean();
            drugFavCatalogBean.setId(Integer.valueOf(bean.getId()));
            drugFavCatalogBean.setTitle(bean.getName());
            drugFavCatalogBean.setCount(bean.getCount());
            // getPosition is read at long-press time, so the dialog acts on the row's current
            // adapter position. The context must be an Activity for the cast.
            showOptionDialog((Activity) holder.itemView.getContext(), drugFavCatalogBean, getPosition(holder));
            // Returning true consumes the long press, so the tap listener does not fire as well.
            return true;
        });

    }

    private void showOptionDialog(Activity activity, DrugFavCatalogBean drugFavCatalogBean, int position) {
        // The id and title are copied into locals, so the option callback captures plain values
        // instead of the bean.
        int drugFavoriteId = drugFavCatalogBean.getId();
        String drugFavoriteName = drugFavCatalogBean.getTitle();
        new DialogGenerator().showOptionDialog(activity,
                activity.getResources().getString(R.string.ep_modify_name),
                activity.getResources().getString(R.string.ep_delete)
        ).setOnOptionButtonClickListener(text -> {
            // The choice is matched on the button text. Only the delete label deletes, and any
            // other text, including the rename label, leads to renaming.
            if (text.equals(activity.getResources().getString(R.string.ep_delete))) {
                showDeleteDrugCollectDialog(activity, drugFavoriteId, position);
            } else {
                modifyDrugFavoriteName(activity, drugFavoriteId, drugFavoriteName, position);
            }
        });
    }

    private void modifyDrugFavoriteName(Activity activity, int drugFavoriteId, String drugFavoriteName, int position) {
        Intent intent = new Intent(activity, AddFavCatalogActivity.class);
        intent.putExtra("drugFavoriteId", drugFavoriteId);
        intent.putExtra("titleName", activity.getResources().getString(R.string.ep_modify_name));
        intent.putExtra("drugFavoriteName", drugFavoriteName);
        intent.putExtra("drugFavoritePosition", position);
        activity.startActivityForResult(intent, UserInfoStyleType.USERINFO_MODIFY_DRUGFAV_CODE);
    }

    private void showDeleteDrugCollectDialog(Activity activity, int drugFavoriteId, int position) {

        DialogDispatcher.showDialogByDeleteConfirmStyle(activity, "删除该收藏夹？", activity.getResources().getString(R.string.delete_drug_collect_alert_content),
                new DialogDispatcher.AlertCallback() {
                    @Override
                    public void onLeftButtonClick() {
                        // Only the left button deletes, passing the type "drug", the folder id and
                        // the position captured at long press. The right button's callback is
                        // empty.
                        mPresenter.deleteDrugFavorite("drug", drugFavoriteId, position);
                    }

                    @Override
                    public void onRightButtonClick(String... args) {

                    }
                });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.Dordara.R.id.tv_count)TextView count;

        @BindView(com.obleren.R.id.tv_title) TextView title;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setValue(UserInfoResultViewModel bean, int position) {
            // Both texts go through setTextAndVisibility. The count is converted with
            // String.valueOf, so the string passed is never null.
            TextViewUtils.setTextAndVisibility(title, bean.getName());
            TextViewUtils.setTextAndVisibility(count, String.valueOf(bean.getCount()));
        } 
    }

}
