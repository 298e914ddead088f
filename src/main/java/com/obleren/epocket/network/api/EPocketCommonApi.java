/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation at runtime from
 * the annotations. They cover books and book purchase, search, journals and literature, guides,
 * medical cases, favourites, drug reference data, keyword subscriptions and a few config lookups.
 * Each method maps its arguments onto the path, query, form fields or body of one request. Most
 * results arrive wrapped in BaseNewBean, but the two train config calls use HttpResult and the two
 * recommend feedback calls return Void. Only reqDrugSyncData returns a Call; every other method
 * returns an RxJava 1 Observable, and the methods share no state.
 */
package com.obleren.epocket.network.api;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.welveza.statistics.models.SensorDataConfig;
import com.obleren.epocket.base.model.BaseNewBean;
import com.obleren.epocket.base.model.FeedbackInfo;
import com.obleren.epocket.base.model.InviteCodeBean;
import com.obleren.epocket.base.model.ShareUrlListBean;
import com.obleren.epocket.base.model.TranslateBean;
import com.obleren.epocket.features.book.BookIntroduceListBean;
import com.obleren.epocket.features.book.BookUpdateResult;
import com.obleren.epocket.features.book.BookVerBean;
import com.obleren.epocket.features.book.bought.BoughtBookListBean;
import com.obleren.epocket.features.book.bought.BoughtBooks;
import com.obleren.epocket.features.book.buy.FreeBookBean;
import com.obleren.epocket.features.book.buy.purchase.BookPaidInfo;
import com.obleren.epocket.features.book.buy.purchase.BookPayAction;
import com.obleren.epocket.features.book.buy.purchase.UserCredit;
import com.obleren.epocket.features.book.buy.voucher.BookVoucherList;
import com.obleren.epocket.features.book.category.BookCatalogListBean;
import com.obleren.epocket.features.book.category.BookOrderInfoBean;
import com.obleren.epocket.features.book.details.BookDetailBean;
import com.obleren.epocket.features.book.recommendation.BookRecommendInfo;
import com.obleren.epocket.features.drug.model.ChineseMedicineDetailResultBean;
import com.obleren.epocket.features.drug.model.ChineseMedicineListBean;
import com.obleren.epocket.features.drug.model.DrugCategoryListBean;
import com.obleren.epocket.features.drug.model.DrugDetailResultBean;
import com.obleren.epocket.features.drug.model.DrugListBean;
import com.obleren.epocket.features.drug.model.DrugWarningResultBean;
import com.obleren.epocket.features.drug.model.PrescriptionDetailResultBean;
import com.obleren.epocket.features.drug.model.PrescriptionListBean;
import com.obleren.epocket.features.drug.model.UpdateDrugBean;
import com.obleren.epocket.features.favourate.model.BookFavListBean;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogListBean;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogResultBean;
import com.obleren.epocket.features.favourate.model.DrugFavCatalogStatusListBean;
import com.obleren.epocket.features.favourate.model.DrugFavListBean;
import com.obleren.epocket.features.favourate.model.FavoriteCategoryResultBean;
import com.obleren.epocket.features.favourate.model.OfflineFavBean;
import com.obleren.epocket.features.favourate.model.SyncFavBean;
import com.obleren.epocket.features.guide.model.DepartmentCategoryListBean;
import com.obleren.epocket.features.guide.model.GuideAllDetailBean;
import com.obleren.epocket.features.guide.model.GuideHistoryBean;
import com.obleren.epocket.features.guide.model.GuideKeyWordBean;
import com.obleren.epocket.features.guide.model.GuideListObjBean;
import com.obleren.epocket.features.guide.model.GuideListParam;
import com.obleren.epocket.features.guide.model.GuideVoListBean;
import com.obleren.epocket.features.keywords.model.AttentionBean;
import com.obleren.epocket.features.keywords.model.SubscribeKeyWordsBean;
import com.obleren.epocket.features.literature.epidemic.RequestEpidemicLiteratureList;
import com.obleren.epocket.features.literature.model.JournalCategoryBean;
import com.obleren.epocket.features.literature.model.JournalHomePageBean;
import com.obleren.epocket.features.literature.model.JournalsBean;
import com.obleren.epocket.features.literature.model.LiteratureDetailBean;
import com.obleren.epocket.features.literature.model.LiteratureGalleryListBean;
import com.obleren.epocket.features.literature.model.LiteratureKeyWordBean;
import com.obleren.epocket.features.literature.model.LiteratureListBean;
import com.obleren.epocket.features.literature.model.LiteratureResultBean;
import com.obleren.epocket.features.literature.model.PeriodicalListParam;
import com.obleren.epocket.features.literature.model.UnreadSumNumBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseCatalogListBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseCollections;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseDetailBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseKeyWordBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseListBean;
import com.obleren.epocket.features.medicalcase.model.MedicalCaseListParam;
import com.obleren.epocket.features.search.model.ADBean;
import com.obleren.epocket.features.search.model.CommonBeanArrayWrapper;
import com.obleren.epocket.features.search.model.DetailRecommend;
import com.obleren.epocket.features.search.model.DrugSearchListBean;
import com.obleren.epocket.features.search.model.HomeRecommendResult;
import com.obleren.epocket.features.search.model.SearchFilterConfig;
import com.obleren.epocket.features.search.model.SearchResultBean;
import com.obleren.epocket.features.search.model.SuggestsInfo;
import com.obleren.epocket.network.http.HttpResult;
import com.obleren.epocket.throughTrain.model.ThroughTrainResult;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface EPocketCommonApi {

    //    获取全局搜索的配置字段
    @GET("/config")
    Observable<BaseNewBean<SearchFilterConfig>> getSearchConfig();

    /**
     * Returns a Call rather than an Observable, so nothing is sent until the caller runs execute()
     * or enqueue(). The declared Content-type header is sent even though a GET carries no body.
     * The data comes back as a plain String inside BaseNewBean, so any parsing is left to the
     * caller.
     */
    @GET("/drug/v2/synchronize")
    @Headers({"Content-type: application/text"})
    Call<BaseNewBean<String>> reqDrugSyncData(
        @Query("maxDrugTime") String maxDrugTime,
        @Query("maxDrugId") int maxDrugId,
        @Query("maxDrugCategoryTime") String maxDrugCategoryTime);

    /**
     * The offline favourite list goes in the body and the type goes in the query. An empty list
     * still makes a request with an empty serialized list, but a null list throws before anything
     * is sent.
     */
    @PUT("/userFav/synchronize")
    Observable<BaseNewBean<SyncFavBean>> reqSyncFavData(
        @Body List<OfflineFavBean> favoriteBean, @Query("type") String type);

    //    首页图书排行
    @GET("book/top/hot")
    Observable<BaseNewBean<BookIntroduceListBean>> getBookTopByHot(@Query("categoryId") int category,
                                                                   @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * The path has no leading slash, like the other book ranking endpoints here, so Retrofit
     * appends it to the base URL's path. Adding a slash would change the target whenever the base
     * URL has a path.
     */
    @GET("book/arrival")
    Observable<BaseNewBean<BookIntroduceListBean>> getBookTopByNew(
        @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * Same paging query pair as getBookTopByNew, and the same relative path rule. No category is
     * sent, so any selection by category happens on the server.
     */
    @GET("book/readByOtherInSameCategory")
    Observable<BaseNewBean<BookIntroduceListBean>> getBookTopByMore(
        @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * Takes no arguments and returns one aggregate BookRecommendInfo instead of a paged list. Its
     * path is relative to the base URL.
     */
    @GET("book/homepage")
    Observable<BaseNewBean<BookRecommendInfo>> getBookRecommendInfo();

    /**
     * Lists every voucher with no price filter. getBookVoucherList asks for the subset that fits a
     * given book price.
     */
    @GET("/vouchers/books/user/all")
    Observable<BaseNewBean<BookVoucherList>> getAllBookVoucherList();

    /**
     * The double is written into the query with its Java string form. For example, 30 becomes
     * "bookPrice=30.0" and 12.5 becomes "bookPrice=12.5", so the server must accept a decimal
     * point even for whole prices.
     */
    @GET("/vouchers/books/user")
    Observable<BaseNewBean<BookVoucherList>> getBookVoucherList(@Query("bookPrice") double price);

    //    根据类别获取图书列表
    @GET("book/category/{categoryId}")
    Observable<BaseNewBean<BookIntroduceListBean>> getBookListByCategoryName(
        @Path("categoryId") int categoryId,
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize,
        @Query("type") Integer sortType);

    //    获取图书详情
    @GET("/book/getBookDetail")
    Observable<BaseNewBean<BookDetailBean>> getBookDetail(
        @Query("bookID") String bookId,
        @Query("deviceTicket") String deviceTicket);

    //    提交图书版本号，获取图书更新情况
    @PUT("/book/verChanges")
    Observable<BaseNewBean<BookUpdateResult>> inspectBookUpdate(@Body List<BookVerBean> bookVers);

    /**
     * Uses PUT because it needs a request body, the local book version list, and a GET cannot
     * carry one in Retrofit. Paging and deviceTicket travel in the query. A null deviceTicket is
     * simply left out, but a null list throws.
     */
    @PUT("/book/iBuys")
    Observable<BaseNewBean<BoughtBookListBean>> getBoughtBookList(
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize,
        @Body List<BookVerBean> bookVers,
        @Query("deviceTicket") String deviceTicket);

    /**
     * Takes no arguments and is not paged, unlike getBoughtBookList. It returns the bought book
     * ids in one BoughtBooks result.
     */
    @GET("/book/bought/ids")
    Observable<BaseNewBean<BoughtBooks>> getBoughtBookIds();

    /**
     * bookId is a String here but an int in the order endpoints, so callers convert it between the
     * two forms. Retrofit percent-encodes the value, so a "/" inside it becomes "%2F" and stays
     * within one path segment.
     */
    @GET("/book/{bookId}/related")
    Observable<BaseNewBean<BookIntroduceListBean>> getBuyRelatedBooks(@Path("bookId") String bookId);

    //    获取图书分类列表
    @GET("/book/categories")
    Observable<BaseNewBean<BookCatalogListBean>> getBookStoreCatalogList();

    /**** 购买图书相关 start ****/

    //    发起购买图书
    @FormUrlEncoded
    @POST("/book/creditsExchangeBook")
    Observable<BaseNewBean<BookPaidInfo>> requestBuyBookWithCredit(
        @Field("bookID") String bookId,
        @Field("deviceTicket") String deviceTicket,
        @Field("sessionKey") String sessionKey,
        @Field("clientVer") String clientVer);

    //    非IOS 图书馆购买享印点预售单号生成
    @FormUrlEncoded
    @POST("/book/order/android/alipay/v2/newOrderNo")
    Observable<BaseNewBean<BookOrderInfoBean>> getNewOrderNo(
        @Field("time") long time,
        @Field("bookId") int bookId,
        @Field("deviceTicket") String deviceTicket,
        @Field("voucherId") Integer voucherId);

    /**
     * A GET that carries only the device ticket and returns a String payload. A null deviceTicket
     * leaves the query empty rather than failing.
     */
    @GET("/order/update/userid")
    Observable<BaseNewBean<String>> bindBookByDeviceId(@Query("deviceTicket") String deviceTicket);

    // 查看当前用户是否可以免费阅读图书
    @GET("/activity/bookshare")
    Observable<BaseNewBean<FreeBookBean>> getShareFreeBookFrequency(
        @Query("deviceTicket") String deviceTicket);

    // 用户的总享印点数
    @FormUrlEncoded
    @POST("/credits/getTotalCredits")
    Observable<BaseNewBean<UserCredit>> getTotalCredit(@Field("sessionKey") String sessionKey);

    // 检查用户是否可以直接购买
    @FormUrlEncoded
    @POST("/book/order/android/action")
    Observable<BaseNewBean<BookPayAction>> canDirectPayBook(
        @Field("time") long time,
        @Field("bookId") int bookId,
        @Field("deviceTicket") String deviceTicket);

    // 取消图书预售单号
    @DELETE("/book/orders/{orderId}")
    Observable<BaseNewBean> cancelBookOrder(@Path("orderId") int orderId);

    // 非IOS 图书请求微信预售单号
    @FormUrlEncoded
    @POST("/book/order/android/weChatPay")
    Observable<BaseNewBean<BookOrderInfoBean>> getWeChatPayOrder(@Field("time") long time,
                                                                 @Field("bookId") int bookId,
                                                                 @Field("deviceTicket") String deviceTicket,
                                                                 @Field("voucherId") Integer voucherId,
                                                                 @Field("ip") String ip);

    // 检查订单是否完成，还是授权通过，如果授权通过，并返回userID，密钥等
    @GET("/book/order/android/client/v2/verify")
    Observable<BaseNewBean<BookPaidInfo>> reqVerifyOrderV2(@Query("time") long time, @Query("orderId") int orderId);

    /**
     * The voucher number is a String path segment, and Retrofit encodes it by default. The time
     * goes in the query. A POST with no body parameters is still sent, with an empty body.
     */
    @POST("/vouchers/books/{number}/exchange")
    Observable<BaseNewBean> exchangeBookVoucher(
        @Path("number") String number, @Query("time") long time);

    @PUT("/vouchers/books/{voucherId}/unlock")
    Observable<BaseNewBean> unlockBookVoucher(@Path("voucherId") int id);

    /**** 购买图书相关 end ****/


    //    获取首页推荐列表
    @GET("/search/recommend/home")
    Observable<BaseNewBean<HomeRecommendResult>> getHomepageRecommend();

    //	上推荐阅读
    @POST("/search/recommend/read")
    Observable<Void> recommendRead(@Query("bannerIds") String bannerIds);

    //	上推荐移除
    @POST("/search/recommend/uninteresting")
    Observable<Void> recommendUninteresting(@Query("bannerIds") String bannerIds);

    //    获取详情页相关推荐列表
    @GET("/search/recommend/detail")
    Observable<BaseNewBean<DetailRecommend>> getDetailRecommend(@Query("keyword") String keyword);

    //    获取详情页文章医疗广告列表
    @GET("/search/recommend/middle")
    Observable<BaseNewBean<ADBean>> getMiddlepageRecommend(@Query("pageIndex") int pageIndex);

    //    获取全局搜索的结果
    @GET("/search/v2/all")
    Observable<BaseNewBean<CommonBeanArrayWrapper<SearchResultBean>>> searchAll(
        @Query("keyword") String keyword,
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize,
        @Query("label") String label,
        @Query("time") long time);

    //    获取搜索框的suggests
    @GET("/search/suggest")
    Observable<BaseNewBean<SuggestsInfo>> getSearchSuggest(@Query("time") long time, @Query("keyword") String keyword);

    /**
     * Unlike getSearchSuggest, this sends no time value, only the keyword. Retrofit URL-encodes
     * the keyword itself.
     */
    @GET("/search/suggest/qa")
    Observable<BaseNewBean<SuggestsInfo>> getSearchSuggestQa(@Query("keyword") String keyword);

    //    获取分类关键字搜索的结果
    @GET("/search/single")
    Observable<BaseNewBean<CommonBeanArrayWrapper<SearchResultBean>>> searchSingle(
        @Query("time") long time,
        @Query("product") String product,
        @Query("keyword") String keyword,
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize,
        @Query("label") String label,
        @QueryMap Map<String, String> qualificationMap);

    /**
     * encoded = true makes Retrofit pass the keyword through without encoding it, so the caller
     * must percent-encode it first; for example, "a b" has to arrive as "a%20b". searchAll does
     * not set this flag, so a pre-encoded keyword given there would be encoded twice, and "%20"
     * would turn into "%2520".
     */
    @GET("/search/drug")
    Observable<BaseNewBean<DrugSearchListBean>> searchDrugList(
        @Query("time") long time,
        @Query(value = "keyword", encoded = true) String keyword,
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    //    期刊分类目录
    @GET("/categories/journal")
    Observable<BaseNewBean<JournalCategoryBean>> getJournalCatalogList();

    /**
     * Shares its name with the POST overload that takes PeriodicalListParam. Java picks the
     * overload from the argument types, so passing two ints selects this paged journal listing.
     */
    @GET("/journals/general")
    Observable<BaseNewBean<JournalsBean>> getPeriodicalList(
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    /**
     * Same paging pair as the general journal list. It returns only the journals the user is
     * subscribed to, in the same JournalsBean shape.
     */
    @GET("/journals/subscribed")
    Observable<BaseNewBean<JournalsBean>> getSubscribePeriodicalList(
        @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    // 获取专科期刊列表
    @GET("/journals/specific")
    Observable<BaseNewBean<JournalsBean>> getSpecialistPeriodicalList(
        @Query("categoryId") int id, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * Takes no arguments and returns one aggregate unread count for the subscribed journals.
     * resetPeriodicalCount clears the count for a single journal.
     */
    @GET("/journals/unreadNum")
    Observable<BaseNewBean<UnreadSumNumBean>> getSubscribeSumNum();

    /**
     * The explicit Content-type header sets the body's media type to JSON, whatever the converter
     * would otherwise send. This overload returns LiteratureResultBean rather than JournalsBean.
     */
    @Headers({"Content-type: application/json"})
    @POST("/literature/getLiteratureListByJournalId")
    Observable<BaseNewBean<LiteratureResultBean>> getPeriodicalList(@Body PeriodicalListParam params);

    /**
     * A PUT with only the journal id in the path, so no body is sent beyond an empty one. It
     * returns an untyped Object payload.
     */
    @PUT("/journals/{journalId}/reset")
    Observable<BaseNewBean<Object>> resetPeriodicalCount(@Path("journalId") int journalId);

    /**
     * Subscribe and unsubscribe use different HTTP methods and different final segments,
     * /subscribe with POST and /unsubscribe with DELETE. A caller toggling a subscription must
     * pick the matching method.
     */
    @POST("/journals/{journalId}/subscribe")
    Observable<BaseNewBean<Object>> subscribePeriodical(@Path("journalId") int journalId);

    /**
     * The DELETE counterpart of subscribePeriodical. It also returns BaseNewBean<Object>, so
     * callers read only the wrapper's status.
     */
    @DELETE("/journals/{journalId}/unsubscribe")
    Observable<BaseNewBean<Object>> unsubscribePeriodical(@Path("journalId") int journalId);

    //    医学向导分类列表
    @GET("/guide/getGuideCategoryList")
    Observable<BaseNewBean<DepartmentCategoryListBean>> getGuideCategoryList();

    /**
     * Paging goes in the path instead of the query; for example, pageIndex 2 and pageSize 20 give
     * /guide/getGuideCollectListByUserId/2/20. Both values are required, being primitive ints.
     */
    @GET("/guide/getGuideCollectListByUserId/{pageIndex}/{pageSize}")
    Observable<BaseNewBean<GuideVoListBean>> getGuideCollectList(
        @Path("pageIndex") int pageIndex,
        @Path("pageSize") int pageSize);

    /**
     * Uses the same path-segment paging as getGuideCollectList. It returns GuideHistoryBean
     * instead of GuideVoListBean.
     */
    @GET("/guide/getGuideDownloadListByUserId/{pageIndex}/{pageSize}")
    Observable<BaseNewBean<GuideHistoryBean>> getGuideHistoryList(
        @Path("pageIndex") int pageIndex,
        @Path("pageSize") int pageSize);

    //    获取向导详情
    @GET("/guide/v2/{guideId}")
    Observable<BaseNewBean<GuideAllDetailBean>> getGuideDetail(@Path("guideId") int guideId);

    //    获取某项分类下的所有向导列表
    @POST("/guide/getGuideListByCategoryId")
    Observable<BaseNewBean<GuideListObjBean>> getGuideList(@Body GuideListParam params);

    //    获取医学向导关键字搜索搜索列表
    @GET("/search/tag/guide")
    Observable<BaseNewBean<GuideKeyWordBean>> getGuideListByKeyWord(
        @Query("time") long time,
        @Query(value = "keyword", encoded = true) String keyword,
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    //    获取热点向导列表
    @GET("/guide/hotGuides")
    Observable<BaseNewBean<GuideListObjBean>> getHotGuideList(
        @Query("categoryId") int categoryId,
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    //    获取最新向导列表
    @GET("/guide/latestGuides")
    Observable<BaseNewBean<GuideListObjBean>> getLatestGuideList(
        @Query("categoryId") int categoryId,
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    /**
     * Adding and removing a guide favourite are both POSTs on different paths. Medical cases and
     * books instead use POST and DELETE on one path.
     */
    @POST("/guide/addGuideCollectRecord/{guideId}")
    Observable<BaseNewBean<Object>> addGuideFav(@Path("guideId") int guideId);

    /**
     * The removal counterpart of addGuideFav, likewise a bodyless POST. It returns an untyped
     * payload.
     */
    @POST("/guide/deleteGuideCollectRecord/{guideId}")
    Observable<BaseNewBean<Object>> removeGuideFav(@Path("guideId") int guideId);

    /**
     * A POST whose only data is the category id in the query. Retrofit sends an empty body for it.
     */
    @POST("/categories/device")
    Observable<BaseNewBean> sendInterestingDepartment(@Query("categoryId") int id);

    /**
     * Uses the same path-segment paging as the guide lists, /{pageIndex}/{pageSize}, rather than
     * query parameters.
     */
    @GET("/literature/getLiteratureCollectListByUserId/{pageIndex}/{pageSize}")
    Observable<BaseNewBean<LiteratureListBean>> getLiteratureCollectList(
        @Path("pageIndex") int pageIndex,
        @Path("pageSize") int pageSize);

    /**
     * Fetches one literature item by numeric id placed in the path.
     */
    @GET("/literature/{literatureId}")
    Observable<BaseNewBean<LiteratureDetailBean>> getLiteratureDetail(@Path("literatureId") int literatureId);

    //    获取文献关键字搜索搜索列表
    @GET("/search/tag/literature")
    Observable<BaseNewBean<LiteratureKeyWordBean>> getLiteratureListByKeyWord(
        @Query("time") long time,
        @Query(value = "keyword", encoded = true) String keyword,
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    //    获取疫情相关文献列表
    @POST("/literature/getLiteratureListByEpidemicData")
    Observable<BaseNewBean<LiteratureListBean>> getLiteratureListByEpidemicData(
        @Body RequestEpidemicLiteratureList epidemicLiteratureList);

    /**
     * Paged through query parameters and keyed by drugId. Results come back as
     * LiteratureResultBean, the same type as the POST getPeriodicalList.
     */
    @GET("/literature/getLiteratureByDrugWarning")
    Observable<BaseNewBean<LiteratureResultBean>> getLiteratureByDrugWarning(
        @Query("drugId") int drugId,
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    /**
     * A POST with the id in the path and no body. The raw BaseNewBean leaves its payload untyped.
     */
    @POST("/literature/addLiteratureCollectRecord/{id}")
    Observable<BaseNewBean> addLiteratureFav(@Path("id") int id);

    /**
     * Removal is a POST on a separate path rather than a DELETE. It mirrors addLiteratureFav.
     */
    @POST("/literature/deleteLiteratureCollectRecord/{id}")
    Observable<BaseNewBean> removeLiteratureFav(@Path("id") int id);

    //    医学病例分类列表
    @GET("/medicalCase/getMedicalCaseCategoryList")
    Observable<BaseNewBean<MedicalCaseCatalogListBean>> getMedicalCaseCategoryList();

    /**
     * Paged through query parameters. It returns MedicalCaseCollections rather than a
     * MedicalCaseListBean.
     */
    @GET("/medicalCase/collections")
    Observable<BaseNewBean<MedicalCaseCollections>> getMedicalCaseCollections(
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    /**
     * Fetches one medical case by numeric id placed in the path.
     */
    @GET("/medicalCase/{medicalCaseId}")
    Observable<BaseNewBean<MedicalCaseDetailBean>> getMedicalCaseDetail(@Path("medicalCaseId") int medicalCaseId);

    //    获取某项分类下的所有病例列表
    @POST("/medicalCase/getMedicalCaseListByCategoryId")
    Observable<BaseNewBean<MedicalCaseListBean>> getMedicalCaseListByCategory(@Body MedicalCaseListParam params);

    //    获取病例关键字搜索搜索列表
    @GET("/search/tag/case")
    Observable<BaseNewBean<MedicalCaseKeyWordBean>> getMedicalCaseByTag(
        @Query("time") long time,
        @Query(value = "keyword", encoded = true) String keyword,
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    //   添加病例收藏记录
    @POST("/medicalCase/{medicalCaseId}/collection")
    Observable<BaseNewBean> addFavouriteMedicalCase(@Path("medicalCaseId") int medicalCaseId);

    //    删除病例收藏记录
    @DELETE("/medicalCase/{medicalCaseId}/collection")
    Observable<BaseNewBean> removeFavouriteMedicalCase(@Path("medicalCaseId") int medicalCaseId);

    //    用户全部收藏列表
    @GET("/userFav/collection")
    Observable<BaseNewBean<FavoriteCategoryResultBean>> getFavoriteCategories();

    //    图书收藏列表
    @GET("/book/collections")
    Observable<BaseNewBean<BookFavListBean>> getBookFavList(
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    //    添加图书收藏记录
    @POST("/book/{bookId}/collection")
    Observable<BaseNewBean> addFavouriteBook(@Path("bookId") int bookId);

    //    删除图书收藏记录
    @DELETE("/book/{bookId}/collection")
    Observable<BaseNewBean> cancelFavouriteBook(@Path("bookId") int bookId);

    /**
     * Paged through query parameters. The detail call, getLiteratureGalleryDetail, returns an
     * untyped JsonObject instead of a typed bean.
     */
    @GET("/research-images")
    Observable<BaseNewBean<LiteratureGalleryListBean>> getLiteratureGalleryList(
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    /**
     * The payload is a Gson JsonObject, so callers read fields by name at runtime, and a missing
     * key is only noticed when it is read.
     */
    @GET("/research-images/{id}")
    Observable<BaseNewBean<JsonObject>> getLiteratureGalleryDetail(@Path("id") int id);

    // epidemic center list
    @GET("/epidemic/all")
    Observable<BaseNewBean<JsonObject>> getEpidemicList(
            @Query("pageIndex") int pageIndex,
            @Query("pageSize") int pageSize);

    //    文献资讯收藏列表
    @GET("/research-images/collected")
    Observable<BaseNewBean<LiteratureGalleryListBean>> getFavoriteLiteratureGalleryList(
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    /**
     * Adding and removing a gallery collect share this path, with POST to add and DELETE to
     * remove. Both return a Gson JsonObject payload.
     */
    @POST("/research-images/{imageId}/collect")
    Observable<BaseNewBean<JsonObject>> addLiteratureGalleryCollect(@Path("imageId") int imageId);

    /**
     * The DELETE counterpart of addLiteratureGalleryCollect, on the same /collect path.
     */
    @DELETE("/research-images/{imageId}/collect")
    Observable<BaseNewBean<JsonObject>> removeLiteratureGalleryCollect(@Path("imageId") int imageId);


//    药典收藏新接口 start

    //    用户全部药典收藏列表
    @GET("/drug/drugFavoriteList")
    Observable<BaseNewBean<DrugFavCatalogListBean>> getDrugFavoriteList();

    //    添加药典收藏目录
    @POST("drug/drugFavorite/{title}")
    Observable<BaseNewBean<DrugFavCatalogResultBean>> addDrugFavCatalog(@Path(value = "title", encoded = true) String
                                                                            title);

    //    修改药典收藏目录
    @PUT("/drug/drugCollect/{drugId}/{type}")
    Observable<BaseNewBean<String>> modifyDrugFav(
        @Body List<Integer> drugFavoriteIds,
        @Path("type") String drugType,
        @Path("drugId") int drugId);

    /**
     * The new title goes in the query and is encoded by Retrofit. addDrugFavCatalog instead puts
     * the title in the path with encoded = true, so there the caller must encode it first.
     */
    @PUT("/drug/drugFavorite/{drugFavoriteId}")
    Observable<BaseNewBean> modifyDrugFavoriteName(
        @Path("drugFavoriteId") int drugFavoriteId,
        @Query("title") String drugFavoriteTitle);

    /**
     * Deletes a whole drug favourite folder by its id, not a single drug record. That is done
     * through modifyDrugFav.
     */
    @DELETE("/drug/drugFavorite/{drugFavoriteId}")
    Observable<BaseNewBean> deleteDrugFavourite(@Path("drugFavoriteId") int drugFavoriteId);

    //    药品收藏记录
    @GET("/drug/drugCollectList")
    Observable<BaseNewBean<DrugFavListBean>> getDrugCollectList(
        @Query("favoriteId") int id,
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize);

    //    药品收藏新接口 start
    @GET("/drug/drugFavoriteEditList")
    Observable<BaseNewBean<DrugFavCatalogStatusListBean>> getDrugFavoriteEditList(@Query("drugId") int id);
//    药品收藏新接口 end

//    药典收藏新接口  end

    @GET("/share/getShareUrls")
    Observable<BaseNewBean<ShareUrlListBean>> getShareDetailUrlList();

    //    药品分类
    @GET("/drug/getDrugCategoryList/{type}")
    Observable<BaseNewBean<DrugCategoryListBean>> getDrugCategoryList(@Path("type") String type);

    //    西药列表
    @GET("/drug/getDrugListByCategoryId")
    Observable<BaseNewBean<DrugListBean>> getDrugList(
        @Query("categoryId") int categoryId,
        @Query("pageIndex") int pageIndex,
        @Query("pageSize") int pageSize,
        @Query("type") String type);

    //    药品详情
    @GET("/drug/getDrugDetail/{drugId}/{type}")
    Observable<BaseNewBean<DrugDetailResultBean>> getDrugDetail(
        @Path("drugId") int drugId,
        @Path("type") String type);

    //    中药列表
    @GET("/chineseMedicine/getChineseMedicineListByCategoryId")
    Observable<BaseNewBean<ChineseMedicineListBean>> getChineseMedicineListByCategoryId(@Query("categoryId") int
                                                                                            categoryId,
                                                                                        @Query("pageIndex") int pageIndex,
                                                                                        @Query("pageSize") int pageSize);

    //    中药详情
    @GET("/chineseMedicine/getChineseMedicineDetail/{chineseMedicineId}/{type}")
    Observable<BaseNewBean<ChineseMedicineDetailResultBean>> getChineseMedicineDetail(
        @Path("chineseMedicineId") int chineseMedicineId,
        @Path("type") String type);

    //    处方列表
    @GET("/prescription/getPrescriptionListByCategoryId")
    Observable<BaseNewBean<PrescriptionListBean>> getPrescriptionListByCategoryId(@Query("categoryId") int categoryId,
                                                                                  @Query("pageIndex") int pageIndex,
                                                                                  @Query("pageSize") int pageSize);

    //    处方详情
    @GET("/prescription/getPrescriptionDetail/{prescriptionId}/{type}")
    Observable<BaseNewBean<PrescriptionDetailResultBean>> getPrescriptionDetail(
        @Path("prescriptionId") int prescriptionId,
        @Path("type") String type);

    /**
     * Takes only the drug id in the path and is not paged. getLiteratureByDrugWarning is the paged
     * literature list for the same drug id.
     */
    @GET("/drug/warning/{drugId}")
    Observable<BaseNewBean<DrugWarningResultBean>> getDrugWarning(@Path("drugId") int drugId);

    /**
     * Takes the same maxDrugTime and maxDrugId query pair as reqDrugSyncData, but without the
     * category time. It returns an Observable of UpdateDrugBean rather than a Call of raw String
     * data.
     */
    @GET("/drug/synchronizeCheck")
    Observable<BaseNewBean<UpdateDrugBean>> checkDrugUpdate(
        @Query("maxDrugTime") String maxDrugTime,
        @Query("maxDrugId") int maxDrugId);

    /**
     * Returns a SensorDataConfig model from the imported statistics library inside the usual
     * BaseNewBean wrapper.
     */
    @GET("/sensorsexternal/shareconfig")
    Observable<BaseNewBean<SensorDataConfig>> getSensorDataConfig();

    /**
     * Takes no arguments, so the server decides which user's invite code to return.
     */
    @GET("/inviteCode")
    Observable<BaseNewBean<InviteCodeBean>> getUserInviteCode();

    /**
     * The id is a String path segment under /api, unlike most endpoints here. A null id throws
     * before any request is made.
     */
    @GET("/api/epocket/unread-count/{id}")
    Observable<BaseNewBean<FeedbackInfo>> getUnReadFeedbackMessage(@Path("id") String id);

    /**
     * Wrapped in HttpResult rather than BaseNewBean, so callers unwrap its status and data with a
     * different type than the other calls.
     */
    @GET("/api/direct/train/config/list")
    Observable<HttpResult<ThroughTrainResult>> getTrainConfigList();

    /**
     * The text to translate travels in the URL query, encoded by Retrofit, rather than in a body.
     * Longer content therefore makes a longer URL.
     */
    @GET("/translate")
    Observable<BaseNewBean<TranslateBean>> translate(@Query("content") String content);

    /**
     * The body is a fastjson JSONObject, while the gallery endpoints use Gson's JsonObject, so the
     * Retrofit converter must be able to serialize this type. The response also uses the
     * HttpResult wrapper.
     */
    @POST("/api/direct/train/user/config")
    Observable<HttpResult<JSONObject>> setTrainConfig(@Body JSONObject object);

    /**
     * Paged through query parameters and returns the subscribable keyword tags.
     */
    @GET("/subscription/tags")
    Observable<BaseNewBean<SubscribeKeyWordsBean>> getKeyWordsList(@Query("pageIndex") int pageIndex,
                                                                   @Query("pageSize") int pageSize);

    /**
     * GET, POST and DELETE all share /subscription/tag/{id}: this reads the attention state, and
     * the next two subscribe and unsubscribe. Only the HTTP method tells them apart.
     */
    @GET("/subscription/tag/{id}")
    Observable<BaseNewBean<AttentionBean>> judgeKeyWordAttention(@Path("id") int id);

    /**
     * The POST on the shared tag path subscribes. It carries no body and returns an untyped
     * payload.
     */
    @POST("/subscription/tag/{id}")
    Observable<BaseNewBean<Object>> subscribeKeyWord(@Path("id") int id);

    /**
     * The DELETE on the shared tag path unsubscribes. It mirrors subscribeKeyWord.
     */
    @DELETE("/subscription/tag/{id}")
    Observable<BaseNewBean<Object>> unsubscribeKeyWord(@Path("id") int id);

    /**
     * Takes no arguments and returns one aggregate JournalHomePageBean rather than a paged list.
     */
    @GET("/journals/homepage")
    Observable<BaseNewBean<JournalHomePageBean>> getJournalsHomepage();
}
