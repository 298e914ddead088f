/*
 * Sends one chat question to the AI answer endpoint as a JSON POST and turns the server-sent-event
 * reply into a Flowable of ChatStreamEvent objects. sendMessage drives the flow: on subscription
 * it builds the request with buildRequest and addCommonHeaders, runs it synchronously on an IO
 * thread, screens out HTTP and JSON business failures, then reads the body line by line. Each data
 * line goes to a parse method chosen by the preceding event line, and the parse helpers emit
 * events straight through the emitter. parseValidOccurrences also fills chunkCache and a
 * per-subscription literature list that is emitted at the end of the stream. isCancelled and
 * chunkCache are instance state shared by every subscription of the same service object.
 */
package com.obleren.epocket.features.aianswer.stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obleren.epocket.constants.HttpConstants;
import com.obleren.epocket.features.aianswer.model.SentenceSpan;
import com.obleren.epocket.features.aianswer.model.message.CitationItem;
import com.obleren.epocket.features.aianswer.model.message.LiteratureItem;
import com.obleren.epocket.repository.UserRepository;
import com.obleren.epocket.utils.AppUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSource;

/**
 * AI问答流式服务
 */
public class AIChatStreamService {
    
    // 使用公共的MediaType，避免重复创建
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    
    private final OkHttpClient okHttpClient;
    /**
     * Checked once per received line in sendMessage and reset to false at each subscription, so
     * cancel() only stops a stream that is already running, and a read blocked waiting for the
     * next line is not interrupted until that line arrives or the read deadline expires.
     */
    private final AtomicBoolean isCancelled = new AtomicBoolean(false);
    
    // chunk缓存：存储chunk_id到chunk内容的映射
    private final Map<String, JsonObject> chunkCache = new HashMap<>();
    
    /**
     * The read timeout is disabled so pauses in the stream are governed by the per-line deadlines
     * set in sendMessage, while the call timeout still caps the whole exchange, including reading
     * the body.
     */
    public AIChatStreamService() {
        // 创建独立的OkHttpClient实例（不带拦截器）
        this.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS) // 连接超时
                .readTimeout(0, TimeUnit.SECONDS) // 0 表示无读取超时
                .callTimeout(600, TimeUnit.SECONDS) // 整体调用超时（10 分钟）
                .build();
    }
    
    /**
     * 发送消息并获取流式响应
     * @param message 消息文本
     * @param chatId 聊天ID
     * @param images 图片列表（包含fileId和url）
     * @return Flowable<ChatStreamEvent>
     */
    public Flowable<ChatStreamEvent> sendMessage(String message, String chatId, List<ImageContent> images) {
        // The work runs inside the subscribe callback, so nothing is sent until subscription and
        // each new subscription sends a fresh request; BUFFER keeps every emitted event until the
        // main-thread observer takes it.
        return Flowable.create(new FlowableOnSubscribe<ChatStreamEvent>() {
            @Override
            public void subscribe(FlowableEmitter<ChatStreamEvent> emitter) throws Exception {
                // Both resets happen before the request so a previous run's cancel flag or cached
                // chunks cannot carry over into this one.
                isCancelled.set(false);
                chunkCache.clear(); // 清空chunk缓存
                
                Response response = null;
                BufferedSource source = null;
                try {
                    // 构建请求
                    Request request = buildRequest(message, chatId, images);
                    
                    // 执行请求 - 使用同步方式
                    response = okHttpClient.newCall(request).execute();
                    
                    // 检查响应状态
                    if (!response.isSuccessful()) {
                        // 尝试读取错误响应体，获取更详细的错误信息
                        String errorMsg = "HTTP " + response.code();
                        // A JSON object body with reason gives "HTTP 500: " plus that reason, and
                        // a JSON object without reason appends the raw body text; a body that is
                        // not a JSON object, or that cannot be read, leaves just "HTTP 500".
                        if (response.body() != null) {
                            try {
                                String errorBody = response.body().string();
                                // 尝试解析JSON错误信息
                                try {
                                    JsonParser parser = new JsonParser();
                                    JsonObject errorJson = parser.parse(errorBody).getAsJsonObject();
                                    if (errorJson.has("reason")) {
                                        errorMsg += ": " + errorJson.get("reason").getAsString();
                                    } else if (!errorBody.isEmpty()) {
                                        errorMsg += ": " + errorBody;
                                    }
                                } catch (Exception e) {
                                    // 不是有效的JSON错误信息，使用默认消息
                                }
                            } catch (Exception e) {
                                // 读取错误体失败，使用默认消息
                            }
                        }
                        if (!emitter.isCancelled()) {
                            emitter.onError(new RuntimeException(errorMsg));
                        }
                        return;
                    }
                    
                    // 检查响应体
                    if (response.body() == null) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(new RuntimeException("HTTP " + response.code()));
                        }
                        return;
                    }

                    // 服务端可能直接返回 JSON 业务结果，但 HTTP 仍为 200
                    String respContentType = response.header("Content-Type", "");
                    // A successful reply may carry a JSON business result instead of an event
                    // stream. peekBody reads the body into memory without consuming it, so when
                    // the JSON turns out to be an ordinary result the same body can still be read
                    // by the line loop below.
                    if (respContentType.contains("application/json")) {
                        String bodyStr = response.peekBody(Long.MAX_VALUE).string();
                        if (bodyStr.trim().startsWith("{")) {
                            try {
                                JsonObject bodyJson = new JsonParser().parse(bodyStr).getAsJsonObject();
                                // resultStatus 402 ends the stream normally with a single
                                // BusinessAlertEvent; any value other than 200 and 0 becomes
                                // onError with the reason, or "请求失败: " plus the code when reason
                                // is empty. A body without resultStatus, or one that fails to
                                // parse, falls through to SSE parsing.
                                if (bodyJson.has("resultStatus")) {
                                    int resultStatus = bodyJson.get("resultStatus").getAsInt();
                                    if (resultStatus == 402) {
                                        String reason = getStringSafe(bodyJson, "reason");
                                        if (!emitter.isCancelled()) {
                                            emitter.onNext(new ChatStreamEvent.BusinessAlertEvent(reason, resultStatus));
                                            emitter.onComplete();
                                        }
                                        return;
                                    }
                                    if (resultStatus != 200 && resultStatus != 0) {
                                        String reason = getStringSafe(bodyJson, "reason");
                                        if (!emitter.isCancelled()) {
                                            emitter.onError(new RuntimeException(reason.isEmpty() ? "请求失败: " + resultStatus : reason));
                                        }
                                        return;
                                    }
                                }
                            } catch (Exception ignored) {
                                // 非预期JSON，继续按SSE解析
                            }
                        }
                    }
                    
                    // The first deadline gives the server 120 seconds from now to start sending.
                    // Inside the loop each line moves the deadline to 30 seconds after that line,
                    // so a longer gap between lines fails the read with an exception that the
                    // catch below turns into onError.
                    source = response.body().source();
                    source.timeout().deadline(120, TimeUnit.SECONDS); // 等待首条数据的期限为 120 秒

                    // Lives for one subscription; each valid_occurrences payload that has
                    // documents replaces its contents. It is emitted only at message_end or by the
                    // fallback after the loop.
                    List<LiteratureItem> literatureItems = new ArrayList<>();
                    boolean isFirstLine = true;
                    boolean receivedMessageEnd = false;
                    // Holds the type from the most recent "event:" line until a blank line clears
                    // it; a data line that arrives with no current type, or with an unrecognised
                    // one, is dropped. Each data line is parsed on its own, so an event whose
                    // payload spans several data lines is not joined.
                    String currentEventType = null;

                    // 逐行读取SSE流（符合SSE协议：按行解析，空行分隔事件）
                    String line;
                    // readUtf8Line returns null only at end of stream, so the loop ends when the
                    // server closes the connection, on cancellation, or through an exception such
                    // as an expired deadline.
                    while ((line = source.readUtf8Line()) != null) {
                        if (isCancelled.get() || emitter.isCancelled()) {
                            break;
                        }

                        // 标记首行已读取
                        if (isFirstLine) {
                            isFirstLine = false;
                        }

                        // 有数据活动，重新设置读取期限
                        source.timeout().deadline(30, TimeUnit.SECONDS);

                        // 解析SSE格式
                        if (line.startsWith("event:")) {
                            // 记录事件类型
                            currentEventType = line.substring(6).trim();
                        } else if (line.startsWith("data:")) {
                            // The text after "data:" keeps any leading space, which the JSON
                            // parser skips as whitespace.
                            String data = line.substring(5);
                            
                            // 根据事件类型和数据内容解析
                            if ("task_started".equals(currentEventType)) {
                                parseTaskStarted(data, emitter);
                            } else if ("agent_message".equals(currentEventType)) {
                                parseAgentMessage(data, emitter);
                            } else if ("agent_thought".equals(currentEventType)) {
                                // Thought, tool call and tool observation events carry no payload:
                                // their data text is ignored and only the kind is reported.
                                emitter.onNext(new ChatStreamEvent.AgentThoughtEvent());
                            } else if ("tool_call".equals(currentEventType)) {
                                emitter.onNext(new ChatStreamEvent.ToolCallEvent());
                            } else if ("tool_observation".equals(currentEventType)) {
                                emitter.onNext(new ChatStreamEvent.ToolObservationEvent());
                            } else if ("valid_occurrences".equals(currentEventType)) {
                                parseValidOccurrences(data, literatureItems, emitter);
                            } else if ("error".equals(currentEventType)) {
                                // A server error event is emitted as an ordinary ErrorEvent rather
                                // than onError, so the stream keeps reading afterwards.
                                parseError(data, emitter);
                            } else if ("message_stop".equals(currentEventType)) {
                                // 收到 message_stop 后不立即结束，继续读取后续 valid_occurrences 等事件
                                emitter.onNext(new ChatStreamEvent.MessageStopEvent());
                            } else if ("message_end".equals(currentEventType)) {
                                // 流结束信号：发送 FinishedEvent 及文献列表
                                emitter.onNext(new ChatStreamEvent.FinishedEvent());
                                // A copy is sent, so later clearing of literatureItems by
                                // parseValidOccurrences cannot change what the subscriber already
                                // received.
                                if (!literatureItems.isEmpty()) {
                                    emitter.onNext(new ChatStreamEvent.ReferencesEvent(new ArrayList<>(literatureItems)));
                                }
                                // The flag only suppresses the fallback below. The loop keeps
                                // reading until the server closes the stream, and events that
                                // arrive after message_end are still parsed and emitted, but an
                                // updated literature list is not sent again.
                                receivedMessageEnd = true;
                            }
                        } else if (line.isEmpty()) {
                            // 空行标识一个事件的结束，重置event类型
                            currentEventType = null;
                        }
                    }

                    // 如果还没收到 message_end（连接意外断开等），补发结束信号
                    if (!receivedMessageEnd && !isCancelled.get() && !emitter.isCancelled()) {
                        // Covers a stream that ends without message_end, for example a dropped
                        // connection or a JSON body that passed the checks above: subscribers
                        // still get FinishedEvent and any collected literature. After a cancel,
                        // neither is sent.
                        emitter.onNext(new ChatStreamEvent.FinishedEvent());
                        if (!literatureItems.isEmpty()) {
                            emitter.onNext(new ChatStreamEvent.ReferencesEvent(new ArrayList<>(literatureItems)));
                        }
                    }

                    // After cancel() breaks the loop, the subscriber receives onComplete without a
                    // FinishedEvent.
                    emitter.onComplete();
                    
                } catch (Exception e) {
                    // Exceptions from building or executing the request, or from reading lines,
                    // including an expired deadline, all end here.
                    if (!emitter.isCancelled()) {
                        emitter.onError(e);
                    }
                } finally {
                    if (source != null) {
                        try {
                            // Close failures are swallowed so they cannot add a second terminal
                            // signal after the one already sent.
                            source.close();
                        } catch (Exception ignored) {}
                    }
                }
            }
        }, BackpressureStrategy.BUFFER)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 构建请求
     */
    private Request buildRequest(String message, String chatId, List<ImageContent> images) {
        // 构建contents数组
        JsonArray contentArray = new JsonArray();
        
        // 添加文本内容
        JsonObject textContent = new JsonObject();
        // The text item always comes first in contents, followed by one IMAGE item per
        // ImageContent in list order; a null or empty images list sends text only.
        textContent.addProperty("text", message);
        textContent.addProperty("type", "TEXT");
        contentArray.add(textContent);
        
        // 添加图片内容
        if (images != null && !images.isEmpty()) {
            for (ImageContent img : images) {
                JsonObject imageContent = new JsonObject();
                imageContent.addProperty("fileId", img.getFileId());
                imageContent.addProperty("url", img.getUrl());
                imageContent.addProperty("type", "IMAGE");
                contentArray.add(imageContent);
            }
        }
        
        // 构建content对象（GROUP类型）
        JsonObject messageObj = new JsonObject();
        messageObj.add("contents", contentArray);
        messageObj.addProperty("type", "GROUP");
        
        // 构建message对象
        JsonObject contentObj = new JsonObject();
        // A null chatId is sent as an empty string rather than being left out.
        contentObj.addProperty("chatId", chatId != null ? chatId : "");
        contentObj.add("content", messageObj);
        
        // 构建main对象
        JsonObject mainObj = new JsonObject();
        // The resulting body has the shape
        // {"message":{"chatId":…,"content":{"contents":[…],"type":"GROUP"}}}.
        mainObj.add("message", contentObj);
        
        // 创建RequestBody
        RequestBody body = RequestBody.create(JSON, mainObj.toString());

        // 创建Request
        Request request = new Request.Builder()
                .url(HttpConstants.DEFAULT_AI_ANSWER_URL)
                .header("Content-Type", "application/json") // Content-Type请求头
                .header("Accept", "application/json, text/plain, */*") // 兼容流式与非流式响应
                .post(body)
                .build();

        // 添加所有公共header（包括appVersion、X-Epub-Version等）
        request = addCommonHeaders(request);

        return request;
        
    }
    
    /**
     * 添加所有公共请求头
     */
    private Request addCommonHeaders(Request request) {
        // The user values are read from UserRepository each time a request is built, so every
        // request carries the session state current at subscription time.
        Request.Builder builder = request.newBuilder();
        
        // 版本相关header
        builder.addHeader("appVersion", AppUtils.getVersionName()); // 使用应用真实版本号
        builder.addHeader("X-Epub-Version", "2.0.0");
        
        // 添加用户相关的header（从UserRepository获取）
        builder.addHeader("X-User-Token", UserRepository.getInstance().getSessionKey());
        builder.addHeader("X-User-Agent", UserRepository.getInstance().getUserAgent());
        builder.addHeader("X-Security-Id", UserRepository.getInstance().getSecurityId());
        builder.addHeader("X-Trace-Id", UserRepository.getInstance().getTraceId());

        
        return builder.build();
    }
    
    /**
     * 解析task_started事件
     */
    private void parseTaskStarted(String data, FlowableEmitter<ChatStreamEvent> emitter) {
        // chatId, messageId and requestMessageId come from the top level and task_id from the
        // nested originData object, each defaulting to "" when absent. Malformed data is printed,
        // no TaskStartedEvent is emitted, and the stream carries on.
        try {
            JsonParser parser = new JsonParser();
            JsonObject contentObj = parser.parse(data).getAsJsonObject();

            String chatId = getStringSafe(contentObj, "chatId");
            String messageId = getStringSafe(contentObj, "messageId");
            String requestMessageId = getStringSafe(contentObj, "requestMessageId");
            String taskId = "";
            if (contentObj.has("originData")) {
                JsonObject originData = contentObj.getAsJsonObject("originData");
                if (originData != null && originData.has("task_id")) {
                    taskId = originData.get("task_id").getAsString();
                }
            }

            emitter.onNext(new ChatStreamEvent.TaskStartedEvent(chatId, messageId, requestMessageId, taskId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析agent_message事件
     */
    private void parseAgentMessage(String data, FlowableEmitter<ChatStreamEvent> emitter) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject contentObj = parser.parse(data).getAsJsonObject();

            // Only a non-empty delta becomes a ContentEvent; each delta is an increment of the
            // answer text, not the full text so far. A JSON null delta throws into the catch and
            // is skipped.
            if (contentObj.has("delta")) {
                String delta = contentObj.get("delta").getAsString();
                if (delta != null && !delta.isEmpty()) {
                    emitter.onNext(new ChatStreamEvent.ContentEvent(delta));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 解析error事件
     */
    private void parseError(String data, FlowableEmitter<ChatStreamEvent> emitter) {
        // code and message default to "" when missing, so an empty data object still produces an
        // ErrorEvent.
        try {
            JsonParser parser = new JsonParser();
            JsonObject contentObj = parser.parse(data).getAsJsonObject();
            String code = getStringSafe(contentObj, "code");
            String message = getStringSafe(contentObj, "message");
            
            emitter.onNext(new ChatStreamEvent.ErrorEvent(code, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析 valid_occurrences 事件，提取角标引用和文献列表
     */
    private void parseValidOccurrences(String data, List<LiteratureItem> literatureItems,
                                       FlowableEmitter<ChatStreamEvent> emitter) {
        try {
            JsonParser parser = new JsonParser();
            JsonObject root = parser.parse(data).getAsJsonObject();

            // 1. 解析 chunks 并缓存
            if (root.has("chunks")) {
                // Chunks are cached before occurrences are read, so an occurrence can use a chunk
                // from the same payload or from any earlier payload in this subscription; a later
                // chunk with the same chunk_id replaces the earlier one, and chunks without
                // chunk_id are not cached.
                JsonArray chunks = root.getAsJsonArray("chunks");
                for (int i = 0; i < chunks.size(); i++) {
                    JsonObject chunk = chunks.get(i).getAsJsonObject();
                    if (chunk.has("chunk_id")) {
                        String chunkId = chunk.get("chunk_id").getAsString();
                        chunkCache.put(chunkId, chunk);
                    }
                }
            }

            // 2. 解析 occurrences - 输出角标引用
            if (root.has("occurrences")) {
                JsonArray occurrences = root.getAsJsonArray("occurrences");
                for (int i = 0; i < occurrences.size(); i++) {
                    JsonObject occurrence = occurrences.get(i).getAsJsonObject();

                    // 解析基本字段
                    String markerKey = getStringSafe(occurrence, "marker_key");
                    String chunkId = getStringSafe(occurrence, "chunk_id");
                    String documentId = getStringSafe(occurrence, "document_id");

                    // 从marker_key解析displayIndex和selectedSentenceIndex
                    int displayIndex = 0;
                    int selectedSentenceIndex = -1;

                    // marker_key "3.2" gives displayIndex 3 and selectedSentenceIndex 1, because
                    // the second part is turned into a zero-based index; "3" gives 3 and -1, and
                    // an empty key gives 0 and -1. A non-numeric first part is not caught here, so
                    // it throws to the method's catch and the rest of this payload, documents
                    // included, is skipped.
                    if (markerKey != null && !markerKey.isEmpty()) {
                        String[] parts = markerKey.split("\\.");
                        if (parts.length > 0) {
                            displayIndex = Integer.parseInt(parts[0]);
                        }
                        if (parts.length > 1) {
                            try {
                                selectedSentenceIndex = Integer.parseInt(parts[1]) - 1;
                            } catch (NumberFormatException e) {
                                selectedSentenceIndex = -1;
                            }
                        }
                    }

                    // 创建 CitationItem
                    CitationItem citationItem = new CitationItem();
                    citationItem.setDisplayIndex(displayIndex);
                    // The raw marker_key, such as "3.2", is kept as the superscript label.
                    citationItem.setSupLabel(markerKey);
                    citationItem.setChunkId(chunkId);
                    citationItem.setDocumentId(documentId);
                    citationItem.setSelectedSentenceIndex(selectedSentenceIndex);

                    // 解析 sentence_spans
                    if (occurrence.has("sentence_spans")) {
                        JsonArray sentenceSpans = occurrence.getAsJsonArray("sentence_spans");
                        List<SentenceSpan> spans = new ArrayList<>();
                        for (int j = 0; j < sentenceSpans.size(); j++) {
                            JsonObject spanObj = sentenceSpans.get(j).getAsJsonObject();
                            SentenceSpan span = new SentenceSpan();
                            // A span whose start or end is missing or null leaves that field unset
                            // on the SentenceSpan.
                            if (spanObj.has("start") && !spanObj.get("start").isJsonNull()) {
                                span.setStart(spanObj.get("start").getAsInt());
                            }
                            if (spanObj.has("end") && !spanObj.get("end").isJsonNull()) {
                                span.setEnd(spanObj.get("end").getAsInt());
                            }
                            spans.add(span);
                        }
                        citationItem.setSentenceSpans(spans);
                    }

                    // 解析 sentence_indices
                    if (occurrence.has("sentence_indices")) {
                        // Every index must be numeric; any other value throws to the method's
                        // catch and ends parsing of this payload.
                        JsonArray sentenceIndices = occurrence.getAsJsonArray("sentence_indices");
                        List<Integer> indices = new ArrayList<>();
                        for (int j = 0; j < sentenceIndices.size(); j++) {
                            indices.add(sentenceIndices.get(j).getAsInt());
                        }
                        citationItem.setSentenceIndices(indices);
                    }

                    // 从chunk缓存补充title、journal、year、doi、content
                    JsonObject cachedChunk = chunkCache.get(chunkId);
                    // When no cached chunk matches, title, journal, year, doi and content stay
                    // unset on the CitationItem, but the citation is still emitted.
                    if (cachedChunk != null) {
                        citationItem.setTitle(getStringSafe(cachedChunk, "title"));
                        citationItem.setJournal(getStringSafe(cachedChunk, "journal"));
                        citationItem.setYear(getStringSafe(cachedChunk, "pub_year"));
                        citationItem.setDoi(getStringSafe(cachedChunk, "doi"));
                        citationItem.setContent(getStringSafe(cachedChunk, "content"));
                    }

                    // 发射 CitationAssignedEvent
                    emitter.onNext(new ChatStreamEvent.CitationAssignedEvent(citationItem));
                }
            }

            // 3. 解析 documents - 输出文献列表
            if (root.has("documents")) {
                JsonArray documents = root.getAsJsonArray("documents");
                // Each payload that has documents replaces the whole list, so the last such
                // payload before message_end is the one sent; a payload without documents leaves
                // the earlier list as it was.
                literatureItems.clear();

                for (int i = 0; i < documents.size(); i++) {
                    JsonObject document = documents.get(i).getAsJsonObject();

                    // 解析基本字段
                    String title = getStringSafe(document, "title");
                    String journal = getStringSafe(document, "journal");
                    String pubYear = getStringSafe(document, "pub_year");
                    String doi = getStringSafe(document, "doi");
                    String pmid = getStringSafe(document, "pmid");
                    String evidenceType = getStringSafe(document, "evidence_type");
                    String evidenceTypeLabel = getStringSafe(document, "evidence_type_label");
                    String documentId = getStringSafe(document, "document_id");

                    // 获取doc_index用于显示
                    int docIndex = 0;
                    // A missing or null doc_index leaves the display index at 0.
                    if (document.has("doc_index") && !document.get("doc_index").isJsonNull()) {
                        docIndex = document.get("doc_index").getAsInt();
                    }

                    LiteratureItem item = new LiteratureItem(
                            docIndex,
                            title,
                            "",
                            journal,
                            pubYear
                    );

                    item.setDoi(doi);
                    item.setPmid(pmid);
                    item.setEvidenceType(evidenceType);
                    item.setEvidenceTypeLabel(evidenceTypeLabel);
                    item.setDocumentId(documentId);

                    // 解析 article_translation 中的 title_translated
                    if (document.has("article_translation")) {
                        // The translation is set only when article_translation is an object that
                        // contains title_translated.
                        JsonObject articleTranslation = document.getAsJsonObject("article_translation");
                        if (articleTranslation != null && articleTranslation.has("title_translated")) {
                            String titleTranslated = getStringSafe(articleTranslation, "title_translated");
                            item.setTranslation(titleTranslated);
                        }
                    }

                    literatureItems.add(item);
                }

                // 文献列表在message_end时一起发射，这里只缓存
            }

        } catch (Exception e) {
            // Failures are printed and swallowed, so events already emitted from this payload stay
            // emitted and the stream goes on.
            e.printStackTrace();
        }
    }
    
    /**
     * 安全获取字符串
     */
    private static String getStringSafe(JsonObject obj, String key) {
        // Strings come back unchanged and numbers as their text (12 gives "12"); values that
        // getAsString rejects, such as objects, fall back to their JSON text; a missing key or
        // JSON null gives "".
        if (obj != null && obj.has(key) && !obj.get(key).isJsonNull()) {
            try {
                return obj.get(key).getAsString();
            } catch (Exception e) {
                return obj.get(key).toString();
            }
        }
        return "";
    }
    
    /**
     * 取消流式请求
     */
    public void cancel() {
        // Only sets the flag; the loop in sendMessage sees it when the next line arrives, then
        // stops and completes without sending FinishedEvent.
        isCancelled.set(true);
    }
    
    /**
     * 图片内容类
     */
    public static class ImageContent {
        private final String fileId;
        private final String url;
        
        public ImageContent(String fileId, String url) {
            this.fileId = fileId;
            this.url = url;
        }
        
        public String getFileId() {
            return fileId;
        }
        
        public String getUrl() {
            return url;
        }
    }
}
