/*
 * Shows one keyword in three swipeable tabs, each backed by a fragment built from the keyword's
 * tag, and lets a logged-in user follow or unfollow the keyword. onCreate reads the keyword and
 * starting tab from the launching Intent, builds the pager, and hands the keyword id to a
 * presenter that reports follow state back through showAttention. That callback sets isAttention,
 * which picks the next click's action, and isRefresh, which beforeFinish returns to the caller as
 * a result extra. The presenter is queried again on each resume when logged in and on each
 * network-change broadcast. onDestroy releases the subscription, the view bindings and the
 * presenter.
 */
package com.obleren.epocket.features.keywords;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.Dordara.EpocketUserManageConstantDialog;
import com.Dordara.R;
import com.Dordara.view.tabview.PagerSlidingTabStrip;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.constants.IntentConstants;
import com.obleren.epocket.features.guide.view.GuideListByKeyWordFragment;
import com.obleren.epocket.features.keywords.model.KeyWordItemBean;
import com.obleren.epocket.features.keywords.presenter.KeyWordAttentionContract;
import com.obleren.epocket.features.keywords.presenter.KeyWordAttentionPresenter;
import com.obleren.epocket.features.literature.view.LiteratureListByKeyWordFragment;
import com.obleren.epocket.features.medicalcase.view.MedicalCaseListByKeyWordFragment;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.rxandroid.RxBroadcastReceiver;
import com.obleren.epocket.utils.Analyzer;

import rx.Subscription;
import rx.functions.Action1;

public class KeyWordSearchActivity extends AppCompatActivity implements KeyWordAttentionContract.View {


    private static final String KEY_WORD = "KEY_WORD";
    private static final String TYPE = "TYPE";
    public static final String POSITION = "POSITION";
    /**
     * Non-null once onCreate passes its check; the title, tracking calls and adapter tabs all
     * dereference it without checks.
     */
    private KeyWordItemBean keyWord;
    /**
     * Page name sent with tab-click analytics; final, so it must be assigned in the constructor.
     */
    private final String page;
    /**
     * These tab indices are also the TYPE extra, the ViewPager position and the index into
     * key_word_page_list in trackTopic, so their order must match the adapter's getItem and both
     * string arrays.
     */
    public static final int KEY_WORD_GUIDE = 0;
    public static final int KEY_WORD_CASE = 1;
    public static final int KEY_WORD_LITERATURE = 2;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabStrip;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(com.obleren.R.id.back)
    ImageButton back;
    @BindView(R.id.common_title_bar_text_view)
    TextView title;
    @BindView(R.id.tv_attention)
    TextView attention;

    private KeyWordSearchAdapter adapter;
    private KeyWordAttentionContract.Presenter presenter;
    /**
     * Last follow state reported by the presenter; decides whether the next attention click
     * removes or adds the follow.
     */
    boolean isAttention;
    /**
     * Set to true whenever the presenter reports the keyword as not followed; sent back to the
     * caller by beforeFinish.
     */
    private boolean isRefresh = false;
    private Unbinder unbinder;
    /**
     * Starting tab index from the TYPE extra.
     */
    private int type;
    /**
     * Network-change broadcast subscription, released in onDestroy.
     */
    Subscription subscription;

    /**
     * type should be one of the KEY_WORD_ constants, since it selects both the starting pager page
     * and an analytics array entry.
     */
    public static Intent getStartIntent(Context context, KeyWordItemBean keyWord, int type) {
        Intent intent = new Intent(context, KeyWordSearchActivity.class);
        intent.putExtra(KEY_WORD, keyWord);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * Same as the overload above, plus a POSITION extra.
     */
    public static Intent getStartIntent(Context context, KeyWordItemBean keyWord, int type, int position) {
        Intent intent = new Intent(context, KeyWordSearchActivity.class);
        intent.putExtra(KEY_WORD, keyWord);
        intent.putExtra(TYPE, type);
        intent.putExtra(POSITION, position);
        return intent;
    }

    public static Intent getStartIntent(Context context, String keyWord, int type) {
        Intent intent = new Intent(context, KeyWordSearchActivity.class);
        intent.putExtra(KEY_WORD, keyWord);
        intent.putExtra(TYPE, type);
        return intent;
    }


    public KeyWordSearchActivity() {
        this.page = "关注明细页";
        this.isRefresh = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_word_list);
        unbinder = ButterKnife.bind(this);
        // The extra is used only when it is a KeyWordItemBean; any other extra counts as no keyword.
        Object keyWordExtra = getIntent().getSerializableExtra(KEY_WORD);
        keyWord = keyWordExtra instanceof KeyWordItemBean ? (KeyWordItemBean) keyWordExtra : null;
        // A missing TYPE extra falls back to the first tab.
        type = getIntent().getIntExtra(TYPE, KEY_WORD_GUIDE);
        // Finishing here skips all later setup, so subscription and presenter stay null.
        if (keyWord == null) {
            finish();
            return;
        }
        title.setText(keyWord.getTag());
        attention.setVisibility(View.VISIBLE);
        adapter = new KeyWordSearchAdapter(getSupportFragmentManager());
        // The adapter must be set before the tab strip links to the pager and before
        // setCurrentItem selects the starting tab.
        mViewPager.setAdapter(adapter);
        mTabStrip.setViewPager(mViewPager);
        mViewPager.setCurrentItem(type);
        // Only onPageSelected does work here, logging which tab was chosen.
        mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label is a fixed prefix plus a per-tab suffix; a position outside the three
                // constants logs the bare prefix.
                String qiehuan = "点击";
                switch (position) {
                    case KEY_WORD_GUIDE:
                        qiehuan += "指南";
                        break;
                    case KEY_WORD_CASE:
                        qiehuan += "病例";
                        break;
                    case KEY_WORD_LITERATURE:
                        qiehuan += "文献";
                        break;
                }
                Analyzer.trackClickPage(page, qiehuan);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Every follow query and change for this keyword goes through this presenter, keyed by the
        // keyword id.
        presenter = new KeyWordAttentionPresenter(this, keyWord.getId());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through beforeFinish so the caller gets the isRefresh result, just as
                // with the hardware back key.
                beforeFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets a login dialog and nothing reaches the presenter.
                if (!UserRepository.getInstance().isLogin()) {
                    EpocketUserManageConstantDialog.unLoginNewDialog(KeyWordSearchActivity.this, "登录帐户即可关注主题词，并及时为您推荐相关指南、文献内容（验证码登录，无需注册哦）");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The action follows the state last reported to showAttention; the button is not
                // restyled here, only when the presenter calls back.
                if (isAttention) {
                    presenter.removeKeyWordAttention();
                    trackWatchCancelTopic();
                } else {
                    presenter.addKeyWordAttention();
                    trackWatchTopic();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Each network-change broadcast asks the presenter again, without the login check that
        // onResume applies.
        subscription = RxBroadcastReceiver.fromBroadcast(this, IntentConstants.ACTION_NETWORK_CHANGED)
                .subscribe(new Action1<RxBroadcastReceiver.IntentWithContext>() {
                    @Override
                    public void call(RxBroadcastReceiver.IntentWithContext intentWithContext) {
                        presenter.start();
                    }
                });
        // Logs the page visit once per creation, using the starting tab's page name.
        trackTopic();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the follow state is requested again whenever the screen returns
        // to the foreground.
        if (UserRepository.getInstance().isLogin()) {
            presenter.start();
        }
    }

    /**
     * 主题词二级页面点击
     */
    private void trackTopic() {
        // The page value comes from key_word_page_list at the starting tab index; for example type
        // KEY_WORD_CASE (1) reads the array's second entry.
        Analyzer.trackTopic("page",
                getResources().getStringArray(R.array.key_word_page_list)[type],
                "item_nid", String.valueOf(keyWord.getId()), "item_title", keyWord.getTag());
    }

    /**
     * 关注主题词
     */
    private void trackWatchTopic() {
        Analyzer.trackWatch("item_type", "主题词", "item_nid", String.valueOf(keyWord.getId()), "item_title", keyWord.getTag());
    }

    /**
     * 取消关注主题词
     */
    private void trackWatchCancelTopic() {
        Analyzer.trackCancelWatch("item_type", "主题词", "item_nid", String.valueOf(keyWord.getId()), "item_title", keyWord.getTag());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the early finish in onCreate, after which subscription and
        // presenter were never set.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Applies the not-followed look: follow background with white text.
     */
    private void setAttention(TextView textView) {
        textView.setBackgroundResource(R.drawable.btn_follow_sel);
        textView.setText(getString(R.string.text_keyword_not_attention));
        textView.setTextColor(getResources().getColor(com.obleren.R.color.white));
    }

    /**
     * Applies the followed look with gray text.
     */
    private void setHasAttention(TextView textView) {
        textView.setBackgroundResource(R.drawable.btn_follow_pre);
        textView.setText(getString(R.string.text_keyword_attention));
        textView.setTextColor(getResources().getColor(R.color.txt_gray));
    }


    /**
     * Example: a report of false sets isAttention to false and isRefresh to true, so the next
     * click adds a follow and leaving returns isRefresh=true.
     */
    @Override
    public void showAttention(boolean hasAttention) {
        this.isAttention = hasAttention;
        if (hasAttention) {
            isRefresh = false;
            setHasAttention(attention);
        } else {
            isRefresh = true;
            setAttention(attention);
        }
    }

    /**
     * Replaces the presenter used by every later click, resume and broadcast.
     */
    @Override
    public void setPresenter(KeyWordAttentionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int msgResId) {

    }

    @Override
    public Context context() {
        return this;
    }

    /**
     * An inner class so getItem can read the activity's keyWord; the tab count and titles come
     * from key_word_list, so that array needs an entry for each of the three positions.
     */
    public class KeyWordSearchAdapter extends FragmentStatePagerAdapter {
        /**
         * Read when the adapter is built in onCreate, after the activity has its resources.
         */
        private final String[] TITLE_ARRAY = getResources().getStringArray(R.array.key_word_list);

        public KeyWordSearchAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE_ARRAY[position];
        }

        /**
         * The pager calls this when a page's fragment has to be created; each fragment gets only
         * the keyword tag, not its id.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case KEY_WORD_GUIDE:
                    return GuideListByKeyWordFragment.newInstance(keyWord.getTag());
                case KEY_WORD_CASE:
                    return MedicalCaseListByKeyWordFragment.newInstance(keyWord.getTag());
                case KEY_WORD_LITERATURE:
                    return LiteratureListByKeyWordFragment.newInstance(keyWord.getTag());
            }
            return null;
        }

        @Override
        public int getCount() {
            return TITLE_ARRAY.length;
        }
    }

    /**
     * Sets RESULT_OK with the isRefresh flag before closing; both the title back button and the
     * back key end here.
     */
    private void beforeFinish() {
        Intent intent = new Intent();
        intent.putExtra("isRefresh", isRefresh);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the result is set before finishing; other keys keep their
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            beforeFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
