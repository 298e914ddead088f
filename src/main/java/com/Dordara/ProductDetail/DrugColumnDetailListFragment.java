/*
 * Shows the detail page for one drug or prescription record from the local database: a header with
 * name slots and badge icons, then one row per remaining field. onAttach takes the ProductColumnVO
 * from the host activity's intent. onCreateView builds the views and starts
 * GetProductColumnDataAsyncTask, which converts the bean into ColumnDetailVO rows on a worker
 * thread and posts them to dataTransfer on the UI thread. dataTransfer moves name, alias,
 * insurance, basic and OTC rows into the header, keeps the rest in columnDetailVOs and calls
 * updateViews. updateViews rebuilds the whole container whenever the data, text size or an expand
 * flag changes.
 */
package com.Dordara.ProductDetail;

import com.obleren.epocket.constants.HttpConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.CheckInternet;
import com.AlvaTor.ImageUtil;
import com.AlvaTor.picShow.PicDealActivity;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.ActionBar.ContentDisplayAction;
import com.Dordara.BaseFragment;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.DBUtil.Bean.DrugBean;
import com.Dordara.DBUtil.Bean.DrugLocalBean;
import com.Dordara.DBUtil.Bean.DrugPrescriptionBean;
import com.Dordara.DBUtil.Bean.ImageCacheStatusUtil;
import com.Dordara.DBUtil.db.DownLoadRecordDBController;
import com.Dordara.DBUtil.db.DrugDbController;
import com.Dordara.DBUtil.db.DrugPrescriptionDBController;
import com.Dordara.DownloadFinishCallBack;
import com.Dordara.DownloadUtils;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.Medclip.MedclipImageEntity;
import com.Dordara.Medclip.MedclipImageUtil;
import com.Dordara.POJO.DrugTableDescriptionVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.Dordara.TransitionUtility;
import com.Dordara.logo.EpocketPicUtil;
import com.Dordara.logo.InitDataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrugColumnDetailListFragment extends BaseFragment
{
    /**
     * Column flags that dataTransfer matches to pull rows out of the body and into the header;
     * they equal the flag strings produced by getDrugDes and getDrugPrescriptionDes.
     */
    private static final String InsuranceTypeFlag = "InsuranceType";
    private static final String IsBasicFlag = "IsBasic";
    private static final String OTCTypeFlag = "OTCType";
    private static final String CommonNameFlag = "CommonName";
    private static final String TradeNameFlag = "TradeName";
    private static final String AliasNameFlag = "AliasName";

    /**
     * Integer codes parsed from the InsuranceType and OTCType row content; 0, 10 and 11 each pick
     * a badge image, and any other code leaves the badge visible with whatever image it already
     * had. For IsBasic, only a value of 1 shows the badge.
     */
    private static final int InsuranceType_Yi = 10;
    private static final int InsuranceType_Jia = 11;
    private static final int InsuranceType_None = 0;
    private static final int OTCType_Yi = 10;
    private static final int OTCType_Jia = 11;
    private static final int OTCType_None = 0;
    private static final int IsBasicType_Yes = 1;
    
    
    /**
     * contentContainer is cleared and refilled by every updateViews call; the header views are
     * inflated in initView and are re-added, not re-inflated, on each rebuild.
     */
    private LinearLayout contentContainer; 
    private View headerView;
    private TextView tradeNameView;
    private LinearLayout tradeNameLayout;
    private TextView commonNameView;
    private LinearLayout commonNameLayout;
    private TextView aliasNameView;
    private LinearLayout aliasNameLayout;
    private ImageView insuranceTypeView;
    private ImageView isbasicView;
    private ImageView otcView;
	/**
	 * Set in onAttach from the intent bundle; while it is null, onCreateView starts no load and
	 * only the header is ever shown.
	 */
	private ProductColumnVO productColumn;
    /**
     * Body rows left after dataTransfer strips out the header fields; the expand listeners flip
     * flags on these same objects, so the expanded state survives each rebuild.
     */
    private List<ColumnDetailVO> columnDetailVOs = new ArrayList<ColumnDetailVO>();
    private Context mContext;
    /**
     * nameFlag holds the content of the first name row taken into the header; nameFlagCount counts
     * the name rows consumed (0, 1 or 2), so the header takes at most two of them.
     */
    private String nameFlag;
    private int nameFlagCount = 0;
	/**
	 * Base size passed to ContentDisplayAction to derive the title and content sp sizes; it stays
	 * 0 until setItemTextSize is called.
	 */
	int itemTextSize;
	
	/**
	 * 完善产品线数据回调
	 */
	ProductColumnDetailUtil.IRepairDownloadDataCallBack<ProductColumnVO> dataCallBack = new ProductColumnDetailUtil.IRepairDownloadDataCallBack<ProductColumnVO>() {
		@Override
		public void onDownloadData(ProductColumnVO productColumn) {
			// Download-repair results are forwarded to UpdateDownLoadData, which checks the user
			// role before opening the download list.
			UpdateDownLoadData(productColumn);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.column_detail_list_main_listlayout_fragment, container, false);
		mContext = getActivity();

		initView(v);
		// Rows are loaded again each time the view is created, since the header and container are
		// new. productColumn is set in onAttach, and without it nothing is loaded.
		columnDetailVOs.clear();
		nameFlagCount = 0;
		if (productColumn != null) {
			new GetProductColumnDataAsyncTask(productColumn.getItemID(),
					productColumn.getType()).start();
		}
		return v;
	}

	/**
	 * Must run before the loader thread starts, because dataTransfer writes into these header
	 * views. headerView is inflated without a parent, so it sits outside the hierarchy until
	 * updateViews adds it.
	 */
	private void initView(View v) {
		contentContainer = (LinearLayout) v
				.findViewById(R.id.column_detail_list_main_listlayout);
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.column_detail_list_main_list_headerview, null);
		tradeNameView = (TextView) headerView.findViewById(R.id.column_detail_list_main_headerview_txt_tradename); //商品名
		tradeNameLayout = (LinearLayout) headerView.findViewById(R.id.column_detail_list_main_headerview_layout_tradename); 
		commonNameView = (TextView) headerView.findViewById(R.id.column_detail_list_main_headerview_txt_commonname); //通用名
		commonNameLayout = (LinearLayout) headerView.findViewById(R.id.column_detail_list_main_headerview_layout_commonname); 
		aliasNameView = (TextView) headerView.findViewById(R.id.column_detail_list_main_headerview_txt_aliasname); //曾用名
		aliasNameLayout = (LinearLayout) headerView.findViewById(R.id.column_detail_list_main_headerview_layout_aliasname); 
		insuranceTypeView = (ImageView) headerView.findViewById(R.id.column_detail_list_main_headerview_flag_view_insuranceType);//医保
		isbasicView = (ImageView) headerView.findViewById(R.id.column_detail_list_main_headerview_flag_view_isbasic);//是否是基本药物
		otcView = (ImageView) headerView.findViewById(R.id.column_detail_list_main_headerview_flag_view_otc);//otc
	}

	/**
	 * Message codes that the image-download callbacks in ImageSpanClick send to handler.
	 */
	private final static int downloadFinish = 0;
	private final static int downloadError = 1;
	
	/**
	 * Created while the fragment is constructed, so its messages run on that thread's looper. A
	 * finished download rebuilds every row so the new file is picked up; a failed one only shows a
	 * toast.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			
			if(msg.what == downloadFinish)
			{
				updateViews();
			}
			else if(msg.what == downloadError)
			{
				Toast.makeText(mContext, "该图片无法下载,请联系客服", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * Does nothing once the fragment is detached, because getItemView and addDiv need the
	 * activity. Order: header, divider, then each row that produced a view followed by its own
	 * divider.
	 */
	public void updateViews() {
		if (getActivity() != null) {
			// Removing all children also detaches headerView, which otherwise would still have a
			// parent and addView would throw on the next rebuild.
			contentContainer.removeAllViews();
			contentContainer.addView(headerView);//添加标题头文件
			addDiv();
			for (ColumnDetailVO vo : columnDetailVOs) { //添加body文件
				View v = getItemView(vo);
				if(v != null)
				{
					contentContainer.addView(v);
					addDiv();
				}
			}
		}
	}

	/**
	 * The divider is 1 raw pixel high at full width and is not scaled by density.
	 */
	private void addDiv()
	{
		if(getActivity() != null)
		{
			View div = new View(getActivity());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					1);
			div.setLayoutParams(params);
			div.setBackgroundColor(Color.parseColor("#dddddd"));
			contentContainer.addView(div);
		}
	}
	
	/**
	 * Re-renders at once, so the new size applies to every row that is already loaded.
	 */
	public void setItemTextSize(int itemTextSize) {
		this.itemTextSize = itemTextSize;
		updateViews();
	}
	
	/**
	 * 获取body 的文件
	 * @param columnDetail
	 * @return
	 */
	@SuppressLint("InflateParams")
	private View getItemView(final ColumnDetailVO columnDetail) {
		
		// Three layouts are possible. Non-preset rows show only an arrow. Preset rows with a
		// nonzero fieldShowType show an arrow and open a page when clicked. Preset rows with
		// fieldShowType 0 render their content as HTML text, either collapsible when long or split
		// into text and image pieces when it holds img tags.
		final LayoutInflater inflater = getActivity().getLayoutInflater(); 
		 // Inflated fresh on every call without a parent; updateViews never reuses row views.
		 View convertView = LayoutInflater.from(
					getActivity()).inflate(R.layout.product_detail_listlayout_item, null);
		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.product_detail_list_item_layout);//总的布局
		TextView title_text = (TextView) convertView
				.findViewById(R.id.product_detail_list_item_title);//标题栏
		title_text.getPaint().setFakeBoldText(true);
		final LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.product_detail_list_item_content_layout);//图片区域
		final TextView content_text = (TextView) convertView
				.findViewById(R.id.product_detail_list_item_content);//描述
		final ImageView flagView = (ImageView) convertView.findViewById(R.id.product_detail_list_item_logo);
		
		// Both sizes come from the same itemTextSize through different text styles, so one setting
		// scales titles and content together.
		int titleTextSize = ContentDisplayAction.getTextSizeByContentStyle(itemTextSize, ContentDisplayAction.TextStyle.TEXT_TITLE_STYLE);
		int contentTextSize = ContentDisplayAction.getTextSizeByContentStyle(itemTextSize, ContentDisplayAction.TextStyle.TEXT_CONTENT_STYLE);
		title_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		content_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);

		title_text.setText(columnDetail.getTitle());//设置标题
		// Source rows keep their content but hide the title line.
		if(columnDetail.getColumnFlag().equals("Source"))//来源不显示
		{
			title_text.setVisibility(View.GONE);
		}
		if (columnDetail.getIsPreset() == 1) {//描述
			content_text.setVisibility(View.VISIBLE);
			// For a nonzero show type the content text is hidden. Types 1 and 2 get the same
			// listener, but that listener resolves a file path only for type 2.
			if (columnDetail.getFieldShowType() != 0) {
				flagView.setVisibility(View.VISIBLE);
				flagView.setImageResource(R.drawable.usercenter_right_logo);//显示箭头
				content_text.setText(null);
				content_text.setVisibility(View.GONE);
				switch (columnDetail.getFieldShowType()) {
				case 1:
					convertView.setOnClickListener(onPresetInfoIntentClickListener(columnDetail));
					break;
				case 2:
					convertView.setOnClickListener(onPresetInfoIntentClickListener(columnDetail));
					break;
				}
			} else {
				// Normalizes line breaks: a real newline becomes the two characters backslash-n,
				// carriage returns and literal backslash-r are dropped, and each backslash-n then
				// becomes <br/> so Html.fromHtml keeps the breaks. Example: "a\r\nb" gives "a\nb"
				// as text, then "a<br/>b".
				String content = columnDetail.getContent().replace("\n", "\\n").replace("\r", "")
						.replace("\\r", "");
				if(!TextUtils.isEmpty(content))
				{
					content = content.replace("\\n","<br/>");
					// Both conditions reduce to a length over 210, measured after the <br/>
					// substitution. Example: 250 characters collapse to the first 200 plus "..."
					// in at most 8 lines; 205 characters are shown whole. The inner length check
					// is always true here.
					if(content.length()>200 && (content.length()-200)>10){
						if(!columnDetail.isExpand()){
							if(content.length()>=200){
								content = content.substring(0, 200)+"...";
							}
							content_text.setEllipsize(TextUtils.TruncateAt.END);
							content_text.setMaxLines(8);
							flagView.setVisibility(View.VISIBLE);
							flagView.setImageResource(R.drawable.expand_down_logo);//向下画箭头
							layout.setBackgroundResource(R.drawable.listitem_basebg);
							// Tapping or focusing the collapsed text flips the row's expand flag
							// and rebuilds every row.
							content_text.setOnClickListener(onExpandCollapseClickListener(columnDetail));//设置点击扩展列表监听器
							content_text.setOnFocusChangeListener(onFocusChangeContentListener(columnDetail));//设置获得焦点监听器
						}else
						{
							// In the expanded state the text has no click listener and no line
							// limit, the arrow is hidden and the background is plain white.
							content_text.setOnClickListener(null);
							content_text.setEllipsize(null);
							content_text.setMaxLines(Integer.MAX_VALUE);
							flagView.setVisibility(View.GONE);
							layout.setBackgroundColor(Color.WHITE);
						}
					}
					else{
						// Short content is never truncated and has no toggle.
						content_text.setEllipsize(null);
						content_text.setMaxLines(Integer.MAX_VALUE);
						flagView.setVisibility(View.GONE);
						layout.setBackgroundColor(Color.WHITE);
						convertView.setOnClickListener(null);
					}
					// Each image tag's text is replaced by the marker "<xsl><image><xsl>", and the
					// content is then split on "<xsl>", so text pieces and "<image>" pieces keep
					// their original order. Example: "A<img src=x>B" becomes "A<xsl><image><xsl>B"
					// and then ["A", "<image>", "B"]. Each "<image>" piece takes the next entity
					// with remove(0).
					if(content.contains("<img")&&content.contains(">")){
						content_text.setVisibility(View.GONE);
						linearLayout.setVisibility(View.VISIBLE);
						List<MedclipImageEntity> images = MedclipImageUtil.getImgStr(content);
						for (int i = 0; i < images.size(); i++) {
							content=content.replace(images.get(i).getString(),"<xsl><image><xsl>");//该string添加到正文中再切割，以保证图片顺序
						}
						final String[] contents = content.split("<xsl>");
						for (int i = 0; i < contents.length; i++) {
							String itemString = contents[i];
							if(itemString.trim().equals("<image>")){//添加图片
								View imageContentView = inflater.inflate(R.layout.detail_imagecontent_itemlayout, null);
								final ImageView image = (ImageView) imageContentView.findViewById(R.id.column_detail_image);
								MedclipImageEntity entity = images.remove(0);
								// The URL is the static base URL plus "/DrugImage/" plus the file
								// name taken from the entity's path. It is stored as the view's
								// tag so the load callback and the click handler both read the
								// same key.
								String imageUrl = HttpConstants.DEFAULT_STATIC_URL + "/DrugImage/" + MedclipImageUtil.subStringImageName(entity.getImagePath());
				                image.setTag(imageUrl);
				                // loadImage with a listener, rather than binding the view, so this
				                // listener sets the placeholder, the failure image and the final
				                // bitmap on the ImageView itself.
				                ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
				                    @Override
				                    public void onLoadingStarted(String imageUri, View view) {
				                    	Drawable default_image = image.getContext().getResources().getDrawable(R.drawable.pic_page_picture);
				                    	image.setImageDrawable(default_image);		                    	
				                    	
				                    }
				      
				                    @Override
				                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				                        image.setImageDrawable(image.getContext().getResources().getDrawable(R.drawable.pic_page_picture_fail));
				                        
				                    }
				      
				                    @Override
				                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				                        image.setImageBitmap(loadedImage);  
				                        // Records the URL as cached, which later lets a click open
				                        // the image without a network check.
				                        if (DrugColumnDetailListFragment.this.getActivity() != null) {
				                        	ImageCacheStatusUtil.insertStatus(
				                        			DrugColumnDetailListFragment.this.getActivity(), (String) image.getTag());
				                        }
				                    }
				                  
				                    @Override
				                    public void onLoadingCancelled(String imageUri, View view) {
				                          
				                    }
				                });
				                linearLayout.addView(imageContentView);
				                // An image that was never recorded as cached needs a connection,
				                // so a network dialog is shown instead; otherwise
				                // ImageShowActivity opens with the URL from the tag.
				                image.setOnClickListener(new View.OnClickListener() {//点击图片监听器
				                    @Override
				                    public void onClick(View v) {
				                    	if(getActivity()!=null)
				                    	{
				                    		boolean flag = ImageCacheStatusUtil.getStatus(getActivity(), (String)image.getTag());
					                    	if(!flag&&!CheckInternet.getInstance(getActivity()).checkInternet()){//图片未缓存时还要检测网络
					                    		CheckInternet.netDialog(getActivity());
					                    	}else{
					                    		Intent intent=new Intent();
					                    		intent.setClass(getActivity(), ImageShowActivity.class);
					                    		intent.putExtra("imageUrl", (String)image.getTag());
					                    		getActivity().startActivity(intent);
					                    	}
				                    	}
				                    	
				                    }
				                });
								// Set again for every image piece; each call replaces the previous
								// listener with an equivalent one for the same row.
								linearLayout.setOnClickListener(onExpandCollapseClickListener(columnDetail));
								linearLayout.setOnFocusChangeListener(onFocusChangeContentListener(columnDetail));
					        }else{//添加文字
					        	// Each text piece gets its own inflated TextView, rendered through
					        	// Html.fromHtml without this fragment's size settings.
					        	View contentView = inflater.inflate(R.layout.medclipdetail_content_itemlayout, null);
					        	TextView contentTextView = (TextView) contentView.findViewById(R.id.medclipdetail_content_itemlayout_text);
					        	contentTextView.setText(Html.fromHtml(contents[i]));
					        	linearLayout.addView(contentView);
					        }
						}
						
					}else{
						// Without images, the single content TextView shows the whole (possibly
						// truncated) HTML.
						linearLayout.setVisibility(View.GONE);
						content_text.setVisibility(View.VISIBLE);
						content_text.setText(Html.fromHtml(content));
					}
					
				}
			}
		} else {
			// Non-preset rows show only the arrow; no click listener is set for them here.
			content_text.setText(null);
			content_text.setVisibility(View.GONE);
			flagView.setVisibility(View.VISIBLE);
			flagView.setImageResource(R.drawable.usercenter_right_logo);
		}

		return convertView;
	}

	/**
	 * Runs before onCreateView, so productColumn is ready when loading starts. The object comes
	 * from the "ProductColumn" serializable inside the "ProductColumnBundle" extra of the host
	 * activity's intent; if that bundle is missing, the field keeps its previous value.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle bundle = activity.getIntent().getBundleExtra("ProductColumnBundle");//获取传递过来的ProductColumn对象
		if (bundle != null) {
			productColumn = (ProductColumnVO) bundle
					.getSerializable("ProductColumn");
		}
	}

	
	/**
	 * Runs on the UI thread and removes items from the passed list in place. It drops empty preset
	 * rows, takes up to two name rows and the alias, insurance, basic and OTC rows into the
	 * header, copies what is left into columnDetailVOs and always ends with updateViews. The
	 * loader thread never passes null, so an empty result shows just the header.
	 */
	private void dataTransfer(List<ColumnDetailVO> list) 
	{
		if (list != null) 
		{
			columnDetailVOs.clear();
			Iterator<ColumnDetailVO> iterator=list.iterator();   
			while(iterator.hasNext()){  
				ColumnDetailVO columnDetail=iterator.next();  
				// Empty preset rows are removed before any flag is checked, so empty values never
				// reach the header slots.
				if(TextUtils.isEmpty(columnDetail.getContent())&& columnDetail.getIsPreset() == 1)
				{
					iterator.remove();
					continue ;
				}
				// The && binds only to the Name/AliasName pair, so CommonName and TradeName rows
				// enter here without a content check; empty preset ones were already removed
				// above.
				if(columnDetail.getColumnFlag().equals(CommonNameFlag) || 
						columnDetail.getColumnFlag().equals(TradeNameFlag) || 
								(columnDetail.getColumnFlag().equals("Name") ||
										columnDetail.getColumnFlag().equals(AliasNameFlag)) 
										&& !TextUtils.isEmpty(columnDetail.getContent()))
				{
					// The first name row fills the common-name slot for CommonName or Name, and
					// the trade-name slot for TradeName or AliasName. getDrugDes lists TradeName
					// first, so for drugs the trade name becomes nameFlag.
					if(nameFlagCount == 0)
					{
						nameFlag = columnDetail.getContent();
						if(columnDetail.getColumnFlag().equals(CommonNameFlag) || columnDetail.getColumnFlag().equals("Name"))
						{
							commonNameView.setText(columnDetail.getContent());
							commonNameLayout.setVisibility(View.VISIBLE);
						}else if(columnDetail.getColumnFlag().equals(TradeNameFlag) || columnDetail.getColumnFlag().equals(AliasNameFlag))
						{
							tradeNameView.setText(columnDetail.getContent());
							tradeNameLayout.setVisibility(View.VISIBLE);
						}
						nameFlagCount ++;
						iterator.remove();
						continue ;
					}else if(nameFlagCount == 1)
					{
						// A second name row that repeats the first row's text hides the slot for
						// its own flag and is dropped. Example: trade name "X" then common name
						// "X" leaves only the trade-name slot visible; with different texts both
						// slots show. nameFlagCount is reset only in onCreateView.
						if(nameFlag.equals(columnDetail.getContent()))
						{
							if(columnDetail.getColumnFlag().equals(CommonNameFlag) || columnDetail.getColumnFlag().equals("Name"))
							{
								commonNameLayout.setVisibility(View.GONE);
							}else if(columnDetail.getColumnFlag().equals(TradeNameFlag) || columnDetail.getColumnFlag().equals(AliasNameFlag))
							{
								tradeNameLayout.setVisibility(View.GONE);
							}
							iterator.remove();
							continue ;
						}else
						{
							if(columnDetail.getColumnFlag().equals(CommonNameFlag) || columnDetail.getColumnFlag().equals("Name"))
							{
								commonNameView.setText(columnDetail.getContent());
								commonNameLayout.setVisibility(View.VISIBLE);
							}else if(columnDetail.getColumnFlag().equals(TradeNameFlag) || columnDetail.getColumnFlag().equals(AliasNameFlag))
							{
								tradeNameView.setText(columnDetail.getContent());
								tradeNameLayout.setVisibility(View.VISIBLE);
							}
							nameFlagCount ++;
							iterator.remove();
							continue ;
						}
					}
					
				}
				// Reached by an AliasName row only once two name rows are taken (nameFlagCount is
				// 2); further CommonName, TradeName or Name rows then stay in the body.
				if(columnDetail.getColumnFlag().equals(AliasNameFlag) && !TextUtils.isEmpty(columnDetail.getContent()))
				{
					aliasNameView.setText(columnDetail.getContent());
					aliasNameLayout.setVisibility(View.VISIBLE);
					iterator.remove();
				}else if(columnDetail.getColumnFlag().equals(InsuranceTypeFlag) && !TextUtils.isEmpty(columnDetail.getContent()))
				{
					// Insurance content is parsed as an integer: 0, 10 and 11 each choose a badge
					// drawable.
					String insuranceType = columnDetail.getContent();
					if(TextUtils.isEmpty(insuranceType))
					{
						insuranceTypeView.setVisibility(View.GONE);
					}else
					{
						insuranceTypeView.setVisibility(View.VISIBLE);
						switch (Integer.valueOf(insuranceType)) {
						case InsuranceType_None:
							insuranceTypeView.setImageResource(R.drawable.column_detail_insurancetype_fyb_logo);
							break;
						case InsuranceType_Yi:
							insuranceTypeView.setImageResource(R.drawable.column_detail_insurancetype_yi_logo);
							break;
						case InsuranceType_Jia:
							insuranceTypeView.setImageResource(R.drawable.column_detail_insurancetype_jia_logo);
							break;
						}
					}
					iterator.remove();
				}else if(columnDetail.getColumnFlag().equals(IsBasicFlag) && !TextUtils.isEmpty(columnDetail.getContent()))
				{
					String isBasic = columnDetail.getContent();
					// The basic-drug badge shows only for the value 1; any other number hides it.
					if(!TextUtils.isEmpty(isBasic) && Integer.valueOf(isBasic) == IsBasicType_Yes)
					{
						isbasicView.setVisibility(View.VISIBLE);
					}else
					{
						isbasicView.setVisibility(View.GONE);
					}
					iterator.remove();
				}else if(columnDetail.getColumnFlag().equals(OTCTypeFlag) && !TextUtils.isEmpty(columnDetail.getContent()))
				{
					// OTC content is parsed the same way: 0, 10 and 11 each pick a badge drawable.
					String otcType = columnDetail.getContent();
					if(TextUtils.isEmpty(otcType))
					{
						otcView.setVisibility(View.GONE);
					}else
					{
						otcView.setVisibility(View.VISIBLE);
						switch (Integer.valueOf(otcType)) {
						case OTCType_None:
							otcView.setImageResource(R.drawable.column_detail_otc_rx_logo);
							break;
						case OTCType_Yi:
							otcView.setImageResource(R.drawable.column_detail_otc_yi_logo);
							break;
						case OTCType_Jia:
							otcView.setImageResource(R.drawable.column_detail_otc_jia_logo);
							break;
						}
					}
					iterator.remove();
				}
			}
			// Rows that survive keep the converter's order, which is the order they are shown in.
			columnDetailVOs.addAll(list);
		}
		else 
		{
			Toast.makeText(mContext, "数据获取失败，请退出后重试", Toast.LENGTH_SHORT)
					.show();
		}
		updateViews();
	}
	
	private View.OnClickListener onPresetInfoIntentClickListener(
			final ColumnDetailVO columnDetail) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String htmlFilePath = null;
				switch (columnDetail.getFieldShowType()) {
					case 2://点击跳转到下一页
						String content = columnDetail.getContent();
						//如果数据不是完整路径，拼接例如/%E7%A5%9E%E7%BB%8F%E8%A1%80%E7%AE%A1%E7%96%BE%E7%97%85.html
						if (!content.contains(InitDataUtil.getInstance().getDownLoadBasePath())) {
							//拼接html文件路径：
							htmlFilePath = InitDataUtil.getInstance().getDownLoadBasePath()+ columnDetail.getContent();
						} else 
						{
							htmlFilePath = columnDetail.getContent();
						}
						break;
				}
				if (htmlFilePath != null && new File(htmlFilePath).exists()) 
				{
					columnDetail.setContent(htmlFilePath);
					IntentUtil.goColumnFieldWeb((Activity) mContext, columnDetail);
				}
			}
		};
	}

	/**
	 * 描述点击伸张收起
	 */
	private View.OnClickListener onExpandCollapseClickListener(final ColumnDetailVO columnDetail)
	{
		return new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				columnDetail.setExpand(!columnDetail.isExpand());
				columnDetailVOs.set(columnDetailVOs.indexOf(columnDetail), columnDetail);
				updateViews();
			}
		};
	}

	/**
	 * 描述获得焦点收起
	 */
	private View.OnFocusChangeListener onFocusChangeContentListener(final ColumnDetailVO columnDetail)
	{
		return new View.OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if(hasFocus)//当获得焦点时
				{
					columnDetail.setExpand(!columnDetail.isExpand());//将标志位取反
					columnDetailVOs.set(columnDetailVOs.indexOf(columnDetail), columnDetail);
					updateViews();//刷新界面
				}
			}
		};
	}
	
	/**
	 * A plain Thread that reads the database off the main thread. Type 3 loads a prescription; any
	 * other type loads a drug, whose type comes from its local record. The rows are handed to
	 * dataTransfer on the UI thread, or dropped if the fragment has been detached by then.
	 */
	public class GetProductColumnDataAsyncTask extends Thread {

		private int itemId = 0;
		private int type = -1;

		public GetProductColumnDataAsyncTask(int itemId, int type) {
			this.itemId = itemId;
			this.type = type;
		}

		@Override
		public void run() {
			// Captured by the Runnable below, so it is never reassigned; it is always non-null and
			// may be empty.
			List<ColumnDetailVO> columnDetailList = new ArrayList<ColumnDetailVO>();
			if (type == 3) {
				DrugPrescriptionBean item = DrugPrescriptionDBController
						.getInstance().getDrugPrescriptionByID(itemId);
				// Stamps type 3 on the prescription bean.
				item.setType(3);
				columnDetailList.addAll(getDrugPrescriptionDetailVO(item));
			} else {
				DrugBean item = DrugDbController.getInstance().getDrugById(
						itemId);
				DrugLocalBean localItem = DrugDbController.getInstance()
						.getDrugLocalByItemID(itemId, type);
				if (item != null) {
					// The drug takes its type from the local record, or 1 when there is none; type
					// 2 changes one row title in getDrugVOToColumnDetailVO.
					if (localItem != null)
					{
						item.setType(localItem.getType());
					}else
					{
						item.setType(1);
					}
					columnDetailList.addAll(getDrugVOToColumnDetailVO(item));
				}
				
			}
			// Without an attached activity there is no UI thread handle, so the loaded rows are
			// discarded.
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dataTransfer(columnDetailList);
					}
				});
			}

		}
	}
	
	/**
	 * 传递所有详情数据
	 * @param productColumn 相当于Product_列
	 */
	private void UpdateDownLoadData(ProductColumnVO productColumn)
	{
		//先判断用户的权限,再进行跳转后续的界面
		if(productColumn != null && EPocketUserRoleAuthority.getInstance()
					.JudgeUserRole(mContext))
		{
			//判断数据库中的权限
			int userId = UserInfoShareprefrence.getInstance(
					mContext).getUserId();
			// Runs only for a non-null column when the role check passes. Any download record for
			// this user, product and download item is deleted, then the download column list opens
			// with a right-push transition.
			int productId = productColumn.getProductId();
			int downloadItemID = productColumn
					.getDownloadItemID();
			boolean isExist = DownLoadRecordDBController
					.getInstance().isExistRecord(userId, productId,
							downloadItemID);
			//判断是否存在下载记录
			if (isExist) 
			{
				DownLoadRecordDBController.getInstance()
						.deleteDownLoadRecord(downloadItemID, productId);
			}
			IntentUtil.goDownLoadColumnList(
					(Activity) mContext, productColumn);
			TransitionUtility
					.RightPushInTrans(getActivity());
		}
	}
	/**
	 * 获取单独的图片名
	 * @param imageName
	 * @return
	 */
	private String getImageName(String imageName)
	{
		// Removes double quotes and backslashes from an image source, for example "\"a.png\""
		// becomes "a.png"; null or empty gives "".
		if(!TextUtils.isEmpty(imageName))
		{
			imageName = imageName.replace("\"", "");
			imageName = imageName.replace("\\", "");
		}else
		{
			imageName = "";
		}
		return imageName;
	}
	/**
	 * An image getter for Html.fromHtml. It maps a source name to a local file under the download
	 * folder, in the fixed subpath "5/162/Image", resolved through EpocketPicUtil. A missing file
	 * gives the placeholder at its intrinsic size; otherwise the file is decoded and scaled by
	 * screen density, e.g. 100x50 at density 2.0 is bounded to 200x100. A failed decode falls back
	 * to the placeholder, also density-scaled.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() 
    {
		@Override
		public Drawable getDrawable(String source) 
        {
			String imagePath = InitDataUtil.getInstance().getDownLoadFileFolderPath() + File.separator +
					"5" + File.separator + "162" + File.separator + "Image" + File.separator + getImageName(source);
        	String imageFilePath = EpocketPicUtil.getImageFilePath(imagePath);
            File file = new File(imageFilePath);
        	Drawable drawable = null;
        	if(!file.exists())
        	{
        		drawable = mContext.getResources().getDrawable(R.drawable.placeholder);
        		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), 
            			drawable.getIntrinsicHeight()); 
        	}else
        	{
        		Bitmap bitmap = ImageUtil.getCompressImageByFilePath(mContext, imageFilePath);
        		if(bitmap != null)
            	{
            		drawable = new BitmapDrawable(bitmap);
            	}else
            	{
            		drawable = mContext.getResources().getDrawable(R.drawable.placeholder);
            		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), 
                			drawable.getIntrinsicHeight()); 
            	}

                DisplayMetrics metric = new DisplayMetrics();
                // Needs an attached activity to read the display metrics.
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
                if(drawable != null)
                {
           		 	drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth()*metric.density), 
                			        (int)(drawable.getIntrinsicHeight()*metric.density)); 
                }
           		//要设置图片的绝对大小的话，就在获取资源后，调用方法setBounds(left, top, right, bottom)就可以了，
           		//其中的right-left表示的是图片显示时的宽度，bottom-top表示图片显示时的高度。
            }
			return drawable;
        }
    };
    
	/**
	 * Makes each ImageSpan tappable. LinkMovementMethod is required for ClickableSpans to receive
	 * touches, and it is cleared when there are no images. Any ClickableSpan already covering a
	 * span's range is removed first, so only the new one fires. A tap opens a local file in
	 * PicDealActivity, downloads a missing image when a download record and folder exist, or
	 * otherwise routes to UpdateDownLoadData.
	 */
	private void ImageSpanClick(Spannable spannable, final ColumnDetailVO columnDetail, TextView textView)
	{
		ImageSpan[] image_spans = spannable.getSpans(0, spannable.length(), 
				ImageSpan.class);
		if (image_spans.length > 0) 
		{
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		} else 
		{
			textView.setMovementMethod(null);
		}
		// A final local copy of handler for the anonymous download callbacks.
		final Handler handler1 = handler;
		for (ImageSpan span : image_spans) 
		{
			final String image_src = span.getSource();
			int start = spannable.getSpanStart(span);
			int end = spannable.getSpanEnd(span);
			ClickableSpan click_span = new ClickableSpan() 
			{
		      @Override
		      public void onClick(View widget) 
		      {
		    	  if(!TextUtils.isEmpty(image_src))
		    	  {
		    		  // The folder is the download folder, then the row's product id, then 162
		    		  // when the product id is 5 or 559 for any other id, then "Image".
		    		  final String imageFolderPath = new StringBuilder().append(
		    					InitDataUtil.getInstance().getDownLoadFileFolderPath())
		    					.append(File.separator).append(columnDetail.getProductId())
		    					.append(File.separator)
		    					.append(columnDetail.getProductId() == 5 ? 162 : 559)
		    					.append(File.separator).append("Image")
		    					.append(File.separator).toString();
		    		  String imagePath = imageFolderPath+getImageName(image_src);
		    		  imagePath = EpocketPicUtil.getImageFilePath(imagePath);
		    		  File file = new File(imagePath);
		    		  if(!file.exists())
		    		  {
		    			  // 按产品确定图片所属的下载项
		    			  int downloadItemID = 0;
		    			  if(columnDetail.getProductId() == 5)
		    			  {
		    				  downloadItemID = 162;
		    			  }
		    			  if(columnDetail.getProductId() == 3)
		    			  {
		    				  downloadItemID = 559;
		    			  }
		    			  boolean isExist = DownLoadRecordDBController
									.getInstance()
									.isExistRecord(
											UserInfoShareprefrence
													.getInstance(
															getActivity()).getUserId(),
											columnDetail.getProductId(),
											downloadItemID);
		    			  if(isExist && new File(imageFolderPath).exists())
		    			  {
		    				  DownloadUtils.getInstance().downloadImage(imagePath, getImageName(image_src), 
		    						  columnDetail.getProductId(), new DownloadFinishCallBack() {
										
										@Override
										public void downloadFinishCallBack() {
											// Sending through handler runs updateViews or the
											// toast on the handler's thread, whichever thread
											// calls back.
											handler1.sendEmptyMessage(downloadFinish);
										}

										@Override
										public void downloadErrorCallBack() {
											handler1.sendEmptyMessage(downloadError);
										}
									});
		    			  }else
		    			  {
		    				  // A minimal column with only the product and download item ids,
		    				  // which is all UpdateDownLoadData reads.
		    				  ProductColumnVO productColumn = new ProductColumnVO();
		    				  productColumn.setDownloadItemID(downloadItemID);
		    				  productColumn.setProductId(columnDetail.getProductId());
		    				  UpdateDownLoadData(productColumn);
		    			  }
		    		  }else
		    		  {
		    			  Intent intent = new Intent();
		    			  intent.putExtra("picUrl", imagePath);
		    			  intent.putExtra("picSource", "Local");
		    			  intent.setClass(mContext, PicDealActivity.class);
		    			  mContext.startActivity(intent);
		    			  TransitionUtility
		    			  .RightPushInTrans(getActivity());
		    		  }
		    	  }
		      }
		  };
		  // Checked per image span: existing click spans on the same range are removed before the
		  // new span is attached.
		  ClickableSpan[] click_spans = spannable.getSpans(start,end, 
					ClickableSpan.class);
		  if(click_spans.length != 0)
		  {
			  for(ClickableSpan c_span : click_spans)
			  {
				  spannable.removeSpan(c_span);
			  }
		  }
		  spannable.setSpan(click_span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	}
	/**
	 * The first value of each pair becomes a row's column flag and the second its title; list
	 * order sets row order. Name, AliasName and Source have empty titles because they go to the
	 * header or have their title hidden.
	 */
	public List<DrugTableDescriptionVO> getDrugPrescriptionDes()
    {
	    List<DrugTableDescriptionVO> drugVoTitleNameList = new ArrayList<DrugTableDescriptionVO>();
	    
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Name",""));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("AliasName",""));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Source",""));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Ingredients","【组成】"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Administration","【用法】"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Functions","【功效】"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Indications","【主治】"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("OriginalRecord","【原书记载】"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("SelectedRecords","【各家方论】"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Elucldation","【制方详解】"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("SyndromeDifferentiation","【辨证要点】"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Modification","【临证加减】"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("ModernApplication","【现代运用】"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("ModernResearch","【现代研究】"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Verse","【歌诀】"));
		    
	    return drugVoTitleNameList;
    }
	/**
	 * 将处方数据转换为详情列表
	 * @param bean
	 * @return
	 */
	public List<ColumnDetailVO> getDrugPrescriptionDetailVO(DrugPrescriptionBean bean)
	{
		// One row per description entry, with its content read by field name through currentParam.
		// Every row is marked preset, so empty ones are dropped in dataTransfer. The product id is
		// fixed at 5.
		List<ColumnDetailVO> list = new ArrayList<ColumnDetailVO>();

		List<DrugTableDescriptionVO> drugVoTitleNameList=getDrugPrescriptionDes();

		for (DrugTableDescriptionVO tableDescription : drugVoTitleNameList)
		{
			String fieldaliasname=tableDescription.getFieldAliasName();
			String fieldName=tableDescription.getFieldName();
			String fieldaliasContent=bean.currentParam(fieldaliasname, bean);

			ColumnDetailVO columnDetail = new ColumnDetailVO();
			columnDetail.setTitle(fieldName);
			columnDetail.setColumnFlag(fieldaliasname);
			columnDetail.setContent(fieldaliasContent);
			columnDetail.setItemId(bean.getID());
			columnDetail.setProductId(5);
			columnDetail.setIsShow(1);
			columnDetail.setIsPreset(1);
			list.add(columnDetail);

		}
		
		return list;
	}
	public List<DrugTableDescriptionVO> getDrugDes()
    {
	    // TradeName comes before CommonName, so it is the first name row dataTransfer sees. The
	    // last three entries become header badges, not body rows.
	    List<DrugTableDescriptionVO> drugVoTitleNameList = new ArrayList<DrugTableDescriptionVO>();
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("TradeName","商品名"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("CommonName","通用名"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("MainIngredients","主要成分"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Description","性状"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Indication","适应症"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Specification","规格"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Dosage","用法用量"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("SideEffects","不良反应"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("ContraIndication","禁忌"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Others","注意事项"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("DrugSafetyForPregnancyAndLactation","孕妇及哺乳期妇女用药"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("DrugSafetyForPediatricUse","儿童用药"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("DrugSafetyForGeriatricUse","老年用药"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("IsSportsManForbidden","是否运动员禁用"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Interaction","药物相互作用"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("TreatmentForOverDosage","药物过量"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("PharmacologicalEffects","药理毒理"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Packages","包装"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("Storage","贮藏"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("FDA","FDA妊娠药物分级"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("ManufacturerName","生产厂家"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("IsBasic","是否基本药物"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("OTCType","OTC类型"));
	    drugVoTitleNameList.add(new DrugTableDescriptionVO("InsuranceType","医保类型"));
		    
	    return drugVoTitleNameList;
    }
	/**
	 * 将药品数据转换为详情列表
	 * @param drug
	 * @return
	 */
	public List<ColumnDetailVO> getDrugVOToColumnDetailVO(DrugBean drug)
	{
		List<ColumnDetailVO> list = new ArrayList<ColumnDetailVO>();

		List<DrugTableDescriptionVO> drugVoTitleNameList=getDrugDes();

		for (DrugTableDescriptionVO tableDescription : drugVoTitleNameList)
		{
			String fieldaliasname=tableDescription.getFieldAliasName();
			String fieldName=tableDescription.getFieldName();
			// For drugs of type 2, the indication row takes a different title; the content is
			// unchanged.
			if(drug.getType() == 2 && 
					TextUtils.equals(fieldName, "适应症"))
			{
				fieldName = "功能主治";
			}
			String fieldaliasContent=drug.currentParam(fieldaliasname, drug);

			ColumnDetailVO columnDetail = new ColumnDetailVO();
			columnDetail.setTitle(fieldName);
			columnDetail.setColumnFlag(fieldaliasname);
			columnDetail.setContent(fieldaliasContent);
			columnDetail.setItemId(drug.getID());
			columnDetail.setProductId(5);
			columnDetail.setIsShow(1);
			columnDetail.setIsPreset(1);
			list.add(columnDetail);

		}
		
		return list;
	}
}
