/*
 * Shows one column field's HTML content as rich text whose inline images open on tap. onResume
 * takes the column and text size from the launching intent, turns stored escaped line breaks into
 * br tags, and parses the HTML with an image getter that loads each picture from the user's
 * private data folder, or a placeholder when the file is missing. ImageSpanClick then makes every
 * image tappable: an existing file opens in the picture viewer, and a missing one opens the
 * download center for the column's product. The back arrow and back key return the launching
 * intent as an OK result.
 */
package com.Dordara.ProductFieldRelation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.AlvaTor.CloseActivityClass;
import com.AlvaTor.ImageUtil;
import com.AlvaTor.picShow.PicDealActivity;
import com.Dordara.DownCenter.DownLoadCenterListActivity;
import com.Dordara.MenuBaseActivity;
import com.Dordara.OrmSqlite.DAO.ProductDAO;
import com.Dordara.POJO.ProductVO;
import com.Dordara.PersonalPrivateInfoService;
import com.Dordara.ProductDetail.ColumnDetailVO;
import com.Dordara.R;
import com.Dordara.TextSizeStyleUtil.TextSizeStyle;
import com.Dordara.TransitionUtility;
import com.Dordara.logo.EpocketPicUtil;
import com.Dordara.logo.InitDataUtil;

import java.io.File;

public class ColumnFieldTextActivity extends MenuBaseActivity
{
	private Intent homeIntent = null;

	private String TAG = ColumnFieldTextActivity.class.getSimpleName();

	private Context mcontext;

	private TextView detailText_view;

	/**
	 * Kept as a field because the image click handlers read its product id after onResume has set
	 * it.
	 */
	private ColumnDetailVO columnDetail = null;
	
	private Html.ImageGetter imageGetter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onStaticCreate(savedInstanceState, this);
		mcontext = this;
		CloseActivityClass.activityList.add(this);
		initView();
	}

	private void initView()
	{
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setImageResource(R.drawable.common_navigate_back_btn);
		LayoutInflater inflater = LayoutInflater.from(mcontext); // 加载视图
		View mainView = inflater.inflate(R.layout.column_field_text_main, null);
		mainlayout.addView(mainView);

		detailText_view = (TextView) findViewById(R.id.column_field_text_main_textView);
		// LinkMovementMethod is what lets the ClickableSpans added in ImageSpanClick receive taps.
		detailText_view.setMovementMethod(LinkMovementMethod.getInstance());
	    
		imageGetter = new Html.ImageGetter()
        {

            @Override
            public Drawable getDrawable(String source)
            {
                PersonalPrivateInfoService personalPrivateInfoService = PersonalPrivateInfoService.getInstance();
                // The img source is appended to the user's private info path, so sources are read
                // as paths relative to that folder.
                String imagePath = EpocketPicUtil.getImageFilePath(personalPrivateInfoService.getPrivateUserInfoCompletePath(mcontext) + source);
                File file = new File(imagePath);
                // A missing file is drawn with the placeholder image under the current data path
                // instead; the click handler later checks the real path again and offers the
                // download center.
                if (!file.exists())
                {
                    String currentDataPath = InitDataUtil.getInstance().getCurrentDataPath();
                    String placeholderPath = EpocketPicUtil.getImageFilePath(currentDataPath
                            + "/PicPlaceholder/placeholder.png");
                    imagePath = placeholderPath;
                }
                
                Drawable drawable = new BitmapDrawable(ImageUtil.getCompressImageByFilePath(
                		ColumnFieldTextActivity.this, imagePath));
                DisplayMetrics metric = new DisplayMetrics();
                ColumnFieldTextActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metric);

                if (drawable != null)
                {
                    // Bounds are the bitmap's intrinsic size times screen density; for example, a
                    // 100x50 intrinsic size at density 2.0 is drawn at 200x100 pixels.
                    drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * metric.density),
                            (int) (drawable.getIntrinsicHeight() * metric.density));
                }

                return drawable;

            }
        };
        
        //左上角点击事件
        leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FinishActivity();
            }
        });
	}

	@Override
	protected void onResume()
	{
		super.onStaticResume(this, null);
		homeIntent = this.getIntent();
		
		Bundle columnDetailBundle = homeIntent.getBundleExtra("ColumnDetailBundle");
		
		columnDetail = (ColumnDetailVO) columnDetailBundle.getSerializable("ColumnDetail");

		TextSizeStyle itemTextSize = (TextSizeStyle) homeIntent.getSerializableExtra("ItemTextSize");
		
		if (columnDetail != null)
		{
			top_textview.setText(columnDetail.getTitle());

			// The pattern is two backslash characters followed by n, stored as plain text in the
			// content; each such run becomes a br tag, so the HTML parser renders a line break.
			String content = columnDetail.getContent().replace("\\\\n", "<br/>");
			
			// The cast relies on fromHtml returning a mutable spannable, which ImageSpanClick
			// needs so that it can remove and add spans.
			Spannable span = (Spannable) Html.fromHtml(content, imageGetter, null);
			// The spans are rewired before setText hands the text to the view.
			ImageSpanClick(span);
			detailText_view.setText(span);


			// Only the big and normal styles change the size, to 21 and 18 dip; any other style
			// keeps the layout's size.
			if(itemTextSize.equals(TextSizeStyle.TextSizeBig))
			{
				detailText_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
			}else if(itemTextSize.equals(TextSizeStyle.TextSizeNormal))
			{
				detailText_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onStaticPause(this, null);
	}

	private void FinishActivity()
	{
		setResult(RESULT_OK, homeIntent);
		this.finish();
		TransitionUtility.LeftPushInTrans(ColumnFieldTextActivity.this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			FinishActivity();
		}
		return false;
	}
	
	private void ImageSpanClick(Spannable spannable)
	{

		// Collects every ImageSpan the parser created from an img tag, together with its source
		// string.
		ImageSpan[] image_spans = spannable.getSpans(0, spannable.length(), ImageSpan.class);

		for (ImageSpan imageSpan : image_spans)
		{

			final String image_src = imageSpan.getSource();
			// The click span is set over exactly the image's range, so a tap on the picture
			// triggers it.
			int start = spannable.getSpanStart(imageSpan);
			int end = spannable.getSpanEnd(imageSpan);

			// 创建一个新的ClickSpan对象
			ClickableSpan click_span = new ClickableSpan()
			{

				@Override
				public void onClick(View widget)
				{
					PersonalPrivateInfoService personalPrivateInfoService = PersonalPrivateInfoService.getInstance();
                    String imagePath = personalPrivateInfoService.getPrivateUserInfoCompletePath(mcontext) + image_src;
                    imagePath = EpocketPicUtil.getImageFilePath(imagePath);
					File file = new File(imagePath);

					// Without the local file, the product is looked up by the column's product id
					// and handed to the download center in a bundle under the Product key.
					if (!file.exists())
					{
						ProductDAO productDAO = ProductDAO.getInstance(mcontext);
						ProductVO product = productDAO.getProductVO(columnDetail.getProductId());

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("Product", product);
						intent.putExtra("ProductBundle", bundle);
						intent.setClass(mcontext, DownLoadCenterListActivity.class);
						startActivity(intent);
						TransitionUtility.RightPushInTrans(ColumnFieldTextActivity.this);
					}
					else
					{
						Intent intent = new Intent();
						// The viewer gets the resolved local path and is told that the source is
						// local.
						intent.putExtra("picUrl", imagePath);
						intent.putExtra("picSource", "Local");
						intent.setClass(mcontext, PicDealActivity.class);
						startActivity(intent);
						TransitionUtility.RightPushInTrans(ColumnFieldTextActivity.this);
					}
				}

			};

			// 获取原来给定范围中的所有ClickSpan对象
			ClickableSpan[] click_spans = spannable.getSpans(start, end, ClickableSpan.class);

			// 删除所有在指定范围内的链接
			if (click_spans.length != 0)
			{
				for (ClickableSpan c_span : click_spans)
					spannable.removeSpan(c_span);
			}

			// 设置新的Span对象
			spannable.setSpan(click_span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
