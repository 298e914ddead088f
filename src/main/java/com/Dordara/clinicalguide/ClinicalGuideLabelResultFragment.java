/*
 * Shows a paged list of clinical guides that match a label passed in the fragment arguments, and
 * lets the user download each one or open it once downloaded. Pages of 20 are read from the local
 * guide database on a worker thread and appended to the shared list on the UI thread; the list
 * size decides both the next page index and whether a footer loader stays visible. Each row's
 * progress bar is tagged with its download URL cut at "sessionKey=". Download service events find
 * a row through that tag and update its state. Finished downloads are recorded per user, and the
 * downloaded file is opened as PDF, EPUB or JSON depending on the guide's category.
 */
package com.Dordara.clinicalguide;

import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.guide.view.ClinicalGuideInfoActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.AlvaTor.Authority.AppNetAuthority;
import com.AlvaTor.CheckInternet;
import com.AlvaTor.Http.HttpUtil;
import com.Dordara.util.FileUtil;
import com.AlvaTor.Util.IOUtil.FileHelper;
import com.AlvaTor.widgets.TextProgressBar;
import com.TeldeRex.Static.StatisticsUtil;
import com.TeldeRex.Util.UserInfoShareprefrence;
import com.Dordara.BaseFragment;
import com.Dordara.Browser.IntentUtil;
import com.Dordara.ConstantDialog;
import com.Dordara.DBUtil.Bean.DownLoadRecordBean;
import com.Dordara.DBUtil.Bean.GuideBean;
import com.Dordara.DBUtil.db.DownLoadRecordDBController;
import com.Dordara.DBUtil.db.GuideDbController;
import com.Dordara.DownCenter.POJO.DownLoadDetailVO;
import com.Dordara.DownCenter.TextProgressBarStateUtil;
import com.Dordara.DownLoad.ButtonState;
import com.Dordara.DownLoad.DownLoadAndInstallCallback;
import com.Dordara.DownLoad.DownLoadViewTagVO;
import com.Dordara.DownLoad.DownloadService;
import com.Dordara.DownLoad.download.DownLoadFileProcressDAO;
import com.Dordara.EPocketUserRoleAuthority;
import com.Dordara.POJO.GuideDirVO;
import com.Dordara.POJO.GuideDirVODeserializer;
import com.Dordara.POJO.GuideVO;
import com.Dordara.ProductColumn.ProductColumnVO;
import com.Dordara.R;
import com.Dordara.SharePrefer.AppUseStateShareService;
import com.Dordara.logo.InitDataUtil;
import com.Dordara.more.UpdateSoftUtil;
import com.Dordara.util.DBDataUtil;
import com.Dordara.util.ExceptionUtil;
import com.Dordara.util.TimeUtil;
import com.Dordara.view.FootLoadView;
import com.galvirio.EpubDetailActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * @Description:标签查询临床指南fragment
 */
public class ClinicalGuideLabelResultFragment extends BaseFragment implements
		AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {
	private ListView listView;
	private ClinicalItemAdapter adapter;
	/**
	 * Loaded guides in display order; refresh clears it and load-more appends to it, and its size
	 * is also the paging cursor.
	 */
	private List<GuideBean> list = new ArrayList<GuideBean>();
	private FootLoadView footLoadView;
	/**
	 * True while the last page came back full, meaning another page may exist; the adapter shows
	 * or removes the footer from it.
	 */
	private boolean existLoadMore;// 判断是否显示下一页
	/**
	 * Set while a load-more query is in flight so a second scroll-to-bottom cannot ask for the
	 * same page twice; cleared on the UI thread when that page arrives.
	 */
	private boolean isLoadingMore;// 是否正在加载下一页
	private LinearLayout noClinicalGuide;
	private Button noClinicalGuideSubmit;

	private SwipeRefreshLayout refresh;
	/**
	 * Used to queue refreshDisable, which stops the pull-to-refresh spinner.
	 */
	Handler _hanlder = new Handler();
	Runnable refreshDisable = new Runnable() {

		@Override
		public void run() {
			refresh.setRefreshing(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated with a null parent and returned unattached, and the fragment keeps
		// the list, the empty-state layout, its button and the refresh layout from it.
		View contentView = View.inflate(getActivity(),
				R.layout.fragment_clinicalguide_label, null);
		listView = (ListView) contentView
				.findViewById(R.id.clinicalguide_label_list);
		noClinicalGuide = (LinearLayout) contentView
				.findViewById(R.id.no_clinical_guide);
		noClinicalGuideSubmit = (Button) contentView
				.findViewById(R.id.no_clinical_guide_submit);
		refresh = (SwipeRefreshLayout) contentView
				.findViewById(R.id.swipe_refresh_label);
		// The footer loader starts hidden and asks for the next page when its own load-more
		// callback fires.
		footLoadView = new FootLoadView(getActivity());
		footLoadView.setVisibility(View.GONE);

		footLoadView.setFootViewListener(new FootLoadView.FootViewListener() {

			@Override
			public void onLoadMoreStart() {
				getResultDataTask(true);
			}
		});

		refresh.setOnRefreshListener(this);
		// The footer is added before setAdapter, which older ListView versions require; the
		// adapter later removes or re-adds it as paging changes.
		listView.addFooterView(footLoadView);
		adapter = new ClinicalItemAdapter();
		listView.setAdapter(adapter);

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		// The empty-state button opens the content screen, and does nothing once the fragment is
		// detached.
		noClinicalGuideSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() == null) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(getActivity(), EpocketContentActivity.class);
				startActivity(intent);
			}
		});
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Posted so the spinner is turned on after the refresh layout is attached; it then starts
		// the first page load as a refresh rather than a load-more.
		refresh.post(new Runnable() {

			@Override
			public void run() {
				refresh.setRefreshing(true);
				getResultDataTask(false);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The download callback is registered on every resume and cleared again in onPause, so
		// service events reach this fragment only while it is in the foreground.
		registerDownLoadCallBack();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (DownloadService.downLoadServiceImpl != null) {
			DownloadService.downLoadServiceImpl
					.setDownLoadAndInstallCallback(null);
		}
	}

	/**
	 * @param isLoadMore 是否加载下一页
	 */
	private void getResultDataTask(final boolean isLoadMore) {
		// A refresh turns the spinner on only if it is not already spinning, for example when
		// onViewCreated has set it; a load-more shows the footer's loading state instead.
		if (!isLoadMore && !refresh.isRefreshing()
		) {
			refresh.setRefreshing(true);
		} else if (isLoadMore) {
			footLoadView.setLoadingState(true);
		}
		// Page index comes from the list size: 40 loaded items give page 2. A size that is not a
		// multiple of 20, for example 45, means the last page was short, so no request is made.
		// The same holds while another load-more is still pending.
		int pageIndex = 0;
		if (isLoadMore) {// 加载更多数据
			if (list.size() % 20 != 0 || isLoadingMore) {
				return;
			}
			isLoadingMore = true;
			pageIndex = list.size() / 20;
		}
		// Copied into a final local so the worker thread reads the page computed now, not a later
		// value.
		final int finalPageIndex = pageIndex;
		// 获取数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<GuideBean> guideNewVOs = new ArrayList<GuideBean>();
				// The database query runs off the UI thread using the "key_word" and "id"
				// arguments with a page size of 20; if the fragment is detached, nothing is
				// queried.
				if (getActivity() != null) {
					String keyWord = (String) getArguments().getSerializable(
				"key_word");
					int id = getArguments().getInt("id");
					guideNewVOs.addAll(GuideDbController.getInstance()
							.getGuidesByLabel(keyWord, id, finalPageIndex, 20));
				}
				if (getActivity() != null) {
					// Results go back to the UI thread, so list, flags and views are only changed
					// there; if the fragment has detached by then, the results are dropped.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A refresh replaces the list, so stale rows are cleared before the
							// new page is added; a load-more only releases its in-flight guard.
							if (!isLoadMore) {
								list.clear();
							} else {
								isLoadingMore = false;
							}
							// More pages are assumed only while the total is a multiple of 20.
							// After a refresh returning 20 rows existLoadMore is true; after one
							// returning 13 it is false; a load-more taking 60 rows to 67 also sets
							// it false.
							if (guideNewVOs != null && guideNewVOs.size() > 0) {
								list.addAll(guideNewVOs);
								if (isLoadMore) {
									if (list.isEmpty()
											|| list.size() % 20 != 0) {
										existLoadMore = false;
									} else {
										existLoadMore = true;
									}
									footLoadView.setLoadingState(false);
								} else {
									postLoadingEnd();
									existLoadMore = true;
									if (list.size() % 20 != 0) {
										existLoadMore = false;
									} else {
										existLoadMore = true;
									}
								}
								adapter.notifyDataSetChanged();
							} else {
								// An empty page ends paging, stops both the footer and the
								// spinner, and shows the empty-state layout when nothing is loaded
								// at all, for example after a refresh that found no guides.
								existLoadMore = false;
								footLoadView.setLoadingState(false);
								postLoadingEnd();
								adapter.notifyDataSetChanged();
								if (list.isEmpty()) {
									noClinicalGuide.setVisibility(View.VISIBLE);
								}
							}
						}

					});
				}
			}

		}).start();
	}

	/**
	 * @Description:隐藏刷新进度
	 */
	private void postLoadingEnd() {
		// Queues refreshDisable on the handler instead of calling it inline, so the spinner stops
		// on a later pass of the handler's message loop.
		_hanlder.postDelayed(refreshDisable, 0);
	}

	/**
	 * @Description:ListView内容adapter
	 */
	private class ClinicalItemAdapter extends BaseAdapter {

		/**
		 * Keeps the footer in step with the paging flags before the list redraws: an empty list or
		 * a finished result set removes and hides it, and existLoadMore re-adds it if missing and
		 * shows it.
		 */
		@Override
		public void notifyDataSetChanged() {
			if (list.isEmpty()) {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footLoadView);

				}
				footLoadView.setVisibility(View.GONE);
			} else if (existLoadMore) {
				if (listView.getFooterViewsCount() <= 0) {
					listView.addFooterView(footLoadView);
				}
				footLoadView.setVisibility(View.VISIBLE);
			} else {
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footLoadView);
				}
				footLoadView.setVisibility(View.GONE);
			}
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list instead of indexing into it.
			return (list != null && list.size() > 0) ? list.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Rows are inflated only when no recycled view is given; recycled rows reuse the
			// holder stored in their tag.
			if (null == convertView && getActivity() != null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.clinical_guide_fragment_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.clinicalGuideName);
				holder.des = (TextView) convertView
						.findViewById(R.id.clinicalGuideDescription);
				holder.bar = ((TextProgressBar) convertView
						.findViewById(R.id.clinicalGuide_download_textprogressbar));
				holder.newGuide = (ImageView) convertView
						.findViewById(R.id.clinical_guide_new);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions past the end of the list are hidden instead of bound.
			if (position < list.size()) {
				final GuideBean bean = list.get(position);
				holder.name.setText(bean.getGuideName());
				if (TextUtils.isEmpty(bean.getOrganization())) {
					holder.des.setText(bean.getPublishYear());
				} else {
					holder.des.setText(bean.getPublishYear() + "  "
							+ bean.getOrganization());
				}
				// The bar is tagged with the download URL cut at "sessionKey=", so URLs that
				// differ only after that marker still find this bar. The badge is tagged
				// "<id>_tag" so a click can hide it by lookup.
				String url = bean.getDonwloadUrl(getActivity());
				holder.bar.setTag(url.split("sessionKey=")[0]);
				holder.newGuide.setTag(bean.getID() + "_tag");
				boolean progressBarStaFlag = false;
				ButtonState buttonState = ButtonState.download;
				// The extension follows the category: 218 gives .pdf, any other non-zero category
				// gives .epub, and 0 gives .json. Guide 57 in category 3 is looked for at
				// <download folder>/6/57/57.epub.
				String endS = ".json";
				if (bean.getCategoryID() == 218) {
					endS = ".pdf";
				} else if (bean.getCategoryID() != 0) {
					endS = ".epub";
				}
				String path = InitDataUtil.getInstance()
						.getDownLoadFileFolderPath()
						+ File.separator
						+ "6"
						+ File.separator
						+ bean.getID()
						+ File.separator
						+ bean.getID()
						+ endS;
				// Whether this user has a download record and saved progress for the guide is
				// looked up once here and passed to the state helper below.
				boolean isExistRecord = DownLoadRecordDBController.getInstance()
						.isExistRecord(
								UserInfoShareprefrence.getInstance(
										getActivity()).getUserId(),
								6, bean.getID());
				boolean isExistProcess = DownLoadFileProcressDAO.getInstance(
						getActivity().getApplicationContext()).isHasInfors(
						bean.getID(),
						UserInfoShareprefrence.getInstance(
								getActivity().getApplicationContext())
								.getUserId());
				File file = new File(path);
				// If the file exists and the guide needs an update, the button state becomes
				// Update. If it exists without an update, the state helper picks the state from
				// the record and progress flags.
				if (file.exists()) {
					if (bean.isUpdate()) {
						buttonState = ButtonState.Update;
					} else {
						TextProgressBarStateUtil
								.setCurrentProgressButtonState(getActivity(),
										holder.bar, bean, null, isExistRecord,
										isExistProcess);
						progressBarStaFlag = true;
					}
				}
				// When no state was set above, saved progress again lets the helper decide, using
				// the same query as isExistProcess. Otherwise the bar simply shows download or
				// Update.
				if (!progressBarStaFlag) {
					DownLoadFileProcressDAO fhbdDao = DownLoadFileProcressDAO
							.getInstance(getActivity().getApplicationContext());
					if (fhbdDao
							.isHasInfors(
									bean.getID(),
									UserInfoShareprefrence.getInstance(
											getActivity()
													.getApplicationContext())
											.getUserId())) {
						TextProgressBarStateUtil
								.setCurrentProgressButtonState(getActivity(),
										holder.bar, bean, null, isExistRecord,
										isExistProcess);
					} else {
						TextProgressBarStateUtil.setDownLoadShowState(
								holder.bar, buttonState, null, null);
					}
				}
				holder.bar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							StatisticsUtil.UMStatistics(getActivity(), "指南下载或者查阅");
						}
						DBDataUtil.insertData(
								bean.getID() + "",
								"clinical_guide_issel");
						String url = (String) v.getTag();
						final GuideBean vo = getVOByUrl(url);
						View view = listView.findViewWithTag(vo.getID()
								+ "_tag");
						if (view != null) {
							view.setVisibility(View.GONE);
						}
						ClinicalGuideLabelResultFragment.this.todo(
								(TextProgressBar) v, vo);
					}
				});
				// The new badge shows when daysBetween of now and the publish date is under 14,
				// unless the guide was already marked as seen under "clinical_guide_issel".
				if (TimeUtil.daysBetween(new Date(), bean.getPubDate()) < 14) {
					holder.newGuide.setVisibility(View.VISIBLE);
					if (DBDataUtil.getIsSelectedData(bean.getID()
							+ "", "clinical_guide_issel")) {
						holder.newGuide.setVisibility(View.GONE);
					}
				} else {
					holder.newGuide.setVisibility(View.GONE);
				}
			} else {
				convertView.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView des;
			TextProgressBar bar;
			ImageView newGuide;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more starts when scrolling stops with the last adapter position visible; that count
		// includes the footer. It also needs the footer attached and existLoadMore true.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			if (listView.getFooterViewsCount() != 0 && footLoadView != null
					&& existLoadMore) {
				getResultDataTask(true);
			}

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onRefresh() {
		getResultDataTask(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The bound check keeps taps on the footer, whose position equals the list size, from
		// opening a guide.
		if (list != null && !list.isEmpty() && position < list.size()) {
			if (getActivity() != null) {
				StatisticsUtil.UMStatistics(getActivity(), "标签查询临床指南点击");
			}
			// Opening a guide that still counts as new marks it seen, so its badge is hidden on
			// the next bind.
			if (TimeUtil
					.daysBetween(new Date(), list.get(position).getPubDate()) < 14) {
				DBDataUtil.insertData(list.get(position).getID()
						+ "", "clinical_guide_issel");
			}
			Intent intent = new Intent(getActivity(),
					ClinicalGuideInfoActivity.class);
			intent.putExtra("clinicalGuideID", list.get(position).getID());
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Created once per fragment on first registration and reused on later resumes and download
	 * requests.
	 */
	private DownLoadAndInstallCallback downLoadServiceCallback = null;

	/**
	 * @Description:注册下载回调
	 */
	private void registerDownLoadCallBack() {
		// Each handler returns early when the fragment is detached. Otherwise it maps a service
		// event to a button state: start gives preDownLoading, progress gives DownLoading, waiting
		// gives waitingDownLoad, and finish gives downloadCompleted. Pause gives continueDownload,
		// a failed download or unzip gives download, and a finished unzip gives Open.
		if (downLoadServiceCallback == null) {
			downLoadServiceCallback = new DownLoadAndInstallCallback(
					getActivity()) {
				@Override
				public void onStartDownLoadOnUIThread(String url) {
					if (getActivity() == null) {
						return;
					}
					setCurrentBtnState(url, ButtonState.preDownLoading);

				}

				@Override
				public void onAddDownLoadTaskOnUIThread(String url,
						Boolean isInterrupt) {

				}

				@Override
				public void onDownLoadingTaskOnUIThread(String url,
						String fileSize, int progress) {
					if (getActivity() == null) {
						return;
					}
					// Progress is applied only when the row for this URL is currently a child of
					// the list.
					TextProgressBar bar = getBarByUrl(url);
					if (bar != null) {
						bar.setProgress(progress);
						setCurrentBtnState(url, ButtonState.DownLoading);
					}
				}

				@Override
				public void onWaitingDownLoadOnUIThread(String url) {
					if (getActivity() == null) {
						return;
					}
					setCurrentBtnState(url, ButtonState.waitingDownLoad);
				}

				@Override
				public void onFinishDownLoadTaskOnUIThread(String url,
						String strMsg) {
					if (getActivity() == null) {
						return;
					}
					setCurrentBtnState(url, ButtonState.downloadCompleted);
				}

				@Override
				public void onPauseDownLoadTaskOnUIThread(String url) {
					if (getActivity() == null) {
						return;
					}
					setCurrentBtnState(url, ButtonState.continueDownload);

				}

				@Override
				public void onFailureDownLoadTaskOnUIThread(String url,
						String strMsg) {
					if (getActivity() == null) {
						return;
					}
					setCurrentBtnState(url, ButtonState.download);
					// A failure message of "appupdate" also opens the software update dialog.
					if (strMsg != null && strMsg.equals("appupdate")) {
						UpdateSoftUtil updateSoftUtil = new UpdateSoftUtil();
						updateSoftUtil.SoftVersionReferDialog(getActivity()
								.getApplicationContext());
					}
					// When the row is visible and there is no connection, the download state just
					// set is replaced by continueDownload.
					TextProgressBar bar = getBarByUrl(url);
					if (bar != null
							& !CheckInternet.getInstance(
									getActivity().getApplicationContext())
									.checkInternet()) {
						TextProgressBarStateUtil.setDownLoadingBtnState(bar,
								ButtonState.continueDownload, url);
					}
				}

				@Override
				public void onStopDownLoadTasksOnUIThread() {

				}

				@Override
				public void onWaitingUnZipOnUIThread(String url) {

				}

				@Override
				public void onUnZipingTaskOnUIThread(String url, int unZipCount) {

				}

				@Override
				public void onFailureUnZipTaskOnUIThread(String url,
						String strmsg) {
					if (getActivity() == null) {
						return;
					}
					setCurrentBtnState(url, ButtonState.download);

				}

				@Override
				public void onFinishUnZipTaskOnUIThread(String url,
						String filePath) {
					if (getActivity() == null) {
						return;
					}
					setCurrentBtnState(url, ButtonState.Open);
					// The bar's tag already holds the URL prefix, and getVOByUrl compares
					// prefixes, so the tag finds the guide even though the session key was cut
					// off.
					TextProgressBar bar = getBarByUrl(url);
					if (bar != null) {
						String tagUrl = (String) bar.getTag();
						int userId = UserInfoShareprefrence.getInstance(
								getActivity().getApplicationContext())
								.getUserId();
						GuideBean vo = getVOByUrl(tagUrl);
						if (vo != null) {
							// Builds the completed-download record for the current user with
							// product 6, status 0 and data version "3", dated now.
							DownLoadRecordBean newBean = new DownLoadRecordBean();
							newBean.setUserID(userId);
							newBean.setProductID(6);
							newBean.setDownloadItemID(vo.getID());
							newBean.setDownloadStatus(0);
							newBean.setDataVersion(String.valueOf(3));
							newBean.setDownloadDate(TimeUtil
									.getFormatTime());
							// The record is updated if one exists for this user, product 6 and
							// guide id, and inserted otherwise, so only one record is written per
							// guide.
							if (DownLoadRecordDBController.getInstance()
									.isExistRecord(
											UserInfoShareprefrence.getInstance(
													getActivity()).getUserId(),
											6,
											vo.getID())) {
								DownLoadRecordDBController.getInstance()
										.updateDownLoadRecord(newBean);
								Log.d("qq",
										ClinicalGuideFragment.class
												.getSimpleName()
												+ " download finish update download record:"
												+ newBean.toString());
							} else {
								DownLoadRecordDBController.getInstance()
										.insertDownLoadRecord(newBean);
							}
							// 删除解压后的文件
							FileUtil.deleteSDCardFolder(new File(
									InitDataUtil.getInstance()
											.getDownLoadFileFolderPath()
											+ File.separator
											+ "6"
											+ File.separator + vo.getID()
											+ File.separator + "unZipCache"));
							// 删除解压后的文件
							FileUtil.deleteSDCardFolder(new File(
									InitDataUtil.getInstance()
											.getDownLoadFileFolderPath()
											+ File.separator
											+ "6"
											+ File.separator + vo.getID()
											+ File.separator + "memoryCache"));
						}
					}
				}
			};

		}
		// The download service is started when its static instance is missing. If the instance is
		// still null right after that, the callback is not set here, but excuteDownLoadEvent sets
		// it again before queuing a task.
		if (DownloadService.downLoadServiceImpl == null) {
			getActivity().startService(new Intent(getActivity(), DownloadService.class));
		}
		if (DownloadService.downLoadServiceImpl != null) {
			DownloadService.downLoadServiceImpl
					.setDownLoadAndInstallCallback(downLoadServiceCallback);
		}
	}

	/**
	 * @Description:设置按钮状态
	 */
	private void setCurrentBtnState(String url, ButtonState state) {
		// Finds the bar by URL prefix among the list's current child views; rows off screen are
		// not updated here and get their state again from getView when bound.
		TextProgressBar bar = (TextProgressBar) listView
				.findViewWithTag(url.split("sessionKey=")[0]);
		if (bar != null) {
			TextProgressBarStateUtil.setDownLoadShowState(bar, state, null,
					null);
		}
	}

	/**
	 * 根据URL获取下载进度条
	 */
	private TextProgressBar getBarByUrl(String url) {
		TextProgressBar bar = (TextProgressBar) listView
				.findViewWithTag(url.split("sessionKey=")[0]);
		return bar;
	}

	/**
	 * Linear scan returning the first loaded guide whose download URL prefix before "sessionKey="
	 * equals the given one, skipping guides with an empty URL; null when none matches.
	 */
	public GuideBean getVOByUrl(String url) {
		for (GuideBean bean : list) {
			if (!TextUtils.isEmpty(bean.getDonwloadUrl(getActivity()))
					&& TextUtils
							.equals(url.split("sessionKey=")[0],
									bean.getDonwloadUrl(getActivity()).split(
											"sessionKey=")[0])) {
				return bean;
			}
		}
		return null;
	}

	/**
	 * An Open button opens the file by category: 218 as PDF, any other non-zero category as EPUB,
	 * and 0 as JSON content. Any other state goes through the role check and then the download
	 * flow.
	 */
	private void todo(TextProgressBar bar, GuideBean guideNewVO) {
		int categoryID = guideNewVO.getCategoryID();
		if (bar.getButtonStateTag() == ButtonState.Open && categoryID == 218) {
			IntentUtil.goMuPDF(getActivity(), getDownloadFilePath(guideNewVO)
					+ File.separator + guideNewVO.getID() + ".pdf",
					String.valueOf(guideNewVO.getID()), guideNewVO.getGuideName(), "指南");
		} else if (bar.getButtonStateTag() == ButtonState.Open && categoryID != 0
				&& categoryID != 218) {
			// The EPUB is looked for in the download folder first and then in the system download
			// path, and the first existing copy is opened. Its unzip path drops the extension, so
			// ".../6/57/57.epub" unzips to ".../6/57/57".
			String epubFile = InitDataUtil.getInstance()
					.getDownLoadFileFolderPath()
					+ File.separator
					+ "6"
					+ File.separator
					+ guideNewVO.getID()
					+ File.separator
					+ guideNewVO.getID()
					+ ".epub";
			String epubFile_backFile = InitDataUtil.getInstance()
					.getSysDownloadFilePath()
					+ File.separator
					+ "6"
					+ File.separator
					+ guideNewVO.getID()
					+ File.separator
					+ guideNewVO.getID()
					+ ".epub";
			File file = new File(epubFile);
			File file_back = new File(epubFile_backFile);
			if (file.exists() || file_back.exists()) {
				Intent intent = new Intent(getActivity(), EpubDetailActivity.class);
				if (file.exists()) {
					intent.putExtra("epubPath", epubFile);
					intent.putExtra("unZipPath",
							epubFile.substring(0, epubFile.lastIndexOf(".")));
				} else {
					intent.putExtra("epubPath", epubFile_backFile);
					intent.putExtra("unZipPath",
							epubFile_backFile.substring(0,
									epubFile_backFile.lastIndexOf(".")));
				}
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "解析失败,请重新下载", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (bar.getButtonStateTag() == ButtonState.Open
				&& categoryID == 0) {
			try {
				// For the JSON case, a missing file or any exception during read, parsing or the
				// first-entry lookup shows the re-download toast.
				File file = new File(InitDataUtil.getInstance()
						.getDownLoadFileFolderPath()
						+ File.separator
						+ "6"
						+ File.separator
						+ guideNewVO.getID()
						+ File.separator
						+ guideNewVO.getID()
						+ ".json");
				if (file.exists()) {
					String jsonData = FileHelper.getInstance().read(file);
					GuideVO guide = getGuideVO(jsonData);
					ProductColumnVO columnVO = new ProductColumnVO();
					columnVO.setCatalogID(guideNewVO.getCategoryID());
					columnVO.setDescription(guideNewVO.getPublishYear()
							+ "年\n" + guideNewVO.getOrganization());
					columnVO.setDownloadItemID(guideNewVO.getID());
					columnVO.setItemID(guideNewVO.getID());
					columnVO.setProductId(6);
					columnVO.setPubDate(guideNewVO.getPubDate());
					columnVO.setTitle(guideNewVO.getGuideName());
					// The first directory entry's file path is the base path plus its content URL
					// cut at "#", so "a/b.html#s2" checks "a/b.html". The detail screen opens only
					// when that file exists.
					String fileUrl = (InitDataUtil.getInstance()
							.getDownLoadBasePath()
							+ File.separator
							+ guide.getGuideDirList().get(0).getContentUrl())
							.split("#")[0];
					if (new File(fileUrl).exists()) {
						IntentUtil.goGuideDetail(getActivity(), columnVO, guide
								.getGuideDirList().get(0));
					}
				} else {
					Toast.makeText(getActivity(), "解析失败,请重新下载",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "解析失败,请重新下载",
						Toast.LENGTH_SHORT).show();
			}
		} else if (EPocketUserRoleAuthority
				.getInstance()
				.JudgeUserRole(
						getActivity(),
						"注册或登录账户，即可免费下载所有临床指南，并且多设备同步，轻松查阅。")) {
			// Downloading needs a connection; without one, the network dialog is shown and nothing
			// else happens.
			if (!CheckInternet.getInstance(getActivity()).checkInternet()) {// 断网提示
				CheckInternet.netDialog(getActivity());
			} else {// 联网
				// When get3GNetLimitState returns false, only a WiFi connection may continue; any
				// other connection shows the limit dialog and stops.
				if (!AppUseStateShareService.getInstance(getActivity())
						.get3GNetLimitState()) {// 流量限制
					AppNetAuthority.NetAuthority netAuthor = CheckInternet
							.getInstance(getActivity())
							.JudgeCurrentNetState();
					if (!netAuthor
							.equals(AppNetAuthority.NetAuthority.WifiConnect)) {
						ConstantDialog.showNetLimitDialog(getActivity());
						return;
					}
				}
				// The server confirms the item before any download starts.
				checkDownloadItem(bar, guideNewVO);
			}
		}
	}

	/**
	 * Parses the downloaded guide JSON with a custom deserializer registered for GuideDirVO; the
	 * empty GuideVO created first is replaced by the parse result.
	 */
	private GuideVO getGuideVO(String json) {
		GuideVO guide = new GuideVO();
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(GuideDirVO.class,
				new GuideDirVODeserializer());// 自定义序列化
		Gson gson = gsonBuilder.create();
		Type type = new TypeToken<GuideVO>() {
		}.getType();
		guide = gson.fromJson(json, type);
		return guide;
	}

	private void checkDownloadItem(final TextProgressBar textProgressBar,
			final GuideBean guideNewVO) {
		// The check URL carries the guide id and the user's local session key.
		String url = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/JsonBookServlet?m=getGuideEpubIsExist&epGuideId="
				+ guideNewVO.getID()
				+ "&sessionKey="
				+ UserInfoShareprefrence.getInstance(
						getActivity().getApplicationContext()).getLocalSessionKey();
		HttpUtil.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only a 200 response on an attached fragment is handled. Its "resultObj" either
				// has "errorCode", whose "reason" is shown, or a boolean "result" that must be
				// true before downloadItem runs.
				if (statusCode == 200 && getActivity() != null) {
					try {
						String resp = new String(responseBody);
						JSONObject jsonObject = new JSONObject(resp);
						JSONObject resultObjJSONObject = jsonObject
								.getJSONObject("resultObj");
						if (resultObjJSONObject.has("errorCode")) {
							String reasonData = resultObjJSONObject
									.getString("reason");
							Toast.makeText(getActivity(), reasonData,
									Toast.LENGTH_SHORT).show();
						} else {
							boolean result = resultObjJSONObject
									.getBoolean("result");
							if (result) {
								downloadItem(textProgressBar, guideNewVO);
							} else {
								Toast.makeText(getActivity(), "下载项校验失败，请联系客服...",
										Toast.LENGTH_SHORT).show();
								ExceptionUtil.reportError2UMeng(
										ClinicalGuideLabelResultFragment.class,
										100,
										"checkDownloadItem_onSuccess_responseBody:"
												+ resp, new Exception(
												"result is false"),
										getActivity());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "下载项校验失败，请联系客服...",
								Toast.LENGTH_SHORT).show();
						ExceptionUtil.reportError2UMeng(
								ClinicalGuideLabelResultFragment.class, 100,
								"checkDownloadItem_onSuccess_try_catch:"
										+ new String(responseBody), e,
								getActivity());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (getActivity() != null) {
					// Status 500 shows the server-error message; any other failure status shows
					// the network message.
					if (statusCode != 500) {
						Toast.makeText(getActivity(), "下载前校验失败，网络无法连接，请检查后重试...",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "下载前校验失败，服务器内部错误，请联系客服...",
								Toast.LENGTH_SHORT).show();
					}
					if (error != null) {
						ExceptionUtil.reportError2UMeng(
								ClinicalGuideLabelResultFragment.class, 100,
								"checkDownloadItem_onFailure:" + statusCode,
								new Exception(error), getActivity());
					} else {
						ExceptionUtil.reportError2UMeng(
								ClinicalGuideLabelResultFragment.class, 100,
								"checkDownloadItem_onFailure:" + statusCode,
								new Exception("无明确错误"), getActivity());
					}
				}
			}
		});

	}

	private void downloadItem(TextProgressBar textProgressBar,
			GuideBean guideNewVO) {
		// The bar's current state decides the action: download or continueDownload queues the
		// task, and DownLoading pauses it. Any other state, or no state tag, does nothing.
		ButtonState buttonState = (ButtonState) textProgressBar
				.getButtonStateTag();
		if (buttonState != null) {
			switch (buttonState) {
			case download:
			case continueDownload:
				excuteDownLoadEvent(guideNewVO);
				break;
			case DownLoading:
				pauseDownLoadEvent(guideNewVO);
				break;
			}
		}
	}

	// //////////////////////////////下载//////////////////////////////

	public void excuteDownLoadEvent(GuideBean guideNewVO) {
		try {
			// The archive is saved as "<id>.zip" under getDownloadFilePath, and the fragment's
			// callback is set on the service again before the task is queued.
			String downLoadFileName = guideNewVO.getID() + ".zip";
			String urlPath = guideNewVO.getDonwloadUrl(getActivity());
			String tempPath = getDownloadFilePath(guideNewVO);
			// With no service instance, nothing is queued and no message is shown.
			if (DownloadService.downLoadServiceImpl != null) {
				DownloadService.downLoadServiceImpl
						.setDownLoadFileRootPath(tempPath);
				DownloadService.downLoadServiceImpl
						.setDownLoadAndInstallCallback(downLoadServiceCallback);
				int userId = UserInfoShareprefrence.getInstance(getActivity()).getUserId();
				DownloadService.downLoadServiceImpl.addDownloadTask(urlPath,
						guideNewVO.getID(), userId, downLoadFileName,
						getDownloadViewTagVO(getDownLoadDetailVO(guideNewVO)));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "下载失败，请重试...",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds the download description with status 1 and product 6; the description is the publish
	 * year, followed by the organization when there is one.
	 */
	private DownLoadDetailVO getDownLoadDetailVO(GuideBean guideNewVO) {
		DownLoadDetailVO downLoadDetailVO = new DownLoadDetailVO();
		downLoadDetailVO.setDownloadstatus(1);
		downLoadDetailVO.setDownLoadId(guideNewVO.getID());
		downLoadDetailVO.setProductid(6);
		// The guide id is converted through its string form, so it must fit in an int or
		// Integer.valueOf throws.
		downLoadDetailVO.setId(Integer.valueOf(String.valueOf(guideNewVO
				.getID())));
		if (TextUtils.isEmpty(guideNewVO.getOrganization())) {
			downLoadDetailVO.setDescription(guideNewVO.getPublishYear());
		} else {
			downLoadDetailVO.setDescription(guideNewVO.getPublishYear() + "  "
					+ guideNewVO.getOrganization());
		}
		downLoadDetailVO.setTitle(guideNewVO.getGuideName());
		downLoadDetailVO.setProductid(6);
		downLoadDetailVO.setClazz(guideNewVO);
		downLoadDetailVO.setNewItem(false);
		return downLoadDetailVO;
	}

	/**
	 * 获取下载按钮标记的数据源
	 * 
	 */
	private DownLoadViewTagVO getDownloadViewTagVO(
			DownLoadDetailVO downLoadDetailVO) {

		// Copies title, id, product and delete script from the detail and keeps the detail itself
		// as the tag's data.
		DownLoadViewTagVO downLoadViewTagVO = new DownLoadViewTagVO();
		downLoadViewTagVO.setDeletescript(downLoadDetailVO.getDeletescript());
		downLoadViewTagVO.setTitle(downLoadDetailVO.getTitle());
		downLoadViewTagVO.setId(downLoadDetailVO.getId());
		downLoadViewTagVO.setProductId(downLoadDetailVO.getProductid());
		downLoadViewTagVO.setObjectData(downLoadDetailVO);
		// Its download URL is built from the host constant, the guide id and the local session
		// key, separately from the guide's own download URL used to queue the task.
		String urlPath = HttpConstants.DEFAULT_HOST_URL + "/EPocketServlet/"
				+ "DownloadServlet?m=DownloadItemEPubGuidePacket&epGuideId="
				+ downLoadDetailVO.getId() + "&sessionKey="
				+ UserInfoShareprefrence.getInstance(getActivity()).getLocalSessionKey();
		downLoadViewTagVO.setDownloadUrl(urlPath);
		/* 设置下载用户id */
		downLoadViewTagVO.setUserId(UserInfoShareprefrence.getInstance(
				getActivity()).getUserId());
		return downLoadViewTagVO;
	}

	/**
	 * Pauses by the guide's full download URL; a RemoteException shows a retry toast, and a
	 * missing service does nothing.
	 */
	public void pauseDownLoadEvent(GuideBean guideNewVO) {
		try {
			String urlPath = guideNewVO.getDonwloadUrl(getActivity());
			if (DownloadService.downLoadServiceImpl != null) {
				DownloadService.downLoadServiceImpl.pauseTask(urlPath);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "暂停失败，请重试...",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String getDownloadFilePath(GuideBean guideNewVO) {
		return InitDataUtil.getInstance().getDownLoadFileFolderPath()
				+ File.separator + "6"
				+ File.separator + guideNewVO.getID();
	}

}
