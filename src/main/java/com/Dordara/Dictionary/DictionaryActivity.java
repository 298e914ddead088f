/*
 * Builds the dictionary search page inside the base menu layout. Each change to the search box
 * re-filters the list through the cursor adapter. Submitting a search, by the keyboard search
 * action or the on-screen button, stores a new keyword through DictionaryDAO and records a
 * statistics event. Tapping a row opens either a guide detail page or a column detail list, and
 * the right navigation button opens the full word list. The adapter's current cursor is held until
 * onDestroy closes it.
 */
package com.Dordara.Dictionary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.AlvaTor.CloseActivityClass;
import com.Dordara.ConstantDialog;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.Guide.GuideDetailWebActivity;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.DictionaryDAO;
import com.Dordara.OrmSqlite.DAO.GuideDAO;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.ProductDetail.ColumnDetailListActivity;
import com.Dordara.R;
import com.Dordara.Satistics.EpStatisticsUtility;
import com.Dordara.TransitionUtility;

/**
 * 词典主页面
 * */
public class DictionaryActivity extends MenuBaseActivity implements TextWatcher
{
	private String    TAG=DictionaryActivity.class.getSimpleName();
	
	private Intent homeIntent;
	private Context mcontext;
	private EditText search_edit;		//搜索编辑框
	private ImageView searchBtn;				//搜索按钮
	private DictionaryDAO dictionaryDao;        //词条持久化数据层
	private ListView  search_listview; //搜索历史记录
	private DictionaryCursorAdpter dicCursorAdpter=null; //游标适配器
	private String searchMethodName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The base class's onStaticCreate takes the place of the usual super.onCreate call, and
		// initView must run after it because it uses the navigation views and mainlayout.
		super.onStaticCreate(savedInstanceState,this);
		mcontext=this;
		CloseActivityClass.activityList.add(this);
		initView();
	}
	/**
	 * 初始化控件以及监听器
	 */
	private void initView()
	{
		top_textview.setText("医学辞典");
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.common_navigate_search_btn);
		// The layout is inflated with a null parent, so its root layout params are dropped and
		// addView applies mainlayout's defaults.
		View mainView=LayoutInflater.from(mcontext).inflate(R.layout.dictionary_main, null);
		mainlayout.addView(mainView);
		
		search_edit=(EditText)findViewById(R.id.dict_main_search_edit);
		search_listview=(ListView)findViewById(R.id.dictionary_main_listview);
		//软键盘回车键显示为搜索
		search_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		//输入框监听用户输入
		search_edit.addTextChangedListener(this);
		// 获得解析代理的数据库句柄
		dictionaryDao=new DictionaryDAO(mcontext);
		// The adapter starts with no cursor, so the list is empty until the first text change runs
		// the filter. The flags argument 0 becomes the column index the adapter reads for each
		// row.
		dicCursorAdpter=new DictionaryCursorAdpter(this, null,0,dictionaryDao);
		search_listview.setAdapter(dicCursorAdpter);
		searchBtn=(ImageView)findViewById(R.id.dict_search_button);
		
		//导航栏返回按钮
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				//退出界面
				FinishActivity();
				
			}
		});
		//软键盘搜索按钮事件监听
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean result=false;
				// Returns true only for the search action; any other action returns false and gets
				// the default editor handling.
				if(actionId==EditorInfo.IME_ACTION_SEARCH)
				{
					//收起键盘
					SearchMethod(v);
					result=true;
				}
				return result;
			}
		});
		//界面搜索按钮事件监听
		searchBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				//收起键盘
				SearchMethod(v);
			}
		});
		//导航栏全部词条列表按钮事件监听
		rightButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Opens the complete word list with the same right-push transition used for row
				// taps.
				Intent intent=new Intent();
				intent.setClass(mcontext,DictionaryWordsActivity.class);
				startActivity(intent);
				TransitionUtility.RightPushInTrans(DictionaryActivity.this);
			}
		});
		search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{

				ProductColumnVO productColumnVO	= (ProductColumnVO)parent.getItemAtPosition(position);
				Intent intent	 = new Intent();
				Bundle bundle = new Bundle();
				// Rows with product id 6 are resolved to a GuideDirVO through GuideDAO, using the
				// row's product id, uid and guide directory id, and open the guide detail page.
				// Every other product id hands the whole row to ColumnDetailListActivity.
				if(productColumnVO.getProductId()==6)
				{
					GuideDirVO guideDirVO= GuideDAO.getInstance(mcontext).SelectGuideDirVOById(productColumnVO.getProductId(), Integer.valueOf(productColumnVO.getUid()), productColumnVO.getGuideDirId());
					 bundle.putSerializable("GuideDirVO", guideDirVO);
					 intent.putExtra("GuideDirVOBundle", bundle);
					 intent.putExtra("IntentSource", DictionaryActivity.class.getSimpleName());
					 intent.setClass(mcontext, GuideDetailWebActivity.class);
					 startActivity(intent);
				}else
				{
				  bundle.putSerializable("ProductColumn",productColumnVO);
				  intent.putExtra("ProductColumnBundle", bundle);
				  intent.setClass(mcontext, ColumnDetailListActivity.class);
				  startActivity(intent);
				}
				 // Runs after startActivity in both branches, so each destination opens with the
				 // same push animation.
				 TransitionUtility.RightPushInTrans(DictionaryActivity.this);
			}
		});
	}
	
	
	//搜索的点击事件
		private void SearchMethod(View v)
		{
			
			// When the role check returns false the method does nothing at all: the keyboard stays
			// up, nothing is stored and no dialog appears.
			boolean role=EPocketUserRoleAuthority.getInstance().JudgeUserRole(mcontext);
			if(role)
			{
				// 获取输入法对象
				InputMethodManager imm=(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses the window token of whichever view triggered the search, the edit box or
				// the button.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
				String keyword=search_edit.getText().toString();
				// A keyword made only of spaces has a nonzero length, so it passes this check and
				// is stored.
				if (keyword != null && keyword.length() != 0)
				{
					//判断当前关键字在本地数据库是否存在
					if(!dictionaryDao.isContain(keyword))
					{
						//如果本地数据库中没有这个关键字，插入本地数据库中
						dictionaryDao.insert(keyword);
					}
					//清除获取焦点
					search_edit.clearFocus();
					//统计搜索详情
					EpStatisticsUtility.onEvent(mcontext, "搜索按钮", searchMethodName+"-"+keyword);
				}
				else
				{
					// An empty box shows a hint dialog instead of searching.
					ConstantDialog.showInfoDialog(mcontext, "提示", "请填写您要搜索的关键字");
				}
			}
		}
	
	/** 
	 * 处理界面恢复相关工作 
	 */
	@Override
	protected void onResume() {
		// Resume work is delegated to the base class with a null second argument; pause handling
		// below follows the same pattern.
		super.onStaticResume(this, null);
	}
	/** 
	 * 处理界面暂停相关工作 
	 */
	@Override
	protected void onPause() {
		super.onStaticPause(this, null);
	} 
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		Log.d(TAG,"onDestroy=========================================");
	    //关闭游标
		if(dicCursorAdpter!=null&& dicCursorAdpter.getCursor()!=null)
		{
		  // Only the adapter's current cursor needs closing here, because CursorAdapter's filter
		  // swaps in each new cursor through changeCursor, which closes the one it replaces.
		  dicCursorAdpter.getCursor().close();
		}
		
	}
	
	/**    
	 * 点击返回键 处理界面关闭以及退出应用相关工作     
	 */
	private void FinishActivity()
	{
		// Sets the result, finishes, then applies the left-push transition.
		setResult(RESULT_OK, homeIntent);
		finish();
		TransitionUtility.LeftPushInTrans(this);
	}
	/**
	 * 监听返回按键操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes the page; repeats from a held key have a nonzero repeat
		// count and are ignored.
		if(keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			FinishActivity();
		}
		return false;
	}
	@Override
	public void afterTextChanged(Editable s)
	{
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after)
	{
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count)
	{
		// Each keystroke passes the whole current text to the filter, which queries on a
		// background thread through the adapter's runQueryOnBackgroundThread and then replaces the
		// list's cursor.
		if(dicCursorAdpter!=null)
		{
			//根据输入的内容匹配查询
			dicCursorAdpter.getFilter().filter(s);
		}
	}
}
