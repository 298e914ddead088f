/*
 * Loads the first 20 epidemic topics from the server, lists them with name and logo, and opens
 * EpidemicListActivity for a tapped topic. getEpidemicList issues the request, pulls the "list"
 * array out of the JSON response with Gson on the io scheduler, and stores it in epidemicBeanList,
 * which the inner adapter reads. A failed request shows a retry view whose click reloads the list.
 * ButterKnife binds the views in onViewCreated before any bound field is used.
 */
package com.obleren.epocket.features.literature.epidemic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Dordara.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.EpidemicBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.Analyzer;

import java.lang.reflect.Type;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LiteratureEpidemicFragment extends EPocketBaseFragment {

    /**
     * Filled by the generated view binding; null before ButterKnife.bind and after unbind.
     */
    @BindView(R.id.epidemic_listview)
    ListView epidemicListview;
    @BindView(R.id.tip)
    View     tipView;

    EpidemicAdapter adapter;
    /**
     * Topics shown by the adapter. The list is null until the first successful response, and
     * getCount treats null as empty.
     */
    private List<EpidemicBean> epidemicBeanList;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_literature_epidemic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Binding comes first because the statements below use the bound list view.
        ButterKnife.bind(this, view);

        // Holds the request subscription so it can be cancelled together with any others added to
        // it.
        subscriptionList = new CompositeSubscription();
        adapter = new EpidemicAdapter();
        epidemicListview.setAdapter(adapter);
        epidemicListview.setDivider(application.getResources().getDrawable(R.drawable.list_default_divider));
        // ListView takes divider height in pixels, so this is 2 pixels.
        epidemicListview.setDividerHeight(2);
        epidemicListview.setFooterDividersEnabled(true);
        epidemicListview.addFooterView(new View(getActivity())); // 空footer，使最后一项下方也显示分割线
        // Position indexes epidemicBeanList directly. The click is tracked with the topic name
        // before the list screen opens for that topic.
        epidemicListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Analyzer.trackClick("page", "\u6d41\u75c5\u75be\u75c5\u5217\u8868\u9875", "description", epidemicBeanList.get(position).getName());
                EpidemicListActivity.go(getActivity(), epidemicBeanList.get(position));
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        getEpidemicList();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clicking the retry view hides it and requests the topic list again.
     */
    public void showNetworkErrorView() {
        showNetworkErrorView(R.layout.layout_no_internet2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideNetworkErrorView();
                getEpidemicList();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void getEpidemicList() {
        // Requests page 1 with 20 items, and this is the only request the fragment makes.
        subscriptionList.add(EPocketHttpService.getEPocketApi()
                                               .getEpidemicList(1, 20)
                                               .lift(new OperatorNewRequestMap<JsonObject>())
                                               .map(new Func1<JsonObject, List<EpidemicBean>>() {
                                                   @Override
                                                   public List<EpidemicBean> call(JsonObject response) {
                                                       // The TypeToken carries the generic
                                                       // List<EpidemicBean> type that Gson needs to build
                                                       // typed elements. This mapping runs on the io
                                                       // scheduler, because subscribeOn applies to the
                                                       // chain above observeOn.
                                                       Type listType = new TypeToken<List<EpidemicBean>>() {
                                                       }.getType();
                                                       return new Gson().fromJson(response.get("list"), listType);
                                                   }
                                               })
                                               .subscribeOn(Schedulers.io())
                                               .observeOn(AndroidSchedulers.mainThread())
                                               .subscribe(new Action1<List<EpidemicBean>>() {
                                                   @Override
                                                   public void call(List<EpidemicBean> epidemicBeens) {
                                                       // A null list leaves the current data and rows
                                                       // unchanged.
                                                       if (epidemicBeens != null) {
                                                           epidemicBeanList = epidemicBeens;
                                                           adapter.notifyDataSetChanged();
                                                       }
                                                   }
                                               }, new Action1<Throwable>() {
                                                   @Override
                                                   public void call(Throwable throwable) {
                                                       // On failure the retry view and a no-network toast
                                                       // are shown, and the current rows stay.
                                                       showNetworkErrorView();
                                                       showToast(getString(R.string.error_tip_no_network));
                                                       throwable.printStackTrace();

                                                   }
                                               }));
    }

    /**
     * BaseAdapter over epidemicBeanList. The empty footer view is handled by ListView and is not
     * counted here.
     */
    public class EpidemicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return epidemicBeanList == null ? 0 : epidemicBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return epidemicBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled. A row is inflated only when none is offered, and its
            // ViewHolder is kept as the tag so the view lookups run once per row view.
            if (convertView == null) {
                convertView = View.inflate(application, R.layout.listitem_journal_epidemic, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            initializeViews((EpidemicBean) getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }

        /**
         * Fills a row with the topic name and the logo loaded from the topic's image URL.
         */
        private void initializeViews(EpidemicBean epidemicBean, ViewHolder holder) {
            holder.tvDepartmentName.setText(epidemicBean.getName());
            ImageLoaderUtils.displayImageForIv(holder.ivLogo, epidemicBean.getImage());
        }

        protected class ViewHolder {
            private ImageView ivLogo;
            private TextView  tvDepartmentName;
            private ImageView ivRightArrow;

            public ViewHolder(View view) {
                ivLogo = (ImageView) view.findViewById(R.id.iv_logo);
                tvDepartmentName = (TextView) view.findViewById(R.id.tv_department_name);
                ivRightArrow = (ImageView) view.findViewById(R.id.iv_right_arrow);
            }
        }
    }
}
