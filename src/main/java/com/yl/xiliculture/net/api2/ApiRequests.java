/*
 * Turns each server call the app makes into one static method. Each method puts its arguments into
 * a String map, an Integer map or a model bean, and the shared Gson serializes that into a UTF-8
 * JSON body; the image upload sends a multipart part instead. The method then obtains a fresh
 * Retrofit proxy for the matching API interface, enqueues the call and hands the result,
 * unchanged, to the caller's ResponseCallback. Shared state is limited to the Gson used for
 * request bodies and the single OkHttpClient whose pool and timeouts every request uses. The
 * Retrofit instance is rebuilt on each call from ApiConfig.baseUrl. Each request method returns
 * once its call is enqueued, and nothing here orders one request after another, so any such order
 * is the caller's job.
 */
package com.yl.xiliculture.net.api2;

import com.google.gson.Gson;
import com.yl.xiliculture.net.api.AccountApi;
import com.yl.xiliculture.net.api.ActionApi;
import com.yl.xiliculture.net.api.AddOrderApi;
import com.yl.xiliculture.net.api.AddShoppingCartApi;
import com.yl.xiliculture.net.api.AddressApi;
import com.yl.xiliculture.net.api.AppVersionApi;
import com.yl.xiliculture.net.api.BrowseHistoryApi;
import com.yl.xiliculture.net.api.CartListApi;
import com.yl.xiliculture.net.api.ClassifyApi;
import com.yl.xiliculture.net.api.CollectionApi;
import com.yl.xiliculture.net.api.CommentApi;
import com.yl.xiliculture.net.api.DeleteCartApi;
import com.yl.xiliculture.net.api.DrawbackApi;
import com.yl.xiliculture.net.api.EducationApi;
import com.yl.xiliculture.net.api.FeedbackApi;
import com.yl.xiliculture.net.api.GiftClassifyApi;
import com.yl.xiliculture.net.api.GiftDetailApi;
import com.yl.xiliculture.net.api.GiftPackageListApi;
import com.yl.xiliculture.net.api.GiveRelativeApi;
import com.yl.xiliculture.net.api.HomepageApi;
import com.yl.xiliculture.net.api.HotSearchApi;
import com.yl.xiliculture.net.api.HottestListApi;
import com.yl.xiliculture.net.api.KeywordSearchApi;
import com.yl.xiliculture.net.api.LogisticsApi;
import com.yl.xiliculture.net.api.OrderDetailApi;
import com.yl.xiliculture.net.api.OrderListApi;
import com.yl.xiliculture.net.api.PasswordApi;
import com.yl.xiliculture.net.api.PaymentApi;
import com.yl.xiliculture.net.api.UpdateCartApi;
import com.yl.xiliculture.net.api.UpdateOrderApi;
import com.yl.xiliculture.net.api.UserDataApi;
import com.yl.xiliculture.net.api.UserInfoApi;
import com.yl.xiliculture.net.api.WishApi;
import com.yl.xiliculture.net.config.ApiConfig;
import com.yl.xiliculture.net.model.ActionModel.ActionDetailResponse;
import com.yl.xiliculture.net.model.ActionModel.ActionListResponse;
import com.yl.xiliculture.net.model.AddFeedbackModel.AddFeedbackBean;
import com.yl.xiliculture.net.model.AddFeedbackModel.AddFeedbackResponse;
import com.yl.xiliculture.net.model.AddOrderModel.AddOrderBean;
import com.yl.xiliculture.net.model.AddOrderModel.AddOrderResponse;
import com.yl.xiliculture.net.model.AddShoppingCartModel.AddShoppingCartBean;
import com.yl.xiliculture.net.model.AddShoppingCartModel.AddShoppingCartResponse;
import com.yl.xiliculture.net.model.AddWishModel.AddWishBean;
import com.yl.xiliculture.net.model.AddWishModel.AddWishResponse;
import com.yl.xiliculture.net.model.AllGiftsModel.AllGiftsListResponse;
import com.yl.xiliculture.net.model.AllGiftsModel.GoodsFirstClassifyResponse;
import com.yl.xiliculture.net.model.AllGiftsModel.GoodsSecondClassifyResponse;
import com.yl.xiliculture.net.model.AllGiftsPackageModel.AllPackageListResponse;
import com.yl.xiliculture.net.model.AlterPasswordModel.AlterPasswordResponse;
import com.yl.xiliculture.net.model.AppUpdateModel.VersionUpdateResponse;
import com.yl.xiliculture.net.model.BrowseHistoryModel.BrowseHistoryResponse;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyDetailBean;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyDetailResponse;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyGiveResponse;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyResponse;
import com.yl.xiliculture.net.model.ClassifyModel.ClassifyStudyResponse;
import com.yl.xiliculture.net.model.CollectionModel.AddCollectionArrBean;
import com.yl.xiliculture.net.model.CollectionModel.AddCollectionArrResponse;
import com.yl.xiliculture.net.model.CollectionModel.AddCollectionBean;
import com.yl.xiliculture.net.model.CollectionModel.AddCollectionResponse;
import com.yl.xiliculture.net.model.CollectionModel.CollectionBean;
import com.yl.xiliculture.net.model.CollectionModel.DeleteCollectionResponse;
import com.yl.xiliculture.net.model.CollectionModel.GiftCollectionListResponse;
import com.yl.xiliculture.net.model.CollectionModel.PackageCollectionListResponse;
import com.yl.xiliculture.net.model.CommentModel.CommentListBean;
import com.yl.xiliculture.net.model.CommentModel.CommentNetBean;
import com.yl.xiliculture.net.model.CommentModel.CommentResponse;
import com.yl.xiliculture.net.model.CommentModel.GetGoodsCommentResponse;
import com.yl.xiliculture.net.model.CommentModel.GetOrderCommentResponse;
import com.yl.xiliculture.net.model.DeleteCartModel.DeleteCartListBean;
import com.yl.xiliculture.net.model.DeleteCartModel.DeleteCartResponse;
import com.yl.xiliculture.net.model.DrawbackModel.DrawbackApplyBean;
import com.yl.xiliculture.net.model.DrawbackModel.DrawbackResponse;
import com.yl.xiliculture.net.model.DrawbackModel.GetDrawbackDetailBean;
import com.yl.xiliculture.net.model.DrawbackModel.GetDrawbackDetailResponse;
import com.yl.xiliculture.net.model.EducationModel.AddCommentResponse;
import com.yl.xiliculture.net.model.EducationModel.AddDiscussBean;
import com.yl.xiliculture.net.model.EducationModel.ArticleDiscussListBean;
import com.yl.xiliculture.net.model.EducationModel.CommentListResponse;
import com.yl.xiliculture.net.model.EducationModel.EducationListResponse;
import com.yl.xiliculture.net.model.EducationModel.EductionDetailResponse;
import com.yl.xiliculture.net.model.EducationModel.ReplyCommentListResponse;
import com.yl.xiliculture.net.model.EducationModel.ReplyCommentResponse;
import com.yl.xiliculture.net.model.EducationModel.ReplyDiscussBean;
import com.yl.xiliculture.net.model.GetCartListModel.GetCartListResponse;
import com.yl.xiliculture.net.model.GetOrderDetailModel.GetOrderDetailResponse;
import com.yl.xiliculture.net.model.GetOrderDetailModel.OrderDetailBean;
import com.yl.xiliculture.net.model.GetOrderListModel.GetOrderListResponse;
import com.yl.xiliculture.net.model.GetOrderListModel.OrderListBean;
import com.yl.xiliculture.net.model.GiftsDetailModel.GiftsDetailResponse;
import com.yl.xiliculture.net.model.GiftsDetailModel.PackageDetailResponse;
import com.yl.xiliculture.net.model.GiveRelativesModel.GiveRelativeBean;
import com.yl.xiliculture.net.model.GiveRelativesModel.GiveRelativeResponse;
import com.yl.xiliculture.net.model.HomepageImageModel.EducatedReasonableResponse;
import com.yl.xiliculture.net.model.HomepageImageModel.HomepageImageResponse;
import com.yl.xiliculture.net.model.HomepageImageModel.SpecialResponse;
import com.yl.xiliculture.net.model.HottestModel.HottestListResponse;
import com.yl.xiliculture.net.model.HottestSearchModel.HottestSearchResponse;
import com.yl.xiliculture.net.model.KeywordSearchModel.KeywordSearchResponse;
import com.yl.xiliculture.net.model.LogisticsModel.LogisticsBean;
import com.yl.xiliculture.net.model.LogisticsModel.LogisticsResponse;
import com.yl.xiliculture.net.model.ManageAddressModel.AddAddressBean;
import com.yl.xiliculture.net.model.ManageAddressModel.AddAddressResponse;
import com.yl.xiliculture.net.model.ManageAddressModel.DeleteAddressResponse;
import com.yl.xiliculture.net.model.ManageAddressModel.GetAddressListResponse;
import com.yl.xiliculture.net.model.ManageAddressModel.QueryDefaultAddressResponse;
import com.yl.xiliculture.net.model.MineDataModel.UpdateUserDataBean;
import com.yl.xiliculture.net.model.MineDataModel.UpdateUserDataResponse;
import com.yl.xiliculture.net.model.MineDataModel.UploadImageResponse;
import com.yl.xiliculture.net.model.PaymentModel.AlipayResponse;
import com.yl.xiliculture.net.model.PaymentModel.PaymentBean;
import com.yl.xiliculture.net.model.PaymentModel.WeiXinResponse;
import com.yl.xiliculture.net.model.UpdateCartModel.UpdateCartResponse;
import com.yl.xiliculture.net.model.UpdateOrderModel.UpdateOrderBean;
import com.yl.xiliculture.net.model.UpdateOrderModel.UpdateOrderResponse;
import com.yl.xiliculture.net.model.UserInfoModel.GetUserInfoResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.IdentifyCodeResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.LoginResponse;
import com.yl.xiliculture.net.model.loginRegisterModel.RegisterResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * API request utility class
 * Provides all network requests using API interfaces
 */
public class ApiRequests {

    /**
     * Shared by every build*Body helper to turn maps and beans into request JSON. Gson instances
     * are thread-safe, so requests started from different threads can use this one at once.
     * Responses are not parsed with it: GsonConverterFactory.create() in createRetrofit makes its
     * own default Gson. Any setting added here would therefore change request bodies only, never
     * how replies are read. Nothing in this class reassigns the field after class initialization.
     */
    private static Gson gson = new Gson();
    /**
     * Every Retrofit built in createRetrofit is handed this same instance, so all requests share
     * one connection pool and one dispatcher and queue under OkHttp's default concurrency limits.
     * Each 30-second limit applies per operation, not per whole call. Connecting must finish
     * within 30 s, while a read or a write fails only after 30 s without progress. For example, a
     * reply that arrives in chunks 20 s apart is never cut off, even if it takes minutes in total.
     */
    private static OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Single callback type used by every request method below. For each enqueued request, Retrofit
     * calls exactly one of these two methods, once, asynchronously. A receiver may name the
     * response class as T, or use the raw type and cast response.body() to the response class
     * that the chosen request method names. A wrong cast or T fails with ClassCastException
     * inside the callback, not at the call site.
     */
    public interface ResponseCallback<T> {
        /**
         * Receives every completed HTTP exchange, including error statuses. For a 404 or a 500,
         * response.isSuccessful() is false, body() is null and the server's text sits in
         * errorBody(). The Call passed in is Retrofit's own, so a receiver can cancel() it or
         * clone() it to retry. Enqueuing that same Call a second time throws
         * IllegalStateException. On Android, Retrofit's default executor runs both methods on the
         * main thread.
         */
        void onResponse(Call<T> call, Response<T> response);
        /**
         * Receives connection errors, the timeouts set on httpClient, cancellation, and any
         * failure of the Gson converter to read a 2xx body into the response class. A reply whose
         * JSON does not fit the expected class therefore lands here rather than in onResponse.
         */
        void onFailure(Call<T> call, Throwable t);
    }

    // ==================== User Authentication (用户认证) ====================

    public static void requestIdentifyCode(String phone, String codeType,
                                           final ResponseCallback callback) {
        // Keys are the server's field names and are case-sensitive, so they must match exactly.
        // Values go out as JSON strings. A null phone or codeType leaves that key out of the body
        // entirely, because Gson skips null map values by default. The same holds for every string
        // map below.
        Map<String, String> params = new HashMap<>();
        // The phone number goes in under "yluseSj", the same key that requestRegister,
        // requestLogin and requestAlterPassword use. A change to that key has to be made in all
        // four places.
        params.put("yluseSj", phone);
        // codeType is sent exactly as given, with no check against any set of allowed values in
        // this method.
        params.put("ylyzmLb", codeType);
        
        // createAccountApi builds a new Retrofit and a new proxy for this single call, and nothing
        // is cached. Only httpClient and gson carry over from one request to the next.
        AccountApi api = createAccountApi();
        // enqueue returns at once. The outcome arrives later through one of the two methods of the
        // anonymous Callback, never as a return value or exception from requestIdentifyCode. The
        // API method named here parses its Retrofit annotations on its first invocation, so a
        // malformed interface method throws synchronously from this line.
        api.insertIdentifyCode(buildStringMapBody(params))
                .enqueue(new Callback<IdentifyCodeResponse>() {
                    // The type argument of this Callback must match the Call type returned by
                    // insertIdentifyCode, or the code does not compile. It also fixes the class
                    // the converter parses the body into, which is what the receiver must cast
                    // body() to.
                    @Override
                    public void onResponse(Call<IdentifyCodeResponse> call,
                                         Response<IdentifyCodeResponse> response) {
                        // call and response are passed on unwrapped. A null callback is never
                        // checked up front: it causes a NullPointerException only here, on the
                        // callback thread, once the reply arrives.
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<IdentifyCodeResponse> call, Throwable t) {
                        // Failures are forwarded as they come, with no retry, logging or wrapping,
                        // so the receiver sees the original Throwable, such as a
                        // SocketTimeoutException from httpClient.
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Registration sends five string fields. Passing null for any of them, for example inviteCode,
     * drops that key from the JSON rather than sending a JSON null. The server then sees the field
     * as absent.
     */
    public static void requestRegister(String name, String phone, String verifyCode,
                                       String password, String inviteCode,
                                       final ResponseCallback callback) {
        // Every value is a String here, so all five fields arrive at the server as quoted JSON
        // strings. None of them is sent as a number.
        Map<String, String> params = new HashMap<>();
        params.put("yluseMc", name);
        params.put("yluseSj", phone);
        // The verification code travels under "ylyzmMz", the key requestAlterPassword also uses.
        // requestIdentifyCode uses the separate key "ylyzmLb" for the code type it sends.
        params.put("ylyzmMz", verifyCode);
        // The password is placed in the body as given. No hashing or encoding happens in this
        // method, apart from Gson's JSON escaping in buildStringMapBody.
        params.put("yluseMm", password);
        // The invite code is the only field of this request that no other method in this class
        // sends, and its key is "xlsjBm".
        params.put("xlsjBm", inviteCode);
        
        // AccountApi handles the identify-code, register and login calls. The password change goes
        // through PasswordApi instead.
        AccountApi api = createAccountApi();
        api.register(buildStringMapBody(params))
                .enqueue(new Callback<RegisterResponse>() {
                    @Override
                    public void onResponse(Call<RegisterResponse> call,
                                         Response<RegisterResponse> response) {
                        // As in requestIdentifyCode, the receiver gets Retrofit's objects
                        // directly. A RegisterResponse is available from body() only when the
                        // status is 2xx and the JSON parsed.
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<RegisterResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Sends three of the same keys as requestRegister (phone, verification code and password) and
     * no name or invite code. Callers pass these values positionally as three Strings, so swapping
     * two of them still compiles.
     */
    public static void requestAlterPassword(String phone, String verifyCode,
                                            String password, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("yluseSj", phone);
        params.put("ylyzmMz", verifyCode);
        params.put("yluseMm", password);
        
        // PasswordApi is a separate interface, but it is built by the same createRetrofit, so it
        // uses the same base URL, converter and httpClient as the account calls.
        PasswordApi api = createPasswordApi();
        // modifyPassword receives the serialized map. Its HTTP method and path come from the
        // annotations on PasswordApi, not from this class.
        api.modifyPassword(buildStringMapBody(params))
                .enqueue(new Callback<AlterPasswordResponse>() {
                    @Override
                    public void onResponse(Call<AlterPasswordResponse> call,
                                         Response<AlterPasswordResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<AlterPasswordResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Login sends the phone and password under the same keys as registration, plus dlzd under the
     * key "yldlZd".
     */
    public static void requestLogin(String phone, String password, String dlzd,
                                    final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("yluseSj", phone);
        params.put("yluseMm", password);
        // The key "yldlZd" differs from the parameter name dlzd in letter case. Since JSON keys
        // are case-sensitive, the key string is the one to keep if this line changes.
        params.put("yldlZd", dlzd);
        
        AccountApi api = createAccountApi();
        // The LoginResponse handed back is parsed by the converter's own Gson, so any fields it
        // carries are read there and not by the gson field of this class.
        api.login(buildStringMapBody(params))
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call,
                                         Response<LoginResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Unlike the string-map requests, this sends the user id as a JSON number. For example, id 12
     * becomes {"yluseBm":12}, while requestGiftsDetail sends the same key as {"yluseBm":"12"}.
     * Each endpoint keeps the type it already receives.
     */
    public static void requestUserInfo(int yluseBm, final ResponseCallback callback) {
        // A Map<String, Integer> filled from an int parameter autoboxes the value and cannot hold
        // null. The key is therefore present in every body this method sends.
        Map<String, Integer> params = new HashMap<>();
        params.put("yluseBm", yluseBm);
        
        UserInfoApi api = createUserInfoApi();
        // buildIntMapBody is the Integer counterpart of buildStringMapBody. Both produce the same
        // media type and differ only in whether values are quoted.
        api.getUserInfo(buildIntMapBody(params))
                .enqueue(new Callback<GetUserInfoResponse>() {
                    @Override
                    public void onResponse(Call<GetUserInfoResponse> call,
                                         Response<GetUserInfoResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GetUserInfoResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== User Data (用户数据) ====================

    public static void requestUploadImage(File file, final ResponseCallback callback) {
        // A null file throws NullPointerException here, synchronously. Otherwise the file is not
        // read yet: OkHttp streams it while writing the request. The file must still exist at that
        // point. If it is missing or unreadable, the IOException arrives through onFailure
        // instead of being thrown from this method. This media type is the content type of this
        // one part only.
        RequestBody requestFile = RequestBody.create(
                MediaType.parse("multipart/form-data"), file);
        // The form field is named "imgs", and the filename sent is File.getName(), the last
        // component of the path without directories. For example, /data/pics/p.jpg is sent as
        // "p.jpg".
        MultipartBody.Part body = MultipartBody.Part.createFormData("imgs",
                file.getName(), requestFile);
        
        // UserDataApi serves both this upload and requestUpdateUserData, but the two calls do not
        // depend on each other in this class. Using an uploaded image's result for the avatar is
        // left to the caller.
        UserDataApi api = createUserDataApi();
        // uploadImage takes the single Part built above. The boundary and the outer multipart
        // framing are added by Retrofit and OkHttp according to UserDataApi's declaration.
        api.uploadImage(body)
                .enqueue(new Callback<UploadImageResponse>() {
                    @Override
                    public void onResponse(Call<UploadImageResponse> call,
                                         Response<UploadImageResponse> response) {
                        // The receiver sees an UploadImageResponse. For a large file, the
                        // 30-second write timeout on httpClient applies to each write stall, not
                        // to the whole upload.
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * The bean's constructor takes name, id and avatar, in an order that differs from this
     * method's (id, name, avatar). Because name and avatar are both Strings, exchanging them would
     * compile without complaint.
     */
    public static void requestUpdateUserData(int yluseBm, String yluseMc, String yluseTX,
                                             final ResponseCallback callback) {
        // yluseTX goes into the bean as given. A null value leaves that field out of the JSON,
        // because Gson omits null bean fields by default just as it does null map values.
        UpdateUserDataBean bean = new UpdateUserDataBean(yluseMc, yluseBm, yluseTX);
        
        UserDataApi api = createUserDataApi();
        // buildUpdateUserDataBody serializes the bean through its fields. The JSON keys come from
        // the bean's field names or any @SerializedName on them, not from this method's parameter
        // names.
        api.updateUser(buildUpdateUserDataBody(bean))
                .enqueue(new Callback<UpdateUserDataResponse>() {
                    @Override
                    public void onResponse(Call<UpdateUserDataResponse> call,
                                         Response<UpdateUserDataResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<UpdateUserDataResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Both paging values are turned into decimal strings before reaching the bean, e.g. 7 becomes
     * "7". xldxBm is passed on as an int.
     */
    public static void requestGiveRelative(int nowPage, int pageSize, int xldxBm,
                                           final ResponseCallback callback) {
        GiveRelativeBean bean = new GiveRelativeBean(
                String.valueOf(nowPage), String.valueOf(pageSize), xldxBm);
        
        // createRelativeApi returns GiveRelativeApi, which is used by this one method only.
        GiveRelativeApi api = createRelativeApi();
        // The paging strings and the int prepared for the bean reach the server only as the bean's
        // fields encode them. Whether xldxBm is quoted depends on the bean, not on this class.
        api.listGiveRelatives(buildGiveRelativeBody(bean))
                .enqueue(new Callback<GiveRelativeResponse>() {
                    @Override
                    public void onResponse(Call<GiveRelativeResponse> call,
                                         Response<GiveRelativeResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GiveRelativeResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Gift Classification (礼品分类) ====================

    public static void requestGoodsFirstClassify(final ResponseCallback callback) {
        // An empty map serializes to exactly {}, so the endpoint receives a JSON object with no
        // keys rather than an empty body. The same applies to every parameterless request below.
        HashMap<String, String> params = new HashMap<>();
        
        GiftClassifyApi api = createGoodsApi();
        // getFirstClassifyList and getSecondClassifyList share GiftClassifyApi, which also serves
        // listAllGifts. All three calls run on the same base URL.
        api.getFirstClassifyList(buildStringMapBody(params))
                .enqueue(new Callback<GoodsFirstClassifyResponse>() {
                    @Override
                    public void onResponse(Call<GoodsFirstClassifyResponse> call,
                                         Response<GoodsFirstClassifyResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GoodsFirstClassifyResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Takes the first-level code as a String and sends it under "xlspflBm", the key that
     * requestAllGifts fills only when it is non-null.
     */
    public static void requestGoodsSecondClassify(String xlspflBm,
                                                  final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        // No null check here, so a null xlspflBm leaves the map with no keys and the body becomes
        // {}, the same as requestGoodsFirstClassify's.
        params.put("xlspflBm", xlspflBm);
        
        GiftClassifyApi api = createGoodsApi();
        api.getSecondClassifyList(buildStringMapBody(params))
                .enqueue(new Callback<GoodsSecondClassifyResponse>() {
                    @Override
                    public void onResponse(Call<GoodsSecondClassifyResponse> call,
                                         Response<GoodsSecondClassifyResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GoodsSecondClassifyResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Paging and the two int filters become decimal strings. For example, nowPage 2, pageSize 10,
     * xlpxFs 1 and xlRmbq 0 give "nowPage":"2","pageSize":"10","xlpxFs":"1","xlRmbq":"0", plus
     * keywords and, when set, xlspflBm. Key order follows HashMap iteration, which JSON readers
     * ignore.
     */
    public static void requestAllGifts(int nowPage, int pageSize, String keywords,
                                       String xlspflBm, int xlpxFs, int xlRmbq,
                                       final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("nowPage", String.valueOf(nowPage));
        params.put("pageSize", String.valueOf(pageSize));
        // keywords has no null check, yet Gson still leaves it out of the body when it is null, so
        // both optional strings end up absent in the same way.
        params.put("keywords", keywords);
        // This check has the same effect on the body as Gson's default skipping of null values.
        // Either way a null category code produces no "xlspflBm" key at all.
        if (xlspflBm != null) {
            params.put("xlspflBm", xlspflBm);
        }
        // The int filters are always present, because String.valueOf(int) never yields null. A
        // value of 0 is therefore sent as "0", never left out.
        params.put("xlpxFs", String.valueOf(xlpxFs));
        params.put("xlRmbq", String.valueOf(xlRmbq));
        
        GiftClassifyApi api = createGoodsApi();
        api.listAllGifts(buildStringMapBody(params))
                .enqueue(new Callback<AllGiftsListResponse>() {
                    @Override
                    public void onResponse(Call<AllGiftsListResponse> call,
                                         Response<AllGiftsListResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<AllGiftsListResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Gift Package (礼品套装) ====================

    public static void requestAllPackages(int nowPage, int pageSize, String keywords,
                                          int xlpxFs, int xlRmbq,
                                          final ResponseCallback callback) {
        // Uses the same keys as requestAllGifts except "xlspflBm", which this request never sends,
        // and goes to GiftPackageListApi instead of GiftClassifyApi.
        Map<String, String> params = new HashMap<>();
        params.put("nowPage", String.valueOf(nowPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("keywords", keywords);
        params.put("xlpxFs", String.valueOf(xlpxFs));
        params.put("xlRmbq", String.valueOf(xlRmbq));
        
        GiftPackageListApi api = createPackageApi();
        api.listAllPackages(buildStringMapBody(params))
                .enqueue(new Callback<AllPackageListResponse>() {
                    @Override
                    public void onResponse(Call<AllPackageListResponse> call,
                                         Response<AllPackageListResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<AllPackageListResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Hottest List (最热推荐) ====================

    public static void requestHottestList(int nowPage, int pageSize, String keywords,
                                          int xlRmbq, final ResponseCallback callback) {
        // A further subset of the gift-list keys: paging, keywords and "xlRmbq", with no "xlpxFs".
        Map<String, String> params = new HashMap<>();
        params.put("nowPage", String.valueOf(nowPage));
        params.put("pageSize", String.valueOf(pageSize));
        // A null keywords value is omitted from the JSON, as in the other list requests.
        params.put("keywords", keywords);
        params.put("xlRmbq", String.valueOf(xlRmbq));
        
        HottestListApi api = createHottestApi();
        api.listHottest(buildStringMapBody(params))
                .enqueue(new Callback<HottestListResponse>() {
                    @Override
                    public void onResponse(Call<HottestListResponse> call,
                                         Response<HottestListResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<HottestListResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Gift Detail (礼品详情) ====================

    public static void requestGiftsDetail(int xlspBm, int yluseBm,
                                          final ResponseCallback callback) {
        // Both ids are sent as quoted strings. For example, xlspBm 5 and yluseBm 12 give
        // {"xlspBm":"5","yluseBm":"12"} in some key order.
        Map<String, String> params = new HashMap<>();
        params.put("xlspBm", String.valueOf(xlspBm));
        params.put("yluseBm", String.valueOf(yluseBm));
        
        // GiftDetailApi serves both this and requestPackageDetail, which differ only in the id key
        // and the response class.
        GiftDetailApi api = createGiftApi();
        api.getGiftDetail(buildStringMapBody(params))
                .enqueue(new Callback<GiftsDetailResponse>() {
                    @Override
                    public void onResponse(Call<GiftsDetailResponse> call,
                                         Response<GiftsDetailResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GiftsDetailResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * The key is spelled "xlspOrlhtcBm" with a lower-case l. The cart bean names the code
     * "xlsportcBm" instead, and JSON keys are case-sensitive, so neither spelling can be copied
     * between requests.
     */
    public static void requestGoodsComments(int nowPage, int pageSize, int xlspOrlhtcBm,
                                            String xlremark, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("nowPage", String.valueOf(nowPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("xlspOrlhtcBm", String.valueOf(xlspOrlhtcBm));
        // xlremark is sent as given and omitted when null. The int code above, by contrast, is
        // always present as a decimal string.
        params.put("xlremark", xlremark);
        
        CommentApi api = createCommentApi();
        api.listGoodsComments(buildStringMapBody(params))
                .enqueue(new Callback<GetGoodsCommentResponse>() {
                    @Override
                    public void onResponse(Call<GetGoodsCommentResponse> call,
                                         Response<GetGoodsCommentResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GetGoodsCommentResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * The package counterpart of requestGiftsDetail. It sends "xllhtcBm" instead of "xlspBm" and
     * receives a PackageDetailResponse.
     */
    public static void requestPackageDetail(int xllhtcBm, int yluseBm,
                                            final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("xllhtcBm", String.valueOf(xllhtcBm));
        params.put("yluseBm", String.valueOf(yluseBm));
        
        GiftDetailApi api = createGiftApi();
        api.getPackageDetail(buildStringMapBody(params))
                .enqueue(new Callback<PackageDetailResponse>() {
                    @Override
                    public void onResponse(Call<PackageDetailResponse> call,
                                         Response<PackageDetailResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<PackageDetailResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Shopping Cart (购物车) ====================

    public static void requestAddToCart(int xlsportcBm, String xlremark,
                                        int yluseCjrbm, final ResponseCallback callback) {
        // The item kind is a String here, while the item code and the user id stay ints.
        AddShoppingCartBean bean = new AddShoppingCartBean(xlsportcBm, xlremark, yluseCjrbm);
        
        // The cart insertion goes through its own interface, AddShoppingCartApi. Listing, updating
        // and deleting use CartListApi, UpdateCartApi and DeleteCartApi respectively.
        AddShoppingCartApi api = createShoppingCartApi();
        // buildAddShoppingCartBody encodes the bean's int fields as JSON numbers or strings
        // according to their declared types, which this class does not change.
        api.insertShoppingCart(buildAddShoppingCartBody(bean))
                .enqueue(new Callback<AddShoppingCartResponse>() {
                    @Override
                    public void onResponse(Call<AddShoppingCartResponse> call,
                                         Response<AddShoppingCartResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<AddShoppingCartResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Sends the user id under "yluseCjrbm" as a JSON number. requestCartList sends a user id under
     * "yluseBm" as a string, so key and type differ from endpoint to endpoint.
     */
    public static void requestAddressList(int yluseCjrbm, final ResponseCallback callback) {
        Map<String, Integer> params = new HashMap<>();
        params.put("yluseCjrbm", yluseCjrbm);
        
        // AddressApi covers listing, inserting, deleting and reading the default address. Each of
        // those methods builds its own proxy for it.
        AddressApi api = createAddressApi();
        api.listAddresses(buildIntMapBody(params))
                .enqueue(new Callback<GetAddressListResponse>() {
                    @Override
                    public void onResponse(Call<GetAddressListResponse> call,
                                         Response<GetAddressListResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GetAddressListResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Seven values are passed to the bean constructor in exactly this order. xlshPer, xlshTel,
     * xltxedDz and xlqxedBm are four Strings in a row, so a reordered argument still compiles.
     */
    public static void requestAddAddress(int xldzBm, String xlshPer, String xlshTel,
                                         String xltxedDz, String xlqxedBm, int yluseCjrbm,
                                         int xlpxhXh, final ResponseCallback callback) {
        // The region code xlqxedBm is a String here, and requestAddOrder also takes it as a
        // String. xldzBm and xlpxhXh are ints that go straight into the bean.
        AddAddressBean bean = new AddAddressBean(xldzBm, xlshPer, xlshTel, xltxedDz, xlqxedBm, yluseCjrbm, xlpxhXh);
        
        AddressApi api = createAddressApi();
        api.insertAddress(buildAddAddressBody(bean))
                .enqueue(new Callback<AddAddressResponse>() {
                    @Override
                    public void onResponse(Call<AddAddressResponse> call,
                                         Response<AddAddressResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Both ids go out as JSON numbers. For example, user 12 and address 7 give
     * {"yluseCjrbm":12,"xldzBm":7} in HashMap order.
     */
    public static void requestDeleteAddress(int yluseCjrbm, int xldzBm,
                                            final ResponseCallback callback) {
        Map<String, Integer> params = new HashMap<>();
        params.put("yluseCjrbm", yluseCjrbm);
        params.put("xldzBm", xldzBm);
        
        AddressApi api = createAddressApi();
        api.deleteAddress(buildIntMapBody(params))
                .enqueue(new Callback<DeleteAddressResponse>() {
                    @Override
                    public void onResponse(Call<DeleteAddressResponse> call,
                                         Response<DeleteAddressResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<DeleteAddressResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Sends the same single-key body as requestAddressList. Only the interface method and the
     * response class tell the two requests apart.
     */
    public static void requestDefaultAddress(int yluseCjrbm, final ResponseCallback callback) {
        Map<String, Integer> params = new HashMap<>();
        params.put("yluseCjrbm", yluseCjrbm);
        
        AddressApi api = createAddressApi();
        api.getDefaultAddress(buildIntMapBody(params))
                .enqueue(new Callback<QueryDefaultAddressResponse>() {
                    @Override
                    public void onResponse(Call<QueryDefaultAddressResponse> call,
                                         Response<QueryDefaultAddressResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<QueryDefaultAddressResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * All three values are strings here. For example, page 1, size 20 and user 12 give
     * {"nowPage":"1","pageSize":"20","yluseBm":"12"}. Note that this method takes nowPage before
     * pageSize.
     */
    public static void requestCartList(int nowPage, int pageSize, int yluseBm,
                                       final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("nowPage", String.valueOf(nowPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("yluseBm", String.valueOf(yluseBm));
        
        CartListApi api = createCartApi();
        api.listCart(buildStringMapBody(params))
                .enqueue(new Callback<GetCartListResponse>() {
                    @Override
                    public void onResponse(Call<GetCartListResponse> call,
                                         Response<GetCartListResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GetCartListResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Both values are JSON numbers. xlspSl is sent exactly as passed, so 0 or a negative count
     * reaches the server unchanged, with no check here.
     */
    public static void requestUpdateCart(int xlgwcBm, int xlspSl,
                                         final ResponseCallback callback) {
        Map<String, Integer> params = new HashMap<>();
        params.put("xlgwcBm", xlgwcBm);
        params.put("xlspSl", xlspSl);
        
        UpdateCartApi api = createCartUpdateApi();
        api.updateCartQuantity(buildIntMapBody(params))
                .enqueue(new Callback<UpdateCartResponse>() {
                    @Override
                    public void onResponse(Call<UpdateCartResponse> call,
                                         Response<UpdateCartResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<UpdateCartResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * The cart codes travel as one String built by the caller. requestAddCollectionArray takes
     * cart codes as an int[] instead, so the two formats are not interchangeable.
     */
    public static void requestDeleteCart(int yluseBm, String xlgwcBms,
                                         final ResponseCallback callback) {
        DeleteCartListBean bean = new DeleteCartListBean(yluseBm, xlgwcBms);
        
        DeleteCartApi api = createCartDeleteApi();
        // deleteCartItems receives the bean's JSON. The user id int and the codes String keep the
        // types the bean declares.
        api.deleteCartItems(buildDeleteCartBody(bean))
                .enqueue(new Callback<DeleteCartResponse>() {
                    @Override
                    public void onResponse(Call<DeleteCartResponse> call,
                                         Response<DeleteCartResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<DeleteCartResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Order Management (订单管理) ====================

    public static void requestAddOrder(int yluseBm, String xlgwcBmS, String yluseBz,
                                       String xlqxedBm, String xltxedDz, String xlshPer,
                                       String xlshTel, final ResponseCallback callback) {
        // The cart codes, remark, region code, address, receiver and phone are all Strings. This
        // method does no check that they agree with each other.
        AddOrderBean bean = new AddOrderBean(yluseBm, xlgwcBmS, yluseBz, xlqxedBm, xltxedDz, xlshPer, xlshTel);
        
        // AddOrderApi handles only order creation. Listing, detail and status updates go through
        // OrderListApi, OrderDetailApi and UpdateOrderApi.
        AddOrderApi api = createOrderApi();
        api.insertOrder(buildAddOrderBody(bean))
                .enqueue(new Callback<AddOrderResponse>() {
                    @Override
                    public void onResponse(Call<AddOrderResponse> call,
                                         Response<AddOrderResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<AddOrderResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * The amount is passed to the bean as a double with no rounding here. Any rounding or
     * formatting happens in PaymentBean or on the server. ddlx and ddBm go in unchanged.
     */
    public static void requestAlipayPayment(double ddzjg, int ddlx, String ddBm,
                                            final ResponseCallback callback) {
        PaymentBean bean = new PaymentBean(ddzjg, ddlx, ddBm);
        
        PaymentApi api = createPaymentApi();
        // The Alipay and WeChat requests share PaymentBean, buildPaymentBody and their three
        // inputs. They differ only in the PaymentApi method called and in the response class,
        // AlipayResponse or WeiXinResponse.
        api.getAlipaySign(buildPaymentBody(bean))
                .enqueue(new Callback<AlipayResponse>() {
                    @Override
                    public void onResponse(Call<AlipayResponse> call,
                                         Response<AlipayResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<AlipayResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Identical inputs to requestAlipayPayment. The same three values therefore produce the same
     * body for both payment routes.
     */
    public static void requestWeixinPayment(double ddzjg, int ddlx, String ddBm,
                                            final ResponseCallback callback) {
        PaymentBean bean = new PaymentBean(ddzjg, ddlx, ddBm);
        
        PaymentApi api = createPaymentApi();
        // getWeiXinOrder returns a Call<WeiXinResponse>, so a receiver of this request must treat
        // body() as a WeiXinResponse, not an AlipayResponse.
        api.getWeiXinOrder(buildPaymentBody(bean))
                .enqueue(new Callback<WeiXinResponse>() {
                    @Override
                    public void onResponse(Call<WeiXinResponse> call,
                                         Response<WeiXinResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<WeiXinResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Classify (分类) ====================

    public static void requestClassify(final ResponseCallback callback) {
        // Sends {} like requestGoodsFirstClassify, but to ClassifyApi, which also serves the
        // detail, give and study lists.
        HashMap<String, String> params = new HashMap<>();
        
        ClassifyApi api = createClassifyApi();
        api.listClassifies(buildStringMapBody(params))
                .enqueue(new Callback<ClassifyResponse>() {
                    @Override
                    public void onResponse(Call<ClassifyResponse> call,
                                         Response<ClassifyResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ClassifyResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Paging values become strings before reaching the bean, e.g. "1" and "20", while
     * xljrOrjqOrqdBm is passed as an int.
     */
    public static void requestClassifyDetail(int nowPage, int pageSize, String xljrLb,
                                             int xljrOrjqOrqdBm, final ResponseCallback callback) {
        ClassifyDetailBean bean = new ClassifyDetailBean(
                String.valueOf(nowPage), String.valueOf(pageSize), xljrLb, xljrOrjqOrqdBm);
        
        // ClassifyApi is reused by four methods in this class, each creating its own proxy when
        // called.
        ClassifyApi api = createClassifyApi();
        // buildClassifyDetailBody serializes the bean. The JSON keys are whatever the bean's
        // fields declare, not the parameter names of this method.
        api.listClassifyDetails(buildClassifyDetailBody(bean))
                .enqueue(new Callback<ClassifyDetailResponse>() {
                    @Override
                    public void onResponse(Call<ClassifyDetailResponse> call,
                                         Response<ClassifyDetailResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ClassifyDetailResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Another {} request to ClassifyApi. Only the interface method and ClassifyGiveResponse set it
     * apart from requestClassify.
     */
    public static void requestClassifyGive(final ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        
        ClassifyApi api = createClassifyApi();
        api.listClassifyGives(buildStringMapBody(params))
                .enqueue(new Callback<ClassifyGiveResponse>() {
                    @Override
                    public void onResponse(Call<ClassifyGiveResponse> call,
                                         Response<ClassifyGiveResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ClassifyGiveResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Same shape as requestClassifyGive, going to listClassifyStudies and receiving a
     * ClassifyStudyResponse.
     */
    public static void requestClassifyStudy(final ResponseCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        
        ClassifyApi api = createClassifyApi();
        api.listClassifyStudies(buildStringMapBody(params))
                .enqueue(new Callback<ClassifyStudyResponse>() {
                    @Override
                    public void onResponse(Call<ClassifyStudyResponse> call,
                                         Response<ClassifyStudyResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ClassifyStudyResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Order List & Detail (订单列表和详情) ====================

    public static void requestOrderList(int yluseBm, int pageSize, int nowPage,
                                        String status, final ResponseCallback callback) {
        // This method takes pageSize before nowPage, the reverse of requestCartList. Both are
        // ints, so a caller that swaps them compiles and silently asks for the wrong page.
        OrderListBean bean = new OrderListBean(yluseBm, String.valueOf(pageSize),
                String.valueOf(nowPage), status);
        
        OrderListApi api = createOrderListApi();
        // buildOrderListBody serializes the bean. A null status is omitted under Gson's default
        // null handling.
        api.listOrders(buildOrderListBody(bean))
                .enqueue(new Callback<GetOrderListResponse>() {
                    @Override
                    public void onResponse(Call<GetOrderListResponse> call,
                                         Response<GetOrderListResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GetOrderListResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    public static void requestOrderDetail(int yluseBm, String ddBm,
                                          final ResponseCallback callback) {
        // The order code ddBm is a String and the user id an int. Both go to the bean in this
        // order.
        OrderDetailBean bean = new OrderDetailBean(yluseBm, ddBm);
        
        OrderDetailApi api = createOrderDetailApi();
        api.getOrderDetail(buildOrderDetailBody(bean))
                .enqueue(new Callback<GetOrderDetailResponse>() {
                    @Override
                    public void onResponse(Call<GetOrderDetailResponse> call,
                                         Response<GetOrderDetailResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GetOrderDetailResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    public static void requestUpdateOrder(int yluseBm, String ddBm, String ddzt,
                                          final ResponseCallback callback) {
        // The new status ddzt is sent as given. This class checks no particular status values.
        UpdateOrderBean bean = new UpdateOrderBean(yluseBm, ddBm, ddzt);
        
        UpdateOrderApi api = createOrderUpdateApi();
        api.updateOrder(buildUpdateOrderBody(bean))
                .enqueue(new Callback<UpdateOrderResponse>() {
                    @Override
                    public void onResponse(Call<UpdateOrderResponse> call,
                                         Response<UpdateOrderResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<UpdateOrderResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Search (搜索) ====================

    public static void requestHottestSearch(final ResponseCallback callback) {
        // A parameterless {} request to HotSearchApi.
        HashMap<String, String> params = new HashMap<>();
        
        HotSearchApi api = createHottestSearchApi();
        api.listHotSearches(buildStringMapBody(params))
                .enqueue(new Callback<HottestSearchResponse>() {
                    @Override
                    public void onResponse(Call<HottestSearchResponse> call,
                                         Response<HottestSearchResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<HottestSearchResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Uses "xlspflLb" as the category key, while requestAllGifts and requestGoodsSecondClassify
     * use "xlspflBm". The two keys are not interchangeable.
     */
    public static void requestKeywordSearch(int nowPage, int pageSize, String keywords,
                                            String xlspflLb, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("nowPage", String.valueOf(nowPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("keywords", keywords);
        // A null xlspflLb or keywords is dropped from the body, leaving just the two paging
        // strings.
        params.put("xlspflLb", xlspflLb);
        
        KeywordSearchApi api = createKeywordSearchApi();
        api.searchKeywords(buildStringMapBody(params))
                .enqueue(new Callback<KeywordSearchResponse>() {
                    @Override
                    public void onResponse(Call<KeywordSearchResponse> call,
                                         Response<KeywordSearchResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<KeywordSearchResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Wish (愿望) ====================

    public static void requestAddWish(int yluseCjrbm, String xlxyNr,
                                      final ResponseCallback callback) {
        // The wish text goes into the bean as given. Empty text is not rejected here.
        AddWishBean bean = new AddWishBean(yluseCjrbm, xlxyNr);
        
        // WishApi receives the bean. The wish text and the creator id are the only inputs.
        WishApi api = createWishApi();
        api.insertWish(buildAddWishBody(bean))
                .enqueue(new Callback<AddWishResponse>() {
                    @Override
                    public void onResponse(Call<AddWishResponse> call,
                                         Response<AddWishResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<AddWishResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Feedback (反馈) ====================

    public static void requestAddFeedback(int yluseBm, String xlyjnr,
                                          final ResponseCallback callback) {
        // Feedback text xlyjnr is passed to the bean as given. A null value is left out of the
        // JSON under Gson's default.
        AddFeedbackBean bean = new AddFeedbackBean(yluseBm, xlyjnr);
        
        FeedbackApi api = createFeedbackApi();
        // FeedbackApi is used only by this method.
        api.insertFeedback(buildAddFeedbackBody(bean))
                .enqueue(new Callback<AddFeedbackResponse>() {
                    @Override
                    public void onResponse(Call<AddFeedbackResponse> call,
                                         Response<AddFeedbackResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<AddFeedbackResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Browse History (浏览历史) ====================

    public static void requestBrowseHistory(int yluseBm, final ResponseCallback callback) {
        // The user id is sent as a JSON number, as in requestUserInfo.
        Map<String, Integer> params = new HashMap<>();
        params.put("yluseBm", yluseBm);
        
        BrowseHistoryApi api = createBrowseHistoryApi();
        api.listBrowseHistory(buildIntMapBody(params))
                .enqueue(new Callback<BrowseHistoryResponse>() {
                    @Override
                    public void onResponse(Call<BrowseHistoryResponse> call,
                                         Response<BrowseHistoryResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<BrowseHistoryResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Collection (收藏) ====================

    public static void requestAddCollection(int yluseBm, int xlsportcBm, String xlscLb,
                                            final ResponseCallback callback) {
        // The goods code is an int here, and the collection kind a String.
        AddCollectionBean bean = new AddCollectionBean(yluseBm, xlsportcBm, xlscLb);
        
        // CollectionApi serves adding, bulk adding from the cart, deleting and both collection
        // lists.
        CollectionApi api = createCollectionApi();
        api.addCollection(buildAddCollectionBody(bean))
                .enqueue(new Callback<AddCollectionResponse>() {
                    @Override
                    public void onResponse(Call<AddCollectionResponse> call,
                                         Response<AddCollectionResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<AddCollectionResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Takes the cart codes as an int[]. A null array is passed to the bean without any check here,
     * and how it is encoded depends on the bean.
     */
    public static void requestAddCollectionArray(int yluseBm, int[] xlgwcBmS,
                                                 final ResponseCallback callback) {
        AddCollectionArrBean bean = new AddCollectionArrBean(yluseBm, xlgwcBmS);
        
        CollectionApi api = createCollectionApi();
        // addCollectionsFromCart is a separate endpoint from addCollection. It receives the array
        // bean rather than a single goods code.
        api.addCollectionsFromCart(buildAddCollectionArrBody(bean))
                .enqueue(new Callback<AddCollectionArrResponse>() {
                    @Override
                    public void onResponse(Call<AddCollectionArrResponse> call,
                                         Response<AddCollectionArrResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<AddCollectionArrResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Both ids go out as JSON numbers. For example, user 12 and collection 4 give
     * {"yluseBm":12,"xlscBm":4}.
     */
    public static void requestDeleteCollection(int yluseBm, int xlscBm,
                                               final ResponseCallback callback) {
        Map<String, Integer> params = new HashMap<>();
        params.put("yluseBm", yluseBm);
        params.put("xlscBm", xlscBm);
        
        CollectionApi api = createCollectionApi();
        api.deleteCollection(buildIntMapBody(params))
                .enqueue(new Callback<DeleteCollectionResponse>() {
                    @Override
                    public void onResponse(Call<DeleteCollectionResponse> call,
                                         Response<DeleteCollectionResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<DeleteCollectionResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * This method takes pageSize before nowPage, like requestOrderList. Both become strings before
     * reaching CollectionBean.
     */
    public static void requestGiftCollections(int yluseBm, int pageSize, int nowPage,
                                              String keywords, final ResponseCallback callback) {
        CollectionBean bean = new CollectionBean(yluseBm, String.valueOf(pageSize),
                String.valueOf(nowPage), keywords);
        
        CollectionApi api = createCollectionApi();
        api.listGiftCollections(buildCollectionBody(bean))
                .enqueue(new Callback<GiftCollectionListResponse>() {
                    @Override
                    public void onResponse(Call<GiftCollectionListResponse> call,
                                         Response<GiftCollectionListResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GiftCollectionListResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Builds the same CollectionBean through the same builder as requestGiftCollections. Only the
     * interface method and PackageCollectionListResponse differ.
     */
    public static void requestPackageCollections(int yluseBm, int pageSize, int nowPage,
                                                 String keywords, final ResponseCallback callback) {
        CollectionBean bean = new CollectionBean(yluseBm, String.valueOf(pageSize),
                String.valueOf(nowPage), keywords);
        
        CollectionApi api = createCollectionApi();
        api.listPackageCollections(buildCollectionBody(bean))
                .enqueue(new Callback<PackageCollectionListResponse>() {
                    @Override
                    public void onResponse(Call<PackageCollectionListResponse> call,
                                         Response<PackageCollectionListResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<PackageCollectionListResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Logistics (物流) ====================

    public static void requestLogistics(int yluseBm, String xlddBm,
                                        final ResponseCallback callback) {
        // The order code is a String and the user id an int, given to the bean in that order.
        LogisticsBean bean = new LogisticsBean(yluseBm, xlddBm);
        
        LogisticsApi api = createLogisticsApi();
        api.listLogistics(buildLogisticsBody(bean))
                .enqueue(new Callback<LogisticsResponse>() {
                    @Override
                    public void onResponse(Call<LogisticsResponse> call,
                                         Response<LogisticsResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<LogisticsResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Drawback (退货) ====================

    public static void requestApplyDrawback(int yluseBm, String xlddBm, String xltkLb,
                                            String xltkSfsh, String xlremark, String xltkMs,
                                            double xltkJe, String xltkDqbm,
                                            String xltkDz, final ResponseCallback callback) {
        // Nine values reach the bean in this exact order. The four Strings xltkLb, xltkSfsh,
        // xlremark and xltkMs sit side by side, and the double xltkJe is the only numeric field
        // after the user id.
        DrawbackApplyBean bean = new DrawbackApplyBean(yluseBm, xlddBm, xltkLb, xltkSfsh,
                xlremark, xltkMs, xltkJe, xltkDqbm, xltkDz);
        
        DrawbackApi api = createDrawbackApi();
        // submitDrawback receives the bean's JSON. Any null String among the nine is left out of
        // the body.
        api.submitDrawback(buildDrawbackApplyBody(bean))
                .enqueue(new Callback<DrawbackResponse>() {
                    @Override
                    public void onResponse(Call<DrawbackResponse> call,
                                         Response<DrawbackResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<DrawbackResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    public static void requestDrawbackDetail(int yluseBm, String xlddBm,
                                             final ResponseCallback callback) {
        // The bean constructor takes the order code first and the user id second, the reverse of
        // this method's parameter order. The types differ, so a swap would fail to compile.
        GetDrawbackDetailBean bean = new GetDrawbackDetailBean(xlddBm, yluseBm);
        
        DrawbackApi api = createDrawbackApi();
        api.getDrawbackDetail(buildDrawbackDetailBody(bean))
                .enqueue(new Callback<GetDrawbackDetailResponse>() {
                    @Override
                    public void onResponse(Call<GetDrawbackDetailResponse> call,
                                         Response<GetDrawbackDetailResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GetDrawbackDetailResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Homepage (首页) ====================

    public static void requestHomepageImages(final ResponseCallback callback) {
        // A parameterless {} request to HomepageApi, which also serves requestSpecialList and
        // requestEducatedReasonable.
        HashMap<String, String> params = new HashMap<>();
        
        HomepageApi api = createHomepageApi();
        api.listHomepageImages(buildStringMapBody(params))
                .enqueue(new Callback<HomepageImageResponse>() {
                    @Override
                    public void onResponse(Call<HomepageImageResponse> call,
                                         Response<HomepageImageResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<HomepageImageResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * All three values are JSON numbers here, unlike most paging in this class, which is sent as
     * strings. For example, xlztBm 3, page 1 and size 10 give
     * {"xlztBm":3,"nowPage":1,"pageSize":10} in HashMap order.
     */
    public static void requestSpecialList(int xlztBm, int nowPage, int pageSize,
                                          final ResponseCallback callback) {
        Map<String, Integer> params = new HashMap<>();
        params.put("xlztBm", xlztBm);
        params.put("nowPage", nowPage);
        params.put("pageSize", pageSize);
        
        HomepageApi api = createHomepageApi();
        api.getSpecialTopic(buildIntMapBody(params))
                .enqueue(new Callback<SpecialResponse>() {
                    @Override
                    public void onResponse(Call<SpecialResponse> call,
                                         Response<SpecialResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<SpecialResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Action (活动) ====================

    public static void requestActionList(String status, int nowPage, int pageSize,
                                         final ResponseCallback callback) {
        // A null status is omitted from the body.
        Map<String, String> params = new HashMap<>();
        params.put("status", status);
        // Paging values are decimal strings, as in the other string-map lists.
        params.put("nowPage", String.valueOf(nowPage));
        params.put("pageSize", String.valueOf(pageSize));
        
        ActionApi api = createActionApi();
        // ActionApi serves this list and requestActionDetail.
        api.listActions(buildStringMapBody(params))
                .enqueue(new Callback<ActionListResponse>() {
                    @Override
                    public void onResponse(Call<ActionListResponse> call,
                                           Response<ActionListResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ActionListResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * The action id is taken and sent as a String. requestEducationDetail takes its "id" as an int
     * and converts it, so the same key name carries values built in different ways.
     */
    public static void requestActionDetail(String id, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        ActionApi api = createActionApi();
        api.getActionDetail(buildStringMapBody(params))
                .enqueue(new Callback<ActionDetailResponse>() {
                    @Override
                    public void onResponse(Call<ActionDetailResponse> call,
                                           Response<ActionDetailResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ActionDetailResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Education (文教) ====================

    public static void requestEducationList(int jyLbid, int nowPage, int pageSize,
                                            final ResponseCallback callback) {
        // All three ints become strings. For example, category 2, page 1 and size 10 give
        // {"jyLbid":"2","nowPage":"1","pageSize":"10"}.
        Map<String, String> params = new HashMap<>();
        params.put("jyLbid", String.valueOf(jyLbid));
        params.put("nowPage", String.valueOf(nowPage));
        params.put("pageSize", String.valueOf(pageSize));
        
        // EducationApi serves the list, the detail, the comment list, adding a comment, replying,
        // and the reply list.
        EducationApi api = createEducationApi();
        api.listEducations(buildStringMapBody(params))
                .enqueue(new Callback<EducationListResponse>() {
                    @Override
                    public void onResponse(Call<EducationListResponse> call,
                                           Response<EducationListResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<EducationListResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Both ints are sent as strings under "yluseBm" and "id".
     */
    public static void requestEducationDetail(int yluseBm, int id,
                                              final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("yluseBm", String.valueOf(yluseBm));
        params.put("id", String.valueOf(id));
        
        EducationApi api = createEducationApi();
        api.getEducationDetail(buildStringMapBody(params))
                .enqueue(new Callback<EductionDetailResponse>() {
                    @Override
                    public void onResponse(Call<EductionDetailResponse> call,
                                           Response<EductionDetailResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<EductionDetailResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Only the page number is turned into a string. The page size and the article id reach the
     * bean as ints.
     */
    public static void requestArticleDiscussList(int nowPage, int pageSize, int jyId,
                                                 final ResponseCallback callback) {
        ArticleDiscussListBean bean = new ArticleDiscussListBean(String.valueOf(nowPage),
                pageSize, jyId);
        
        // listComments receives the bean. How the one string and two ints appear in the JSON
        // depends on the bean's field types.
        EducationApi api = createEducationApi();
        api.listComments(buildArticleDiscussListBody(bean))
                .enqueue(new Callback<CommentListResponse>() {
                    @Override
                    public void onResponse(Call<CommentListResponse> call,
                                           Response<CommentListResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<CommentListResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * The comment text, article id and user id go to AddDiscussBean in this order. The text is not
     * checked here.
     */
    public static void requestAddDiscuss(String content, int jyId, int yluseBm,
                                         final ResponseCallback callback) {
        AddDiscussBean bean = new AddDiscussBean(content, jyId, yluseBm);
        
        EducationApi api = createEducationApi();
        // addComment returns an AddCommentResponse, which is the class the receiver should read
        // from body().
        api.addComment(buildAddDiscussBody(bean))
                .enqueue(new Callback<AddCommentResponse>() {
                    @Override
                    public void onResponse(Call<AddCommentResponse> call,
                                           Response<AddCommentResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<AddCommentResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * Replies are tied to a parent comment by pjhfId, not to the article.
     */
    public static void requestReplyDiscuss(String content, int pjhfId, int yluseBm,
                                           final ResponseCallback callback) {
        ReplyDiscussBean bean = new ReplyDiscussBean(content, pjhfId, yluseBm);
        
        EducationApi api = createEducationApi();
        // addReplyComment receives the reply bean and returns a ReplyCommentResponse, distinct
        // from the top-level comment's AddCommentResponse.
        api.addReplyComment(buildReplyDiscussBody(bean))
                .enqueue(new Callback<ReplyCommentResponse>() {
                    @Override
                    public void onResponse(Call<ReplyCommentResponse> call,
                                           Response<ReplyCommentResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ReplyCommentResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    /**
     * The comment id is sent as a JSON number under "pjId".
     */
    public static void requestReplyCommentList(int pjId, final ResponseCallback callback) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pjId", pjId);
        
        EducationApi api = createEducationApi();
        api.listReplyComments(buildIntMapBody(params))
                .enqueue(new Callback<ReplyCommentListResponse>() {
                    @Override
                    public void onResponse(Call<ReplyCommentListResponse> call,
                                           Response<ReplyCommentListResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ReplyCommentListResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Educated Reasonable (受教有理) ====================

    public static void requestEducatedReasonable(final ResponseCallback callback) {
        // Sends {} to HomepageApi's getEducatedReasonable.
        HashMap<String, String> params = new HashMap<>();

        HomepageApi api = createHomepageApi();
        api.getEducatedReasonable(buildStringMapBody(params))
                .enqueue(new Callback<EducatedReasonableResponse>() {
                    @Override
                    public void onResponse(Call<EducatedReasonableResponse> call,
                                           Response<EducatedReasonableResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<EducatedReasonableResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Version Update (版本更新) ====================

    public static void requestVersionUpdate(final ResponseCallback callback) {
        // Sends {} and receives a VersionUpdateResponse. This class does not compare versions
        // itself.
        HashMap<String, String> params = new HashMap<>();

        AppVersionApi api = createVersionApi();
        api.getVersionUpdate(buildStringMapBody(params))
                .enqueue(new Callback<VersionUpdateResponse>() {
                    @Override
                    public void onResponse(Call<VersionUpdateResponse> call,
                                           Response<VersionUpdateResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<VersionUpdateResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Comment (评论) ====================

    public static void requestSubmitComment(int yluseBm, String xlddBm,
                                            CommentNetBean[] comments,
                                            final ResponseCallback callback) {
        // The comments array goes into the bean as passed. Neither a null nor an empty array is
        // rejected here.
        CommentListBean bean = new CommentListBean(yluseBm, xlddBm, comments);
        
        CommentApi api = createCommentApi();
        // insertComments serializes the whole array in one body. CommentApi also serves the goods
        // comment list and the order comment lookup.
        api.insertComments(buildCommentListBody(bean))
                .enqueue(new Callback<CommentResponse>() {
                    @Override
                    public void onResponse(Call<CommentResponse> call,
                                         Response<CommentResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<CommentResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    public static void requestOrderComment(String xlddBm,
                                           final ResponseCallback callback) {
        // The order code is sent as a string under "xlddBm". A null code gives the body {}.
        Map<String, String> params = new HashMap<>();
        params.put("xlddBm", xlddBm);
        
        CommentApi api = createCommentApi();
        api.getOrderComment(buildStringMapBody(params))
                .enqueue(new Callback<GetOrderCommentResponse>() {
                    @Override
                    public void onResponse(Call<GetOrderCommentResponse> call,
                                         Response<GetOrderCommentResponse> response) {
                        callback.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<GetOrderCommentResponse> call, Throwable t) {
                        callback.onFailure(call, t);
                    }
                });
    }

    // ==================== Helper Methods ====================

    private static AccountApi createAccountApi() {
        // Each create*Api helper builds a new Retrofit through createRetrofit and asks it for a
        // dynamic proxy of the interface. Retrofit.create rejects a class that is not an interface
        // by throwing IllegalArgumentException, synchronously.
        return createRetrofit().create(AccountApi.class);
    }

    private static PasswordApi createPasswordApi() {
        // Called once per password request. Neither the proxy nor the Retrofit instance is reused
        // afterwards.
        return createRetrofit().create(PasswordApi.class);
    }

    private static UserInfoApi createUserInfoApi() {
        return createRetrofit().create(UserInfoApi.class);
    }

    private static UserDataApi createUserDataApi() {
        return createRetrofit().create(UserDataApi.class);
    }

    private static GiftClassifyApi createGoodsApi() {
        // GiftClassifyApi is created afresh by requestGoodsFirstClassify,
        // requestGoodsSecondClassify and requestAllGifts.
        return createRetrofit().create(GiftClassifyApi.class);
    }

    private static GiftPackageListApi createPackageApi() {
        return createRetrofit().create(GiftPackageListApi.class);
    }

    private static HottestListApi createHottestApi() {
        return createRetrofit().create(HottestListApi.class);
    }

    private static GiveRelativeApi createRelativeApi() {
        return createRetrofit().create(GiveRelativeApi.class);
    }

    private static GiftDetailApi createGiftApi() {
        return createRetrofit().create(GiftDetailApi.class);
    }

    private static AddShoppingCartApi createShoppingCartApi() {
        return createRetrofit().create(AddShoppingCartApi.class);
    }

    private static AddressApi createAddressApi() {
        // Each of the four address requests calls this, so each gets its own proxy.
        return createRetrofit().create(AddressApi.class);
    }

    private static CartListApi createCartApi() {
        return createRetrofit().create(CartListApi.class);
    }

    private static UpdateCartApi createCartUpdateApi() {
        return createRetrofit().create(UpdateCartApi.class);
    }

    private static DeleteCartApi createCartDeleteApi() {
        return createRetrofit().create(DeleteCartApi.class);
    }

    private static AddOrderApi createOrderApi() {
        return createRetrofit().create(AddOrderApi.class);
    }

    private static ClassifyApi createClassifyApi() {
        // Shared by the four classify requests, each of which creates its own proxy.
        return createRetrofit().create(ClassifyApi.class);
    }

    private static PaymentApi createPaymentApi() {
        // Both payment requests obtain PaymentApi here.
        return createRetrofit().create(PaymentApi.class);
    }

    private static OrderListApi createOrderListApi() {
        return createRetrofit().create(OrderListApi.class);
    }

    private static OrderDetailApi createOrderDetailApi() {
        return createRetrofit().create(OrderDetailApi.class);
    }

    private static UpdateOrderApi createOrderUpdateApi() {
        return createRetrofit().create(UpdateOrderApi.class);
    }

    private static HotSearchApi createHottestSearchApi() {
        return createRetrofit().create(HotSearchApi.class);
    }

    private static KeywordSearchApi createKeywordSearchApi() {
        return createRetrofit().create(KeywordSearchApi.class);
    }

    private static WishApi createWishApi() {
        return createRetrofit().create(WishApi.class);
    }

    private static FeedbackApi createFeedbackApi() {
        return createRetrofit().create(FeedbackApi.class);
    }

    private static BrowseHistoryApi createBrowseHistoryApi() {
        return createRetrofit().create(BrowseHistoryApi.class);
    }

    private static CollectionApi createCollectionApi() {
        // Used by all five collection requests.
        return createRetrofit().create(CollectionApi.class);
    }

    private static LogisticsApi createLogisticsApi() {
        return createRetrofit().create(LogisticsApi.class);
    }

    /**
     * HomepageApi is shared by the homepage image, special topic and educated-reasonable requests.
     */
    private static HomepageApi createHomepageApi() { return createRetrofit().create(HomepageApi.class); }

    private static AppVersionApi createVersionApi() { return createRetrofit().create(AppVersionApi.class); }

    private static CommentApi createCommentApi() { return createRetrofit().create(CommentApi.class); }

    private static DrawbackApi createDrawbackApi() { return createRetrofit().create(DrawbackApi.class); }

    private static ActionApi createActionApi() { return createRetrofit().create(ActionApi.class); }

    /**
     * EducationApi is created for each of the six education requests.
     */
    private static EducationApi createEducationApi() { return createRetrofit().create(EducationApi.class); }

    /**
     * ApiConfig.baseUrl is read each time this runs and is not cached here. Retrofit rejects a
     * base URL whose path does not end in "/" by throwing IllegalArgumentException. Because every
     * request method calls this before enqueue, that exception would surface synchronously from
     * the request method, not through onFailure.
     */
    private static Retrofit createRetrofit() {
        // A new GsonConverterFactory is created on every call, and its Gson is separate from the
        // static gson field. The only object shared across builds is httpClient.
        return new Retrofit.Builder()
                .baseUrl(ApiConfig.baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    // Request Body Builders
    private static RequestBody buildStringMapBody(Map<String, String> params) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(params));
    }

    /**
     * The same media type as buildStringMapBody, but Integer values are written unquoted. For
     * example, {"pjId":8} rather than {"pjId":"8"}.
     */
    private static RequestBody buildIntMapBody(Map<String, Integer> params) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(params));
    }

    /**
     * Like every bean builder below, this serializes the object's non-static, non-transient fields
     * through reflection on its runtime class. The parameter type only limits what a caller may
     * pass; the method body is the same for each builder.
     */
    private static RequestBody buildUpdateUserDataBody(UpdateUserDataBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * Null bean fields are left out under Gson's default settings, so a missing remark produces no
     * key rather than a JSON null.
     */
    private static RequestBody buildAddShoppingCartBody(AddShoppingCartBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * The AddAddressBean's int fields are written as JSON numbers and its String fields as quoted
     * strings, following the declared field types.
     */
    private static RequestBody buildAddAddressBody(AddAddressBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    private static RequestBody buildDeleteCartBody(DeleteCartListBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * AddOrderBean's fields decide the keys and types of the order JSON. This helper adds only the
     * media type.
     */
    private static RequestBody buildAddOrderBody(AddOrderBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * A double field is written by Gson in Java's decimal form. For example, 20.0 stays 20.0, not
     * 20.
     */
    private static RequestBody buildPaymentBody(PaymentBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * Shared by requestOrderList only. Its paging values are Strings by the time they reach the
     * bean.
     */
    private static RequestBody buildOrderListBody(OrderListBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    private static RequestBody buildOrderDetailBody(OrderDetailBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    private static RequestBody buildUpdateOrderBody(UpdateOrderBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    private static RequestBody buildAddWishBody(AddWishBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    private static RequestBody buildAddFeedbackBody(AddFeedbackBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    private static RequestBody buildClassifyDetailBody(ClassifyDetailBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * Serializes a single-item collection bean. The array version uses buildAddCollectionArrBody.
     */
    private static RequestBody buildAddCollectionBody(AddCollectionBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    private static RequestBody buildLogisticsBody(LogisticsBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * Used by both collection list requests, which pass the same bean type.
     */
    private static RequestBody buildCollectionBody(CollectionBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * Serializes the whole CommentListBean, including its CommentNetBean array, in one pass.
     */
    private static RequestBody buildCommentListBody(CommentListBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * If the bean holds the int[] as an array field, Gson writes it as a JSON array of numbers.
     * For example, {1,2} becomes [1,2].
     */
    private static RequestBody buildAddCollectionArrBody(AddCollectionArrBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * The nine-field refund bean is written in one pass. Nulls are left out under Gson's default.
     */
    private static RequestBody buildDrawbackApplyBody(DrawbackApplyBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * Only the refund detail request uses this builder.
     */
    private static RequestBody buildDrawbackDetailBody(GetDrawbackDetailBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    private static RequestBody buildGiveRelativeBody(GiveRelativeBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * Writes ArticleDiscussListBean, whose page number arrives already converted to a string.
     */
    private static RequestBody buildArticleDiscussListBody(ArticleDiscussListBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    private static RequestBody buildAddDiscussBody(AddDiscussBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }

    /**
     * Writes the reply bean, with the same media type as every other JSON body in this class.
     */
    private static RequestBody buildReplyDiscussBody(ReplyDiscussBean bean) {
        return RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), gson.toJson(bean));
    }
}
