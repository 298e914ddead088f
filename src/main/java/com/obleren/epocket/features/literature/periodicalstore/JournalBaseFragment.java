/*
 * Shared base for the periodical list pages: it keeps the periodical list `commonDataItems`,
 * renders it through the inner list adapter, and turns follow-button taps into subscribe or
 * unsubscribe requests. A tap picks the request from the bean's current subscribed flag. The
 * request runs on the io scheduler and is observed on the main thread. On success, the matching
 * bean's count and flag are adjusted in `commonDataItems`, the row's views are refreshed, an
 * event-bus update is posted and the action is tracked. Every request goes into the composite
 * subscription reset in `onCreateView`, so no subscribe call may come before that method has run.
 */
package com.obleren.epocket.features.literature.periodicalstore;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseFragment;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.literature.model.SubscribeItemBean;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.eventbus.BaseEvent;
import com.obleren.epocket.rxandroid.operator.OperatorNewRequestMap;
import com.obleren.epocket.utils.Analyzer;
import com.obleren.epocket.widget.FollowButton;
import com.obleren.epocket.widget.dialog.OnContinuousClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class JournalBaseFragment extends EPocketBaseFragment {

    Context context;
    int pageIndex;
    JournalBaseAdapter adapter;
    public List<SubscribeItemBean> commonDataItems;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from the host activity each time the view is created; the adapter receives its own
        // context through its constructor instead.
        this.context = getActivity();
        // A fresh composite is made on every view creation, so requests added later join the
        // composite of the current view.
        subscriptionList = new CompositeSubscription();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Only the first bean whose id matches is changed, because of the break; with no match nothing
     * happens. For example, a count of 5 becomes 6 and the bean is marked subscribed. The adapter
     * is not notified here, so callers refresh the row themselves. `commonDataItems` must be
     * non-null, or the loop throws.
     */
    public void addSubscribeNum(int id) {
        for (SubscribeItemBean bean : commonDataItems) {
            if (bean.getId() == id) {
                bean.setSubscribeNum(bean.getSubscribeNum() + 1);
                bean.setSubscribed(true);
                break;
            }
        }
    }

    /**
     * Mirror of `addSubscribeNum`: the first matching bean's count drops by one (for example, 6
     * becomes 5) and its flag is cleared. Nothing stops the count from going below zero.
     */
    public void removeSubscribeNum(int id) {
        for (SubscribeItemBean bean : commonDataItems) {
            if (bean.getId() == id) {
                bean.setSubscribeNum(bean.getSubscribeNum() - 1);
                bean.setSubscribed(false);
                break;
            }
        }
    }

    /**
     * Writes absolute values rather than a step, then hands the whole list back to the adapter,
     * which calls `notifyDataSetChanged` and redraws every row. If no id matches, the adapter is
     * left untouched. `adapter` must already be set once a match is found.
     */
    public void resetSubscribeNum(int id, int subscribeNum, boolean subscribed) {
        for (SubscribeItemBean bean : commonDataItems) {
            if (bean.getId() == id) {
                bean.setSubscribeNum(subscribeNum);
                bean.setSubscribed(subscribed);
                adapter.setData(commonDataItems);
                break;
            }
        }
    }

    public void subscribePeriodical(final SubscribeItemBean itemBean, final TextView periodicalSubscribeNum, final FollowButton periodicalAttention) {
        // A logged-out user only sees the login dialog, and no request is made.
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.unLoginNewDialog(getActivity(), getString(R.string.quickly_login_tip_for_subscribed_periodical), R.drawable.float_literature_login);
            return;
        }
        subscriptionList.add(EPocketHttpService
                .getEPocketApi()
                .subscribePeriodical(itemBean.getId())
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The counter is changed on the copy held in `commonDataItems`, so the
                        // text below shows the new value only if `itemBean` is that same instance.
                        addSubscribeNum(itemBean.getId());
                        // The view arguments may be null, for callers that have no row to refresh.
                        if (periodicalSubscribeNum != null)
                            periodicalSubscribeNum.setText(String.valueOf(itemBean.getSubscribeNum()));

                        if (periodicalAttention != null)
                            periodicalAttention.setFollow(itemBean.isSubscribed(), R.string.unsubscribe);
                        // The event is posted after the local count has changed.
                        EventBus.getDefault().post(new BaseEvent<>("EVENT_BUS_UPDATE_DETAIL_PERIODICAL"));
                        Analyzer.trackWatchPeriodical(itemBean.getId(), itemBean.getTitle());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every failure, whatever its cause, shows the same no-network toast, and
                        // local state is left as it was.
                        showToast(getString(R.string.error_tip_no_network));
                    }
                }));
    }

    public void unSubscribePeriodical(final SubscribeItemBean itemBean, final TextView periodicalSubscribeNum, final FollowButton periodicalAttention) {
        if (!UserRepository.getInstance().isLogin()) {
            EpocketUserManageConstantDialog.unLoginNewDialog(getActivity(), getString(R.string.quickly_login_tip_for_subscribed_periodical), R.drawable.float_literature_login);
            return;
        }
        subscriptionList.add(EPocketHttpService
                .getEPocketApi()
                .unsubscribePeriodical(itemBean.getId())
                .lift(new OperatorNewRequestMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Unlike the subscribe path, the event and the tracking call happen here
                        // before the local count is decremented.
                        EventBus.getDefault().post(new BaseEvent<>("EVENT_BUS_UPDATE_DETAIL_PERIODICAL"));
                        Analyzer.trackCancelWatchPeriodical(itemBean.getId(), itemBean.getTitle());
                        removeSubscribeNum(itemBean.getId());
                        if (periodicalSubscribeNum != null)
                            periodicalSubscribeNum.setText(String.valueOf(itemBean.getSubscribeNum()));

                        if (periodicalAttention != null)
                            periodicalAttention.setFollow(itemBean.isSubscribed(), R.string.unsubscribe);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast(getString(R.string.error_tip_no_network));
                    }
                }));
    }

    /**
     * Binds each bean to one periodical row and wires that row's follow button to the enclosing
     * fragment's subscribe methods.
     */
    public class JournalBaseAdapter extends BaseAdapter {
        List<SubscribeItemBean> commonDataItems;
        Context context;

        public JournalBaseAdapter(List<SubscribeItemBean> commonDataItems, Context context) {
            this.commonDataItems = commonDataItems;
            this.context = context;
        }

        public void setData(List<SubscribeItemBean> commonDataItems) {
            this.commonDataItems = commonDataItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list can be drawn before any data arrives.
            return commonDataItems == null ? 0 : commonDataItems.size();
        }

        @Override
        public Object getItem(int position) {
            return commonDataItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot be used to tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their `ViewHolder` in the tag, so inflation and view lookup
            // happen only for new rows.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_periodical_item, null);
                convertView.setTag(new ViewHolder(convertView));
            }
            initializeViews((SubscribeItemBean) getItem(position), (ViewHolder) convertView.getTag());
            return convertView;
        }

        private void initializeViews(final SubscribeItemBean bean, final ViewHolder holder) {
            ImageLoaderUtils.displayImageForIv(holder.ivCover, bean.getCover());
            holder.periodicalTitle.setText(bean.getTitle());

            // An impact factor of exactly 0.0 shows the placeholder string; any other value is
            // printed as is, so 2.5 shows as "2.5".
            String text = bean.getSciif() == 0.0 ? context.getString(R.string.no_influence_factor) : String.valueOf(bean.getSciif());
            holder.periodicalSciif.setText(text);
            holder.periodicalSubscribeNum.setText(String.valueOf(bean.getSubscribeNum()));
            holder.periodicalAttention.setFollow(bean.isSubscribed(), R.string.unsubscribe);

            // The listener is replaced on every bind, so a recycled row always acts on the bean it
            // currently shows. The branch reads the flag at click time, so a second tap after a
            // successful subscribe unsubscribes.
            holder.periodicalAttention.setOnClickListener(new OnContinuousClickListener() {
                @Override
                public void onContinuousClick(View v) {
                    if (bean.isSubscribed()) {
                        unSubscribePeriodical(bean, holder.periodicalSubscribeNum, holder.periodicalAttention);
                    } else {
                        subscribePeriodical(bean, holder.periodicalSubscribeNum, holder.periodicalAttention);
                    }
                }
            });

        }

        protected class ViewHolder {
            private CardView imageBookCoverCard;
            private ImageView ivCover;
            private TextView periodicalTitle;
            private FollowButton periodicalAttention;
            private TextView periodicalSciif;
            private TextView periodicalSubscribeNum;

            /**
             * Finds each child of the inflated row layout once by id; the casts fail if the
             * layout's view types differ.
             */
            public ViewHolder(View view) {
                imageBookCoverCard = (CardView) view.findViewById(R.id.image_book_cover_card);
                ivCover = (ImageView) view.findViewById(R.id.iv_cover);
                periodicalTitle = (TextView) view.findViewById(R.id.periodical_title);
                periodicalAttention = (FollowButton) view.findViewById(R.id.periodical_attention);
                periodicalSciif = (TextView) view.findViewById(R.id.periodical_sciif);
                periodicalSubscribeNum = (TextView) view.findViewById(R.id.periodical_subscribeNum);
            }
        }
    }

    /**
     * Empty hook that the store activity calls on page scroll and selection; subclasses may
     * override it.
     */
    public void onFragmentPageChange() {
    }
}
