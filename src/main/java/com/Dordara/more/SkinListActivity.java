/*
 * Lists the packages that SkinSettingManage reports as skins in a CategoryListAdapter. The list is
 * rebuilt on every resume, and tapping a row loads a drawable named "icon" from that package onto
 * the left button. Each package becomes a TypeBean whose name is the package name and whose id is
 * its index in the returned list. Rows use no show type, so the adapter draws them with the right
 * arrow. A failed package lookup or a missing icon leaves the button unchanged.
 */
package com.Dordara.more;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.AlvaTor.skin.SkinSettingManage;
import com.AlvaTor.widgets.UpFreshListView;
import com.Dordara.R;
import com.Dordara.SimpleBaseActivity;

import java.util.ArrayList;

/**
 * 皮肤列表
 */
public class SkinListActivity extends SimpleBaseActivity {

	private UpFreshListView freshListview;
	private CategoryListAdapter listAdapter;
	/**
	 * The same list object is handed to the adapter, so onResume refills it in place and only
	 * needs to notify the adapter.
	 */
	private ArrayList<TypeBean> mlist=new ArrayList<TypeBean>();
	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState, this);
		mcontext=this;
		initView();
	}

	private void initView() {
		top_textview.setText("皮肤列表");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		View mainView=LayoutInflater.from(mcontext).inflate(R.layout.freshlistview, null);
		mainlayout.addView(mainView);
		freshListview = (UpFreshListView) mainView.findViewById(R.id.common_listview);
		listAdapter=new CategoryListAdapter(mcontext, mlist);
		freshListview.setAdapter(listAdapter);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		freshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Context friendContext=null;
				try {
					TypeBean typeBean=(TypeBean)parent.getItemAtPosition(position);
					// The row's name is used as the package name; if no such package exists, the
					// exception is caught and friendContext stays null.
					friendContext= createPackageContext(typeBean.getName(), Context.CONTEXT_IGNORE_SECURITY);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(friendContext!=null){
					// The "icon" drawable is looked up by name in the skin package's resources.
					int iconId=friendContext.getResources().getIdentifier("icon", "drawable", friendContext.getPackageName());
					// getIdentifier returns 0 when the package has no drawable named "icon", and
					// then nothing is set.
					if(iconId!=0){
						Drawable icon=friendContext.getResources().getDrawable(iconId);
						leftButton.setImageDrawable(icon);
					}
				}
				
				
			}
			
			
		});
	}

	@Override
	protected void onResume() {
		super.onStaticResume(this, null);
		SkinSettingManage skinSettingManage=new SkinSettingManage(this);
		ArrayList<PackageInfo> skinList=skinSettingManage.getAllSkin();
		// Cleared first so repeated resumes do not append duplicates. For example, three skins
		// give ids 0, 1 and 2 each time.
		mlist.clear();
		for(int i=0;i<skinList.size();i++){
			PackageInfo packageInfo=skinList.get(i);
			String packageName=packageInfo.packageName;
			TypeBean typeBean=new TypeBean();
			typeBean.setName(packageName);
			typeBean.setId(i);
			mlist.add(typeBean);
		}
		// The adapter reads mlist directly, so this refresh is enough to show the rebuilt entries.
		listAdapter.notifyDataSetChanged();;
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
		
	}
	
	

}
