/*
 * Lets the user pick which favorite catalogs an item belongs to, then writes that choice to the
 * local database. The item is identified by the item id, product id and type in the launching
 * intent. onCreate loads the drug record, initViews builds the list with a header row for adding a
 * catalog, and getData fills the shared lists: list drives the adapter and selectList holds the
 * checked catalogs. Checkbox listeners in the adapter keep selectList and delList in step with the
 * screen. OK saves or deletes favorites and returns RESULT_OK with "saveFav_key" set to true.
 */
package com.Dordara.Favorite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.BaseEpActivity;
import com.Dordara.DBUtil.Bean.DrugCategoryBean;
import com.Dordara.DBUtil.Bean.DrugLocalBean;
import com.Dordara.DBUtil.Bean.FavBean;
import com.Dordara.DBUtil.Bean.FavCataBean;
import com.Dordara.DBUtil.DBTools;
import com.Dordara.DBUtil.db.DrugDbController;
import com.Dordara.DBUtil.db.FavCataDBController;
import com.Dordara.DBUtil.db.FavDBController;
import com.Dordara.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 收藏选择目录
 * 
 */
public class FavCatalogActivity extends BaseEpActivity{
	/**
	 * Matched in onActivityResult to recognise the reply from NewFavCataActivity.
	 */
	public static final int ADDFAVCATA_REQCODE = 200;//添加目录请求码
	
	private Button cancel, ok;											//取消    确定
	private View headView;												//列表头部View
	private LinearLayout addNewCata;									//新的目录
	private ListView listView;											//列表
	private FrameLayout emptyLayout;									//空白布局
	private FavCataAdapter adapter;										//收藏目录列表adapter
	private List<FavCataBean> alllist = new ArrayList<FavCataBean>();					//查询出的所有收藏目录列表---未筛选
	/**
	 * Data source of the adapter; adapter positions index this list directly.
	 */
	private List<FavCataBean> list = new ArrayList<FavCataBean>();						//列表中的收藏目录列表
	/**
	 * Membership here decides each checkbox state, checked with contains and therefore with
	 * whatever equality FavCataBean defines.
	 */
	private List<FavCataBean> selectList = new ArrayList<FavCataBean>();					//选中的收藏目录列表
	/**
	 * Catalogs unchecked after being selected; checking one again takes it back out.
	 */
	private List<FavCataBean> delList = new ArrayList<FavCataBean>();						//删除的收藏目录列表
	private LayoutInflater layoutInflater;							//inflater
	/**
	 * Each falls back to 0 when the launching intent lacks the extra.
	 */
	private int itemId = 0, productId = 0, type = 0;		//itemid	productId    type
	private DrugLocalBean localItem;									//DrugLocalBean
	private String defaultCataName;									//默认目录名称
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		setContentView(R.layout.activity_favcatalog_layout);
		layoutInflater = getLayoutInflater();
		itemId = getIntent().getIntExtra("itemid_key", 0);
		productId = getIntent().getIntExtra("productid_key", 0);
		type = getIntent().getIntExtra("type_key", 0);
		// getData calls localItem.getCategoryID() with no null check, so this lookup must find a
		// record.
		localItem = DrugDbController.getInstance().getDrugLocalByItemID(itemId, type);
		// Must run before getData, which uses ok and adapter.
		initViews();
		getData();
	}
	
	protected void onResume() {
		super.onStaticResume(this, 0, null);
	}
	
	protected void onPause() {
		super.onStaticPause(this, 0, null);
	}
	
	/**
	 * 初始化UI
	 */
	private void initViews(){
		cancel = (Button)findViewById(R.id.activity_favcatalog_layout_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavCatalogActivity.this.finish();
			}
		});
		ok = (Button)findViewById(R.id.activity_favcatalog_layout_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty selection rewrites the favorites; an empty one deletes every
				// favorite of this user, product and item. Either way the caller is told to
				// refresh.
				if(!selectList.isEmpty()){
					save2db();//保存收藏操作
				}else{
					//取消收藏
					delFavInfo();
				}
				Intent dataIntent = new Intent();
				dataIntent.putExtra("saveFav_key", true);
				//将收藏状态传递回收藏页面
				setResult(Activity.RESULT_OK, dataIntent);
				FavCatalogActivity.this.finish();
			}
		});
		emptyLayout = (FrameLayout)findViewById(R.id.emptylayout);
		// Closing this way sets no result, so the caller receives Android's default
		// RESULT_CANCELED.
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FavCatalogActivity.this.finish();//退出编辑
			}
		});
		// Added with addHeaderView before setAdapter, so it takes adapter position 0 and every
		// catalog row is shifted by one.
		headView = layoutInflater.inflate(R.layout.activity_favcatalog_layout_headview, null);
		addNewCata = (LinearLayout)headView.findViewById(R.id.activity_favcatalog_layout_addnewcata);
		addNewCata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//添加新目录  点击跳转到新目录添加页面
				Intent addNewCata = new Intent(FavCatalogActivity.this, NewFavCataActivity.class);
				startActivityForResult(addNewCata, ADDFAVCATA_REQCODE);
			}
		});
		listView = (ListView)findViewById(R.id.activity_favcatalog_layout_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Works from the clicked row view rather than position, which avoids the header
				// offset; the header has no checkbox, so box is null there.
				if(view != null){
					try {
						CheckBox box = (CheckBox)view.findViewById(R.id.list_favcata_itemlayout_cb);
						if(box != null){
							// Toggling fires the listener set in getView, which updates
							// selectList, delList and the OK button.
							box.setChecked(!box.isChecked());//改变选中状态
						}
					} catch (Exception e) {
						
					}
				}
			}
		});
		adapter = new FavCataAdapter();
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 获取数据
	 */
	public void getData(){
		//默认目录数据连接
		String resultCataName = null;
		// The default catalog name comes from the drug's category: parent "A" with child "B" gives
		// "A - B", a category without a parent gives "B", and no category leaves it null so no
		// default is added.
		DrugCategoryBean cata = DrugDbController.getInstance().getDrugCategoryByID(localItem.getCategoryID());
		if(cata != null){
			DrugCategoryBean pCata = DrugDbController.getInstance().getDrugCategoryByID(cata.getParentID());
			if(pCata != null){
				resultCataName = pCata.getName() + " - " + cata.getName();
			}else{
				resultCataName = cata.getName();
			}
		}
		List<FavCataBean> catas = FavCataDBController.getInstance().getAllSimpleCatas(UserInfoShareprefrence.getInstance(this).getUserId());
		//记录所有收藏目录
		alllist.addAll(catas);
		if(!TextUtils.isEmpty(resultCataName)){
			//能获取到默认目录
			defaultCataName = resultCataName;//记录默认目录名称
			FavCataBean defaultCatalog = null;
			// If several catalogs share the name, the last match is kept.
			for(int i = 0; i < catas.size(); i++){
				if(TextUtils.equals(catas.get(i).getCatalogName(), resultCataName)){
					defaultCatalog = catas.get(i);
				}
			}
			if(defaultCatalog == null){
				// No stored catalog has this name, so an unsaved bean with only a name and no uid
				// stands for it; save2db spots it by the empty uid and the matching name.
				defaultCatalog = getDefaultCatalog(resultCataName);
			}
			if(defaultCatalog != null){
				// Moves the default catalog to the top; for an unsaved bean the remove finds
				// nothing and only the insert applies.
				catas.remove(defaultCatalog);
				catas.add(0, defaultCatalog);//显示默认目录
			}
		}
		list.addAll(catas);
		selectList.clear();
		// Catalogs without a uid, such as the unsaved default, are never preselected.
		for(FavCataBean catalogVO : list){
			//如果该添加收藏的项的itemid--productid--cataid存在
			if(!TextUtils.isEmpty(catalogVO.getUid()) && FavDBController.getInstance()
					.isExistFav(UserInfoShareprefrence.getInstance(this).getUserId(), itemId, productId, catalogVO.getUid())){
				selectList.add(catalogVO);
			}
		}
		// When the item is in no catalog yet, the first row (the default catalog when one was
		// found) is preselected and OK enabled. If it is already saved, OK stays disabled until a
		// checkbox changes.
		if(selectList.isEmpty()){
			selectList.add(catas.get(0));
			ok.setEnabled(true);
		}else{
			ok.setEnabled(false);
		}
		adapter.notifyDataSetChanged();
	}

	public void finish() {
		super.finish();
	};
	
	/**
	 * 获取默认目录
	 * @param catalogName 收藏目录名称
	 * @return 收藏目录
	 */
	public  FavCataBean getDefaultCatalog(String catalogName){
		FavCataBean cata = new FavCataBean();
		cata.setCatalogName(catalogName);
		return cata;
	}
	
	/**
	 * 保存收藏信息
	 */
	public void save2db(){
		int userId = UserInfoShareprefrence.getInstance(this).getUserId();
		// Clearing every existing favorite for this user, product and item first means catalogs
		// that were unchecked lose the item. Each selected catalog is then written back.
		FavDBController.getInstance().cancelAll(userId, productId, itemId);
		for(int i = 0; i < selectList.size(); i++){
			String uid = "";
			// The unsaved default catalog is created here and its new uid used; a stored catalog
			// instead has its time updated.
			if(TextUtils.isEmpty(selectList.get(i).getUid())
					&& TextUtils.equals(selectList.get(i).getCatalogName(), defaultCataName)){
				//insert
				uid = FavCataDBController.getInstance().createDefaultFavCata(defaultCataName, productId, UserInfoShareprefrence.getInstance(this).getUserId());
			}else{
				//update
				uid = selectList.get(i).getUid();
				FavCataDBController.getInstance().updateFavCataClienteTime(uid);
			}
			FavBean bean = new FavBean();
			bean.setItemId(itemId);
			bean.setUserId(userId);
			bean.setUid(uid);
			bean.setProductID(productId);
			bean.setCreateTime(DBTools.getFormatTime());
			bean.setType(type);
			bean.setCatalogID(productId);
			bean.setFavLable("");
			// Updates the row when this user, item, product, type and catalog uid already exist,
			// otherwise inserts one.
			if(FavDBController.getInstance().isExistDrugFav(userId, itemId, productId, type, uid)){
				FavDBController.getInstance().updateFav(bean);
			}else{
				FavDBController.getInstance().insertOrFav(bean);
			}
		}
	}
	
	/**
	 * 删除收藏信息
	 */
	public void delFavInfo(){
		// The returned row count is only logged; a count of 0 is logged as an error and nothing
		// else happens.
		long row = FavDBController.getInstance().deleteFav(UserInfoShareprefrence.getInstance(this).getUserId(), productId, itemId);
		if(row > 0){
			Log.d("qq", "delFavInfo del count:" + row);
		}else{
			Log.d("qq", "delFavInfo del error");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == ADDFAVCATA_REQCODE ){
			if(resultCode == Activity.RESULT_OK){
				//刷新收藏目录列表
				List<FavCataBean> list = FavCataDBController.getInstance().getAllSimpleCatas(UserInfoShareprefrence.getInstance(this).getUserId());
				this.list.clear();
				this.list.addAll(list);
				selectList.clear();
				//更新选择的收藏列表
				for (FavCataBean catalogVO : list) {
					boolean isExist = FavDBController.getInstance().isExistFav(UserInfoShareprefrence.getInstance(this).getUserId(), itemId, productId, catalogVO.getUid());
					if(isExist){
						selectList.add(catalogVO);
					}
				}
				//如果是添加了新的收藏目录,选中加入
				String newCataName = data.getStringExtra("addresult_key");
				FavCataBean newCataVO = findFavCataByName(newCataName);
				if(newCataVO != null){
					selectList.add(0, newCataVO);
					ok.setEnabled(true);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns the first catalog in list whose name equals the argument, or null when none matches.
	 */
	private FavCataBean findFavCataByName(String name) {
		for(FavCataBean bean : list){
			if(TextUtils.equals(name, bean.getCatalogName())){
				return bean;
			}
		}
		return null;
	}
	
	private class FavCataAdapter extends BaseAdapter{
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * 数据源为FavCataBean
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder for recycled rows, so findViewById runs only when a row is first inflated.
			ViewCache cache;
			if(convertView == null){
				cache = new ViewCache();
				convertView = layoutInflater.inflate(R.layout.list_favcata_itemlayout, null);
				cache.firstCataName = (TextView)convertView.findViewById(R.id.list_favcata_itemlayout_defaultfirstcata);
				cache.secCataName = (TextView)convertView.findViewById(R.id.list_favcata_itemlayout_defaultseccata);
				cache.box = (CheckBox)convertView.findViewById(R.id.list_favcata_itemlayout_cb);
				convertView.setTag(cache);
			}else{
				cache = (ViewCache)convertView.getTag();
			}
			// Rows past the end of list are hidden instead of bound.
			if(position < list.size()){
				final FavCataBean item = list.get(position);
				cache.firstCataName.setText(item.getCatalogName());
				cache.secCataName.setVisibility(View.GONE);
				// The checkbox carries the name TextView in its tag so its listener can recolor
				// the text through buttonView.
				cache.box.setTag(cache.firstCataName);
				/**
				 * 记录选中数据的状态
				 */
				cache.box.setOnCheckedChangeListener(null);
				//按选中状态修改文字颜色
				if(selectList.contains(item)){
					((TextView)cache.box.getTag()).setTextColor(getResources().getColor(R.color.main_color));
					// The listener was cleared just above, so restoring the state of a recycled
					// row does not fire the previous item's listener and change selectList.
					cache.box.setChecked(true);
				}else{
					((TextView)cache.box.getTag()).setTextColor(getResources().getColor(R.color.black));
					cache.box.setChecked(false);
				}
				/**
				 * 设置选中事件
				 */
				cache.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking adds the item, enables OK and drops it from delList; unchecking
						// moves it from selectList to delList. OK is enabled even when the change
						// returns to the loaded state.
						if(isChecked){//选中
							((TextView)buttonView.getTag()).setTextColor(getResources().getColor(R.color.main_color));
							if(!selectList.contains(item)){
								selectList.add(item);
								ok.setEnabled(true);
								if(delList.contains(item)){
									delList.remove(item);
								}
							}
						}
						else{
							((TextView)buttonView.getTag()).setTextColor(getResources().getColor(R.color.black));
							if(selectList.contains(item)){
								selectList.remove(item);
								ok.setEnabled(true);
								if(!delList.contains(item)){
									delList.add(item);
								}
							}
						}
					}
				});
			}else{
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}
		private class ViewCache{
			TextView firstCataName;
			TextView secCataName;
			CheckBox box;
		}
	}
	
}
