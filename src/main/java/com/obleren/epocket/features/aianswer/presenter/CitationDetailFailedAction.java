/*
 * RxJava error callback that keeps the context of one citation-detail request. When that request
 * fails, it forwards the context together with the Throwable to the presenter's failure handler.
 * Every field is fixed at construction and passed on unchanged, so the presenter can tell which
 * citation and query the error belongs to.
 */
package com.obleren.epocket.features.aianswer.presenter;

import com.obleren.epocket.features.aianswer.model.message.CitationItem;

import java.util.List;

import rx.functions.Action1;

final class CitationDetailFailedAction implements Action1<Throwable> {
    private final AIChatPlusPresenter presenter;
    private final CitationItem citation;
    private final String keyword;
    private final int rank;
    private final List<String> docIds;
    private final List<Integer> refIds;
    private final String title;
    private final String subTitle;
    private final String type;

    CitationDetailFailedAction(AIChatPlusPresenter presenter, CitationItem citation, String keyword, int rank, List<String> docIds, List<Integer> refIds, String title, String subTitle, String type) {
        this.presenter = presenter;
        this.citation = citation;
        this.keyword = keyword;
        this.rank = rank;
        this.docIds = docIds;
        this.refIds = refIds;
        this.title = title;
        this.subTitle = subTitle;
        this.type = type;
    }

    @Override
    public void call(Throwable throwable) {
        // This callback passes the citation first, while the loaded callback passes it just before
        // the detail.
        presenter.handleCitationDetailFailed(citation, keyword, rank, docIds, refIds, title, subTitle, type, throwable);
    }
}
