/*
 * Binds a list of ColumnDetailVO entries to ListView rows, each with a bold title and a body whose
 * form depends on the entry. Preset entries with fieldShowType 0 show their content as HTML, cut
 * to 200 characters behind an expand arrow when long, and split into separate text and image child
 * views when the content holds img tags. Other fieldShowType values and non-preset entries show a
 * right arrow instead of a body. Tapping a long row flips the entry's expand flag and redraws the
 * list. Tapping a field row resolves a local file path and, once storage permission is granted,
 * opens it through IntentUtil. The viewHolder and columnDetail fields are reassigned on every
 * getView call, so helpers act on whichever row is being built.
 */
package com.Dordara.ProductDetail;

import com.obleren.epocket.constants.HttpConstants;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.ActionBar.ContentDisplayAction.TextStyle;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.Bean.ImageCacheStatusUtil;
import com.Dordara.Medclip.MedclipImageEntity;
import com.Dordara.Medclip.MedclipImageUtil;
import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.obleren.epocket.constants.FileConstants;
import com.obleren.epocket.features.image.ImageLoaderUtils;
import com.obleren.epocket.features.image.ImageLoaderUtils.ImageType;
import com.obleren.epocket.utils.AppUtils;
import com.obleren.xDesign.permission.XPermissionUtils;

import java.io.File;
import java.util.List;

@SuppressWarnings("unchecked")
public class ColumnDetailListAdapter extends BaseAdapter
{
	private List<ColumnDetailVO> mlist;
	private Activity mcontext;
	/**
	 * Holds the holder of the row getView is binding at the moment; fieldShowType and
	 * updateTextContentSize read it, so they are only meaningful when called from inside getView
	 * after it is assigned.
	 */
	private ViewHolder viewHolder;
	private ColumnDetailVO columnDetail;
	private LayoutInflater mInflater;
	private final static int downloadFinish = 0;
	private final static int downloadError= 1;
	/**
	 * Stored text size style; updateTextContentSize turns it into sp sizes for each row as the row
	 * is bound.
	 */
	private int itemTextSize = 0;
	
	/**
	 * Bound to the looper of the thread that constructs the adapter; what 0 redraws the whole list
	 * and what 1 shows a short toast.
	 */
	private Handler handler = new Handler()
	{  
        public void handleMessage(Message msg)
        {
        	if(msg.what == downloadFinish)
        	{
        		notifyDataSetChanged();
        	}
        	else if(msg.what == downloadError)
        	{
        		Toast.makeText(mcontext, "\u8be5\u56fe\u7247\u65e0\u6cd5\u4e0b\u8f7d,\u8bf7\u8054\u7cfb\u5ba2\u670d", Toast.LENGTH_SHORT).show();
        	}
        }  
    };  
	
	public ColumnDetailListAdapter(Activity context,List<ColumnDetailVO> list)
	{
		this.mlist = list;
		this.mcontext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Reads the saved style at construction, and through setItemTextSize also triggers a first
		// notifyDataSetChanged.
		getItemTextSizeFromSharePre();
	}
	
	@Override
	public int getCount()
	{
		return mlist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	private void getItemTextSizeFromSharePre()
	{
		AppUseStateShareService appUseState = AppUseStateShareService.getInstance(mcontext);
		int itemTextSize = appUseState.getTextSizeStyle();
		setItemTextSize(itemTextSize);
	}
	

	/**
	 * The style is applied lazily: notifyDataSetChanged makes every visible row run getView again,
	 * which calls updateTextContentSize with the new value.
	 */
	public void setItemTextSize(int itemTextSize) {
		this.itemTextSize = itemTextSize;
		//更新字体大小
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View mview = convertView;
		
		// Recycled rows bring their ViewHolder in the tag; only new rows inflate the layout and
		// look up their child views once.
		if(null != mview)
		{
			viewHolder = (ViewHolder) mview.getTag();
		}
		else
		{
			mview = mInflater.inflate(R.layout.product_detail_list_item,null);	
			viewHolder = new ViewHolder();
			viewHolder.layout = (RelativeLayout) mview.findViewById(R.id.product_detail_list_item_layout);
			viewHolder.title_text = (TextView) mview.findViewById(R.id.product_detail_list_item_title);
			viewHolder.title_text.getPaint().setFakeBoldText(true);
			viewHolder.content_text = (TextView) mview.findViewById(R.id.product_detail_list_item_content);
			viewHolder.flagView = (ImageView) mview.findViewById(R.id.product_detail_list_item_logo);
			viewHolder.linearLayout = (LinearLayout) mview.findViewById(R.id.product_detail_list_item_content_layout);
			mview.setTag(viewHolder);
		}
		
		//接触图片布局复用
		viewHolder.linearLayout.removeAllViews();
		
		//更新字体大小
		updateTextContentSize(itemTextSize);
		
		// A position past the end of mlist leaves the row bound to nothing and hides it.
		if(position < mlist.size())
		{
			columnDetail = mlist.get(position);
			viewHolder.title_text.setText(columnDetail.getTitle());
			// Only preset entries get a body; anything else falls to the arrow-only branch below.
			if(columnDetail.getIsPreset() == 1)
			{
				viewHolder.content_text.setVisibility(View.VISIBLE);
				
				if(columnDetail.getFieldShowType() != 0){//是新功能的知识源
					
					fieldShowType(mview, columnDetail);
				}
				else
				{
					StringBuffer content = new StringBuffer(columnDetail.getContent());
					String string = content.toString();
					
					// Real newlines become a literal backslash-n pair and carriage returns are
					// dropped, both real ones and the literal text "\r"; later every literal "\n"
					// turns into a line break tag, e.g. "a\r\nb" becomes "a\nb" and then
					// "a<br/>b".
					string = string.replace("\n", "\\n");
					string = string.replace("\r", "");
					string = string.replace("\\r", "");
					
					if(!TextUtils.isEmpty(string))
					{
						int expandCount = 200;
						int moreContentCount = 10;
						
						string = string.replace("\\n", "<br/>");
						// Both tests together mean length over 210, measured after the line break
						// tags are inserted, so each newline counts as five characters: 205
						// characters show in full, 211 are cut.
						if(string.length() > expandCount && string.length() - expandCount > moreContentCount)
						{
							//大于200个字的就显示....更多
							mview.setOnClickListener(onExpandCollapseClickListener(columnDetail));
							//点击后展开
							if(!columnDetail.isExpand())
							{
								//前面已经判断大于200才会进入,所以不会产生越界
								if(string.length() >= expandCount)
								{
									// A 211-character string becomes its first 200 characters plus
									// "...", 203 in all; the line cap below limits what is drawn
									// as well.
									string = string.substring(0, expandCount) + "...";
								}
								viewHolder.content_text.setEllipsize(TextUtils.TruncateAt.END);
								viewHolder.content_text.setMaxLines(8);
								viewHolder.flagView.setVisibility(View.VISIBLE);
								viewHolder.flagView.setImageResource(R.drawable.expand_down_logo);
								viewHolder.layout.setBackgroundResource(R.drawable.listitem_basebg);
							}
							else
							{
								viewHolder.content_text.setEllipsize(null);
								viewHolder.content_text.setMaxLines(Integer.MAX_VALUE);
								viewHolder.flagView.setVisibility(View.GONE);
								viewHolder.layout.setBackgroundColor(Color.WHITE);
							}
						}
						else
						{
							viewHolder.content_text.setEllipsize(null);
							viewHolder.content_text.setMaxLines(Integer.MAX_VALUE);
							viewHolder.flagView.setVisibility(View.GONE);
							viewHolder.layout.setBackgroundColor(Color.WHITE);
							mview.setOnClickListener(null);
						}
						
						viewHolder.linearLayout.removeAllViews();
						// Image mode hides the single text view and builds one child view per text
						// piece or image inside linearLayout instead.
						if(string.contains("<img") && string.contains(">"))
						{
							viewHolder.content_text.setVisibility(View.GONE);
							viewHolder.linearLayout.setVisibility(View.VISIBLE);
							
							final List<MedclipImageEntity>  images = MedclipImageUtil.getImgStr(string);
							for(int i = 0; i < images.size(); i++)
							{
								// Each matched img string is swapped for a marker wrapped in
								// separators, so the split below yields text and markers in
								// document order, e.g. "A<img ...>B" becomes "A<xsl><image><xsl>B"
								// and splits into "A", "<image>", "B".
								string = string.replace(images.get(i).getString(), "<xsl><image><xsl>");
							}
							
							String [] result = string.split("<xsl>");
							for(int i = 0; i < result.length; i++)
							{
								if(!result[i].trim().equals("<image>"))
								{
									// Each text piece gets its own inflated TextView rendered
									// through Html.fromHtml.
									View view = mInflater.inflate(R.layout.medclipdetail_content_itemlayout, null);
									TextView text = (TextView) view.findViewById(R.id.medclipdetail_content_itemlayout_text);
									text.setText(Html.fromHtml(result[i]));
									viewHolder.linearLayout.addView(view);
								}
								else
								{
									View view = mInflater.inflate(R.layout.detail_imagecontent_itemlayout, null);
									final ImageView image = (ImageView) view.findViewById(R.id.column_detail_image);
									// The URL is the static base plus a fixed folder plus the file
									// name taken from the entity's image path.
									String imageUrl = HttpConstants.DEFAULT_STATIC_URL + "/TestImage/";
									// Each "<image>" piece consumes the next entity in order.
									// There must be no more markers than entities in images.
									imageUrl += MedclipImageUtil.subStringImageName(images.remove(0).getImagePath());
									
									// The URL is kept in the tag so the click handler reads it
									// back from the view.
									image.setTag(imageUrl);
									ImageLoaderUtils.displayImageForIv(image,imageUrl,ImageType.ImageTypePageBook);
									viewHolder.linearLayout.addView(view);

									image.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {

											// Each exit from this handler still reports the click
											// to SensorsDataAutoTrackHelper.
											if(mcontext == null) {
												SensorsDataAutoTrackHelper.trackViewOnClick(v);
												return;
											}

											// Opening is refused only when the image is not cached
											// and the network is down; a cached image opens
											// offline.
											if(!ImageCacheStatusUtil.getStatus(mcontext, (String) image.getTag()) && AppUtils.isNetworkUnavailable()){
												ToastUtils.showToast(R.string.error_tip_no_network);
												SensorsDataAutoTrackHelper.trackViewOnClick(v);
												return;
											}

											Intent intent = new Intent();
											intent.setClass(mcontext, ImageShowActivity.class);
											intent.putExtra("imageUrl",(String) image.getTag());
											mcontext.startActivity(intent);
											SensorsDataAutoTrackHelper.trackViewOnClick(v);
										}
									});
								}
							}
						}
						else
						{
							viewHolder.linearLayout.setVisibility(View.GONE);
							viewHolder.content_text.setVisibility(View.VISIBLE);
							viewHolder.content_text.setText(Html.fromHtml(string));
						}
					}
					else
					{
						viewHolder.linearLayout.setVisibility(View.GONE);
						viewHolder.content_text.setText(null);
						viewHolder.content_text.setVisibility(View.GONE);
						viewHolder.flagView.setVisibility(View.GONE);
						viewHolder.layout.setBackgroundColor(Color.WHITE);
						mview.setOnClickListener(null);
					}
				}
			}
			else
			{ 
				// Non-preset rows show only the title and a right arrow and take no clicks.
				mview.setOnClickListener(null);
				mview.setClickable(false);
				viewHolder.linearLayout.removeAllViews();
				viewHolder.content_text.setText(null);
				viewHolder.content_text.setVisibility(View.GONE);
				viewHolder.flagView.setVisibility(View.VISIBLE);
				viewHolder.flagView.setImageResource(R.drawable.usercenter_right_logo);
			}
		}
		else
		{
			mview.setVisibility(View.GONE);
		}
		return mview;
	}

	/**
	 * Shows a right arrow and hides the body; types 1 and 2 both open the file through
	 * onPresetInfoIntentClickListener, and other non-zero types set no listener here.
	 */
	private void fieldShowType(View mview,ColumnDetailVO columnDetail) {
		
		viewHolder.flagView.setVisibility(View.VISIBLE);
		viewHolder.flagView.setImageResource(R.drawable.usercenter_right_logo);
		viewHolder.content_text.setText(null);
		viewHolder.content_text.setVisibility(View.GONE);
		
		switch (columnDetail.getFieldShowType()) {
		case 1://选择项显示
			mview.setOnClickListener(onPresetInfoIntentClickListener(columnDetail));
			
			break;

		case 2:
			mview.setOnClickListener(onPresetInfoIntentClickListener(columnDetail));
			
			break;

		default:
			break;

		}
		
	}

	/**
	 * Maps the stored style to separate title and content sizes through ContentDisplayAction and
	 * applies them in sp.
	 */
	private void updateTextContentSize(int itemTextSize){
		
		int titleTextSize = ContentDisplayAction.getTextSizeByContentStyle(itemTextSize,TextStyle.TEXT_TITLE_STYLE);
		int contentTextSize = ContentDisplayAction.getTextSizeByContentStyle(itemTextSize,TextStyle.TEXT_CONTENT_STYLE);
		viewHolder.title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,titleTextSize);
		viewHolder.content_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,contentTextSize);
	}
	
	private class ViewHolder
	{
		RelativeLayout layout;
		TextView title_text,content_text;
		ImageView flagView;
		LinearLayout linearLayout;
	}
	
	/**
	 * Flips the entry's flag, writes the same object back at its first equal position in mlist,
	 * and redraws, so getView chooses the cut or full form from the new flag.
	 */
	private OnClickListener onExpandCollapseClickListener(final ColumnDetailVO columnDetail){
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				columnDetail.setExpand(!columnDetail.isExpand());
				mlist.set(mlist.indexOf(columnDetail),columnDetail);
				notifyDataSetChanged();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		return onClickListener;
	}
	
	private OnClickListener onPresetInfoIntentClickListener(final ColumnDetailVO columnDetail){
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {

				String fileIntentPath = null;
				// The prefix is stripped from the entity's own content, so it stays stripped after
				// this click: "/download/x.html" becomes "x.html".
				if(columnDetail.getContent().startsWith("/download"))
				{ 
					//为适应之前的，替换前面的prepath
					String localUrl = columnDetail.getContent().replaceFirst("/download/", "");
					columnDetail.setContent(localUrl);
					
				}
				// Only type 2 builds a path, prefixing the assets data root unless the content
				// already contains it, e.g. "x.html" becomes the root plus "x.html"; for type 1
				// the path stays null and goColumnField returns at once.
				if (2 == columnDetail.getFieldShowType())
				{
					if (!columnDetail.getContent().contains(FileConstants.ROOT_APP_ASSETS_DATA_PATH)){
						fileIntentPath = FileConstants.ROOT_APP_ASSETS_DATA_PATH +  columnDetail.getContent();
					}
					else
					{
						fileIntentPath = columnDetail.getContent();
					}
				}
				final String finalHtmlFilePath = fileIntentPath;
				// The file is opened only from the granted callback, after the storage permission
				// check.
				XPermissionUtils.checkAndRequestStoragePermission(mcontext, new XPermissionUtils.XPermissionCallback() {
					@Override
					public void onGranted() {
						goColumnField(columnDetail, finalHtmlFilePath);
					}

					@Override
					public void onDenied() {

					}
				});
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		};
		return onClickListener;
	}
	
	/**
	 * Nothing opens unless the file exists; the resolved path is written into the entity's content
	 * before it is handed to IntentUtil.
	 */
	private void goColumnField(ColumnDetailVO columnDetail, String fileIntentPath){
		if(fileIntentPath == null)
		{
			return;
		}
		File file= new File(fileIntentPath);
		if(file.exists())
		{
			columnDetail.setContent(fileIntentPath);
			IntentUtil.goColumnFieldWeb(mcontext, columnDetail);	
		}
	}
}
