/*
 * Turns each app call into one JSON POST and turns the server's text answer into the shape its
 * caller asked for. A public method names its fields through fields(); post() or send() wraps the
 * service call in defer, so jsonBody lays those fields over the base request entity only when the
 * stream is subscribed. The shared OkHttp interceptor then rewrites the host when the property is
 * set and adds the stored user's auth header. The String answer passes parser(), which catches
 * code 2000 before anything else, and then raw, ok, resp, data or dataHere, which decide whether a
 * failing code reaches onNext or ends the stream. One lazily created instance owns the Gson and
 * every service proxy; nothing is sent until subscription, and each resubscription builds and
 * sends the request again.
 */
package com.solronix.open.sales.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.solronix.open.sales.api.CardQueryService;
import com.solronix.open.sales.api.ChangePhoneService;
import com.solronix.open.sales.api.EASService;
import com.solronix.open.sales.api.GetAuthCodeService;
import com.solronix.open.sales.api.GetChangePhoneAuthCodeService;
import com.solronix.open.sales.api.LogoutService;
import com.solronix.open.sales.api.MegLivesService;
import com.solronix.open.sales.api.UMSService;
import com.solronix.open.sales.api.XEASService;
import com.solronix.open.sales.api.XOCSService;
import com.solronix.open.sales.api.XOMCService;
import com.solronix.open.sales.api.XUMSService;
import com.solronix.open.sales.app.App;
import com.solronix.open.sales.base.AbsPresenter;
import com.solronix.open.sales.constant.Constant;
import com.solronix.open.sales.db.CommDbSource;
import com.solronix.open.sales.entity.UserEntity;
import com.solronix.open.sales.entity.http.AdvertingEntity;
import com.solronix.open.sales.entity.http.AlivenessLogEntity;
import com.solronix.open.sales.entity.http.BusinessScopeEntity;
import com.solronix.open.sales.entity.http.BusinessScopeHistoryEntity;
import com.solronix.open.sales.entity.http.CallLogEntity;
import com.solronix.open.sales.entity.http.PackageEntity;
import com.solronix.open.sales.entity.http.ReaderReadLogEntity;
import com.solronix.open.sales.entity.http.WriteCardTimeEntity;
import com.solronix.open.sales.entity.http.req.AdditionalUploadDataReqEntity;
import com.solronix.open.sales.entity.http.req.CompleteMerchantInfoReqEntity;
import com.solronix.open.sales.entity.http.req.HttpBaseReqEntity;
import com.solronix.open.sales.entity.http.req.MakeCardRecordAuditReqEntity;
import com.solronix.open.sales.entity.http.req.MakeCardRecordUploadImgReqEntity;
import com.solronix.open.sales.entity.http.req.MerchantAdditionalMaterialsReqEntity;
import com.solronix.open.sales.entity.http.req.ReplaceCardUploadDataReqEntity;
import com.solronix.open.sales.entity.http.req.SignUpUploadDataReqEntity;
import com.solronix.open.sales.entity.http.req.TransferUserReqEntity;
import com.solronix.open.sales.entity.http.req.UploadSupplementInfoReqEntity;
import com.solronix.open.sales.entity.http.req.UserActionsUploadReqEntity;
import com.solronix.open.sales.entity.http.resp.AccountConsumptionDetailsRespEntity;
import com.solronix.open.sales.entity.http.resp.AccountInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.AdditionalUploadDataRespEntity;
import com.solronix.open.sales.entity.http.resp.AdditionalVerifyPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.AheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.AliPayRespEntity;
import com.solronix.open.sales.entity.http.resp.BalanceRespEntity;
import com.solronix.open.sales.entity.http.resp.BuyPackageResultRespEntity;
import com.solronix.open.sales.entity.http.resp.CardActivityCheckRespEntity;
import com.solronix.open.sales.entity.http.resp.CardQueryRespEntity;
import com.solronix.open.sales.entity.http.resp.CashDepositRespEntity;
import com.solronix.open.sales.entity.http.resp.CheckDeviceIdRespEntity;
import com.solronix.open.sales.entity.http.resp.CheckPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.CheckUpdateRespEntity;
import com.solronix.open.sales.entity.http.resp.CirculationCodeRespEntity;
import com.solronix.open.sales.entity.http.resp.CompleteMerchantInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.DepositAliPayRespEntity;
import com.solronix.open.sales.entity.http.resp.DepositDetailRespEntity;
import com.solronix.open.sales.entity.http.resp.DepositWechatPayRespEntity;
import com.solronix.open.sales.entity.http.resp.FlowRechargeHistoryRespEntity;
import com.solronix.open.sales.entity.http.resp.GetCompleteInfoAuditResultEntity;
import com.solronix.open.sales.entity.http.resp.GetImsiRespEntity;
import com.solronix.open.sales.entity.http.resp.GetInviteCodeInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.GetJobNumbersRespEntity;
import com.solronix.open.sales.entity.http.resp.GetMerchantAreaInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.GetMessageRespEntity;
import com.solronix.open.sales.entity.http.resp.GetSupplementInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.GetUnicomAcceptOrderRespEntity;
import com.solronix.open.sales.entity.http.resp.HttpRespEntity;
import com.solronix.open.sales.entity.http.resp.InterpersonalInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.IsAgreementYTSecretDealRespEntity;
import com.solronix.open.sales.entity.http.resp.IsNeedCompleteMerchantInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.LoginRespEntity;
import com.solronix.open.sales.entity.http.resp.MadeCardCheckPayRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardGetAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordGetAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordUploadImgRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardRecordVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.MakeCardUploadImgRespEntity;
import com.solronix.open.sales.entity.http.resp.MegLivesRespEntity;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.MerchantAdditionalStatusRespEntity;
import com.solronix.open.sales.entity.http.resp.NumbersSegmentEntity;
import com.solronix.open.sales.entity.http.resp.OpenSearchRespEntity;
import com.solronix.open.sales.entity.http.resp.OrderSearchRespEntity;
import com.solronix.open.sales.entity.http.resp.PayForModelRespEntity;
import com.solronix.open.sales.entity.http.resp.PermitRenewRespEntity;
import com.solronix.open.sales.entity.http.resp.PopularizeCommercialRespEntity;
import com.solronix.open.sales.entity.http.resp.PullMessageRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryDepositInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryInProgressAuditOrdersRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryPackagePriceRespEntity;
import com.solronix.open.sales.entity.http.resp.QueryUserInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.RechargeDonateRespEntity;
import com.solronix.open.sales.entity.http.resp.RechargeHistoryRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardCheckAuditResultRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardOrderRecoverRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardUploadDataRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardVerifyCallLogRespEntity;
import com.solronix.open.sales.entity.http.resp.ReplaceCardVerifyPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.RequestNumbersCirculationRespEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeHistoryRespEntity;
import com.solronix.open.sales.entity.http.resp.SolronixRechargeRespEntity;
import com.solronix.open.sales.entity.http.resp.TencentFaceVerifyRespEntity;
import com.solronix.open.sales.entity.http.resp.TransferUserAheadAuditRespEntity;
import com.solronix.open.sales.entity.http.resp.TransferUserVerifyPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadDataRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadPhotoRespEntity;
import com.solronix.open.sales.entity.http.resp.UploadUnicomDataRespEntity;
import com.solronix.open.sales.entity.http.resp.UserListInfoRespEntity;
import com.solronix.open.sales.entity.http.resp.UserPayRespEntity;
import com.solronix.open.sales.entity.http.resp.UserPayStatusRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyIDCardRespEntity;
import com.solronix.open.sales.entity.http.resp.VerifyPhoneRespEntity;
import com.solronix.open.sales.entity.http.resp.WeChatPayRespEntity;
import com.solronix.open.sales.entity.http.resp.WithdrawCalculateRespEntity;
import com.solronix.open.sales.entity.http.resp.WithdrawDetailRespEntity;
import com.solronix.open.sales.entity.http.resp.WithdrawHistoryRespEntity;
import com.solronix.open.sales.throwable.HttpErrorMsgException;
import com.solronix.open.sales.throwable.HttpErrorResultException;
import com.solronix.open.sales.throwable.MandatoryUpgradeException;
import com.solronix.open.sales.utils.LoginUtil;
import com.solronix.open.sales.utils.MathUtil;
import com.solronix.open.sales.utils.NativeCrypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络请求统一入口（单例）。
 * <p>
 * Every call builds its JSON body the way {@link HttpBaseReqEntity} does (applicationID,
 * packageName, timestamp, userId, token of the current user) plus its own fields, posts it through
 * the Retrofit services in api/ or, for the paths in {@link Constant.URL} that have no service, a
 * plain POST service kept here, and parses the answer into {@link HttpRespEntity}.
 * <p>
 * Three shapes of result are handed out:
 * <ul>
 * <li>{@code HttpRespEntity} / {@code HttpRespEntity<T>}: every code reaches the caller, who
 * checks it (or hands it to {@code handleResponseCode}).</li>
 * <li>{@code T} alone: code "200" emits the data (null when the server sent none); any other code
 * is handed to the top-layer presenter's {@code handleResponseCode(code, msg, true)} and then ends
 * the stream with {@link HttpErrorResultException} carrying code and message.</li>
 * <li>the face-verify service's own answer (MegLivesRespEntity), which has no envelope.</li>
 * </ul>
 * An answer with code {@link Constant.RespCode#respCode2000} (this version may no longer be used)
 * goes to the top-layer presenter's {@code showMandatoryUpgrade} with the package in its data and
 * ends the stream with {@link MandatoryUpgradeException}, whatever the call.
 * Results are delivered on the main thread; the work runs on the io scheduler. The two calls the
 * message service makes from its worker thread (getMessages with two arguments and pullMessages)
 * run on the subscribing thread instead.
 * <p>
 * Server address: the addresses written in the code stay as they are. When the system property
 * {@link #SERVER_URL_PROPERTY} holds a base such as {@code http://127.0.0.1:8080}, every request
 * this class sends (relative paths on {@link Constant.Http#releaseBaseUrlPort4443}, the services'
 * absolute URLs on {@link Constant.Http#qwtBaseUrl}, the face-verify address
 * {@link Constant.URL#faceIdVerifyUrl} and image downloads) goes to that scheme, host and port
 * instead, keeping its path and query. The property is read for each request.
 */
public class HttpRepository {

    /**
     * System property naming the server that takes every request instead of the code's own
     * addresses, e.g. {@code -Dsales.server.url=http://127.0.0.1:8080}. Unset means the code's own
     * addresses.
     */
    public static final String SERVER_URL_PROPERTY = "sales.server.url";

    /**
     * Base of the relative service paths ("/ums/...", "/eas/...", "/ocs/...", "/mnc/...").
     */
    private static final String BASE_URL = Constant.Http.releaseBaseUrlPort4443 + "/";

    // Paths of calls that have no entry in Constant.URL; they sit beside their group's paths.
    private static final String userFeedbackUrl = "/ums/c/user/feedback";
    /**
     * Ends in a slash because loadImage appends the image name to it: the name "a.jpg" becomes
     * "/ums/c/user/img/a.jpg", which is then resolved against BASE_URL like every other relative
     * path.
     */
    private static final String imageUrl = "/ums/c/user/img/";
    /**
     * Like the Constant.URL paths, these begin with "/". Resolving such a path against BASE_URL
     * keeps only the base's scheme, host and port and replaces whatever path the base has.
     */
    private static final String replaceCheckPhoneUrl = "/eas/c/replace/checkPhone";
    private static final String replaceCallLogUrl = "/eas/c/replace/checkCallLog";
    private static final String replaceImgUploadUrl = "/eas/c/replace/imgUpload";
    private static final String replaceCheckIdCardUrl = "/eas/c/replace/checkIdCard";
    private static final String replaceUploadDataUrl = "/eas/c/replace/submit";
    private static final String replaceAuditResultUrl = "/eas/c/replace/auditResult";
    private static final String replaceAcceptanceUrl = "/eas/c/replace/acceptance";
    private static final String replaceGetIccidUrl = "/eas/c/replace/getIccid";
    private static final String replaceSaveCardUrl = "/eas/c/replace/saveCard";
    private static final String replaceOrderUrl = "/eas/c/replace/ingOrder";
    /**
     * Used only by requestAuthCode(), which sends the stored user's phone with type "home".
     */
    private static final String smsCodeUrl = "/ums/c/user/sendCode";

    /**
     * Every jsonBody uses this type. Because the charset is given, RequestBody.create encodes the
     * JSON text as UTF-8, so non-ASCII values such as Chinese names are sent intact.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * TEXT and JPEG serve only the multipart face-compare requests built by text() and
     * imagePart().
     */
    private static final MediaType TEXT = MediaType.parse("text/plain");
    private static final MediaType JPEG = MediaType.parse("image/jpeg");

    /**
     * volatile is needed for the double-checked locking in getInstance: without it, another thread
     * could see the reference before the constructor has finished.
     */
    private static volatile HttpRepository instance;

    /**
     * One Gson both builds request bodies and parses answers. Gson instances are thread-safe, so
     * io threads and the main thread can share this one.
     */
    private final Gson gson = new Gson();

    /**
     * Every service is created once in the constructor from the same Retrofit. They therefore all
     * share the one OkHttpClient and its interceptor.
     */
    private final CommService commService;
    private final CardQueryService cardQueryService;
    private final ChangePhoneService changePhoneService;
    private final EASService easService;
    private final GetAuthCodeService getAuthCodeService;
    private final GetChangePhoneAuthCodeService getChangePhoneAuthCodeService;
    private final LogoutService logoutService;
    private final MegLivesService megLivesService;
    private final UMSService umsService;
    private final XEASService xeasService;
    private final XOCSService xocsService;
    private final XOMCService xomcService;
    private final XUMSService xumsService;

    /**
     * Calls on the paths of Constant.URL that no service in api/ declares, and image downloads.
     */
    interface CommService {
        @POST
        Observable<String> post(@Url String url, @Body RequestBody body);

        @Multipart
        @POST
        Observable<String> faceVerify(@Url String url, @Part MultipartBody.Part image, @Part("api_key") RequestBody apiKey, @Part("api_secret") RequestBody apiSecret,
                                      @Part("comparison_type") RequestBody comparisonType, @Part("face_image_type") RequestBody faceImageType,
                                      @Part("delta") RequestBody delta, @Part("uuid") RequestBody uuid, @Part MultipartBody.Part imageRef);

        /**
         * The answer comes back as a ResponseBody through Retrofit's built-in converter, so the
         * bytes arrive unparsed. The caller must close it, which loadImage does.
         */
        @GET
        Observable<ResponseBody> get(@Url String url);
    }

    /**
     * Private so that getInstance is the only way to obtain the client, which keeps a single
     * connection pool and a single set of service proxies.
     */
    private HttpRepository() {
        // A call ends in onError with an IOException when connecting takes longer than 30 seconds,
        // or when a single read stalls for more than 30 seconds. A single write may stall for up
        // to 60 seconds, which matters for the bodies that carry Base64 images.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    // Added as an application interceptor, so it runs once per call, before
                    // OkHttp's own follow-ups. The property and the stored user are read again for
                    // each request, so a change to either takes effect on the next call without
                    // rebuilding the client.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Only the outgoing request is changed; the response is passed back
                        // untouched.
                        return chain.proceed(prepare(chain.request()));
                    }
                })
                .build();
        // Retrofit requires a base URL that ends in "/", which is why BASE_URL appends one. A
        // relative @Url is resolved against this base, while an absolute one, such as the
        // qwtBaseUrl addresses of the services, is used as given.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // commService is this class's own interface; all the other services are interfaces from
        // api/.
        commService = retrofit.create(CommService.class);
        cardQueryService = retrofit.create(CardQueryService.class);
        changePhoneService = retrofit.create(ChangePhoneService.class);
        easService = retrofit.create(EASService.class);
        getAuthCodeService = retrofit.create(GetAuthCodeService.class);
        getChangePhoneAuthCodeService = retrofit.create(GetChangePhoneAuthCodeService.class);
        logoutService = retrofit.create(LogoutService.class);
        megLivesService = retrofit.create(MegLivesService.class);
        umsService = retrofit.create(UMSService.class);
        xeasService = retrofit.create(XEASService.class);
        xocsService = retrofit.create(XOCSService.class);
        xomcService = retrofit.create(XOMCService.class);
        xumsService = retrofit.create(XUMSService.class);
    }

    /**
     * The lock is taken only while the instance is still null. The second null check inside the
     * lock makes sure that two threads racing on the first call still create just one instance.
     */
    public static HttpRepository getInstance() {
        if (instance == null) {
            synchronized (HttpRepository.class) {
                if (instance == null) {
                    instance = new HttpRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Hands out the same instance used for requests, so callers parse with the same default
     * configuration and no custom adapters.
     */
    public Gson getGson() {
        return gson;
    }

    /**
     * The server named by {@link #SERVER_URL_PROPERTY}, or null when the code's own addresses are
     * used.
     */
    private static HttpUrl serverUrl() {
        // Read on every request rather than cached, so setting or clearing the property at run
        // time affects the next call.
        String value = System.getProperty(SERVER_URL_PROPERTY);
        // Both unset and empty mean the code's own addresses.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return HttpUrl.parse(value);
    }

    /**
     * Points the request at the configured server (when set) and adds the auth header of the
     * current user.
     */
    private Request prepare(Request request) {
        // newBuilder keeps the method, headers and body of the original request, so only the parts
        // set below change.
        Request.Builder builder = request.newBuilder();
        HttpUrl server = serverUrl();
        if (server != null) {
            builder.url(request.url().newBuilder()
                    .scheme(server.scheme())
                    .host(server.host())
                    .port(server.port())
                    .build());
        }
        // No header is sent before login or for a user without an id. header() replaces any header
        // of the same name already on the request. The value is computed for each request, so
        // switching the stored user changes it on the next call.
        UserEntity user = currentUser();
        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
            builder.header(Constant.Http.authHeaderName,
                    LoginUtil.buildHeader("2", NativeCrypto.getInstance().encrypt(App.instance, user.getUserId())));
        }
        return builder.build();
    }

    /**
     * Looked up again on every call, by prepare for the header and by requestAuthCode for the
     * phone, so neither keeps a stale user.
     */
    private static UserEntity currentUser() {
        try {
            CommDbSource dbSource = CommDbSource.getInstance(App.instance);
            return dbSource == null ? null : dbSource.getCurrentUser();
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the database lookup is treated as "no user", so the
            // request goes out without an auth header instead of failing.
            return null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // request building
    // ------------------------------------------------------------------------------------------

    /**
     * Field names and values, in pairs. Values may be Strings, numbers, lists or entities (sent as
     * JSON), a Bitmap (JPEG, quality 80), a byte[] or a File (all three sent as Base64 text).
     */
    private static Map<String, Object> fields(Object... pairs) {
        // LinkedHashMap keeps the given order, so the JSON body lists these fields in call order,
        // after the fields of the base entity.
        Map<String, Object> map = new LinkedHashMap<>();
        // The i + 1 < length test stops before a lone trailing key: fields("a", 1, "b") gives
        // {a=1} and drops "b". For a repeated key, the later value wins but keeps the first key's
        // position.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // Keys are cast to String. A non-String key throws ClassCastException right away to
            // the caller of the public method, because fields() is evaluated before post() or
            // send() builds the deferred stream.
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * The body of one call: the fields of a fresh {@link HttpBaseReqEntity} (or of the given
     * request entity, itself one) plus the given fields.
     */
    private RequestBody jsonBody(Object reqEntity, Map<String, Object> fields) {
        // Without an entity, a fresh HttpBaseReqEntity gives the common fields; with one, the
        // entity's own fields form the base. Either way it must serialize to a JSON object, or
        // getAsJsonObject throws.
        JsonObject body = gson.toJsonTree(reqEntity != null ? reqEntity : new HttpBaseReqEntity()).getAsJsonObject();
        if (fields != null) {
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                // JsonObject.add replaces an existing member, so a map field with a base field's
                // name overrides it: fields("userId", "x") sends "x". A null value becomes JSON
                // null and is written into the body rather than dropped.
                body.add(entry.getKey(), toJson(entry.getValue()));
            }
        }
        // The whole object is turned into text once, here, and sent as the application/json body.
        return RequestBody.create(JSON, body.toString());
    }

    /**
     * The special types are checked before Gson runs. Otherwise Gson would write a byte[] as an
     * array of numbers, and a Bitmap or File as its object fields, instead of as Base64 image
     * text.
     */
    private JsonElement toJson(Object value) {
        if (value instanceof Bitmap) {
            return gson.toJsonTree(base64(jpeg((Bitmap) value)));
        } else if (value instanceof byte[]) {
            return gson.toJsonTree(base64((byte[]) value));
        } else if (value instanceof File) {
            // The whole file is read into memory at subscription time. Only the File object was
            // created when the public method was called.
            return gson.toJsonTree(base64(readFile((File) value)));
        }
        // Strings, numbers, lists, entities and JsonElements go through Gson; a JsonElement is
        // kept as it is, and null gives JsonNull.
        return gson.toJsonTree(value);
    }

    /**
     * The quality is fixed at 80. compress writes into the stream and leaves the bitmap unchanged,
     * so the caller still owns it.
     */
    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return stream.toByteArray();
    }

    private static String base64(byte[] bytes) {
        // NO_WRAP keeps the text on one line with no line breaks inside the JSON string. For
        // example, the bytes {1, 2, 3} give "AQID". Null bytes give null, which is sent as JSON
        // null.
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] readFile(File file) {
        // try-with-resources closes the file whether the read succeeds or throws.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file. With a non-empty buffer it never returns 0
            // before that point, so the loop ends exactly at the end of the file.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception so it can leave jsonBody. It is
            // thrown inside defer, so RxJava delivers it as onError instead of throwing to the
            // caller; a missing path arrives here as a FileNotFoundException.
            throw new IllegalArgumentException("cannot read " + file, e);
        }
    }

    /**
     * Posts to one of the Constant.URL paths through the plain service. The body is built when
     * subscribed to, on the io scheduler.
     */
    private Observable<String> post(final String path, final Map<String, Object> fields) {
        // defer postpones building the body until subscription. Under onIo that happens on the io
        // thread, so JPEG compression and file reads stay off the caller's thread, and every
        // resubscription builds and sends again.
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                // The Constant.URL path is passed as @Url and resolved against BASE_URL.
                return commService.post(path, jsonBody(null, fields));
            }
        });
    }

    /**
     * Posts through a service of api/; the body is built when subscribed to.
     */
    private Observable<String> send(final Func1<RequestBody, Observable<String>> service, final Object reqEntity, final Map<String, Object> fields) {
        // Works like post(), but the caller picks the service method and may pass an entity to
        // serve as the base of the body.
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                // For a method reference such as xumsService::login, the body is that service
                // method's single RequestBody argument.
                return service.call(jsonBody(reqEntity, fields));
            }
        });
    }

    /**
     * For service calls made up only of fields, which use the fresh HttpBaseReqEntity as their
     * base.
     */
    private Observable<String> send(Func1<RequestBody, Observable<String>> service, Map<String, Object> fields) {
        return send(service, null, fields);
    }

    // ------------------------------------------------------------------------------------------
    // response handling
    // ------------------------------------------------------------------------------------------

    private <T> Observable<T> onIo(Observable<T> observable) {
        // Subscription, meaning the deferred body build and the network call, runs on io.
        // observeOn moves everything chained afterwards to the main thread, including the code
        // checks in ok() and data().
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parses an answer. Code {@link Constant.RespCode#respCode2000} means the server takes no more
     * requests from this version: its data (the package to install) goes to the top-layer
     * presenter's {@code showMandatoryUpgrade} and the stream ends with
     * {@link MandatoryUpgradeException}.
     */
    private <T> Func1<String, T> parser(final Type type) {
        // The function runs where the answer arrives, which is the io thread for calls wrapped in
        // onIo and the subscribing thread for dataHere.
        return new Func1<String, T>() {
            @Override
            public T call(String s) {
                // JsonParser accepts any JSON value. Text that is not JSON throws
                // JsonSyntaxException, which map turns into onError.
                JsonElement json = new JsonParser().parse(s);
                if (json.isJsonObject()) {
                    // Only object answers are checked; an array or a bare value skips the 2000
                    // check and goes straight to fromJson.
                    JsonObject object = json.getAsJsonObject();
                    JsonElement code = object.get("code");
                    // getAsString turns a numeric code into its decimal text, so the check matches
                    // whether the server sends the code as a number or as a string.
                    if (code != null && code.isJsonPrimitive() && Constant.RespCode.respCode2000.equals(code.getAsString())) {
                        // fromJson returns null when data is missing, and then the presenter is
                        // not called; the stream still ends below.
                        PackageEntity packageEntity = gson.fromJson(object.get("data"), PackageEntity.class);
                        AbsPresenter presenter = App.instance.getTopLayerPresenter();
                        // Both a top-layer presenter and a package are needed before the upgrade
                        // is shown. The exception is thrown regardless.
                        if (presenter != null && packageEntity != null) {
                            presenter.showMandatoryUpgrade(packageEntity);
                        }
                        JsonElement msg = object.get("msg");
                        // Thrown inside map, so in every result shape the stream ends with onError
                        // before raw or resp could hand the envelope out.
                        throw new MandatoryUpgradeException(msg != null && msg.isJsonPrimitive() ? msg.getAsString() : null);
                    }
                }
                // For envelope types, Gson fills data with the type parameter built by envelope();
                // for MegLivesRespEntity, the whole answer is that type.
                return gson.fromJson(json, type);
            }
        };
    }

    private static Type envelope(Type dataType) {
        // Example: envelope(LoginRespEntity.class) gives HttpRespEntity<LoginRespEntity>, and
        // envelope(listOf(X.class)) gives HttpRespEntity<List<X>>. Without this, Gson would parse
        // data as a generic map.
        return TypeToken.getParameterized(HttpRespEntity.class, dataType).getType();
    }

    /**
     * The whole envelope, data left as parsed JSON.
     */
    private Observable<HttpRespEntity> raw(Observable<String> call) {
        // Parsed with the raw class, T is Object, so Gson uses its generic forms: objects become
        // LinkedTreeMap and numbers become Double. For example, data {"count":3} arrives as a map
        // holding 3.0.
        return onIo(call.map(this.<HttpRespEntity>parser(HttpRespEntity.class)));
    }

    /**
     * The whole envelope when its code is "200"; any other code is handled as in {@link #data}.
     * For the calls whose callers take any answer as done (change of phone and its code, the sign-up
     * and login codes, new job number, deposit refund, new payment channel).
     */
    private Observable<HttpRespEntity> ok(Observable<String> call) {
        // This map follows onIo, so it runs on the main thread and handleResponseCode is called
        // there.
        return raw(call).map(new Func1<HttpRespEntity, HttpRespEntity>() {
            @Override
            public HttpRespEntity call(HttpRespEntity entity) {
                // A null envelope passes through as onNext(null); only a present code other than
                // "200" fails.
                if (entity != null && !TextUtils.equals(entity.getCode(), Constant.RespCode.respOk)) {
                    AbsPresenter presenter = App.instance.getTopLayerPresenter();
                    if (presenter != null) {
                        presenter.handleResponseCode(entity.getCode(), entity.getMsg(), true);
                    }
                    // Thrown from map, so it ends the stream with onError carrying code and
                    // message after the presenter has already reacted; onNext never sees the
                    // failing envelope.
                    throw new HttpErrorResultException(entity.getCode(), entity.getMsg());
                }
                return entity;
            }
        });
    }

    /**
     * The whole envelope with its data parsed as the given type.
     */
    private <T> Observable<HttpRespEntity<T>> resp(Observable<String> call, Type dataType) {
        // Every code except 2000 reaches onNext, so the caller must compare getCode() itself
        // before using getData().
        return onIo(call.map(this.<HttpRespEntity<T>>parser(envelope(dataType))));
    }

    /**
     * Only the data; see the class comment for other codes.
     */
    private <T> Observable<T> data(Observable<String> call, Type dataType) {
        // Parsing runs on io; the code check below comes after observeOn, so it runs on the main
        // thread.
        return onIo(call.map(this.<HttpRespEntity<T>>parser(envelope(dataType))))
                .map(new Func1<HttpRespEntity<T>, T>() {
                    @Override
                    public T call(HttpRespEntity<T> entity) {
                        // A null envelope becomes a null emission, not an error.
                        if (entity == null) {
                            return null;
                        }
                        if (!TextUtils.equals(entity.getCode(), Constant.RespCode.respOk)) {
                            AbsPresenter presenter = App.instance.getTopLayerPresenter();
                            if (presenter != null) {
                                presenter.handleResponseCode(entity.getCode(), entity.getMsg(), true);
                            }
                            throw new HttpErrorResultException(entity.getCode(), entity.getMsg());
                        }
                        // data may be null even with code "200": an answer such as {"code":"200"}
                        // gives onNext(null).
                        return entity.getData();
                    }
                });
    }

    /**
     * Like {@link #data} but on the subscribing thread, for the message service's worker.
     */
    private <T> Observable<T> dataHere(Observable<String> call, Type dataType) {
        // With no scheduler change, parsing and the check run on the thread that subscribes, and
        // synchronously there when the service call itself is synchronous.
        return call.map(this.<HttpRespEntity<T>>parser(envelope(dataType)))
                .map(new Func1<HttpRespEntity<T>, T>() {
                    @Override
                    public T call(HttpRespEntity<T> entity) {
                        if (entity == null) {
                            return null;
                        }
                        // Unlike data(), the top-layer presenter is not told; the failure only
                        // ends the stream.
                        if (!TextUtils.equals(entity.getCode(), Constant.RespCode.respOk)) {
                            throw new HttpErrorResultException(entity.getCode(), entity.getMsg());
                        }
                        return entity.getData();
                    }
                });
    }

    private static Type listOf(Type type) {
        // Gives List<type>, so data() parses the data array into entities instead of generic maps.
        return TypeToken.getParameterized(List.class, type).getType();
    }

    // ------------------------------------------------------------------------------------------
    // 登录、用户
    // ------------------------------------------------------------------------------------------

    /**
     * 发送登录验证码（也用于补卡时给客户手机号发码）
     */
    public Observable<HttpRespEntity> sendVerifyCode(String phone) {
        // Through ok(), so a code other than "200" is handled by the presenter and ends in
        // onError; onNext only sees success.
        return ok(send(getAuthCodeService::requestAuthCode, fields("phone", phone)));
    }

    public Observable<HttpRespEntity<LoginRespEntity>> login(String account, String code) {
        // osVersion joins the model and the release with a space: model "M1" and release "10" give
        // "M1 10".
        return resp(send(xumsService::login, fields("phone", account, "code", code, "osVersion", Build.MODEL + " " + Build.VERSION.RELEASE)), LoginRespEntity.class);
    }

    public Observable<HttpRespEntity<IsNeedCompleteMerchantInfoRespEntity>> isNeedCompleteMerchantInfo() {
        return resp(send(umsService::isNeedCompleteInfo, fields()), IsNeedCompleteMerchantInfoRespEntity.class);
    }

    public Observable<AdvertingEntity> fetchAdverting() {
        return data(post(Constant.URL.bannerListUrl, fields()), AdvertingEntity.class);
    }

    public Observable<CheckUpdateRespEntity> checkUpdate() {
        // These defaults are sent if looking up the app's own package info fails: versionCode "0"
        // and versionName "".
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo info = App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionCode goes out as text, so 42 becomes "42" rather than a JSON number.
        return data(send(xomcService::check, fields("versionCode", String.valueOf(versionCode), "versionName", versionName, "platform", "android")), CheckUpdateRespEntity.class);
    }

    public Observable<HttpRespEntity> uploadUserActions(List<UserActionsUploadReqEntity.DataBean> entityList) {
        // Gson writes the list as a JSON array under data, with each element's fields as Gson
        // serializes them.
        return raw(post(Constant.URL.handleLogAddUrl, fields("data", entityList)));
    }

    public Observable<LoginRespEntity> getUserInfo() {
        return data(send(xumsService::userInfo, fields()), LoginRespEntity.class);
    }

    public Observable<QueryUserInfoRespEntity> queryUserInfo() {
        return data(post(Constant.URL.merchantUserInfoUrl, fields()), QueryUserInfoRespEntity.class);
    }

    public Observable<HttpRespEntity> updateCity(String cityCode, String cityName) {
        return raw(post(Constant.URL.updateUserUrl, fields("cityCode", cityCode, "cityName", cityName)));
    }

    /**
     * 退出登录（解绑当前设备）
     */
    public Observable<HttpRespEntity> unbindDevice() {
        return raw(send(logoutService::logout, fields()));
    }

    /**
     * 给当前用户的手机号发送验证码
     */
    public Observable<HttpRespEntity> requestAuthCode() {
        UserEntity user = currentUser();
        // With no stored user, phone is null and is sent as JSON null; the server gets no number.
        return raw(post(smsCodeUrl, fields("phone", user != null ? user.getPhone() : null, "type", "home")));
    }

    public Observable<HttpRespEntity> submitFeedback() {
        // Only osVersion is added to the base fields.
        return raw(post(userFeedbackUrl, fields("osVersion", Build.MODEL + " " + Build.VERSION.RELEASE)));
    }

    public Observable<HttpRespEntity> uploadAvatar(String path) {
        // Only the File object is created here. The file is read and encoded at subscription, and
        // a missing file ends the stream with onError.
        return raw(post(Constant.URL.uploadImgUrl, fields("type", "avatar", "img", new File(path))));
    }

    public Observable<HttpRespEntity> sendChangePhoneAuthCode(String phoneNumber) {
        return ok(send(getChangePhoneAuthCodeService::requestAuthCode, fields("phone", phoneNumber)));
    }

    public Observable<HttpRespEntity> changePhone(String phoneNumber, String authCode) {
        // Through ok(), so a rejected code has already been shown by the presenter by the time
        // onError arrives.
        return ok(send(changePhoneService::change, fields("phone", phoneNumber, "code", authCode)));
    }

    /**
     * 注册：发送验证码
     */
    public Observable<HttpRespEntity> sendAuthCode(String phone) {
        return ok(post(Constant.URL.getCodeUrl, fields("phone", phone)));
    }

    /**
     * 注册：校验验证码并创建访客帐号
     */
    public Observable<LoginRespEntity> verifyAuthCode(String phone, String authCode, String channelInfo, String deviceId, String deviceModel) {
        // On code "200", data holds the new account's login data; any other code goes to the
        // presenter and ends the stream.
        return data(post(Constant.URL.createVisitorUrl, fields("phone", phone, "code", authCode, "channelInfo", channelInfo,
                "deviceId", deviceId, "deviceModel", deviceModel)), LoginRespEntity.class);
    }

    // ------------------------------------------------------------------------------------------
    // 工号、用户列表
    // ------------------------------------------------------------------------------------------

    public Observable<GetJobNumbersRespEntity> getJobNumbers() {
        // Same listType field as queryUserList, but a different path and a different value.
        return data(post(Constant.URL.getUserListUrl, fields("listType", "jobNumbers")), GetJobNumbersRespEntity.class);
    }

    public Observable<UserListInfoRespEntity> queryUserList() {
        return data(post(Constant.URL.getUserListCopyUrl, fields("listType", "users")), UserListInfoRespEntity.class);
    }

    public Observable<HttpRespEntity> requestJobNumberVerifyCode(String phone) {
        return raw(post(Constant.URL.getCreateCodeUrl, fields("phone", phone)));
    }

    public Observable<HttpRespEntity> addJobNumber(String phone, String name, String verifyCode, String cityName, String cityCode) {
        // Through ok(), so only a success answer reaches onNext.
        return ok(post(Constant.URL.createUserUrl, fields("phone", phone, "name", name, "code", verifyCode, "cityName", cityName, "cityCode", cityCode)));
    }

    public Observable<HttpRespEntity> deleteJobNumber(String no) {
        return raw(post(Constant.URL.removeUserUrl, fields("jobNumber", no)));
    }

    // ------------------------------------------------------------------------------------------
    // 商户信息
    // ------------------------------------------------------------------------------------------

    public Observable<HttpRespEntity<CheckDeviceIdRespEntity>> checkDeviceId(String deviceId) {
        return resp(post(Constant.URL.checkDeviceIdUrl, fields("deviceId", deviceId)), CheckDeviceIdRespEntity.class);
    }

    public Observable<GetInviteCodeInfoRespEntity> getInviteCodeInfo(String inviteCode) {
        return data(send(umsService::getSpreadAuthority, fields("inviteCode", inviteCode)), GetInviteCodeInfoRespEntity.class);
    }

    public Observable<HttpRespEntity> signUpUploadData(SignUpUploadDataReqEntity entity) {
        // The entity itself forms the whole body; no extra fields are laid over it.
        return raw(send(new Func1<RequestBody, Observable<String>>() {
            @Override
            public Observable<String> call(RequestBody body) {
                return commService.post(Constant.URL.selfRegisteringUrl, body);
            }
        }, entity, null));
    }

    public Observable<HttpRespEntity> submitSignUpData(SignUpUploadDataReqEntity entity) {
        // Same path as signUpUploadData. company "1" is laid over the entity and replaces any
        // company value it carries.
        return raw(send(new Func1<RequestBody, Observable<String>>() {
            @Override
            public Observable<String> call(RequestBody body) {
                return commService.post(Constant.URL.selfRegisteringUrl, body);
            }
        }, entity, fields("company", "1")));
    }

    /**
     * 上传商户资料照片（激活、补件、补充资料）
     */
    public Observable<UploadPhotoRespEntity> uploadPhoto(String type, Bitmap bitmap, String devInfo, String deviceId) {
        // The Bitmap overload goes through xumsService with devInfo and deviceId. uploadPhotoBytes
        // sends the same fields with a byte[] image.
        return data(send(xumsService::uploadPhoto, fields("type", type, "img", bitmap, "devInfo", devInfo, "deviceId", deviceId)), UploadPhotoRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadPhotoBytes(String type, byte[] bytes, String devInfo, String deviceId) {
        return data(send(xumsService::uploadPhoto, fields("type", type, "img", bytes, "devInfo", devInfo, "deviceId", deviceId)), UploadPhotoRespEntity.class);
    }

    /**
     * 上传完善信息照片
     */
    public Observable<UploadPhotoRespEntity> uploadPhoto(String photoName, byte[] photoBytes, String serial, String address) {
        // Although it shares a name with the Bitmap overload, this byte[] version posts to
        // uploadImgUrl and sends serial as devMac and address as devInfo. The static type of the
        // image argument therefore picks both the endpoint and the field names.
        return data(post(Constant.URL.uploadImgUrl, fields("type", photoName, "img", photoBytes, "devMac", serial, "devInfo", address)), UploadPhotoRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadSignUpPhoto(String type, Bitmap bitmap, String sn, String orderNo) {
        // sn goes out as devMac and orderNo as sysOrderId; the byte[] twin below sends the same
        // fields.
        return data(post(Constant.URL.uploadImgUrl, fields("type", type, "img", bitmap, "devMac", sn, "sysOrderId", orderNo)), UploadPhotoRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadSignUpPhotoData(String type, byte[] data, String sn, String orderNo) {
        return data(post(Constant.URL.uploadImgUrl, fields("type", type, "img", data, "devMac", sn, "sysOrderId", orderNo)), UploadPhotoRespEntity.class);
    }

    public Observable<HttpRespEntity> uploadSignature(Bitmap bitmap) {
        // The signature is the only added field, sent as JPEG Base64.
        return raw(post(Constant.URL.userSignUrl, fields("img", bitmap)));
    }

    public Observable<UploadPhotoRespEntity> uploadPermitPhoto(Bitmap bitmap) {
        return data(post(Constant.URL.uploadImgUrl, fields("type", "shqp", "img", bitmap)), UploadPhotoRespEntity.class);
    }

    public Observable<PermitRenewRespEntity> renewPermit(String imgName) {
        return data(post(Constant.URL.shqpRenewUrl, fields("imgName", imgName)), PermitRenewRespEntity.class);
    }

    public Observable<BusinessScopeEntity> getBusinessScope() {
        return data(post(Constant.URL.getScopesUrl, fields()), BusinessScopeEntity.class);
    }

    public Observable<HttpRespEntity> checkBusinessScope(String operatorsType, String area) {
        return raw(post(Constant.URL.applyScopeUrl, fields("operatorsType", operatorsType, "area", area)));
    }

    public Observable<List<BusinessScopeHistoryEntity>> queryBusinessScopeHistory(String skip, String pageSize) {
        // skip and pageSize are sent as text, for example "0" and "20", unlike
        // queryWithdrawHistory, which sends numbers.
        return data(post(Constant.URL.getApplyRecordsUrl, fields("skip", skip, "pageSize", pageSize)), listOf(BusinessScopeHistoryEntity.class));
    }

    public Observable<HttpRespEntity> uploadSellCardPhoto(String certificateId, String id, Bitmap bitmap) {
        // The image comes after the identifiers, so it is the last member of the body.
        return raw(post(Constant.URL.uploadImgUrl, fields("type", "sellCard", "certificateId", certificateId, "id", id, "img", bitmap)));
    }

    /**
     * 申请售卖某运营商的卡
     *
     * @param asCode 申请的业务范围编号
     */
    public Observable<HttpRespEntity> applyForSellCard(String asCode) {
        return raw(post(Constant.URL.applyPowerUrl, fields("asCode", asCode)));
    }

    public Observable<HttpRespEntity<GetMerchantAreaInfoRespEntity>> getMerchantAreaInfo() {
        return resp(send(umsService::getMerchantAddress, fields()), GetMerchantAreaInfoRespEntity.class);
    }

    public Observable<HttpRespEntity> changeStoreAddress(String areaCode, String address) {
        return raw(send(umsService::changeMerchantAddress, fields("areaCode", areaCode, "address", address)));
    }

    public Observable<GetSupplementInfoRespEntity> getSupplementInfo() {
        return data(send(umsService::getSupplementInfo, fields()), GetSupplementInfoRespEntity.class);
    }

    public Observable<HttpRespEntity> uploadSupplementInfo(UploadSupplementInfoReqEntity reqEntity) {
        // The entity is the whole body; it is expected to carry the common fields of
        // HttpBaseReqEntity itself.
        return raw(send(umsService::uploadSupplementInfo, reqEntity, null));
    }

    public Observable<GetCompleteInfoAuditResultEntity> queryAuditResult(String id) {
        return data(send(umsService::getCompleteInfoAuditResult, fields("id", id)), GetCompleteInfoAuditResultEntity.class);
    }

    public Observable<CompleteMerchantInfoRespEntity> completeMerchantInfo(CompleteMerchantInfoReqEntity reqEntity) {
        // Like uploadSupplementInfo, the entity is the body, but here the answer is reduced to its
        // data.
        return data(send(umsService::completeMerchantInfo, reqEntity, null), CompleteMerchantInfoRespEntity.class);
    }

    public Observable<HttpRespEntity> submitMegLive(String bizNo, String token, String status, String idcard, String name, String bestImage) {
        // The token argument goes out under livingToken.
        return raw(send(umsService::completeInfoMegLive, fields("bizNo", bizNo, "livingToken", token, "status", status, "idcard", idcard,
                "name", name, "bestImage", bestImage)));
    }

    public Observable<IsAgreementYTSecretDealRespEntity> isAgreementYTSecretDeal() {
        return data(send(umsService::isAgreementYTSecretDeal, fields()), IsAgreementYTSecretDealRespEntity.class);
    }

    public Observable<HttpRespEntity> agreeSecretDeal() {
        // Always sends agree "1"; there is no call here that declines.
        return raw(send(umsService::agreementYTSecretDeal, fields("agree", "1")));
    }

    public Observable<PopularizeCommercialRespEntity> getPopularizeCommercial() {
        return data(post(Constant.URL.popChannelListUrl, fields()), PopularizeCommercialRespEntity.class);
    }

    public Observable<MerchantAdditionalStatusRespEntity> getMerchantAdditionalStatus() {
        return data(send(xumsService::merchantAdditionalStatus, fields()), MerchantAdditionalStatusRespEntity.class);
    }

    public Observable<HttpRespEntity<MerchantAdditionalInfoRespEntity>> queryMerchantAdditionalInfo() {
        return resp(send(xumsService::merchantAdditionalInfo, fields()), MerchantAdditionalInfoRespEntity.class);
    }

    public Observable<HttpRespEntity> submitMerchantAdditionalMaterials(MerchantAdditionalMaterialsReqEntity reqEntity) {
        return raw(send(xumsService::merchantAdditionalMaterials, reqEntity, null));
    }

    // ------------------------------------------------------------------------------------------
    // 帐户、押金、提现、支付渠道
    // ------------------------------------------------------------------------------------------

    public Observable<AccountInfoRespEntity> getAccountInfo() {
        return data(send(xeasService::account, fields()), AccountInfoRespEntity.class);
    }

    public Observable<List<AccountConsumptionDetailsRespEntity>> queryAccountConsumptionDetails(String accountNumberId) {
        return data(send(xeasService::accountConsumptionDetails, fields("accountNumberId", accountNumberId)), listOf(AccountConsumptionDetailsRespEntity.class));
    }

    public Observable<InterpersonalInfoRespEntity> getInterpersonalInfo() {
        return data(send(xeasService::interpersonal, fields()), InterpersonalInfoRespEntity.class);
    }

    public Observable<CashDepositRespEntity> queryCashDeposit() {
        return data(send(xeasService::cashDepositInfo, fields()), CashDepositRespEntity.class);
    }

    public Observable<QueryDepositInfoRespEntity> queryDepositInfo() {
        return data(post(Constant.URL.getBondInfoUrl, fields()), QueryDepositInfoRespEntity.class);
    }

    public Observable<DepositDetailRespEntity> getDepositDetail() {
        return data(post(Constant.URL.getBondListUrl, fields()), DepositDetailRespEntity.class);
    }

    public Observable<HttpRespEntity<DepositAliPayRespEntity>> depositAliPay(String money, String payType) {
        // Same path as depositWechatPay; the two differ only in the channel value and in the type
        // the data is parsed into.
        return resp(post(Constant.URL.bondToRechargeUrl, fields("money", money, "payType", payType, "channel", "alipay")), DepositAliPayRespEntity.class);
    }

    public Observable<HttpRespEntity<DepositWechatPayRespEntity>> depositWechatPay(String money, String payType) {
        return resp(post(Constant.URL.bondToRechargeUrl, fields("money", money, "payType", payType, "channel", "wechat")), DepositWechatPayRespEntity.class);
    }

    /**
     * 关闭未支付的押金订单
     */
    public Observable<HttpRespEntity> submitDeposit(String orderId) {
        return raw(post(Constant.URL.bondRemoveOrderUrl, fields("orderId", orderId)));
    }

    public Observable<HttpRespEntity> getAuthCode() {
        return raw(post(Constant.URL.bondGetAuthCodeUrl, fields()));
    }

    public Observable<HttpRespEntity> refundDeposit(String refundType, String authCode, String wxCode) {
        // Through ok(). refundType goes out as type, and wxCode is sent even when null, as JSON
        // null.
        return ok(post(Constant.URL.bondWithdrawalsUrl, fields("type", refundType, "code", authCode, "wxCode", wxCode)));
    }

    public Observable<WithdrawCalculateRespEntity> calculateWithdraw(String type, String amount) {
        return data(send(xocsService::calculate, fields("type", type, "amount", amount)), WithdrawCalculateRespEntity.class);
    }

    /**
     * 提交提现申请
     *
     * @param password 提现金额，以分为单位（提现页面以此确认）
     */
    public Observable<HttpRespEntity> verifyPassword(String type, String password) {
        // The second argument goes out under money. The one-argument verifyPassword is a different
        // call, to another path with a password field.
        return raw(send(xocsService::withdraw, fields("type", type, "money", password)));
    }

    /**
     * 提现：给当前用户的手机号发送验证码，并返回可提现金额
     */
    public Observable<HttpRespEntity> withdraw() {
        // Only the base fields are sent.
        return raw(post(Constant.URL.accountGetUrl, fields()));
    }

    public Observable<HttpRespEntity> requestAuthCode(String mobileNo) {
        // Differs from requestAuthCode(): this version posts the given mobileNo to
        // withdrawAuthCodeUrl, while the no-argument one uses smsCodeUrl and the stored user's
        // phone.
        return raw(post(Constant.URL.withdrawAuthCodeUrl, fields("mobileNo", mobileNo)));
    }

    /**
     * 以短信验证码确认，提现到默认收款帐户
     *
     * @param amount 金额，以分为单位
     */
    public Observable<HttpRespEntity> requestVerifyCode(String sendId, String amount, String smsCode) {
        // sendId, amount and code are all sent as the given text.
        return raw(post(Constant.URL.accountSmsGetUrl, fields("sendId", sendId, "amount", amount, "code", smsCode)));
    }

    /**
     * 以短信验证码确认，提现到微信（openId 为微信授权所得）
     *
     * @param amount 金额，以分为单位
     */
    public Observable<HttpRespEntity> requestWithdraw(String isBat, String amount, String smsCode, String openId) {
        // isBat is passed through as given text.
        return raw(post(Constant.URL.withdrawFromAccountUrl, fields("isBat", isBat, "amount", amount, "code", smsCode, "openId", openId)));
    }

    public Observable<WithdrawHistoryRespEntity> queryWithdrawHistory(int skip, int pageSize, String month) {
        // The ints become JSON numbers: skip 0 and pageSize 20 give "skip":0,"pageSize":20, while
        // month stays text.
        return data(post(Constant.URL.accountTakeListUrl, fields("skip", skip, "pageSize", pageSize, "month", month)), WithdrawHistoryRespEntity.class);
    }

    public Observable<WithdrawDetailRespEntity> queryWithdrawDetail(String orderId) {
        return data(post(Constant.URL.accountWithdrawDetailUrl, fields("orderId", orderId)), WithdrawDetailRespEntity.class);
    }

    public Observable<HttpRespEntity> requestPaymentChannelVerifyCode(String name, String account, String type) {
        // name goes out as payName, account as payId and type as payType.
        return raw(send(xumsService::addPayAuthCode, fields("payName", name, "payId", account, "payType", type)));
    }

    public Observable<HttpRespEntity> addPaymentChannel(String payName, String payId, String type, String code) {
        // Through ok(), so a failing code never reaches onNext.
        return ok(send(xumsService::addPay, fields("payName", payName, "payId", payId, "payType", type, "code", code)));
    }

    public Observable<HttpRespEntity> unbindPayment(String userName) {
        return raw(send(xumsService::unbind, fields("userName", userName)));
    }

    /**
     * 开卡帐户充值（支付宝）；金额以分为单位
     */
    public Observable<AliPayRespEntity> requestAliPayRecharge(String total) {
        // payType is fixed at "1", and total is sent as the given text.
        return data(post(Constant.URL.rechargeToAccountUrl, fields("total", total, "payType", "1")), AliPayRespEntity.class);
    }

    public Observable<RechargeHistoryRespEntity> getRechargeHistory(int pageNo, int pageSize) {
        // Sends pageNo and pageSize as JSON numbers, while getRechargeDonateHistory below sends
        // them as text.
        return data(post(Constant.URL.businessGetRechRecordsUrl, fields("pageNo", pageNo, "pageSize", pageSize)), RechargeHistoryRespEntity.class);
    }

    public Observable<RechargeDonateRespEntity> getRechargeDonateHistory(String pageNo, String pageSize) {
        return data(post(Constant.URL.activityHistoryUrl, fields("pageNo", pageNo, "pageSize", pageSize)), RechargeDonateRespEntity.class);
    }

    // ------------------------------------------------------------------------------------------
    // 套餐（设备）购买
    // ------------------------------------------------------------------------------------------

    public Observable<QueryPackagePriceRespEntity> queryPackagePrice() {
        return data(send(xocsService::price, fields()), QueryPackagePriceRespEntity.class);
    }

    // BuyPackageActivity passes, in this order: receiver name, address, phone, zip code, pay
    // type, merchant type, merchant or store name, id or licence number, contact name.
    public Observable<PayForModelRespEntity> payForModel(String name, String address, String phone, String zipCode, String payType, String merchantType,
                                                         String merchantName, String idNumber, String contactName, Bitmap imgCarema) {
        // imgCarema is JPEG-compressed and Base64-encoded at subscription; a null bitmap is sent
        // as JSON null.
        return data(send(xocsService::pay, fields("name", name, "address", address, "phone", phone, "zipCode", zipCode, "payType", payType,
                "merchantType", merchantType, "merchantName", merchantName, "idNumber", idNumber, "contactName", contactName, "img", imgCarema)), PayForModelRespEntity.class);
    }

    public Observable<HttpRespEntity<BuyPackageResultRespEntity>> queryBuyPackageResult(String orderId) {
        // Same state call as checkOrderPaid; here data is parsed as BuyPackageResultRespEntity,
        // while checkOrderPaid leaves it generic.
        return resp(send(xocsService::state, fields("orderId", orderId)), BuyPackageResultRespEntity.class);
    }

    public Observable<HttpRespEntity> checkOrderPaid(String orderId) {
        return raw(send(xocsService::state, fields("orderId", orderId)));
    }

    // ------------------------------------------------------------------------------------------
    // 充值
    // ------------------------------------------------------------------------------------------

    /**
     * 号码校验（流量充值、开卡、套卡激活、过户），同时给该号码发送验证码
     */
    @SuppressWarnings("unchecked")
    public <R extends HttpRespEntity> Observable<R> checkPhone(String phone) {
        // The emitted elements are always HttpRespEntity<CheckPhoneRespEntity>; R only changes the
        // compile-time type. A caller who names another subclass gets a ClassCastException where
        // it uses the element.
        return (Observable<R>) (Observable<?>) resp(post(Constant.URL.inforecordCheckPhoneUrl, fields("phone", phone)), CheckPhoneRespEntity.class);
    }


    public Observable<HttpRespEntity<VerifyPhoneRespEntity>> verifyPhoneNumber(String phone) {
        // Posts the same phone field as checkPhone, but to checkPhonegUrl and parsed as
        // VerifyPhoneRespEntity.
        return resp(post(Constant.URL.checkPhonegUrl, fields("phone", phone)), VerifyPhoneRespEntity.class);
    }

    public Observable<HttpRespEntity<SolronixRechargeRespEntity>> recharge(String phoneNo, String rechFee, String payType) {
        // Same path as solronixRecharge, but rechFee goes out as given, and every code reaches the
        // caller.
        return resp(post(Constant.URL.phoneRechargeUrl, fields("phone", phoneNo, "rechFee", rechFee, "payType", payType)), SolronixRechargeRespEntity.class);
    }

    public Observable<SolronixRechargeRespEntity> solronixRecharge(String phone, String faceValue, String payType, String packageId) {
        // the screen's amount is in yuan; the server takes fen, as its fee list gives them
        return data(post(Constant.URL.phoneRechargeUrl, fields("phone", phone, "rechFee", MathUtil.parseAmount(faceValue), "packageId", packageId, "payType", payType)), SolronixRechargeRespEntity.class);
    }

    public Observable<HttpRespEntity> queryRechargeOrder(String sysOrderId) {
        // Both overloads use the same path; the second adds phone and payType after sysOrderId.
        return raw(post(Constant.URL.phoneGetOrdersUrl, fields("sysOrderId", sysOrderId)));
    }

    public Observable<HttpRespEntity> queryRechargeOrder(String orderId, String phone, String payType) {
        return raw(post(Constant.URL.phoneGetOrdersUrl, fields("sysOrderId", orderId, "phone", phone, "payType", payType)));
    }

    public Observable<SolronixRechargeHistoryRespEntity> getSolronixRechargeHistory(int page, int pageSize) {
        // Same path as queryRechargeOrder, but with page and pageSize as JSON numbers instead of
        // an order id.
        return data(post(Constant.URL.phoneGetOrdersUrl, fields("page", page, "pageSize", pageSize)), SolronixRechargeHistoryRespEntity.class);
    }

    public Observable<HttpRespEntity<SolronixRechargeRespEntity>> submitSolronixRecharge(String phone, String productCode, String sign) {
        // Same path as submitRechargeOrder; this one sends sign, and the other sends payType, with
        // productId going out as productCode.
        return resp(post(Constant.URL.flowRechargeUrl, fields("phone", phone, "productCode", productCode, "sign", sign)), SolronixRechargeRespEntity.class);
    }

    public Observable<HttpRespEntity> submitRechargeOrder(String phone, String productId, String type) {
        return raw(post(Constant.URL.flowRechargeUrl, fields("phone", phone, "productCode", productId, "payType", type)));
    }

    public Observable<SolronixRechargeRespEntity> fetchRechargeResult(String phone, String rechFee, String payType, String isp) {
        // Same path as recharge, with isp added after payType.
        return data(post(Constant.URL.phoneRechargeUrl, fields("phone", phone, "rechFee", rechFee, "payType", payType, "isp", isp)), SolronixRechargeRespEntity.class);
    }

    public Observable<HttpRespEntity> fetchRechargeInfo(String phone) {
        return raw(post(Constant.URL.checkFlowPhoneUrl, fields("phone", phone)));
    }

    public Observable<FlowRechargeHistoryRespEntity> getFlowRechargeHistory(String page, String lastId) {
        // page and lastId are sent as text.
        return data(post(Constant.URL.flowGetOrdersUrl, fields("page", page, "lastId", lastId)), FlowRechargeHistoryRespEntity.class);
    }

    // ------------------------------------------------------------------------------------------
    // 消息
    // ------------------------------------------------------------------------------------------

    public Observable<GetMessageRespEntity> getMessages(String msgId, String msgType, String lastMsgId) {
        // The three-argument version goes through data(), so it is delivered on the main thread
        // and failing codes reach the presenter.
        return data(post(Constant.URL.mncGetOldMsgUrl, fields("msgId", msgId, "msgType", msgType, "lastMsgId", lastMsgId)), GetMessageRespEntity.class);
    }

    public Observable<GetMessageRespEntity> getMessages(String msgId, String msgType) {
        // Without lastMsgId, and through dataHere: it runs on the subscribing thread and a failing
        // code only ends the stream.
        return dataHere(post(Constant.URL.mncGetOldMsgUrl, fields("msgId", msgId, "msgType", msgType)), GetMessageRespEntity.class);
    }

    public Observable<PullMessageRespEntity> pullMessages(String msgId, String msgType) {
        // Same thread rules as the two-argument getMessages, but posted to mncUserPullUrl.
        return dataHere(post(Constant.URL.mncUserPullUrl, fields("msgId", msgId, "msgType", msgType)), PullMessageRespEntity.class);
    }

    public Observable<HttpRespEntity> markMessageRead(String messageId, String timestamp) {
        // timestamp is sent as text under readTime.
        return raw(post(Constant.URL.realtimeNoticeUrl, fields("msgId", messageId, "readTime", timestamp)));
    }

    // ------------------------------------------------------------------------------------------
    // 号段流转
    // ------------------------------------------------------------------------------------------

    public Observable<CirculationCodeRespEntity> getCirculationCode(String phoneNumber) {
        return data(post(Constant.URL.privateGetCodeUrl, fields("phone", phoneNumber)), CirculationCodeRespEntity.class);
    }

    public Observable<NumbersSegmentEntity> getNumbersSegment(String phoneNumber) {
        return data(post(Constant.URL.priviteCheckModUrl, fields("phone", phoneNumber)), NumbersSegmentEntity.class);
    }

    public Observable<HttpRespEntity<RequestNumbersCirculationRespEntity>> requestNumbersCirculation(String circulationKey, String code) {
        // circulationKey and code are sent together; every code reaches the caller.
        return resp(post(Constant.URL.privateFlowReqUrl, fields("circulationKey", circulationKey, "code", code)), RequestNumbersCirculationRespEntity.class);
    }

    // ------------------------------------------------------------------------------------------
    // 卡查询
    // ------------------------------------------------------------------------------------------

    public Observable<HttpRespEntity<CardQueryRespEntity>> queryCard(String iccid) {
        return resp(send(cardQueryService::query, fields("iccid", iccid)), CardQueryRespEntity.class);
    }

    public Observable<HttpRespEntity<CardActivityCheckRespEntity>> checkCardActivation(String number, boolean isUpload, String imsi) {
        // The boolean becomes text: true gives "1" and false gives "0".
        return resp(send(cardQueryService::cardActivityQuery, fields("number", number, "isUpload", isUpload ? "1" : "0", "imsi", imsi)), CardActivityCheckRespEntity.class);
    }

    // ------------------------------------------------------------------------------------------
    // 开卡订单（新卡、联通、优漫、套卡激活）
    // ------------------------------------------------------------------------------------------

    public Observable<HttpRespEntity<OrderSearchRespEntity>> searchOrder(String orderId, String statusType) {
        // orderId goes out as sysOrderId; statusType is passed through unchanged.
        return resp(post(Constant.URL.auditOrPayStatusUrl, fields("sysOrderId", orderId, "statusType", statusType)), OrderSearchRespEntity.class);
    }

    public Observable<HttpRespEntity> validateOrder(String orderId) {
        return raw(post(Constant.URL.businessPingUrl, fields("sysOrderId", orderId)));
    }

    public Observable<HttpRespEntity> closeOrder(String orderId) {
        return raw(post(Constant.URL.adultCloseOrderUrl, fields("sysOrderId", orderId)));
    }

    public Observable<HttpRespEntity> closeYmfOrder(String orderId) {
        return raw(post(Constant.URL.whiteCloseOrderUrl, fields("sysOrderId", orderId)));
    }

    /**
     * 提交开卡身份信息（预审）
     */
    public Observable<HttpRespEntity> submitOpenCardInfo(String orderId, String name, String idNumber, String address, String period, String certType, String deviceMac) {
        // The device value goes under devMac.
        return raw(post(Constant.URL.businessCheckInfoUrl, identity(orderId, name, idNumber, address, period, certType, "devMac", deviceMac)));
    }

    public Observable<HttpRespEntity> uploadIdentityInfo(String orderId, String name, String idNumber, String address, String period, String certType, String terminalInfo) {
        // Same path as submitOpenCardInfo, but the device value goes under devInfo.
        return raw(post(Constant.URL.businessCheckInfoUrl, identity(orderId, name, idNumber, address, period, certType, "devInfo", terminalInfo)));
    }

    public Observable<HttpRespEntity> checkIdentity(String orderId, String name, String idNumber, String address, String period, String authType, String devicePort) {
        // Another path; authType fills the certType slot and devicePort goes under devInfo.
        return raw(post(Constant.URL.businessCheckInfoRealUrl, identity(orderId, name, idNumber, address, period, authType, "devInfo", devicePort)));
    }

    public Observable<HttpRespEntity> submitOpenCard(String sysOrderId, String name, String idNumber, String address, String period, String cardType, String mac) {
        // cardType fills the certType slot, and mac goes under devMac on the ymactive path.
        return raw(post(Constant.URL.ymactiveCheckInfoUrl, identity(sysOrderId, name, idNumber, address, period, cardType, "devMac", mac)));
    }

    private static Map<String, Object> identity(String orderId, String name, String idNumber, String address, String period, String certType,
                                                String deviceKey, String device) {
        // The field order is fixed, and deviceKey names the last field. For example,
        // identity("O1", "N", "ID", "A", "P", "C", "devMac", "M") sends sysOrderId O1, userName N,
        // papersCode ID, userAddress A, period P, certType C and devMac M.
        return fields("sysOrderId", orderId, "userName", name, "papersCode", idNumber, "userAddress", address, "period", period,
                "certType", certType, deviceKey, device);
    }

    /**
     * 预审结果（开卡、套卡激活、优漫、联通、补充资料）
     */
    public Observable<AheadAuditRespEntity> queryAheadAudit(String orderId) {
        // orderId goes out as sysOrderId; only the data is handed on.
        return data(post(Constant.URL.businessCheckInfoResultUrl, fields("sysOrderId", orderId)), AheadAuditRespEntity.class);
    }


    /**
     * 过户预审结果
     */
    public Observable<AheadAuditRespEntity> checkAheadAudit(String batchNo) {
        // batchNo goes out under sysOrderId, on the ymactive result path.
        return data(post(Constant.URL.ymactiveCheckInfoResultUrl, fields("sysOrderId", batchNo)), AheadAuditRespEntity.class);
    }


    public Observable<HttpRespEntity<OpenSearchRespEntity>> queryOpenResult(String orderId) {
        return resp(post(Constant.URL.unicomServiceOpenSearchUrl, fields("sysOrderId", orderId)), OpenSearchRespEntity.class);
    }

    public Observable<GetUnicomAcceptOrderRespEntity> getUnicomAcceptOrder(String orderId) {
        return data(post(Constant.URL.unicomAcceptanceUrl, fields("sysOrderId", orderId)), GetUnicomAcceptOrderRespEntity.class);
    }


    public Observable<HttpRespEntity> loadAgreement(String orderId) {
        // Only sysOrderId is added to the base fields.
        return raw(post(Constant.URL.businessAcceptanceUrl, fields("sysOrderId", orderId)));
    }

    public Observable<HttpRespEntity> submitSign(String sysOrderId) {
        return raw(post(Constant.URL.ymactiveAcceptanceUrl, fields("sysOrderId", sysOrderId)));
    }

    public Observable<HttpRespEntity> submitOrder(String orderId) {
        return raw(post(Constant.URL.businessOrderSubmitUrl, fields("sysOrderId", orderId)));
    }

    public Observable<HttpRespEntity> submitOrderReason(String orderId, String reason) {
        // submitOrderReason, submitAcceptance and completeOrder share this path; they differ only
        // in the extra reason field or complete "1".
        return raw(post(Constant.URL.businessSubmitAcceptanceUrl, fields("sysOrderId", orderId, "reason", reason)));
    }

    public Observable<HttpRespEntity> submitAcceptance(String orderId) {
        return raw(post(Constant.URL.businessSubmitAcceptanceUrl, fields("sysOrderId", orderId)));
    }

    public Observable<HttpRespEntity> completeOrder(String orderId) {
        return raw(post(Constant.URL.businessSubmitAcceptanceUrl, fields("sysOrderId", orderId, "complete", "1")));
    }

    public Observable<HttpRespEntity> submitAudit(String orderId) {
        // Same path as activateCard, which adds devSN.
        return raw(post(Constant.URL.activeSubmitUrl, fields("sysOrderId", orderId)));
    }

    /**
     * 开卡资料上传（新卡、套卡激活、优漫）
     */
    public Observable<UploadDataRespEntity> uploadOpenCardData(String orderId, String phoneNumber, String name, String idNumber, String address,
                                                               String positiveImage, String backImage, String holdImage, String signatureImage,
                                                               String livingToken, String sdkType, String devSN, String period, String livingImage,
                                                               String similarity, String livingWareName, String certType, String passNumber,
                                                               String passCardNo) {
        // Every argument is sent as the given text; the image arguments are names, not image
        // bytes.
        return data(post(Constant.URL.businessMaterialUploadUrl, openCardData(orderId, phoneNumber, name, idNumber, address, positiveImage, backImage,
                holdImage, signatureImage, livingToken, sdkType, devSN, period, livingImage, similarity, livingWareName, certType, passNumber,
                passCardNo)), UploadDataRespEntity.class);
    }


    private static Map<String, Object> openCardData(String orderId, String phoneNumber, String name, String idNumber, String address,
                                                    String positiveImage, String backImage, String holdImage, String signatureImage,
                                                    String livingToken, String sdkType, String devSN, String period, String livingImage,
                                                    String similarity, String livingWareName, String certType, String passNumber,
                                                    String passCardNo) {
        // Some names change on the way: positiveImage becomes imageName, holdImage becomes
        // handImageName, signatureImage becomes signImageName, livingImage becomes livingImgName
        // and passNumber becomes passNu.
        return fields("sysOrderId", orderId, "phone", phoneNumber, "userName", name, "papersCode", idNumber, "userAddress", address,
                "imageName", positiveImage, "backImageName", backImage, "handImageName", holdImage, "signImageName", signatureImage,
                "livingToken", livingToken, "sdkType", sdkType, "devSN", devSN, "period", period, "livingImgName", livingImage,
                "similarity", similarity, "livingWareName", livingWareName, "certType", certType, "passNu", passNumber,
                "passCardNo", passCardNo);
    }

    public Observable<UploadUnicomDataRespEntity> uploadUnicomData(String orderId, String phoneNumber, String name, String idNumber, String address,
                                                                   String positiveName, String backName, String holdingName, String signatureName,
                                                                   String faceToken, String deviceType, String deviceCode, String period,
                                                                   String alivenessName, String similarity, String livingWareName, String deviceName,
                                                                   String deviceSerial, String deviceVersion, String authType, String passNumber,
                                                                   String passCardNo) {
        // By position, faceToken fills livingToken, deviceType fills sdkType, deviceCode fills
        // devSN, alivenessName fills livingImgName and authType fills certType.
        Map<String, Object> fields = openCardData(orderId, phoneNumber, name, idNumber, address, positiveName, backName, holdingName,
                signatureName, faceToken, deviceType, deviceCode, period, alivenessName, similarity, livingWareName, authType, passNumber,
                passCardNo);
        // The map from fields() is a mutable LinkedHashMap, so these three follow passCardNo at
        // the end of the body.
        fields.put("deviceName", deviceName);
        fields.put("deviceSerial", deviceSerial);
        fields.put("deviceVersion", deviceVersion);
        return data(post(Constant.URL.unicomMaterialUploadUrl, fields), UploadUnicomDataRespEntity.class);
    }

    public Observable<HttpRespEntity> activateCard(String orderId, String readerSn) {
        // Same path as submitAudit, with devSN added.
        return raw(post(Constant.URL.activeSubmitUrl, fields("sysOrderId", orderId, "devSN", readerSn)));
    }

    public Observable<HttpRespEntity> confirmWriteCard(String orderId, String iccid) {
        // orderId goes out as sysOrderId and iccid as given.
        return raw(post(Constant.URL.unicomOrderSubmitUrl, fields("sysOrderId", orderId, "iccid", iccid)));
    }

    public Observable<HttpRespEntity> reportWriteState(String orderId, String writeState) {
        // writeState is sent as given text.
        return raw(post(Constant.URL.noticeWriteCardFailedUrl, fields("sysOrderId", orderId, "writeState", writeState)));
    }

    public Observable<HttpRespEntity<GetImsiRespEntity>> getImsi(String orderId, String imsi) {
        // The four IMSI lookups differ by path; only this one sends imsi, while the others send
        // iccid.
        return resp(post(Constant.URL.businessGetImsiUrl, fields("sysOrderId", orderId, "imsi", imsi)), GetImsiRespEntity.class);
    }

    public Observable<HttpRespEntity<GetImsiRespEntity>> queryImsi(String orderId, String iccid) {
        return resp(post(Constant.URL.unicomGetImsiUrl, fields("sysOrderId", orderId, "iccid", iccid)), GetImsiRespEntity.class);
    }

    public Observable<HttpRespEntity<GetImsiRespEntity>> queryAdultImsi(String orderId, String iccid) {
        return resp(post(Constant.URL.adultGetImsiUrl, fields("sysOrderId", orderId, "iccid", iccid)), GetImsiRespEntity.class);
    }

    public Observable<HttpRespEntity<GetImsiRespEntity>> queryYmfImsi(String orderId, String iccid) {
        return resp(post(Constant.URL.whiteGetImsiUrl, fields("sysOrderId", orderId, "iccid", iccid)), GetImsiRespEntity.class);
    }

    public Observable<HttpRespEntity> expireQrcode(String orderId, String payType) {
        // orderId goes out as sysOrderId and payType as given.
        return raw(post(Constant.URL.facePayExpireQrcodeUrl, fields("sysOrderId", orderId, "payType", payType)));
    }

    // ------------------------------------------------------------------------------------------
    // 开卡照片上传
    // ------------------------------------------------------------------------------------------

    public Observable<UploadPhotoRespEntity> uploadImage(String orderId, String type, Bitmap bitmap) {
        // Bitmap, byte[] and file path variants share this path; only the way img is encoded
        // differs.
        return data(post(Constant.URL.businessImgUploadUrl, fields("sysOrderId", orderId, "type", type, "img", bitmap)), UploadPhotoRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadImageData(String orderId, String type, byte[] imageData) {
        return data(post(Constant.URL.businessImgUploadUrl, fields("sysOrderId", orderId, "type", type, "img", imageData)), UploadPhotoRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadImageFile(String orderId, String type, String path) {
        return data(post(Constant.URL.businessImgUploadUrl, fields("sysOrderId", orderId, "type", type, "img", new File(path))), UploadPhotoRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadAvatar(String orderId, byte[] avatar) {
        // type is fixed at "6", and avatar is sent as Base64.
        return data(post(Constant.URL.businessImgUploadUrl, fields("sysOrderId", orderId, "type", "6", "img", avatar)), UploadPhotoRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadTransferPhoto(String orderId, String type, Object img) {
        // img may be any value: a Bitmap, byte[] or File is encoded as Base64, and anything else,
        // such as a String name, is written as Gson writes it.
        return data(post(Constant.URL.transferImgUploadUrl, fields("sysOrderId", orderId, "type", type, "img", img)), UploadPhotoRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadPhoto(String orderId, String type, Bitmap bitmap) {
        // Same three image forms as uploadImage, but on the ymactive path.
        return data(post(Constant.URL.ymactiveImgUploadUrl, fields("sysOrderId", orderId, "type", type, "img", bitmap)), UploadPhotoRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadPhotoBytes(String orderId, String type, byte[] bytes) {
        return data(post(Constant.URL.ymactiveImgUploadUrl, fields("sysOrderId", orderId, "type", type, "img", bytes)), UploadPhotoRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadPhotoFile(String orderId, String type, String path) {
        return data(post(Constant.URL.ymactiveImgUploadUrl, fields("sysOrderId", orderId, "type", type, "img", new File(path))), UploadPhotoRespEntity.class);
    }


    /**
     * 读取图片：完整地址直接读取，否则按上传时返回的图片名读取
     */
    public Observable<Bitmap> loadImage(String path) {
        // startsWith("http") covers both http and https. Any other value is taken as a name under
        // imageUrl and resolved against BASE_URL.
        String url = path != null && path.startsWith("http") ? path : imageUrl + path;
        // Does not go through parser(), so the answer's bytes are used as they are and no code is
        // checked; the result arrives on the main thread.
        return onIo(commService.get(url).map(new Func1<ResponseBody, Bitmap>() {
            @Override
            public Bitmap call(ResponseBody body) {
                try {
                    byte[] bytes = body.bytes();
                    // decodeByteArray returns null when the bytes are not a decodable image, so
                    // onNext(null) is emitted instead of an error.
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                } finally {
                    // The body is closed in finally, which releases the connection even when
                    // reading fails.
                    body.close();
                }
            }
        }));
    }

    public Observable<Bitmap> downloadBitmap(String url) {
        // Same as loadImage, including the rule for full addresses and names.
        return loadImage(url);
    }

    // ------------------------------------------------------------------------------------------
    // 支付
    // ------------------------------------------------------------------------------------------


    public Observable<HttpRespEntity<BalanceRespEntity>> queryBalance() {
        // Both overloads use the same path; this one parses BalanceRespEntity, and the other sends
        // sysOrderId and devInfo and leaves data generic.
        return resp(post(Constant.URL.getLeftFeeUrl, fields()), BalanceRespEntity.class);
    }


    public Observable<HttpRespEntity> queryBalance(String orderId, String devInfo) {
        return raw(post(Constant.URL.getLeftFeeUrl, fields("sysOrderId", orderId, "devInfo", devInfo)));
    }

    /**
     * 商户帐户余额支付订单
     */
    public Observable<HttpRespEntity> payOrder(String orderId) {
        // payOrder, requestAliPay and requestWeChatPay post to the same path; they differ only in
        // payType "0", "1" or "2" and in how data is parsed.
        return raw(post(Constant.URL.payPaymentUrl, fields("sysOrderId", orderId, "payType", "0")));
    }



    public Observable<HttpRespEntity<AliPayRespEntity>> requestAliPay(String orderId) {
        return resp(post(Constant.URL.payPaymentUrl, fields("sysOrderId", orderId, "payType", "1")), AliPayRespEntity.class);
    }

    public Observable<HttpRespEntity<WeChatPayRespEntity>> requestWeChatPay(String orderId) {
        return resp(post(Constant.URL.payPaymentUrl, fields("sysOrderId", orderId, "payType", "2")), WeChatPayRespEntity.class);
    }

    /**
     * 客户扫码支付：返回收款二维码
     */
    public Observable<HttpRespEntity<UserPayRespEntity>> userPay(String orderId, String payType) {
        // payType is passed through; the data holds the code the customer scans.
        return resp(post(Constant.URL.facePayUserPayUrl, fields("sysOrderId", orderId, "payType", payType)), UserPayRespEntity.class);
    }



    public Observable<HttpRespEntity<UserPayStatusRespEntity>> queryUserPayStatus(String orderId) {
        return resp(post(Constant.URL.facePayCheckPayUrl, fields("sysOrderId", orderId)), UserPayStatusRespEntity.class);
    }


    /**
     * 联通开卡：以商户密码确认余额支付
     */
    public Observable<HttpRespEntity> verifyPassword(String password) {
        // Only a password field is sent, to checkPowerForModelUrl.
        return raw(post(Constant.URL.checkPowerForModelUrl, fields("password", password)));
    }

    // ------------------------------------------------------------------------------------------
    // 做卡（成卡 / 白卡）
    // ------------------------------------------------------------------------------------------

    public Observable<HttpRespEntity> submitYmfOrder(String orderId) {
        // The white and adult variants share field names but use separate paths; payType "0" is
        // fixed.
        return raw(post(Constant.URL.whiteToPayUrl, fields("sysOrderId", orderId, "payType", "0")));
    }

    public Observable<HttpRespEntity> payByCard(String orderId) {
        return raw(post(Constant.URL.adultToPayUrl, fields("sysOrderId", orderId, "payType", "0")));
    }


    /**
     * orderNo goes out as sysOrderId; failing codes go to the presenter.
     */
    public Observable<MadeCardCheckPayRespEntity> checkPayResult(String orderNo) {
        return data(post(Constant.URL.adultPayResultUrl, fields("sysOrderId", orderNo)), MadeCardCheckPayRespEntity.class);
    }

    public Observable<MadeCardCheckPayRespEntity> checkYmfPayResult(String orderNo) {
        return data(post(Constant.URL.whitePayResultUrl, fields("sysOrderId", orderNo)), MadeCardCheckPayRespEntity.class);
    }

    /**
     * Like payByCard but with payType "1" on the adult path, and only the data is handed on.
     */
    public Observable<AliPayRespEntity> createAliPayOrder(String orderNo) {
        return data(post(Constant.URL.adultToPayUrl, fields("sysOrderId", orderNo, "payType", "1")), AliPayRespEntity.class);
    }

    public Observable<AliPayRespEntity> createYmfAliPayOrder(String orderNo) {
        return data(post(Constant.URL.whiteToPayUrl, fields("sysOrderId", orderNo, "payType", "1")), AliPayRespEntity.class);
    }

    /**
     * payType "2" on the adult path; the Ymf twins below use the white path.
     */
    public Observable<WeChatPayRespEntity> createWeChatOrder(String orderNo) {
        return data(post(Constant.URL.adultToPayUrl, fields("sysOrderId", orderNo, "payType", "2")), WeChatPayRespEntity.class);
    }

    public Observable<WeChatPayRespEntity> createYmfWeChatOrder(String orderNo) {
        return data(post(Constant.URL.whiteToPayUrl, fields("sysOrderId", orderNo, "payType", "2")), WeChatPayRespEntity.class);
    }

    public Observable<HttpRespEntity> reportCardWrite(String orderId, String iccid) {
        // iccid goes to the adult path; the Ymf twin uses the white path.
        return raw(post(Constant.URL.adultWriteResultUrl, fields("sysOrderId", orderId, "iccid", iccid)));
    }

    public Observable<HttpRespEntity> reportYmfCardWrite(String orderId, String iccid) {
        return raw(post(Constant.URL.whiteWriteResultUrl, fields("sysOrderId", orderId, "iccid", iccid)));
    }

    public Observable<HttpRespEntity> submitMadeCardAudit(String sysOrderId, String makeType, String name, String idCardNo, String period, String address) {
        // period goes out as idCardPeriod and address as address, unlike identity(), which uses
        // userAddress.
        return raw(send(easService::makeCardAheadAudit, fields("sysOrderId", sysOrderId, "makeType", makeType, "userName", name, "papersCode", idCardNo,
                "idCardPeriod", period, "address", address)));
    }

    public Observable<MakeCardGetAuditRespEntity> queryMadeCardAuditResult(String sysOrderId) {
        return data(send(easService::makeCardGetAheadAuditResult, fields("sysOrderId", sysOrderId)), MakeCardGetAuditRespEntity.class);
    }

    public Observable<MakeCardUploadImgRespEntity> uploadMadeCardImage(String sysOrderId, String type, String makeType, Bitmap bitmap) {
        // The bitmap is encoded at subscription and sent with makeType through easService.
        return data(send(easService::makeCardUploadImg, fields("sysOrderId", sysOrderId, "type", type, "makeType", makeType, "img", bitmap)), MakeCardUploadImgRespEntity.class);
    }

    public Observable<MakeCardRecordAuditRespEntity> submitRecordAudit(MakeCardRecordAuditReqEntity reqEntity) {
        // The entity is the whole body, with no extra fields.
        return data(send(easService::makeCardRecordAheadAudit, reqEntity, null), MakeCardRecordAuditRespEntity.class);
    }

    public Observable<MakeCardRecordGetAuditRespEntity> queryRecordAuditResult(String sysOrderId) {
        return data(send(easService::makeCardRecordGetAheadAuditResult, fields("sysOrderId", sysOrderId)), MakeCardRecordGetAuditRespEntity.class);
    }

    /**
     * 补录上传证件照；失败时以 HttpErrorMsgException 带回服务器的说明
     */
    public Observable<MakeCardRecordUploadImgRespEntity> uploadRecordImage(final String phone, final String type, final Bitmap bitmap, final String orderType, final String sysOrderId) {
        return onIo(Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                // The request entity is built inside defer, so JPEG compression and Base64
                // encoding run on the io thread at subscription.
                MakeCardRecordUploadImgReqEntity reqEntity = new MakeCardRecordUploadImgReqEntity(base64(jpeg(bitmap)), type, phone, orderType, sysOrderId, "null", "null");
                return easService.makeCardRecordUploadImg(jsonBody(reqEntity, null));
            }
        }).map(this.<HttpRespEntity<MakeCardRecordUploadImgRespEntity>>parser(envelope(MakeCardRecordUploadImgRespEntity.class))))
                .map(new Func1<HttpRespEntity<MakeCardRecordUploadImgRespEntity>, MakeCardRecordUploadImgRespEntity>() {
                    @Override
                    public MakeCardRecordUploadImgRespEntity call(HttpRespEntity<MakeCardRecordUploadImgRespEntity> entity) {
                        if (entity == null) {
                            return null;
                        }
                        // Unlike data(), the presenter is not told and only the message is kept.
                        // This check runs after onIo, so it runs on the main thread.
                        if (!TextUtils.equals(entity.getCode(), Constant.RespCode.respOk)) {
                            throw new HttpErrorMsgException(entity.getMsg());
                        }
                        return entity.getData();
                    }
                });
    }

    public Observable<HttpRespEntity<MakeCardRecordVerifyRespEntity>> queryRecordVerify(String sysOrderId) {
        // Every code reaches the caller, who checks it.
        return resp(send(easService::makeCardRecordVerify, fields("sysOrderId", sysOrderId)), MakeCardRecordVerifyRespEntity.class);
    }

    public Observable<QueryInProgressAuditOrdersRespEntity> queryInProgressAuditOrders() {
        // No fields beyond the base; failing codes go to the presenter.
        return data(send(easService::makeCardInProgressOrders, fields()), QueryInProgressAuditOrdersRespEntity.class);
    }

    // ------------------------------------------------------------------------------------------
    // 设备日志
    // ------------------------------------------------------------------------------------------

    public Observable<HttpRespEntity> uploadReaderReadLogs(List<ReaderReadLogEntity> list) {
        // Each list is sent under data as a JSON array; the three log calls differ only by path.
        return raw(post(Constant.URL.deviceLogUploadUrl, fields("data", list)));
    }

    public Observable<HttpRespEntity> uploadAlivenessLogs(List<AlivenessLogEntity> list) {
        return raw(post(Constant.URL.deviceLogAddUrl, fields("data", list)));
    }

    public Observable<HttpRespEntity> uploadWriteCardTime(List<WriteCardTimeEntity> list) {
        return raw(post(Constant.URL.deviceLogWriteCardUrl, fields("data", list)));
    }




    // ------------------------------------------------------------------------------------------
    // 人脸识别
    // ------------------------------------------------------------------------------------------

    public Observable<TencentFaceVerifyRespEntity> tencentFaceVerify(String name, String idNumber, String orderId, String type, String token) {
        // Same path as verifyTencentFace; this one sends name, order id and token, while the other
        // sends phone, appId and sign.
        return data(post(Constant.URL.tencentLivingPreUrl, fields("userName", name, "papersCode", idNumber, "sysOrderId", orderId, "type", type,
                "livingToken", token)), TencentFaceVerifyRespEntity.class);
    }


    public Observable<TencentFaceVerifyRespEntity> verifyTencentFace(String mobileNo, String appId, String sign, String type, String cardNo) {
        return data(post(Constant.URL.tencentLivingPreUrl, fields("phone", mobileNo, "appId", appId, "sign", sign, "type", type,
                "papersCode", cardNo)), TencentFaceVerifyRespEntity.class);
    }

    /**
     * 活体照片与参考照片（身份证头像等）比对
     */
    private Observable<MegLivesRespEntity> faceCompare(final byte[] image, final byte[] imageRef, final String delta, final String uuid) {
        // The answer has no envelope, but parser() still intercepts code 2000 when the answer is
        // an object holding a code. Results arrive on the main thread.
        return onIo(Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                // Empty text parts are still sent rather than left out. The image parts are named
                // image_best and image_ref1, with file names such as image_best.jpg. This call
                // sends "0" where faceCompareWithSource sends "1".
                return megLivesService.query(imagePart("image_best", image), text(""), text(""), text("0"), text("meglive"),
                        text(delta), text(uuid), imagePart("image_ref1", imageRef));
            }
        }).map(this.<MegLivesRespEntity>parser(MegLivesRespEntity.class)));
    }

    /**
     * 活体照片与身份证号码对应的公安照片比对
     */
    private Observable<MegLivesRespEntity> faceCompareWithSource(final byte[] image, final String delta, final String idName, final String idNumber) {
        return onIo(Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                // The name and the id number are sent as text parts in place of a reference image.
                return megLivesService.queryWithSource(imagePart("image_best", image), text(""), text(""), text("1"), text("meglive"),
                        text(delta), text(idName), text(idNumber));
            }
        }).map(this.<MegLivesRespEntity>parser(MegLivesRespEntity.class)));
    }

    private static RequestBody text(String value) {
        // null becomes an empty part, so every part the service declares is always present.
        return RequestBody.create(TEXT, value == null ? "" : value);
    }

    private static MultipartBody.Part imagePart(String name, byte[] bytes) {
        // Null bytes give an empty JPEG part instead of failing, and the file name is derived from
        // the part name.
        return MultipartBody.Part.createFormData(name, name + ".jpg", RequestBody.create(JPEG, bytes == null ? new byte[0] : bytes));
    }

    public Observable<MegLivesRespEntity> megLivesVerifyByImage(String name, byte[] avatar, byte[] imageData, String delta) {
        // imageData is sent as the best image, avatar as the reference and name as uuid.
        return faceCompare(imageData, avatar, delta, name);
    }

    public Observable<MegLivesRespEntity> megLivesVerifyByIdNumber(String name, String idNumber, byte[] imageData, String delta) {
        // name fills idName and idNumber the number; imageData is the best image.
        return faceCompareWithSource(imageData, delta, name, idNumber);
    }





    public Observable<MegLivesRespEntity> megLiveVerify(String uuid, byte[] image, byte[] imageRef, String delta) {
        return faceCompare(image, imageRef, delta, uuid);
    }

    public Observable<MegLivesRespEntity> verifyMegLiveByVideo(String verifyToken, byte[] videoData, byte[] frontData, String mobileNo) {
        // frontData goes as the best image and videoData as the reference, verifyToken fills delta
        // and mobileNo fills uuid.
        return faceCompare(frontData, videoData, verifyToken, mobileNo);
    }

    public Observable<MegLivesRespEntity> verifyMegLiveByIdCard(String verifyToken, String idCardNo, byte[] frontData, String mobileNo) {
        // mobileNo fills the idName slot and idCardNo the number, while verifyToken fills delta.
        return faceCompareWithSource(frontData, verifyToken, mobileNo, idCardNo);
    }

    // ------------------------------------------------------------------------------------------
    // 补卡
    // ------------------------------------------------------------------------------------------

    public Observable<ReplaceCardOrderRecoverRespEntity> queryReplaceCardOrder() {
        // No fields beyond the base; data describes the replacement order already in progress.
        return data(post(replaceOrderUrl, fields()), ReplaceCardOrderRecoverRespEntity.class);
    }

    public Observable<ReplaceCardVerifyPhoneRespEntity> verifyReplaceCardPhone(String phoneNo) {
        return data(post(replaceCheckPhoneUrl, fields("phone", phoneNo)), ReplaceCardVerifyPhoneRespEntity.class);
    }

    public Observable<ReplaceCardVerifyCallLogRespEntity> verifyCallLog(String phoneNo, List<CallLogEntity> list) {
        // Each CallLogEntity is written by Gson into the data array after phone.
        return data(post(replaceCallLogUrl, fields("phone", phoneNo, "data", list)), ReplaceCardVerifyCallLogRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadReplaceCardPhoto(String orderNo, String type, Bitmap bitmap) {
        // The three uploads to this path differ as follows: this one sends sysOrderId and type,
        // the next sends type and backType with no order, and the last sends a fixed type "6".
        return data(post(replaceImgUploadUrl, fields("sysOrderId", orderNo, "type", type, "img", bitmap)), UploadPhotoRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadReplaceCardPhoto(String type, String backType, byte[] bytes) {
        return data(post(replaceImgUploadUrl, fields("type", type, "backType", backType, "img", bytes)), UploadPhotoRespEntity.class);
    }

    public Observable<UploadPhotoRespEntity> uploadReplaceCardPhotoData(String orderNo, byte[] data) {
        return data(post(replaceImgUploadUrl, fields("sysOrderId", orderNo, "type", "6", "img", data)), UploadPhotoRespEntity.class);
    }

    public Observable<VerifyIDCardRespEntity> verifyIdCard(String phone, String userName, String identityCard, String address, String period, String certType) {
        // Sends the same identity field names as identity(), plus phone, to the replace path.
        return data(post(replaceCheckIdCardUrl, fields("phone", phone, "userName", userName, "papersCode", identityCard, "userAddress", address,
                "period", period, "certType", certType)), VerifyIDCardRespEntity.class);
    }

    public Observable<ReplaceCardUploadDataRespEntity> uploadReplaceCardData(ReplaceCardUploadDataReqEntity reqEntity) {
        // The entity is the whole body, posted through the plain service to replaceUploadDataUrl.
        return data(send(new Func1<RequestBody, Observable<String>>() {
            @Override
            public Observable<String> call(RequestBody body) {
                return commService.post(replaceUploadDataUrl, body);
            }
        }, reqEntity, null), ReplaceCardUploadDataRespEntity.class);
    }

    public Observable<HttpRespEntity<ReplaceCardCheckAuditResultRespEntity>> checkReplaceCardAuditResult(String replaceOrderCode) {
        // replaceOrderCode goes out as sysOrderId; every code reaches the caller.
        return resp(post(replaceAuditResultUrl, fields("sysOrderId", replaceOrderCode)), ReplaceCardCheckAuditResultRespEntity.class);
    }

    public Observable<HttpRespEntity> createAcceptOrder(String replaceOrderCode) {
        // create "1" is sent with the order id.
        return raw(post(replaceAcceptanceUrl, fields("sysOrderId", replaceOrderCode, "create", "1")));
    }

    public Observable<HttpRespEntity> requestIccid(String phoneNo) {
        return raw(post(replaceGetIccidUrl, fields("phone", phoneNo)));
    }

    public Observable<HttpRespEntity> saveCardInfo(String orderId, String iccid) {
        // orderId goes out as sysOrderId, next to iccid.
        return raw(post(replaceSaveCardUrl, fields("sysOrderId", orderId, "iccid", iccid)));
    }

    // ------------------------------------------------------------------------------------------
    // 过户
    // ------------------------------------------------------------------------------------------

    /**
     * 过户：校验发到原号码的短信验证码（验证码由 checkPhone 发出）
     */
    public Observable<TransferUserVerifyPhoneRespEntity> requestSmsCode(String phone, String code) {
        // phone and code are checked together; on success, data describes the verified number.
        return data(post(Constant.URL.transferCheckAuthCodeUrl, fields("phone", phone, "code", code)), TransferUserVerifyPhoneRespEntity.class);
    }


    public Observable<TransferUserAheadAuditRespEntity> verifyTransferUser(String userName, String papersCode, String userAddress, String period,
                                                                           String phone, String busType, String papersType) {
        // Shares aheadAudit with c; only the path differs.
        return aheadAudit(Constant.URL.transferCheckPhoneAndPwdUrl, userName, papersCode, userAddress, period, phone, busType, papersType);
    }

    public Observable<UploadPhotoRespEntity> uploadPhotoData(String custName, byte[] data) {
        // custName is sent under sysOrderId, and no type field is sent.
        return data(post(Constant.URL.transferImgUploadUrl, fields("sysOrderId", custName, "img", data)), UploadPhotoRespEntity.class);
    }

    public Observable<HttpRespEntity> submitTransfer(TransferUserReqEntity reqEntity) {
        // The entity forms the whole body, posted to transferSubmitUrl.
        return raw(send(new Func1<RequestBody, Observable<String>>() {
            @Override
            public Observable<String> call(RequestBody body) {
                return commService.post(Constant.URL.transferSubmitUrl, body);
            }
        }, reqEntity, null));
    }

    // ------------------------------------------------------------------------------------------
    // 补充资料认证
    // ------------------------------------------------------------------------------------------

    /**
     * 补充资料：校验证件号
     */
    public Observable<HttpRespEntity> a0(String idNumber) {
        // Only papersCode is added; every code reaches the caller.
        return raw(post(Constant.URL.checkIdInfoUrl, fields("papersCode", idNumber)));
    }

    /**
     * 补充资料：校验号码
     */
    public Observable<AdditionalVerifyPhoneRespEntity> g0(String phone) {
        // On code "200" the data is handed on; any other code goes to the presenter.
        return data(post(Constant.URL.checkPhoneNewUrl, fields("phone", phone)), AdditionalVerifyPhoneRespEntity.class);
    }

    /**
     * 补充资料：提交资料
     */
    public Observable<AdditionalUploadDataRespEntity> a(AdditionalUploadDataReqEntity reqEntity) {
        // The entity forms the whole body; only its data is handed on.
        return data(send(new Func1<RequestBody, Observable<String>>() {
            @Override
            public Observable<String> call(RequestBody body) {
                return commService.post(Constant.URL.additionalOrderSubmitUrl, body);
            }
        }, reqEntity, null), AdditionalUploadDataRespEntity.class);
    }

    /**
     * 补充资料：建立（或取回进行中的）补充资料订单
     */
    public Observable<TransferUserAheadAuditRespEntity> c(String userName, String papersCode, String userAddress, String period, String phone,
                                                          String busType, String papersType) {
        // Same field set as verifyTransferUser, posted to getIngOrderUrl.
        return aheadAudit(Constant.URL.getIngOrderUrl, userName, papersCode, userAddress, period, phone, busType, papersType);
    }

    /** An identity pre-audit of the number's customer, posted to the given address. */
    private Observable<TransferUserAheadAuditRespEntity> aheadAudit(String url, String userName, String papersCode, String userAddress, String period,
                                                                    String phone, String busType, String papersType) {
        // Every argument is sent as given text under its own name; a null argument becomes JSON
        // null.
        return data(post(url, fields("userName", userName, "papersCode", papersCode, "userAddress", userAddress,
                "period", period, "phone", phone, "busType", busType, "papersType", papersType)), TransferUserAheadAuditRespEntity.class);
    }

    // ------------------------------------------------------------------------------------------
    // 网页 JS 桥
    // ------------------------------------------------------------------------------------------

    /**
     * 网页的 httpRequest：data 为 Base64（NO_WRAP）编码的 JSON，url 为请求地址，其余字段（或 data 字段）为
     * 请求内容；返回服务器原文。
     */
    public Observable<String> postData(final String s) {
        // The server's text is returned untouched, without parser(), so a code-2000 answer reaches
        // the page rather than the upgrade handling. Delivery is on the main thread.
        return onIo(Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String json;
                try {
                    // Base64.decode throws IllegalArgumentException for text outside the alphabet.
                    // Plain JSON such as {"url":...} fails at "{" and is then used as is.
                    json = new String(Base64.decode(s, Base64.NO_WRAP), Charset.forName("UTF-8"));
                } catch (IllegalArgumentException e) {
                    json = s;
                }
                // Malformed JSON throws JsonSyntaxException, and a non-object throws
                // IllegalStateException; both are thrown inside defer, so they arrive as onError.
                JsonObject request = new JsonParser().parse(json).getAsJsonObject();
                // A request without url makes get() return null, and the resulting
                // NullPointerException ends the stream with onError.
                String url = request.get("url").getAsString();
                // The request carries the user's auth header, so it goes only to the app's own servers.
                HttpUrl base = HttpUrl.parse(BASE_URL);
                // A relative url is resolved against BASE_URL's host, and an absolute one keeps
                // its own host. resolve returns null for text that is no valid URL reference.
                HttpUrl target = base.resolve(url);
                if (target == null || !target.host().equals(base.host())
                        && !target.host().equals(HttpUrl.parse(Constant.Http.qwtBaseUrl).host())) {
                    return Observable.error(new IOException("not an address of the app's servers: " + url));
                }
                // Removed so the address is not sent as a field when the whole object serves as
                // data.
                request.remove("url");
                Map<String, Object> fields = fields();
                // The "data" member is used when present; otherwise the rest of the request is
                // used.
                JsonElement data = request.has("data") ? request.get("data") : request;
                if (data.isJsonPrimitive()) {
                    // String data is parsed again: {"url":"/a","data":"{\"k\":1}"} gives the field
                    // k=1. A string that is not JSON ends the stream with onError.
                    data = new JsonParser().parse(data.getAsString());
                }
                // Data that is an array or a bare value adds no fields, so only the base fields
                // are sent.
                if (data.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
                        // Each value stays a JsonElement, which toJson writes unchanged. Page
                        // fields override base fields of the same name.
                        fields.put(entry.getKey(), entry.getValue());
                    }
                }
                // The url as given is passed again and resolved by Retrofit the same way. If the
                // property is set, the interceptor still moves the request to that server
                // afterwards.
                return commService.post(url, jsonBody(null, fields));
            }
        }));
    }
}
