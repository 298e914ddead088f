/*
 * Shows a header row in a multitype search list whose only behaviour is a "more" link to the
 * recommendation list. The Header item's data is never read. Binding only attaches a click
 * listener, which opens SearchRecommendListActivity with the context passed to the constructor and
 * then reports the click to Sensors analytics.
 */
package com.obleren.epocket.features.search.binder;

import android.content.Context;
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
import com.obleren.epocket.features.homepage.feed.flow.binder.Header;
import com.obleren.epocket.features.search.view.SearchRecommendListActivity;

import me.drakeet.multitype.ItemViewBinder;

public class SearchRecommendHeaderViewBinder extends ItemViewBinder<Header, SearchRecommendHeaderViewBinder.ViewHolder>{

    private Context mContext;

    public SearchRecommendHeaderViewBinder(Context context){
        mContext = context;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.search_recommend_head_view,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull  Header header) {
        // Set on every bind, replacing any earlier listener on a recycled holder.
        viewHolder.tvMoreRecom.setOnClickListener(v -> {
            // 更多搜索推荐
            SearchRecommendListActivity.startRecommendListActivity(mContext);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_search_moreRecom)
        TextView tvMoreRecom;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills tvMoreRecom through its _ViewBinding class, so the field is ready before
            // onBindViewHolder sets its listener.
            ButterKnife.bind(this,itemView);
        }

    }

}
