/*
 * Declares the Retrofit endpoints for the AI question-answer feature, each returning an RxJava
 * Observable of HttpResult. The endpoints cover chat history paging, messages by chat, stopping an
 * answer task, feedback, citation and translation lookups, file upload and chat deletion. Each
 * path starts with a slash, so Retrofit resolves it against the host root and drops any path in
 * the base URL. getChunkDetailById and getDocumentDetailById share one path and differ only in
 * query parameters. getTranslationByChunkIds repeats chunk_ids once for each list element.
 */
package com.obleren.epocket.network.api;

import com.obleren.epocket.features.aianswer.model.ChatFeedBackRequest;
import com.obleren.epocket.features.aianswer.model.ChatMessageResponse;
import com.obleren.epocket.features.aianswer.model.ChunkDetailResponse;
import com.obleren.epocket.features.aianswer.model.ChunkTranslationResponse;
import com.obleren.epocket.features.aianswer.model.FileUploadResponse;
import com.obleren.epocket.features.aianswer.model.QuestionEvents;
import com.obleren.epocket.features.homepage.model.ChatHistoryListResponse;
import com.obleren.epocket.network.http.HttpResult;

import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * @Description Ai问答接口
 */
public interface AICenterApi {

    /**
     * 问答
     *
     * @param pageSize
     * @param pageIndex
     * @return
     */
    @GET("/bff/ai_epocket_qa/chat")
    Observable<HttpResult<ChatHistoryListResponse>> getChatHistoryList(@Query("pageSize") int pageSize, @Query("pageIndex") int pageIndex);


    /**
     * 根据chatId获取对应的历史聊天记录
     *
     * @param chatId
     * @return
     */
    @GET("/bff/ai_epocket_qa/chat/{chatId}/message")
    Observable<HttpResult<ChatMessageResponse>> getChatById(@Path("chatId") String chatId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);


    /**
     * 停止回答
     *
     * @param taskId
     * @return
     */
    @POST("/bff/ai_epocket_qa/chat/stop/{taskId}")
    Observable<HttpResult<String>> stopChat(@Path("taskId") String taskId);

    /**
     * 提交反馈
     *
     * @param requestBody
     * @return
     */
    @POST("/bff/ai_epocket_qa/message/{id}/feedback")
    Observable<HttpResult<String>> submitFeedBack(@Path("id") String id, @Body ChatFeedBackRequest requestBody);

    /**
     * 删除反馈
     *
     * @param id
     * @return
     */
    @DELETE("/bff/ai_epocket_qa/message/{id}/feedback")
    Observable<HttpResult<String>> deleteFeedBack(@Path("id") String id);

    /**
     * 切片搜索时点击事件上报接口
     *
     * @param questionEvents 类型
     */
    @POST("/bff/ai_epocket_qa/question-events")
    Observable<HttpResult<JSONObject>> questionEvents(@Body QuestionEvents questionEvents);

    /**
     * 获得全文中对应 chunk 的翻译内容和详细 metadata 数据
     *
     * @param documentId 文档id
     * @param chunkId    chunkid
     */
    @GET("/bff/ai_epocket_qa/citations/{document_id}")
    Observable<HttpResult<ChunkDetailResponse.ChunkDetailData>> getChunkDetailById(@Path("document_id") String documentId, @Query("chunk_id") String chunkId, @Query("include_translation") String includeTranslation);

    /**
     * 获得全文
     *
     * @param documentId 文档id
     */
    @GET("/bff/ai_epocket_qa/citations/{document_id}")
    Observable<HttpResult<ChunkDetailResponse.ChunkDetailData>> getDocumentDetailById(@Path("document_id") String documentId, @Query("include_fulltext") boolean includeFulltext, @Query("include_translation") String includeTranslation);

    /**
     * 所有的 segments 切片翻译内容
     *
     * @param documentId 文档id
     */
    @GET("/bff/ai_epocket_qa/articles/{article_id}/translation")
    Observable<HttpResult<ChatMessageResponse>> getTranslationById(@Path("article_id") String documentId);


    /**
     * 问题反馈
     *
     * @return
     */
    @GET("/bff/ai_epocket_qa/feedback/tags")
    Observable<HttpResult<String[]>> getFeedbackTags();

    /**
     * 文件上传
     *
     * @return
     */
    @Multipart
    @POST("/bff/ai_epocket_qa/files/upload")
    Observable<HttpResult<FileUploadResponse>> filesUpload(@Part MultipartBody.Part file);

    /**
     * Deletes a single chat. The id is placed in the path, so Retrofit URL-encodes any reserved
     * characters in it.
     */
    @DELETE("/bff/ai_epocket_qa/chat/{chatId}")
    Observable<HttpResult<String>> deleteChatById(@Path("chatId") String chatId);

    /**
     * Builds the same URL shape as deleteChatById with the fixed segment all. Calling
     * deleteChatById with the chatId "all" therefore sends an identical request.
     */
    @DELETE("/bff/ai_epocket_qa/chat/all")
    Observable<HttpResult<String>> deleteChatAll();


    /**
     * 根据id翻译
     */
    @GET("/bff/ai_epocket_qa/segments/translation")
    Observable<HttpResult<ChunkTranslationResponse>> getTranslationByChunkIds(@Query("kb_id") String kbId, @Query("chunk_ids") List<String> ids, @Query("lang") String lang);
}
