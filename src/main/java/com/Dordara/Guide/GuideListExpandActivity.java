/*
 * Shows one guide's directory tree as a flat, indented ListView under a header that holds the
 * guide's name, year, organization and resource text. onCreate reads the GuideVO from the starting
 * intent, fills the header and starts a task that loads the top-level rows. groupList holds the
 * rows on screen in display order, and nodeList holds the nodes fetched so far. Tapping a row's
 * icon in the adapter calls back here: expanding queries the row's children and inserts them right
 * after it, and collapsing removes the deeper rows that follow it. Tapping a row whose isLink is
 * nonzero opens GuideDetailWebActivity with that row.
 */
package com.Dordara.Guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.netdata.BaseAsyncTask;
import com.Dordara.IntentToActUtil;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.GuideDAO;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.POJO.GuideVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 指南目录列表页面
 *
 */
public class GuideListExpandActivity extends MenuBaseActivity {

    private Intent homeIntent = null;
    private String TAG = GuideListExpandActivity.class.getSimpleName();
    private TextView header_title;
    private TextView header_time;
    private TextView header_source;
    private TextView header_description;
    private ListView listView;
    private GuideListExpandAdapter gleAdapter;
    private Context mcontext;
    /**
     * The adapter is built on this same list object, so any change here is shown once
     * notifyDataSetChanged is called.
     */
    private List<GuideDirVO> groupList = new ArrayList<GuideDirVO>();
    /**
     * Expansion takes children from here by parentid, so a node must be in this list before it can
     * be inserted into groupList.
     */
    private List<GuideDirVO> nodeList = new ArrayList<GuideDirVO>();
    private GuideVO guidevo = null;
    /**
     * Parent id for the top-level query; the load task compares its own parentId with it to choose
     * between replacing and appending.
     */
    private int ParentId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onStaticCreate(savedInstanceState, this);
        mcontext = this;
        // Registers this activity in the shared static activityList of CloseActivityClass.
        CloseActivityClass.activityList.add(this);
        initView();
        homeIntent = getIntent();
        // If the caller put no "GuideVOBundle" extra, bundle is null and the next line throws a
        // NullPointerException.
        Bundle bundle = homeIntent.getBundleExtra("GuideVOBundle");
        guidevo = (GuideVO) bundle.getSerializable("GuideVO");
        // With no GuideVO the header stays unfilled and no load starts, so the list shows only the
        // header.
        if (guidevo != null) {
            groupList.clear();
            top_textview.setText(guidevo.getGuidename());
            setHeaderViewContent(guidevo);
            // Passing ParentId (-1) makes onPostExecuteUtil treat the result as the top level and
            // replace both lists.
            new GetGuideDirListItemDataAsyncTask(6, ParentId, guidevo.getId()).execute();
        }
    }

    private void initView() {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.common_navigate_back_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(R.drawable.common_navigate_search_btn);
        // The inflated layout must be added to mainlayout before findViewById can find the
        // ListView inside it.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.product_catalog_list_main, null);
        mainlayout.addView(view);
        listView = (ListView) findViewById(R.id.product_catalog_list_main_listview);
        View topView = LayoutInflater.from(mcontext).inflate(R.layout.guidelist_headeview, null);
        // The header takes list position 0, so positions in the click listener are one higher than
        // groupList indexes.
        listView.addHeaderView(topView);
        header_title = (TextView) topView.findViewById(R.id.guidelist_headeview_title_view);
        header_time = (TextView) topView.findViewById(R.id.guidelist_headeview_time_view);
        header_source = (TextView) topView.findViewById(R.id.guidelist_headeview_source_view);
        header_description = (TextView) topView.findViewById(R.id.guidelist_headeview_description_view);

        gleAdapter = new GuideListExpandAdapter(this, R.layout.product_catalog_item, groupList);
        listView.setAdapter(gleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header view, which has no GuideDirVO behind it.
                if (position != 0) {
                    GuideDirVO guideDirVO = (GuideDirVO) parent.getItemAtPosition(position);
                    // Rows with isLink 0 do nothing on tap; they open and close only through their
                    // icon.
                    if (guideDirVO.getIsLink() != 0) {
                        // 内嵌网页 详细内容
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("GuideDirVO", guideDirVO);
                        intent.putExtra("GuideDirVOBundle", bundle);
                        intent.setClass(mcontext, GuideDetailWebActivity.class);
                        mcontext.startActivity(intent);
                        TransitionUtility.RightPushInTrans(GuideListExpandActivity.this);
                    }
                }
            }
        });

        gleAdapter.setOnExpandViewClickListener(new GuideListExpandAdapter.OnExpandViewClickListener() {
            @Override
            public void onViewClick(GuideDirVO guidDir, int position) {
                // Adapter positions are groupList indexes, so adding the single header gives the
                // index just after the tapped row, where children go and where a scan for
                // descendants starts. Example: a row at index 2 gives nPosition 3.
                int nPosition = position + listView.getHeaderViewsCount();
                if (guidDir.isExpanded()) {

                    guidDir.setExpanded(false);
                    ArrayList<GuideDirVO> collapsedRows = new ArrayList<GuideDirVO>();
                    // Descendants are the unbroken run of deeper rows after the row. Example: row
                    // at level 0, then rows at levels 1, 2, 0 → the first two are collected and
                    // the scan stops at the level-0 row.
                    for (int i = nPosition; i < groupList.size(); i++) {
                        if (guidDir.getDirlevel() < groupList.get(i).getDirlevel()) {
                            collapsedRows.add(groupList.get(i));
                        } else {
                            break;
                        }

                    }

                    groupList.removeAll(collapsedRows);
                    // The collapsed rows also leave nodeList, so a later expand has to get them
                    // from the query again.
                    nodeList.removeAll(collapsedRows);
                    gleAdapter.notifyDataSetChanged();
                } else {
                    guidDir.setExpanded(true);
                    int level = guidDir.getDirlevel();
                    level++;
                    // This query runs on the UI thread, with the same constant 6 as the first load
                    // and the tapped row's id as the parent.
                    List<GuideDirVO> guidDirList = GuideDAO.getInstance(mcontext).SelectGuideLevelTreeList(6, guidDir.getId(), guidevo.getId());
                    // 逆序加入，下面逐个插入同一位置后恢复原顺序
                    Collections.reverse(guidDirList);
                    // Only nodes not already in nodeList are appended, so expanding the same row
                    // twice does not add duplicates.
                    for (GuideDirVO guideDir : guidDirList) {
                        if (!nodeList.contains(guideDir))
                            nodeList.add(guideDir);

                    }

                    // Each match is inserted at the same index, which pushes earlier ones down, so
                    // the reversed order comes out as query order. Example: query A, B, C →
                    // appended C, B, A → inserted C, then B, then A → rows A, B, C.
                    for (GuideDirVO guideDirItem : nodeList) {
                        if (guideDirItem.getParentid().equals(guidDir.getId())) {
                            // Children are one level deeper than the tapped row, which the adapter
                            // uses for indentation, and they start collapsed.
                            guideDirItem.setDirlevel(level);
                            guideDirItem.setExpanded(false);
                            groupList.add(nPosition, guideDirItem);
                        }
                    }
                    gleAdapter.notifyDataSetChanged();
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit path as the hardware back key in onKeyDown.
                FinishActivity();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a statistics event, then opens the search screen with the same constant
                // 6 used for the directory queries.
                EpStatisticsUtility.onEvent(mcontext, "指南内容列表页面", "搜索按钮");
                IntentToActUtil.getInstance().IntentToSearchActivity(GuideListExpandActivity.this, 6);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onStaticResume(this, null);
    }

    @Override
    protected void onPause() {
        super.onStaticPause(this, null);
    }

    /**
     * Loads one directory level through GuideDAO; in the shown code it is only started from
     * onCreate with ParentId.
     */
    private class GetGuideDirListItemDataAsyncTask extends
            BaseAsyncTask<String, Integer, List<GuideDirVO>> {
        private int productId = 0;
        private int parentId = 0;
        private int guideId = 0;

        public GetGuideDirListItemDataAsyncTask(int productId, int parentId, int guideId) {
            super(mcontext, true, false);
            this.productId = productId;
            this.parentId = parentId;
            this.guideId = guideId;
        }

        @Override
        protected void onPreExecuteUtil() {
        }

        @Override
        protected void onCanceledUtil() {
        }

        @Override
        public List<GuideDirVO> doInBackground(String... params) {
            // The three ids from the constructor go to the same DAO query that the expand handler
            // uses.
            return GuideDAO.getInstance(mcontext).SelectGuideLevelTreeList(productId, parentId, guideId);
        }

        @Override
        public void onPostExecuteUtil(List<GuideDirVO> productCategoryList) {
            if (productCategoryList != null) {
                // Top-level load: both lists become the result. A load for any other parent only
                // adds to nodeList, and nothing is shown until an expand inserts it.
                if (parentId == ParentId) {
                    groupList.clear();
                    groupList.addAll(productCategoryList);
                    nodeList.clear();
                    nodeList.addAll(productCategoryList);
                } else {
                    // 展开时
                    nodeList.addAll(productCategoryList);
                }
            } else {
                // On a null result both lists stay as they were; notifyDataSetChanged below still
                // runs.
                Toast.makeText(mcontext, "数据获取失败，请退出后重试", Toast.LENGTH_LONG).show();
            }
            gleAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Each header field is shown only when its value is non-null; GONE hides the view and also
     * frees its space.
     */
    private void setHeaderViewContent(GuideVO guidevo) {
        if (guidevo.getGuidename() != null) {
            header_title.setText(guidevo.getGuidename());
            header_title.setVisibility(View.VISIBLE);
        } else
            header_title.setVisibility(View.GONE);

        if (guidevo.getYear() != null) {
            // The year is shown with the character 年 after it.
            header_time.setText(guidevo.getYear() + "年");
            header_time.setVisibility(View.VISIBLE);
        } else
            header_time.setVisibility(View.GONE);

        if (guidevo.getOrganization() != null) {
            header_source.setText(guidevo.getOrganization());
            header_source.setVisibility(View.VISIBLE);
        } else
            header_source.setVisibility(View.GONE);

        if (guidevo.getResource() != null) {
            // The resource text goes through removeSign first, so its escaped line breaks become
            // <br/> tags before Html.fromHtml parses it.
            header_description.setText(Html.fromHtml(removeSign(guidevo.getResource())));
            header_description.setVisibility(View.VISIBLE);
        } else
            header_description.setVisibility(View.GONE);
    }

    /**
     * 替换掉转换符号
     */
    private String removeSign(String content) {
        if (content != null) {
            // The Java literal is two backslash characters followed by n, and each such run
            // becomes an HTML line break; a single backslash followed by n is left as it is.
            content = content.replace("\\\\n", "<br/>");
        }
        return content;
    }

    private void FinishActivity() {
        // Returns RESULT_OK to the caller along with the intent this activity was started with.
        setResult(RESULT_OK, homeIntent);
        finish();
        // Runs the slide-in animation just after finish.
        TransitionUtility.LeftPushInTrans(GuideListExpandActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) finishes the activity, so holding the key
        // does not call FinishActivity again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            FinishActivity();
        }
        // Every key returns false, including back, and super.onKeyDown is never called.
        return false;
    }
}
