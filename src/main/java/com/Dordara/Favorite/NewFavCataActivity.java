/*
 * Lets the user type a name for a new favorites group, checks each edit against a pattern and
 * saves the group to the database. A text watcher keeps the cataNameConfirm flag and the warning
 * row in step with the input box. The save button reads that flag before anything else. On success
 * the activity returns RESULT_OK with the new name under "addresult_key". The back button returns
 * RESULT_CANCELED.
 */
package com.Dordara.Favorite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.BaseEpActivity;
import com.Dordara.DBUtil.db.FavCataDBController;
import com.Dordara.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewFavCataActivity extends BaseEpActivity{

	private ImageButton back;
	private EditText inputBox;
	private ImageView delImage;
	Handler _handler = new Handler();
	private LinearLayout warningLayout;
	private TextView warningText;
	/**
	 * Set only by the text watcher, and it starts false, so a save tap before the first edit does
	 * nothing. It turns false when an inserted piece fails the pattern and true again once the
	 * whole text is empty or passes.
	 */
	private boolean cataNameConfirm;
	private Button saveButton ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onStaticCreate(savedInstanceState,this);
		setContentView(R.layout.activity_newfavcata_layout);
		initViews();
		openKeyboard(inputBox);
	}
	
	@Override
	protected void onResume() {
		super.onStaticResume(this, 0, null);
	}

	@Override
	protected void onPause() {
		super.onStaticPause(this, 0, null);
	}

	private void initViews(){
		back = (ImageButton)findViewById(R.id.activity_newfavcata_layout_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		inputBox = (EditText)findViewById(R.id.activity_newfavcata_layout_inputbox);
		inputBox.addTextChangedListener(inputBoxWatcher);
		
		delImage = (ImageView)findViewById(R.id.activity_newfavcata_layout_delete_btn);
		delImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				inputBox.setText("");
			}
		});
		warningLayout = (LinearLayout)findViewById(R.id.activity_newfavcata_layout_warninglayout);
		warningText   = (TextView)findViewById(R.id.activity_newfavcata_layout_warningtext);
		warningLayout.setVisibility(View.GONE);
		saveButton = (Button)findViewById(R.id.activity_newfavcata_layout_savebt);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A failing name makes the tap do nothing at all; the warning row is the only
				// feedback.
				if(cataNameConfirm)
				{
					String cataName = inputBox.getText().toString();
					if(!TextUtils.isEmpty(cataName))
					{
						// The duplicate check runs against the current user's groups only, so two
						// users may each own a group with the same name.
						boolean isExist = FavCataDBController.getInstance().isExistFavCataByCataName(cataName, UserInfoShareprefrence.getInstance(NewFavCataActivity.this).getUserId());
						if(isExist)
						{
							Toast.makeText(NewFavCataActivity.this, "已经存在名称为："+cataName+"的分组", Toast.LENGTH_SHORT).show();
							return;
						}
						long id = FavCataDBController.getInstance().createinsertFavCata(UserInfoShareprefrence.getInstance(NewFavCataActivity.this).getUserId(), cataName, 5);
						
						// A non-positive id from the insert counts as failure: the activity stays
						// open and shows a toast.
						if(id > 0)
						{
							Intent returnIntent = new Intent();
							returnIntent.putExtra("addresult_key", cataName);
							NewFavCataActivity.this.setResult(RESULT_OK, returnIntent);
							finish();
							return;
						}
						else{
							Toast.makeText(NewFavCataActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}
	
	TextWatcher inputBoxWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(count > 0)
			{
				String text = s.toString();
				String changeText = text.substring(start, start+count);
				if(!isOnlyContainHZandAZ(changeText))
				{
					warningText.setText(getWaringText(changeText));
					warningLayout.setVisibility(View.VISIBLE);
					cataNameConfirm = false;
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(s == null || TextUtils.isEmpty(s.toString()))
			{
				warningLayout.setVisibility(View.GONE);
				cataNameConfirm = true;
			}
			else if(s != null && isOnlyContainHZandAZ(s.toString()))
			{
				warningLayout.setVisibility(View.GONE);
				cataNameConfirm = true;
			}
			
		}
	};
	
	
	/**
	 * The offending characters are put into a fixed message through the %s slot.
	 */
	private String getWaringText(String errorChar)
	{
		return String.format("不能出现%s等特殊符号哦", errorChar);
	}
	
	/**
	 * 用正则表达式判断字符串是否只由"-"、字母、数字、汉字组成
	 */
	public boolean isOnlyContainHZandAZ(String str){
		// This is true only if every character is "-", an ASCII letter, digit or CJK ideograph
		// in U+4E00..U+9FA5; e.g. "a-b" passes and "a#b" fails.
		Pattern pattern = Pattern.compile("^[-a-z0-9A-Z\\u4e00-\\u9fa5]+$");
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}
	
	public void openKeyboard(final EditText edit)
	{
		   // The request to show the keyboard is posted with a 500 ms delay on the activity's
		   // handler, so it runs after onCreate has returned rather than during it.
		   _handler.postDelayed(new Runnable() {
			         public void run() {
			             InputMethodManager inputManager = (InputMethodManager)NewFavCataActivity.this. getSystemService(INPUT_METHOD_SERVICE);
				         inputManager.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
			   }
			 },500);
	}
}
