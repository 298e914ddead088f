/*
 * RxJava success callback that carries the same request context as the failure callback: keyword,
 * rank, document and reference ids, title, subtitle, type and citation. For each emitted chunk
 * detail, it hands that context plus the detail to the presenter's loaded handler. Because the
 * context travels with the callback, the presenter needs no shared state to match a response to
 * its request.
 */
package com.obleren.epocket.features.aianswer.presenter;

import com.obleren.epocket.features.aianswer.model.ChunkDetailResponse;
import com.obleren.epocket.features.aianswer.model.message.CitationItem;

import java.util.List;

import rx.functions.Action1;

final class CitationDetailLoadedAction implements Action1<ChunkDetailResponse.ChunkDetailData> {

    private final AIChatPlusPresenter presenter;
    private final String keyword;
    private final int rank;
    private final List<String> docIds;
    private final List<Integer> refIds;
    private final String title;
    private final String subTitle;
    private final String type;
    private final CitationItem citation;

    CitationDetailLoadedAction(AIChatPlusPresenter presenter, String keyword, int rank, List<String> docIds, List<Integer> refIds, String title, String subTitle, String type, CitationItem citation) {
        this.presenter = presenter;
        this.keyword = keyword;
        this.rank = rank;
        this.docIds = docIds;
        this.refIds = refIds;
        this.title = title;
        this.subTitle = subTitle;
        this.type = type;
        this.citation = citation;
    }

    @Override
    public void call(ChunkDetailResponse.ChunkDetailData detail) {
        // The detail object is passed on exactly as received, and any null handling is left to the
        // presenter.
        presenter.handleCitationDetailLoaded(keyword, rank, docIds, refIds, title, subTitle, type, citation, detail);
    }
}
