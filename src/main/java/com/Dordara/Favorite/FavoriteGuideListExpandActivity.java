/*
 * Shows one favourited guide as an expandable tree of directory entries, under a header that
 * describes the guide. onCreate reads the GuideVO from the launching intent, fills the header, and
 * starts an async task that loads the top-level entries into groupList, the rows on screen, and
 * nodeList, the pool of entries loaded so far. Expanding a row queries UserFavoriteDAO directly
 * for its children, adds them to the pool and inserts them after the row one level deeper.
 * Collapsing a row removes the deeper rows that follow it. Tapping a row whose link flag is
 * nonzero opens GuideDetailWebActivity.
 */
package com.Dordara.Favorite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.netdata.BaseAsyncTask;
import com.Dordara.Guide.GuideDetailWebActivity;
import com.Dordara.Guide.GuideListExpandAdapter;
import com.Dordara.IntentToActUtil;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.UserFavoriteDAO;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.POJO.GuideVO;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 收藏指南
 * 
 */
public class FavoriteGuideListExpandActivity extends MenuBaseActivity {
	private Intent homeIntent = null;
	private Context mcontext;
	private java.lang.String TAG = FavoriteGuideListExpandActivity.class.getSimpleName();
	private ListView listView;
	private GuideListExpandAdapter gleAdapter;
	private List<GuideDirVO> groupList = new ArrayList<GuideDirVO>();
	private List<GuideDirVO> nodeList = new ArrayList<GuideDirVO>();

	private TextView header_title;
	private TextView header_time;
	private TextView header_source;
	private TextView header_description;

	private GuideVO guidevo = null;
	/**
	 * Marks the top-level query; onPostExecuteUtil compares the task's parent id with it to decide
	 * whether to replace both lists or only append to nodeList.
	 */
	private java.lang.String ParentId = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		// initView uses the inherited leftButton, rightButton and mainlayout, so it runs after the
		// base setup call.
		initView();

		homeIntent = getIntent();
		// The launching intent must carry a bundle under "GuideVOBundle" holding the guide under
		// "GuideVO"; the bundle itself is not checked for null.
		Bundle homeBundle = homeIntent.getBundleExtra("GuideVOBundle");
		guidevo = (GuideVO) homeBundle.getSerializable("GuideVO");

		if (guidevo != null)
		{
			groupList.clear();
			top_textview.setText(guidevo.getGuidename());
			setHeaderViewContent(guidevo);
			// The same 6 is passed again when children are queried and to the search screen.
			new GetGuideDirListItemDataAsyncTask(6, ParentId, guidevo.getId()).execute();
		}

	}

	private void initView()
	{
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.common_navigate_search_btn);
		View view = LayoutInflater.from(mcontext).inflate(R.layout.product_catalog_list_main, null);
		mainlayout.addView(view);

		listView = (ListView) findViewById(R.id.product_catalog_list_main_listview);
		View header_view = LayoutInflater.from(mcontext).inflate(R.layout.guidelist_headeview, null);
		// The header is added before setAdapter, which older Android versions require, and it
		// shifts every item position by one.
		listView.addHeaderView(header_view);
		header_title = (TextView) header_view.findViewById(R.id.guidelist_headeview_title_view);
		header_time = (TextView) header_view.findViewById(R.id.guidelist_headeview_time_view);
		header_source = (TextView) header_view.findViewById(R.id.guidelist_headeview_source_view);
		header_description = (TextView) header_view.findViewById(R.id.guidelist_headeview_description_view);

		gleAdapter = new GuideListExpandAdapter(FavoriteGuideListExpandActivity.this,
				R.layout.product_catalog_item, groupList);
		listView.setAdapter(gleAdapter);

		// item click, position 0 is the header view
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				if (position == 0) {
					return;
				}
				GuideDirVO dirvo = (GuideDirVO) parent.getItemAtPosition(position);
				int isLink = dirvo.getIsLink().intValue();
				if (isLink != 0)
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("GuideDirVO", dirvo);
					intent.putExtra("GuideDirVOBundle", bundle);
					intent.setClass(mcontext, GuideDetailWebActivity.class);
					mcontext.startActivity(intent);
					TransitionUtility.RightPushInTrans(FavoriteGuideListExpandActivity.this);
				}
			}
		});

		// expandview click
		gleAdapter.setOnExpandViewClickListener(new GuideListExpandAdapter.OnExpandViewClickListener() {
			@Override
			public void onViewClick(GuideDirVO guidDir, int position) {
				// With the single header this is position + 1, the groupList index just after the
				// tapped row; tapping index 3 gives 4, where children are inserted and where the
				// collapse scan starts.
				int offset_position = position + listView.getHeaderViewsCount();
				if (guidDir.isExpanded())
				{
					guidDir.setExpanded(false);
					int i = 0;
					List<GuideDirVO> collapsedRows = new ArrayList<GuideDirVO>();
					// Takes the unbroken run of deeper rows after the tapped one: tapping a
					// level-1 row at index 3, with levels 2, 3, 1 at indexes 4 to 6, collects rows
					// 4 and 5 and stops at 6.
					for (i = offset_position; i < groupList.size();) {

						if (guidDir.getDirlevel() < groupList.get(i).getDirlevel()) {
							collapsedRows.add(groupList.get(i));
							i++;
						}
						else {
							break;
						}
					}
					groupList.removeAll(collapsedRows);
					// Collapsed rows also leave the pool, so the next expand re-adds them from a
					// fresh query.
					nodeList.removeAll(collapsedRows);
					gleAdapter.notifyDataSetChanged();
				}
				else
				{
					guidDir.setExpanded(true);				
					int level = guidDir.getDirlevel();
					int nextlev = level + 1;
					List<GuideDirVO> children = UserFavoriteDAO.getInstance(mcontext).getFavoriteGuideDirList(6,
							java.lang.String.valueOf(guidDir.getId()), guidevo.getId());
					Collections.reverse(children);
					for(GuideDirVO dir : children){
						// Uses GuideDirVO.equals, so an entry already pooled is not added a second
						// time.
						if (!nodeList.contains(dir)) {
							nodeList.add(dir);
						}
					}

					// each child is inserted at the same position, so the reversed list ends up in order
					for (GuideDirVO dir : nodeList) {

						// Scans the whole pool, so every pooled entry under this parent is
						// inserted, not only the rows just fetched.
						if (dir.getParentid().equals(guidDir.getId()))
						{
							dir.setDirlevel(nextlev);
							// Inserted children always start collapsed, whatever state they held
							// when last shown.
							dir.setExpanded(false);
							groupList.add(offset_position, dir);
						}
					}

					gleAdapter.notifyDataSetChanged();
				}
			}
		});

		// leftbutton
		leftButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FinishActivity();
			}
		});

		// rightbutton
		rightButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				EpStatisticsUtility.onEvent(mcontext, "指南收藏内容列表页面", "搜索按钮");
				IntentToActUtil.getInstance().IntentToSearchActivity(
						FavoriteGuideListExpandActivity.this, 6);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onStaticResume(this, null);
	}

	@Override
	protected void onPause()
	{
		super.onStaticPause(this, null);
	}

	/**
	 * Each of the four header fields is shown with its value when non-null and hidden with GONE
	 * otherwise, so rows are not left blank.
	 */
	private void setHeaderViewContent(GuideVO vo)
	{
		if (vo.getGuidename() != null)
		{
			header_title.setText(vo.getGuidename());
			header_title.setVisibility(View.VISIBLE);
		}
		else
			header_title.setVisibility(View.GONE);

		if (vo.getYear() != null)
		{
			// The year is followed by the character 年.
			header_time.setText(new StringBuilder(java.lang.String.valueOf(vo.getYear())).append("年").toString());
			header_time.setVisibility(View.VISIBLE);
		}
		else
			header_time.setVisibility(View.GONE);

		if (vo.getOrganization() != null)
		{
			header_source.setText(vo.getOrganization());
			header_source.setVisibility(View.VISIBLE);
		}
		else
			header_source.setVisibility(View.GONE);

		if (vo.getResource() != null)
		{
			// Line breaks have to become <br/> before Html.fromHtml, since HTML rendering ignores
			// plain line breaks.
			java.lang.String html = removeSign(vo.getResource());
			Spanned span = Html.fromHtml(html);

			header_description.setText(span);
			header_description.setVisibility(View.VISIBLE);
		}
		else
			header_description.setVisibility(View.GONE);
	}

	/**
	 * 过滤"\\n"To "<br/>"
	 */
	private java.lang.String removeSign(java.lang.String message)
	{
		if (message != null) {
			// The pattern is Java text for two backslashes followed by n, so only that
			// three-character sequence is replaced, not a real newline.
			message = message.replace("\\\\n", "<br/>");

			return message;
		}
		return message;
	}

	private class GetGuideDirListItemDataAsyncTask extends
			BaseAsyncTask<java.lang.String, java.lang.Integer, List<GuideDirVO>>
	{
		private int productid = 0;
		private java.lang.String parentid = "-1";
		private int guideid = 0;

		public GetGuideDirListItemDataAsyncTask(int productid, java.lang.String parentid, int guideid)
		{
			super(mcontext, true, false);
			this.productid = productid;
			this.parentid = parentid;
			this.guideid = guideid;
		}

		@Override
		public List<GuideDirVO> doInBackground(java.lang.String... arg0)
		{
			return UserFavoriteDAO.getInstance(mcontext).getFavoriteGuideDirList(productid, parentid, guideid);
		}

		@Override
		protected void onPreExecuteUtil() {
		}

		@Override
		protected void onCanceledUtil() {
		}

		@Override
		protected void onPostExecuteUtil(List<GuideDirVO> result)
		{
			if (result != null) {

				// Only the top-level load runs through this task in this class; for it, both lists
				// are replaced, while any other parent id only extends the pool without changing
				// the visible rows.
				if (parentid.equals(ParentId))
				{
					groupList.clear();
					groupList.addAll(result);
					nodeList.clear();
					nodeList.addAll(result);
				}
				else
					nodeList.addAll(result);
			}
			else {
				// On a null result the lists stay as they were and the user is told to leave and
				// retry.
				Toast.makeText(mcontext, "数据获取失败，请退出后重试", Toast.LENGTH_LONG).show();
			}

			gleAdapter.notifyDataSetChanged();
		}

	}

	private void FinishActivity()
	{
		// Hands the launching intent back as the result data.
		setResult(RESULT_OK, homeIntent);
		finish();
		TransitionUtility.LeftPushInTrans(FavoriteGuideListExpandActivity.this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FinishActivity();
		}
		// Returns false for every key, so the event is never reported as consumed.
		return false;
	}
}
