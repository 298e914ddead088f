/*
 * Shows one literature record fetched by document ID. onCreate reads the ID and entry source from
 * the launching Intent, builds a Markwon renderer and starts a single request. The result is bound
 * into header fields, an abstract tab and a Markdown full-text tab. The response is kept in
 * detailData, which the click handlers (author dialog, DOI copy, open original) and the PMID/DOI
 * getters used for tracking read later. Before the response arrives, or after it fails, those
 * handlers return early or report empty IDs. The CompositeSubscription holds the request so
 * onDestroy can cancel it.
 */
package com.obleren.epocket.features.aianswer.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Dordara.R;
import com.obleren.epocket.base.EPocketBaseActivity;
import com.obleren.epocket.features.aianswer.markwon.HeadingSpacingPlugin;
import com.obleren.epocket.features.aianswer.markwon.MarkwonAdapter;
import com.obleren.epocket.features.aianswer.model.ChunkDetailResponse;
import com.obleren.epocket.features.aianswer.view.dialog.AuthorsListDialog;
import com.obleren.epocket.network.service.EPocketHttpService;
import com.obleren.epocket.rxandroid.operator.HttpResultOperator;
import com.obleren.epocket.utils.AIAnalyzer;

import io.noties.markwon.Markwon;
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.ImagesPlugin;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * AI 智能回答 - 文献详情页
 */
public class AILiteratureDetailActivity extends EPocketBaseActivity {

	/**
	 * Extra keys shared by show() and onCreate; both sides must use these same constants.
	 */
	private static final String EXTRA_DOCUMENT_ID = "extra_document_id";
	private static final String EXTRA_SOURCE = "extra_source";

	/**
	 * Required input: onCreate finishes the screen when it is null or empty, so every later use
	 * can assume a non-empty value.
	 */
	private String documentId;
	/**
	 * Passed as the first argument of every tracking call; onCreate substitutes a default label
	 * when the extra is missing.
	 */
	private String source;
	/**
	 * Created in onCreate only after the documentId check, so it stays null when the screen closes
	 * early; onDestroy checks for that.
	 */
	private CompositeSubscription subscriptions;
	/**
	 * Null until onNext delivers a response, and stays null if the request fails; every reader
	 * checks it first.
	 */
	private ChunkDetailResponse.ChunkDetailData detailData;
	/**
	 * Built once in onCreate and handed to each MarkwonAdapter that bindData creates.
	 */
	private Markwon markwon;

	// 顶部信息区控件
	private TextView tvTitle;
	private TextView tvTranslation;
	private LinearLayout layoutAuthors;
	private TextView tvAuthors;
	/**
	 * Its visibility doubles as a flag: the author row opens the dialog only while this icon is
	 * VISIBLE, which bindData sets only when the author text is ellipsized.
	 */
	private ImageView btnExpandAuthors;
	private LinearLayout layoutJournal;
	private ImageView ivTopFlag;
	private TextView tvJournal;
	private TextView tvYear;
	private TextView tvImpactFactor;
	private TextView tvEvidenceType;
	private LinearLayout layoutDoi;
	private TextView tvDoi;
	private ImageView btnCopyDoi;

	// Tab 切换控件
	private TextView tabAbstract;
	private TextView tabOriginal;
	private View tabIndicator;
	private int currentTab = 0; // 0: 摘要, 1: 原文

	// 摘要 Tab 内容（整个区域可滚动）
	private NestedScrollView nestedScrollAbstract;
	private LinearLayout layoutAbstractContent;
	private TextView tvAbstractEn;
	private TextView tvTranslationLabel;
	private TextView tvAbstractCn;

	// 原文 Tab 内容
	private RecyclerView recyclerViewOriginal;

	// 阅读原文按钮
	private Button btnReadOriginal;

	/**
	 * 打开文献详情页
	 *
	 * @param activity   上下文
	 * @param documentId 文档 ID
	 * @param source     入口来源
	 */
	public static void show(android.app.Activity activity, String documentId, String source) {
		// The two extras set here are the only input onCreate reads; a null or empty documentId
		// makes the new screen close at once.
		Intent intent = new Intent(activity, AILiteratureDetailActivity.class);
		intent.putExtra(EXTRA_DOCUMENT_ID, documentId);
		intent.putExtra(EXTRA_SOURCE, source);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ai_literature_detail);

		documentId = getIntent().getStringExtra(EXTRA_DOCUMENT_ID);
		source = getIntent().getStringExtra(EXTRA_SOURCE);
		if (TextUtils.isEmpty(source)) {
			source = "相关文献";
		}

		// Without an ID there is nothing to request, so the screen closes before views, Markwon or
		// subscriptions are set up.
		if (TextUtils.isEmpty(documentId)) {
			finish();
			return;
		}

		setMyTitle("文献详情");
		// Must run before loadLiteratureDetail, because bindData writes to the view fields
		// assigned here.
		initViews();

		// 初始化 Markwon（包含表格插件）
		markwon = Markwon.builder(this)
				.usePlugin(TablePlugin.create(this))           // 表格插件
				.usePlugin(HtmlPlugin.create())                 // HTML 插件
				.usePlugin(ImagesPlugin.create())               // 图片插件
				.usePlugin(StrikethroughPlugin.create())        // 删除线插件
				.usePlugin(new HeadingSpacingPlugin(new float[]{1.33f, 1.5f, 1.17f, 1f, 0.83f, 0.67f})) // H1-H6
				.build();

		// Created before loadLiteratureDetail, which adds its subscription to it.
		subscriptions = new CompositeSubscription();
		loadLiteratureDetail();
	}

	/**
	 * Looks up all views and wires the listeners. Each listener first records a tracking event
	 * with the current source, documentId, PMID and DOI, then performs its action.
	 */
	private void initViews() {
		// 摘要区整体滚动容器
		nestedScrollAbstract = findViewById(R.id.nested_scroll_abstract);
		
		// 顶部标题区
		tvTitle = findViewById(com.obleren.R.id.tv_title);
		tvTranslation = findViewById(R.id.tv_translation);
		layoutAuthors = findViewById(R.id.layout_authors);
		tvAuthors = findViewById(R.id.tv_authors);
		btnExpandAuthors = findViewById(R.id.btn_expand_authors);
		layoutJournal = findViewById(R.id.layout_journal);
		ivTopFlag = findViewById(R.id.iv_top_flag);
		tvJournal = findViewById(R.id.tv_journal);
		tvYear = findViewById(R.id.tv_year);
		tvImpactFactor = findViewById(R.id.tv_impact_factor);
		tvEvidenceType = findViewById(R.id.tv_evidence_type);
		layoutDoi = findViewById(R.id.layout_doi);
		tvDoi = findViewById(R.id.tv_doi);
		btnCopyDoi = findViewById(R.id.btn_copy_doi);

		// Tab 切换
		tabAbstract = findViewById(R.id.tab_abstract);
		tabOriginal = findViewById(R.id.tab_original);
		tabIndicator = findViewById(R.id.tab_indicator);

		// 摘要内容
		layoutAbstractContent = findViewById(R.id.layout_abstract_content);
		tvAbstractEn = findViewById(R.id.tv_abstract_en);
		tvTranslationLabel = findViewById(R.id.tv_translation_label);
		tvAbstractCn = findViewById(R.id.tv_abstract_cn);

		// 原文内容
		recyclerViewOriginal = findViewById(R.id.recycler_view_original);

		// 阅读原文按钮
		btnReadOriginal = findViewById(R.id.btn_read_original);

		// 作者区域点击 → 展开
		layoutAuthors.setOnClickListener(v -> {
			// Taps on a fully visible author line do nothing, because the expand icon stays GONE
			// unless the text was cut off.
			if (btnExpandAuthors.getVisibility() == View.VISIBLE) {
				AIAnalyzer.trackAILiteratureDetailClick(source, "作者展开", documentId, getPmid(), getDoi());
				showAuthorsDialog();
			}
		});
		btnCopyDoi.setOnClickListener(v -> {
			AIAnalyzer.trackAILiteratureDetailClick(source, "复制DOI", documentId, getPmid(), getDoi());
			copyDoi();
		});

		// Tab 点击事件
		tabAbstract.setOnClickListener(v -> {
			AIAnalyzer.trackAILiteratureDetailClick(source, "摘要Tab", documentId, getPmid(), getDoi());
			switchTab(0);
		});
		tabOriginal.setOnClickListener(v -> {
			AIAnalyzer.trackAILiteratureDetailClick(source, "原文Tab", documentId, getPmid(), getDoi());
			switchTab(1);
		});

		// 阅读原文按钮
		btnReadOriginal.setOnClickListener(v -> {
			AIAnalyzer.trackAILiteratureDetailClick(source, "阅读原文", documentId, getPmid(), getDoi());
			openOriginalLink();
		});

		// 初始化 RecyclerView
		recyclerViewOriginal.setLayoutManager(new LinearLayoutManager(this));
		recyclerViewOriginal.setItemAnimator(null);
	}

	private void loadLiteratureDetail() {
		// Subscribes on the io scheduler and observes on the main thread, which bindData needs
		// because it touches views. HttpResultOperator is applied with lift so the subscriber
		// receives ChunkDetailData items.
		subscriptions.add(
				EPocketHttpService.getAiCenterApi()
						.getDocumentDetailById(documentId, true, "zh-CN")
						.lift(new HttpResultOperator<ChunkDetailResponse.ChunkDetailData>())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<ChunkDetailResponse.ChunkDetailData>() {
							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								// Only a toast is shown; detailData stays null, so the
								// detail-dependent actions remain no-ops.
								Toast.makeText(AILiteratureDetailActivity.this, "加载失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onNext(ChunkDetailResponse.ChunkDetailData data) {
								// Stored before binding so that later click handlers read the same
								// object that is on screen.
								detailData = data;
								bindData(data);
							}
						})
		);
	}

	/**
	 * Fills each section in turn. Each section either picks a value or hides its view or shows
	 * "-", so rebinding never leaves stale visibility behind.
	 */
	private void bindData(ChunkDetailResponse.ChunkDetailData data) {
		if (data == null)
			return;

		// 1. 顶部标题区
		ChunkDetailResponse.PubmedInfo pubmed = data.getPubmed();
		String titleEn = data.getTitle();
		String displayTitle;
		// A non-empty PubMed title wins; otherwise the top-level title is used. The chosen value
		// is also sent with the page-view event.
		if (pubmed != null && !TextUtils.isEmpty(pubmed.getTitle())) {
			displayTitle = pubmed.getTitle();
		} else {
			displayTitle = titleEn;
		}
		tvTitle.setText(displayTitle);

		// Non-null only when the translation object exists and its translated title is non-empty.
		String titleCn = data.getArticleTranslation() != null && !TextUtils.isEmpty(data.getArticleTranslation().getTitleTranslated())
				? data.getArticleTranslation().getTitleTranslated() : null;
		if (!TextUtils.isEmpty(titleCn)) {
			tvTranslation.setText(titleCn);
			tvTranslation.setVisibility(View.VISIBLE);
		} else {
			tvTranslation.setVisibility(View.GONE);
		}

		// 2. 作者信息（逗号分隔）
		if (pubmed != null && pubmed.getAuthors() != null && !pubmed.getAuthors().isEmpty()) {
			String authorsFormatted = buildAuthorsString(pubmed.getAuthors());
			tvAuthors.setText(authorsFormatted);
			layoutAuthors.setVisibility(View.VISIBLE);

			// 判断是否有省略，显示或隐藏展开按钮
			tvAuthors.post(() -> {
				// The TextView's layout exists only after measurement, so the check is posted to
				// run after the layout pass. getEllipsisCount(0) > 0 means the first line was
				// truncated; a still-null layout hides the icon.
				if (tvAuthors.getLayout() != null && tvAuthors.getLayout().getEllipsisCount(0) > 0) {
					btnExpandAuthors.setVisibility(View.VISIBLE);
				} else {
					btnExpandAuthors.setVisibility(View.GONE);
				}
			});
		} else {
			layoutAuthors.setVisibility(View.GONE);
		}

		// 2. 期刊
		if (pubmed != null && pubmed.getJournal() != null && !TextUtils.isEmpty(pubmed.getJournal().getTitle())) {
			tvJournal.setText(pubmed.getJournal().getTitle());

			// Top 标记（journal_metrics 中的 top_flag）
			if (pubmed.getJournalMetrics() != null && pubmed.getJournalMetrics().isTopFlag()) {
				// The top flag can only appear inside the journal row, which is hidden when there
				// is no journal title.
				ivTopFlag.setVisibility(View.VISIBLE);
			} else {
				ivTopFlag.setVisibility(View.GONE);
			}
			layoutJournal.setVisibility(View.VISIBLE);
		} else {
			layoutJournal.setVisibility(View.GONE);
		}

		// 3. 发表年份
		if (pubmed != null && pubmed.getPubYear() > 0) {
			tvYear.setText(String.valueOf(pubmed.getPubYear()));
		} else {
			tvYear.setText("-");
		}

		// 4. 影响因子（journal_metrics 中的 impact_factor）
		if (pubmed != null && pubmed.getJournalMetrics() != null && !TextUtils.isEmpty(pubmed.getJournalMetrics().getImpactFactor())) {
			// Example: an impact factor string "5.2" is displayed as "IF 5.2".
			String ifValue = "IF " + pubmed.getJournalMetrics().getImpactFactor();
			tvImpactFactor.setText(ifValue);
		} else {
			tvImpactFactor.setText("-");
		}

		// 5. 证据类型（evidence_profile 优先 evidence_type_label，兜底 evidence_tags_label）
		String evidenceType = null;
		// The evidence type label is preferred; otherwise the first tag label is used. If neither
		// exists, evidenceType stays null, the view shows "-", and null is passed to the page-view
		// event.
		if (pubmed != null && pubmed.getEvidenceProfile() != null) {
			if (!TextUtils.isEmpty(pubmed.getEvidenceProfile().getEvidenceTypeLabel())) {
				evidenceType = pubmed.getEvidenceProfile().getEvidenceTypeLabel();
			} else if (pubmed.getEvidenceProfile().getEvidenceTagsLabels() != null
					&& !pubmed.getEvidenceProfile().getEvidenceTagsLabels().isEmpty()) {
				evidenceType = pubmed.getEvidenceProfile().getEvidenceTagsLabels().get(0);
			}
		}
		if (!TextUtils.isEmpty(evidenceType)) {
			tvEvidenceType.setText(evidenceType);
		} else {
			tvEvidenceType.setText("-");
		}

		// 6. DOI 信息
		if (pubmed != null && !TextUtils.isEmpty(pubmed.getDoi())) {
			// The visible text carries a "DOI：" prefix; copyDoi copies the bare value instead.
			tvDoi.setText("DOI：" + pubmed.getDoi());
			layoutDoi.setVisibility(View.VISIBLE);
		} else {
			layoutDoi.setVisibility(View.GONE);
		}

		// 7. 摘要部分
		// 英文摘要（pubmed.abstracts）
		String abstractEn = null;
		if (pubmed != null) {
			abstractEn = pubmed.getAbstracts();
		}
		// Unlike the translation, a missing English abstract shows a placeholder rather than
		// hiding its view.
		if (!TextUtils.isEmpty(abstractEn)) {
			tvAbstractEn.setText(abstractEn);
		} else {
			tvAbstractEn.setText("暂无摘要");
		}

		// 中文翻译摘要（article_translation.abstract_translated）
		String abstractCn = data.getArticleTranslation() != null && !TextUtils.isEmpty(data.getArticleTranslation().getAbstractTranslated())
				? data.getArticleTranslation().getAbstractTranslated() : null;
		// The translation label and text are shown or hidden together.
		if (!TextUtils.isEmpty(abstractCn)) {
			tvAbstractCn.setText(abstractCn);
			tvTranslationLabel.setVisibility(View.VISIBLE);
			tvAbstractCn.setVisibility(View.VISIBLE);
		} else {
			tvTranslationLabel.setVisibility(View.GONE);
			tvAbstractCn.setVisibility(View.GONE);
		}

		// 8. 原文部分（Markdown 渲染）
		// 多来源优先级：pubmed.fulltext.content → data.content
		String fullText = null;
		// PubMed full text is preferred, and data.getContent is the fallback. If both are empty,
		// no adapter is set and the original tab keeps whatever adapter it already had.
		if (pubmed != null && pubmed.getFulltext() != null && !TextUtils.isEmpty(pubmed.getFulltext().getContent())) {
			fullText = pubmed.getFulltext().getContent();
		}
		if (TextUtils.isEmpty(fullText)) {
			fullText = data.getContent();
		}
		if (!TextUtils.isEmpty(fullText)) {
			// A fresh adapter is used on each bind and rendered with the shared Markwon instance.
			MarkwonAdapter adapter = new MarkwonAdapter();
			recyclerViewOriginal.setAdapter(adapter);
			adapter.setMarkdown(markwon, fullText);
		}

		// After every bind, the view returns to the abstract tab regardless of which tab was open.
		switchTab(0);

		// 页面曝光埋点
		String pmid = pubmed != null ? pubmed.getPmid() : "";
		// Empty strings stand in only when pubmed is absent; the getters' own results pass through
		// unchanged.
		String doi = pubmed != null ? pubmed.getDoi() : "";
		AIAnalyzer.trackAILiteratureDetailPageView(source, documentId, displayTitle, pmid, doi, evidenceType);
	}

	/**
	 * 获取 PMID
	 */
	private String getPmid() {
		// Returns "" before data loads, so the tracking calls in listeners always receive a value
		// even then.
		return detailData != null && detailData.getPubmed() != null ? detailData.getPubmed().getPmid() : "";
	}

	/**
	 * 获取 DOI
	 */
	private String getDoi() {
		return detailData != null && detailData.getPubmed() != null ? detailData.getPubmed().getDoi() : "";
	}

	/**
	 * 构建作者名字符串（逗号分隔）
	 */
	private String buildAuthorsString(List<ChunkDetailResponse.Author> authors) {
		// Joins authors with ", " and puts a space between forename and last name. Trace for
		// [("F1","L1"), (null,"L2")]: "F1", then " L1", then ", ", then "L2" with no extra space,
		// giving "F1 L1, L2".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < authors.size(); i++) {
			ChunkDetailResponse.Author author = authors.get(i);
			if (i > 0) {
				sb.append(", ");
			}

			if (!TextUtils.isEmpty(author.getForeName())) {
				sb.append(author.getForeName());
			}

			if (!TextUtils.isEmpty(author.getLastName())) {
				// The space is added only when the buffer does not already end in one. This
				// prevents a double space after the ", " separator when the forename is empty, and
				// a leading space for a first author with no forename.
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
					sb.append(" ");
				}
				sb.append(author.getLastName());
			}
		}
		return sb.toString();
	}

	/**
	 * 显示作者列表弹窗
	 */
	private void showAuthorsDialog() {
		// Returns silently when no data or no authors have loaded.
		if (detailData == null || detailData.getPubmed() == null)
			return;
		List<ChunkDetailResponse.Author> authors = detailData.getPubmed().getAuthors();
		if (authors == null || authors.isEmpty())
			return;

		// 页面曝光埋点
		AIAnalyzer.trackAIAuthorDialogPageView(documentId, authors.size());
		AuthorsListDialog.show(this, authors);
	}

	/**
	 * 复制 DOI
	 */
	private void copyDoi() {
		// A no-op until a non-empty DOI has been loaded.
		if (detailData == null || detailData.getPubmed() == null || TextUtils.isEmpty(detailData.getPubmed().getDoi())) {
			return;
		}

		String doi = detailData.getPubmed().getDoi();
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// If the clipboard service is unavailable, nothing is copied and no toast appears.
		if (clipboard != null) {
			ClipData clip = ClipData.newPlainText("DOI", doi);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(this, "已复制 DOI", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 切换 Tab
	 */
	private void switchTab(int tab) {
		// Tab 0 selects the abstract; any other value selects the original text. The selected tab
		// is dark and bold, the other grey and normal.
		currentTab = tab;
		if (tab == 0) {
			// 摘要 Tab
			tabAbstract.setTextColor(0xFF333333);
			tabAbstract.setTypeface(null, android.graphics.Typeface.BOLD);
			tabOriginal.setTextColor(0xFF999999);
			tabOriginal.setTypeface(null, android.graphics.Typeface.NORMAL);
			nestedScrollAbstract.setVisibility(View.VISIBLE);
			recyclerViewOriginal.setVisibility(View.GONE);

			// 移动指示器
			tabIndicator.post(() -> {
				int left = tabAbstract.getLeft();
				tabIndicator.setTranslationX(left);
				tabIndicator.getLayoutParams().width = tabAbstract.getWidth();
				tabIndicator.requestLayout();
			});
		} else {
			// 原文 Tab
			tabAbstract.setTextColor(0xFF999999);
			tabAbstract.setTypeface(null, android.graphics.Typeface.NORMAL);
			tabOriginal.setTextColor(0xFF333333);
			tabOriginal.setTypeface(null, android.graphics.Typeface.BOLD);
			nestedScrollAbstract.setVisibility(View.GONE);
			recyclerViewOriginal.setVisibility(View.VISIBLE);

			// 移动指示器
			tabIndicator.post(() -> {
				int left = tabOriginal.getLeft();
				tabIndicator.setTranslationX(left);
				tabIndicator.getLayoutParams().width = tabOriginal.getWidth();
				tabIndicator.requestLayout();
			});
		}
	}

	/**
	 * 打开原文链接
	 * 优先级：DOI → PMCID → PMID
	 */
	private void openOriginalLink() {
		// Builds a link from the first non-empty ID: a DOI gives a DOI resolver link even when a
		// PMCID exists; a PMCID alone gives the PMC article page; a PMID alone gives the PubMed
		// page. With none of them, nothing opens.
		if (detailData == null || detailData.getPubmed() == null)
			return;

		ChunkDetailResponse.PubmedInfo pubmed = detailData.getPubmed();
		String url = null;

		// 优先级：DOI → PMCID → PMID
		if (!TextUtils.isEmpty(pubmed.getDoi())) {
			url = "https://doi.org/" + pubmed.getDoi();
		} else if (!TextUtils.isEmpty(pubmed.getPmcid())) {
			url = "https://www.ncbi.nlm.nih.gov/pmc/articles/" + pubmed.getPmcid() + "/";
		} else if (!TextUtils.isEmpty(pubmed.getPmid())) {
			url = "https://pubmed.ncbi.nlm.nih.gov/" + pubmed.getPmid() + "/";
		}

		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		}
	}

	@Override
	protected boolean onBackAction() {
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate finished early. Unsubscribing stops a pending response from reaching
		// bindData after destruction.
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
	}
}
