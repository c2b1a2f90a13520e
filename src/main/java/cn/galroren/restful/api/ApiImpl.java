/*
 * Wraps the REST service's verification-code, account, document, envelope and seal endpoints as
 * RxJava Observables, all reached through one shared instance from getInstance. Most methods
 * follow the same path. They resolve the URL through UrlPath.getRealUrlPath and build a JSON body
 * with JsonObject or a plain Gson when one is needed. They configure an RxVolley builder with the
 * shared retry policy, then map the response bytes to an entity through a per-call Gson that
 * registers that entity as its own type adapter. The two multipart uploads send a MyFormRequest
 * instead, sign returns raw bytes, and getEnvelopesListCount reads only a response header.
 * download alone is not reactive and reports through the caller's listener and callback.
 */
package cn.galroren.restful.api;

import cn.galroren.restful.bean.request.FormSignInfo;
import cn.galroren.restful.bean.request.PdfSignInfo;
import cn.galroren.restful.bean.request.SealInfo;
import cn.galroren.restful.bean.response.EnvelopeConfirmEntity;
import cn.galroren.restful.bean.response.EnvelopeFilesEntity;
import cn.galroren.restful.bean.response.EnvelopeFillOutResultEntity;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity;
import cn.galroren.restful.bean.response.EnvelopeInfoEntity;
import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.restful.bean.response.EnvelopeRejectResultEntity;
import cn.galroren.restful.bean.response.EnvelopeRevokeResultEntity;
import cn.galroren.restful.bean.response.InquiryEntity;
import cn.galroren.restful.bean.response.LoginEntity;
import cn.galroren.restful.bean.response.RegisterEntity;
import cn.galroren.restful.bean.response.ReturnDefiniteFileEntity;
import cn.galroren.restful.bean.response.ReturnFilesListEntity;
import cn.galroren.restful.bean.response.SealDeleteEntity;
import cn.galroren.restful.bean.response.SealEntity;
import cn.galroren.restful.bean.response.SealListEntity;
import cn.galroren.restful.bean.response.SendCodeEntity;
import cn.galroren.restful.bean.response.VerifyCodeEntity;
import cn.galroren.restful.constant.UrlPath;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.FileRequest;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.client.ProgressListener;
import com.kymjs.rxvolley.client.RequestConfig;
import com.kymjs.rxvolley.http.DefaultRetryPolicy;
import com.kymjs.rxvolley.http.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import rx.Observable;

/**
 * Implements ApiInter; each method builds its request from scratch, and the only instance state is
 * the retry policy, which every request except download attaches.
 */
public class ApiImpl implements ApiInter {

    /**
     * Holder-class idiom: the JVM initialises SingletonHolder only when getInstance first touches
     * it, so INSTANCE is created lazily, exactly once, with class-initialisation locking covering
     * concurrent first calls.
     */
    private static class SingletonHolder {
        private static final ApiImpl INSTANCE = new ApiImpl();
    }

    /**
     * Returns the one shared ApiImpl; the private constructor leaves this as the only way to get
     * an instance.
     */
    public static ApiImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Volley-style arguments: 50000 ms initial timeout, one retry and backoff multiplier 1.0, so
     * the retried attempt waits 50000 + 50000 × 1.0 = 100000 ms. The same policy object is passed
     * to every request that sets one, including the RequestConfig of both multipart uploads.
     */
    private DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(50000, 1, 1.0F);

    /**
     * Private so no second instance can be built outside the holder.
     */
    private ApiImpl() {
    }

    /**
     * 发送验证码
     */

    @Override
    public Observable<SendCodeEntity> send(String sTag, String sendDest) {
        // The COMMON_SEND template is always filled with the literal "phone", never with anything
        // derived from sendDest.
        String url = UrlPath.getRealUrlPath(UrlPath.COMMON_SEND, "phone");
        // Registers a fresh SendCodeEntity as the adapter for its own class, so fromJson below
        // goes through whatever that class implements instead of plain reflection; the Gson is
        // built per call and captured by the map lambda.
        Gson gson = new GsonBuilder().registerTypeAdapter(SendCodeEntity.class, new SendCodeEntity()).create();
        JsonObject o = new JsonObject();
        o.addProperty("sendDest", sendDest);

        // Maps the caller's tag to the numeric type field: "register" and "bind" both send 1000,
        // while "forget" sends 1002. Any other tag leaves type out of the body. A null sTag throws
        // NullPointerException from the string switch before any request is built.
        switch (sTag) {
            case "register":
                o.addProperty("type", 1000);
                break;
            case "forget":
                o.addProperty("type", 1002);
                break;
            case "bind":
                o.addProperty("type", 1000);
                break;
        }

        HttpParams params = new HttpParams();
        // The JSON text becomes the raw request body rather than key/value form fields.
        params.putJsonParams(o.toString());
        // In Volley's method numbering httpMethod 1 is POST, and the same numbering (0 GET, 1
        // POST, 2 PUT, 3 DELETE) applies across this class; contentType 1 pairs with the JSON
        // params set above.
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(1)
                .cacheTime(6)
                .params(params)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    SendCodeEntity sendCodeEntity = null;
                    try {
                        // Decodes the body with the charset that HttpHeaderParser.parseCharset
                        // reads from the response headers, not a fixed one.
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        // A malformed body makes fromJson throw JsonSyntaxException, which is not
                        // caught here, so it ends the stream through onError.
                        sendCodeEntity = gson.fromJson(str, SendCodeEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        // An unsupported charset only prints the stack trace, and the lambda then
                        // returns null, so subscribers get a null entity rather than an error.
                        e.printStackTrace();
                    }
                    return sendCodeEntity;
                });
    }

    /**
     * 校验验证码
     */

    @Override
    public Observable<VerifyCodeEntity> verify(String data, String sendDest, String type) {
        // Uses the same "phone" template argument as send, but type arrives as a caller string and
        // is written as a JSON string, while send writes a number.
        String url = UrlPath.getRealUrlPath(UrlPath.COMMON_VERIFY, "phone");
        Gson gson = new GsonBuilder().registerTypeAdapter(VerifyCodeEntity.class, new VerifyCodeEntity())
                .create();
        JsonObject o = new JsonObject();
        o.addProperty("data", data);
        o.addProperty("sendDest", sendDest);
        o.addProperty("type", type);

        HttpParams params = new HttpParams();
        params.putJsonParams(o.toString());

        return new RxVolley.Builder()
                .url(url)
                .httpMethod(1)
                .cacheTime(6)
                .params(params)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    VerifyCodeEntity verifyObject = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        verifyObject = gson.fromJson(str, VerifyCodeEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return verifyObject;
                });
    }


    /**
     * 获取某个文件信息
     */

    @Override
    public Observable<ReturnDefiniteFileEntity> getDefiniteFile(String userId, String docId) {
        // The DOCU_GET_ID template takes userId then docId; as a GET it carries no body.
        String url = UrlPath.getRealUrlPath(UrlPath.DOCU_GET_ID, userId, docId);
        Gson gson = new GsonBuilder().registerTypeAdapter(ReturnDefiniteFileEntity.class, new ReturnDefiniteFileEntity()).create();
        // Unlike the envelope, seal and user lookups, this GET does not call shouldCache(false),
        // so caching is left to the builder's default together with cacheTime 6.
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(0)
                .cacheTime(6)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    ReturnDefiniteFileEntity returnDefiniteFileEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        returnDefiniteFileEntity = gson.fromJson(str, ReturnDefiniteFileEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return returnDefiniteFileEntity;
                });
    }


    /**
     * 上传pdf文件
     */

    @Override
    public Observable<ReturnFilesListEntity> getFilesList(String userId, byte[] bytes, String fileName, String contType) {
        // Despite its name this uploads a file: the DOCU_UPLOADING_FORM path takes only userId and
        // the file travels as multipart data.
        String url = UrlPath.getRealUrlPath(UrlPath.DOCU_UPLOADING_FORM, userId);
        Gson gson = new GsonBuilder().registerTypeAdapter(ReturnFilesListEntity.class, new ReturnFilesListEntity()).create();

        // MyFormRequest takes a RequestConfig rather than builder settings, so method, retry
        // policy, cache time and encoding are set here. Method 1 is POST, and caching is off so an
        // upload result is never served from cache.
        RequestConfig config = new RequestConfig();
        config.mUrl = url;
        config.mMethod = 1;
        config.mRetryPolicy = defaultRetryPolicy;
        config.mCacheTime = 6;
        config.mEncoding = "UTF-8";
        config.mShouldCache = false;

        // Observable.create defers the work to subscription: each subscriber triggers its own
        // upload, so subscribing twice sends the file twice.
        Observable.OnSubscribe<ReturnFilesListEntity> onSubscribe = subscriber -> {
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    // Calls super first so the base HttpCallback handling still runs before the
                    // entity is emitted.
                    super.onSuccess(t);
                    // The body arrives already as a string, so no charset step is needed here; one
                    // onNext is always followed by onCompleted.
                    ReturnFilesListEntity returnFilesListEntity = gson.fromJson(t, ReturnFilesListEntity.class);
                    subscriber.onNext(returnFilesListEntity);
                    subscriber.onCompleted();
                }

                // Failures never reach onError: a built entity with resultCode 1 and the library's
                // error message is emitted and the stream completes. Callers must therefore check
                // resultCode to tell a failed upload from a real response.
                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    ReturnFilesListEntity returnFilesListEntity = new ReturnFilesListEntity();
                    returnFilesListEntity.setResultCode(1);
                    returnFilesListEntity.setResultDesc(strMsg);
                    subscriber.onNext(returnFilesListEntity);
                    subscriber.onCompleted();
                }

            };
            // The callback is handed to MyFormRequest together with the bytes, file name and
            // content type, and it is the only route by which the result gets back into the
            // Observable.
            MyFormRequest myFormRequest = new MyFormRequest(config, bytes, fileName, contType, callback);
            // contentType 0 selects form encoding; setRequest makes the builder send the prepared
            // request, and doTask queues it without producing a result stream.
            new RxVolley.Builder()
                    .url(url)
                    .contentType(0)
                    .setRequest(myFormRequest)
                    .doTask();
        };
        return Observable.create(onSubscribe);
    }


    /**
     * 指定pdf文件指定位置盖章
     */

    @Override
    public Observable<byte[]> sign(String userId, String pdfId, PdfSignInfo pdfSignInfo) {
        // DOCU_SIGN is filled with userId then pdfId.
        String url = UrlPath.getRealUrlPath(UrlPath.DOCU_SIGN, userId, pdfId);

        // Copies PdfSignInfo field by field; page, type, both coordinate pairs, scale and sealData
        // are always sent.
        JsonObject o = new JsonObject();
        o.addProperty("page", pdfSignInfo.getPage());
        o.addProperty("type", pdfSignInfo.getType());
        o.addProperty("lrX", pdfSignInfo.getLrX());
        o.addProperty("lrY", pdfSignInfo.getLrY());
        o.addProperty("scale", pdfSignInfo.getScale());
        o.addProperty("sealData", pdfSignInfo.getSealData());
        o.addProperty("ulX", pdfSignInfo.getUlX());
        o.addProperty("ulY", pdfSignInfo.getUlY());
        // pdfData is optional and is omitted when null, so the server sees no key rather than a
        // JSON null.
        if (pdfSignInfo.getPdfData() != null) {
            o.addProperty("pdfData", pdfSignInfo.getPdfData());
        }
        // A certId of 0 counts as unset and is left out; any other value, negative ones included,
        // is sent.
        if (pdfSignInfo.getCertId() != 0) {
            o.addProperty("certId", pdfSignInfo.getCertId());
        }
        HttpParams params = new HttpParams();
        params.putJsonParams(o.toString());

        // The response bytes are passed through as-is, with no charset decoding or Gson parsing,
        // so any body, an error body included, reaches the subscriber as a byte array.
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(1)
                .cacheTime(6)
                .params(params)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> resultOuter.data);
    }

    /**
     * 获取envelope列表
     */

    @Override
    public Observable<EnvelopeListEntity> getEnvelopesList(String userId, String type, int offset) {
        // The query is built by hand: fields is fixed to recipients,documents, filters and
        // sortings are the literal text null, and limit is 20. For offset 40 and type "x" the
        // suffix is
        // ?fields=recipients,documents&filters=null&sortings=null&limit=20&offset=40&type=x. type
        // is appended without URL encoding, so it must already be query-safe.
        String url = UrlPath.getRealUrlPath(UrlPath.ENVELOPES_LIST, userId) + "?fields=recipients,documents&filters=" + "null" + "&sortings=" + "null" + "&limit=" + 20 + "&offset=" + offset + "&type=" + type;
        Gson gson = new GsonBuilder().registerTypeAdapter(EnvelopeListEntity.class, new EnvelopeListEntity())
                .create();
        // Caching is off so each page reflects the server's current list.
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(0)
                .cacheTime(6)
                .contentType(1)
                .encoding("UTF-8")
                .shouldCache(false)
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    EnvelopeListEntity envelopeListEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        envelopeListEntity = gson.fromJson(str, EnvelopeListEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return envelopeListEntity;
                });
    }

    /**
     * 获取envelope列表总数
     */
    public Observable<Integer> getEnvelopesListCount(String userId, String type) {
        // Same query as getEnvelopesList with offset 0; only the X-Total-Count response header is
        // used and the body is ignored.
        String url = UrlPath.getRealUrlPath(UrlPath.ENVELOPES_LIST, userId) + "?fields=recipients,documents&filters=" + "null" + "&sortings=" + "null" + "&limit=" + 20 + "&offset=" + 0 + "&type=" + type;

        return new RxVolley.Builder()
                .url(url)
                .httpMethod(0)
                .cacheTime(6)
                .contentType(1)
                .encoding("UTF-8")
                .shouldCache(false)
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    // the header value carries one trailing character that is cut off before parsing
                    String result = resultOuter.header.get("X-Total-Count");
                    // A missing header leaves result null and substring throws
                    // NullPointerException. A one-character value leaves an empty string, so
                    // parseInt throws NumberFormatException. Either exception ends the stream
                    // through onError. A three-character value keeps its first two characters.
                    int count = Integer.parseInt(result.substring(0, result.length() - 1));
                    return count;
                });
    }

    /**
     * 获取envelope中PDF文件列表
     */

    @Override
    public Observable<EnvelopeFilesEntity> getFilesByEnvelopes(String userId, String envelopeId) {
        // ENVELOPES_FILES takes userId then envelopeId; fetched as an uncached GET.
        String url = UrlPath.getRealUrlPath(UrlPath.ENVELOPES_FILES, userId, envelopeId);
        Gson gson = new GsonBuilder().registerTypeAdapter(EnvelopeFilesEntity.class, new EnvelopeFilesEntity())
                .create();

        return new RxVolley.Builder()
                .url(url)
                .httpMethod(0)
                .cacheTime(6)
                .contentType(1)
                .encoding("UTF-8")
                .shouldCache(false)
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    EnvelopeFilesEntity envelopeFilesEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        envelopeFilesEntity = gson.fromJson(str, EnvelopeFilesEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return envelopeFilesEntity;
                });
    }


    /**
     * 获取表单信息
     */

    @Override
    public Observable<EnvelopeFormsEntity> getFormsByEnvelopes(String userId, String envelopeId, String recipientId, String docId) {
        // The ENVELOPES_FORMS path is filled with userId, envelopeId and recipientId, in that
        // order.
        String url = UrlPath.getRealUrlPath(UrlPath.ENVELOPES_FORMS, userId, envelopeId, recipientId);
        Gson gson = new GsonBuilder().registerTypeAdapter(EnvelopeFormsEntity.class, new EnvelopeFormsEntity())
                .create();
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(0)
                .cacheTime(6)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .shouldCache(false)
                .getResult()
                .map(resultOuter -> {
                    EnvelopeFormsEntity envelopeFormsEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        envelopeFormsEntity = gson.fromJson(str, EnvelopeFormsEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return envelopeFormsEntity;
                });
    }


    /**
     * 填写表单
     */

    @Override
    public Observable<EnvelopeFillOutResultEntity> getFillOutResultByEnvelopes(String userId, String envelopeId, String recipientId, FormSignInfo formSignInfo) {
        // Fill-out uses the same userId, envelopeId, recipientId order as the form lookup.
        String url = UrlPath.getRealUrlPath(UrlPath.ENVELOPES_FILLOUT, userId, envelopeId, recipientId);
        Gson gson = new GsonBuilder().registerTypeAdapter(EnvelopeFillOutResultEntity.class, new EnvelopeFillOutResultEntity())
                .create();
        // A plain Gson serialises formSignInfo by reflection, so the body's keys are
        // FormSignInfo's field names; the adapter-bearing gson is used only for the response.
        Gson builder = new Gson();
        HttpParams params = new HttpParams();
        params.putJsonParams(builder.toJson(formSignInfo));
        // httpMethod 2 sends the body as a PUT.
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(2)
                .params(params)
                .cacheTime(6)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    EnvelopeFillOutResultEntity envelopeFillOutResultEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        envelopeFillOutResultEntity = gson.fromJson(str, EnvelopeFillOutResultEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return envelopeFillOutResultEntity;
                });
    }


    /**
     * 确定envelope提交表单
     */

    @Override
    public Observable<EnvelopeConfirmEntity> getConfirmResultByEnvelopes(String userId, String recipientId, String envelopeId) {
        // Parameters arrive as userId, recipientId, envelopeId, but the template is filled as
        // userId, envelopeId, recipientId, so call-site order and path order differ.
        String url = UrlPath.getRealUrlPath(UrlPath.ENVELOPES_CONFIRM, userId, envelopeId, recipientId);
        Gson gson = new GsonBuilder().registerTypeAdapter(EnvelopeConfirmEntity.class, new EnvelopeConfirmEntity())
                .create();

        // POST with no params set, so the confirmation carries no JSON body.
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(1)
                .cacheTime(6)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    EnvelopeConfirmEntity envelopeConfirmEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        envelopeConfirmEntity = gson.fromJson(str, EnvelopeConfirmEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return envelopeConfirmEntity;
                });
    }


    /**
     * 获取套包信息
     */

    @Override
    public Observable<EnvelopeInfoEntity> getEnvelopeInfo(String userId, String envelopeId) {
        // Uncached GET of a single envelope by userId and envelopeId.
        String url = UrlPath.getRealUrlPath(UrlPath.ENVELOPES_INFO, userId, envelopeId);
        Gson gson = new GsonBuilder().registerTypeAdapter(EnvelopeInfoEntity.class, new EnvelopeInfoEntity())
                .create();
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(0)
                .cacheTime(6)
                .contentType(1)
                .encoding("UTF-8")
                .shouldCache(false)
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    EnvelopeInfoEntity envelopeInfoEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        envelopeInfoEntity = gson.fromJson(str, EnvelopeInfoEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return envelopeInfoEntity;
                });
    }


    /**
     * 拒绝envelope
     */

    @Override
    public Observable<EnvelopeRejectResultEntity> getRejectResultByEnvelope(String userId, String envelopeId, String recipientId, String envelopeReject) {
        // Reject and revoke both send only a handleReason field; reject's path also carries
        // recipientId, while revoke's has only userId and envelopeId.
        String url = UrlPath.getRealUrlPath(UrlPath.ENVELOPES_REJECT, userId, envelopeId, recipientId);
        Gson gson = new GsonBuilder().registerTypeAdapter(EnvelopeRejectResultEntity.class, new EnvelopeRejectResultEntity()).create();

        JsonObject o = new JsonObject();
        // JsonObject.addProperty stores a null reason as JSON null rather than dropping the key.
        o.addProperty("handleReason", envelopeReject);

        HttpParams params = new HttpParams();
        params.putJsonParams(o.toString());

        return new RxVolley.Builder()
                .url(url)
                .httpMethod(1)
                .cacheTime(6)
                .params(params)
                .contentType(1)
                .encoding("UTF-8")
                .shouldCache(false)
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    EnvelopeRejectResultEntity envelopeRejectResultEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        envelopeRejectResultEntity = gson.fromJson(str, EnvelopeRejectResultEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return envelopeRejectResultEntity;
                });
    }

    /**
     * 撤销envelope
     */

    @Override
    public Observable<EnvelopeRevokeResultEntity> getRevokeResultByEnvelope(String userId, String envelopeId, String envelopeRevoke) {
        // Revoke posts to a path built from userId and envelopeId only.
        String url = UrlPath.getRealUrlPath(UrlPath.ENVELOPES_REVOKE, userId, envelopeId);
        Gson gson = new GsonBuilder().registerTypeAdapter(EnvelopeRevokeResultEntity.class, new EnvelopeRevokeResultEntity()).create();

        JsonObject o = new JsonObject();
        o.addProperty("handleReason", envelopeRevoke);

        HttpParams params = new HttpParams();
        params.putJsonParams(o.toString());

        return new RxVolley.Builder()
                .url(url)
                .httpMethod(1)
                .cacheTime(6)
                .params(params)
                .contentType(1)
                .encoding("UTF-8")
                .shouldCache(false)
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    EnvelopeRevokeResultEntity envelopeRevokeResultEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        envelopeRevokeResultEntity = gson.fromJson(str, EnvelopeRevokeResultEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return envelopeRevokeResultEntity;
                });
    }


    /**
     * 获取印章列表
     */
    @Override
    public Observable<SealListEntity> getSealList(String userId) {
        // Uncached GET, so the seal list is read fresh on each call.
        String url = UrlPath.getRealUrlPath(UrlPath.SEAL_QUERY, userId);
        Gson gson = new GsonBuilder().registerTypeAdapter(SealListEntity.class, new SealListEntity()).create();
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(0)
                .cacheTime(6)
                .contentType(1)
                .encoding("UTF-8")
                .shouldCache(false)
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    SealListEntity sealListEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        sealListEntity = gson.fromJson(str, SealListEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return sealListEntity;
                });
    }

    /**
     * 获取指定印章
     */
    @Override
    public Observable<SealEntity> getDefiniteSeal(String sealId, String userId) {
        // sealId comes first in the signature, but userId fills the path first.
        String url = UrlPath.getRealUrlPath(UrlPath.SEAL_PATH, userId, sealId);
        Gson gson = new GsonBuilder().registerTypeAdapter(SealEntity.class, new SealEntity()).create();
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(0)
                .cacheTime(6)
                .shouldCache(false)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    SealEntity sealEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        sealEntity = gson.fromJson(str, SealEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return sealEntity;
                });
    }


    /**
     * 删除指定印章
     */
    @Override
    public Observable<SealDeleteEntity> getDeleteResultBySeal(String sealId, String userId) {
        // SEAL_DELETE is filled with userId then sealId.
        String url = UrlPath.getRealUrlPath(UrlPath.SEAL_DELETE, userId, sealId);
        Gson gson = new GsonBuilder().registerTypeAdapter(SealDeleteEntity.class, new SealDeleteEntity())
                .create();
        // httpMethod 3 is DELETE; the response body still goes through SealDeleteEntity parsing.
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(3)
                .cacheTime(6)
                .shouldCache(false)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    SealDeleteEntity sealDeleteEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        sealDeleteEntity = gson.fromJson(str, SealDeleteEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return sealDeleteEntity;
                });
    }


    /**
     * 以表单上传印章
     */
    @Override
    public Observable<SealListEntity> getUploadResultBySeal(String userId, byte[] bytes, String sealName, String contType) {
        // Multipart seal upload; sealName is passed where getFilesList passes the file name.
        String url = UrlPath.getRealUrlPath(UrlPath.SEAL_UPLOAD, userId);
        Gson gson = new GsonBuilder().registerTypeAdapter(SealListEntity.class, new SealListEntity())
                .create();

        RequestConfig config = new RequestConfig();
        config.mUrl = url;
        config.mMethod = 1;
        config.mRetryPolicy = defaultRetryPolicy;
        config.mCacheTime = 6;
        config.mEncoding = "UTF-8";
        config.mShouldCache = false;

        // No callback is given; unlike getFilesList, the result comes back through getResult
        // instead.
        MyFormRequest myFormRequest = new MyFormRequest(config, bytes, sealName, contType, null);
        // contentType 0 with the prepared request, as in getFilesList, rather than the JSON path.
        return new RxVolley.Builder()
                .url(url)
                .contentType(0)
                .setRequest(myFormRequest)
                .getResult()
                .map(result -> {
                    // Decodes with the platform default charset rather than the response's header
                    // charset; a malformed body throws from fromJson and reaches onError.
                    String str = new String(result.data);
                    return gson.fromJson(str, SealListEntity.class);
                });
    }

    /**
     * 上传印章
     */
    @Override
    public Observable<SealListEntity> getUploadResultBySeal(String userId, SealInfo sealInfo) {
        // Sends the whole SealInfo as JSON to SEAL_UPLOAD_BY_JSON rather than as multipart data.
        String url = UrlPath.getRealUrlPath(UrlPath.SEAL_UPLOAD_BY_JSON, userId);
        Gson gson = new GsonBuilder().registerTypeAdapter(SealListEntity.class, new SealListEntity()).create();

        // The plain Gson serialises sealInfo by reflection, so the body's keys follow SealInfo's
        // field names.
        Gson gsonBuilder = new Gson();
        HttpParams params = new HttpParams();
        params.putJsonParams(gsonBuilder.toJson(sealInfo));
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(1)
                .cacheTime(6)
                .shouldCache(false)
                .params(params)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    SealListEntity sealListEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        sealListEntity = gsonBuilder.fromJson(str, SealListEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return sealListEntity;
                });

    }

    @Override
    public Observable<LoginEntity> login(String loginWay, String clientId, String account, String password) {
        // loginWay is the only argument for the USER_LOGIN template; the credentials go in the
        // body.
        String url = UrlPath.getRealUrlPath(UrlPath.USER_LOGIN, loginWay);
        Gson gson = new GsonBuilder().registerTypeAdapter(LoginEntity.class, new LoginEntity()).create();

        JsonObject o = new JsonObject();
        o.addProperty("account", account);
        o.addProperty("password", password);
        o.addProperty("clientId", clientId);
        // ClientType, spelled with a capital C unlike the other keys, is always 0.
        o.addProperty("ClientType", 0);
        HttpParams params = new HttpParams();
        params.putJsonParams(o.toString());

        return new RxVolley.Builder()
                .url(url)
                .httpMethod(1)
                .cacheTime(6)
                .params(params)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    // A null body yields a null entity instead of a NullPointerException from new
                    // String.
                    if (resultOuter.data != null) {
                        LoginEntity loginEntity = null;
                        try {
                            String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                            loginEntity = gson.fromJson(str, LoginEntity.class);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return loginEntity;
                    }
                    return null;
                });
    }

    /**
     * 注册
     */

    @Override
    public Observable<RegisterEntity> register(String accountName, String password) {
        // USER_REGIST takes no path arguments.
        String url = UrlPath.getRealUrlPath(UrlPath.USER_REGIST);
        Gson gson = new GsonBuilder().registerTypeAdapter(RegisterEntity.class, new RegisterEntity()).create();
        JsonObject o = new JsonObject();
        o.addProperty("accountName", accountName);
        o.addProperty("password", password);
        // Apart from the credentials, the body carries fixed values that callers cannot change: a
        // constant realName literal, role "basic", registFrom 3 and registType 1.
        o.addProperty("realName", "手机用户");
        o.addProperty("role", "basic");
        o.addProperty("registFrom", 3);
        o.addProperty("registType", 1);
        HttpParams params = new HttpParams();
        params.putJsonParams(o.toString());
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(1)
                .cacheTime(6)
                .params(params)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    RegisterEntity registerEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        registerEntity = gson.fromJson(str, RegisterEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return registerEntity;
                });
    }

    @Override
    public Observable<InquiryEntity> inquiryUser(String userId) {
        // Uncached GET of one user's record by id.
        String url = UrlPath.getRealUrlPath(UrlPath.USER_QUERY_ID, userId);
        Gson gson = new GsonBuilder().registerTypeAdapter(InquiryEntity.class, new InquiryEntity()).create();
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(0)
                .cacheTime(6)
                .contentType(1)
                .shouldCache(false)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    InquiryEntity inquiryEntity = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        inquiryEntity = gson.fromJson(str, InquiryEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return inquiryEntity;
                });
    }

    /**
     * 检查账户是否已被注册
     */

    @Override
    public Observable<VerifyCodeEntity> checkUser(String account) {
        // The account goes into the path and ?type=1 is appended; the response reuses
        // VerifyCodeEntity, the same type verify returns.
        String url = UrlPath.getRealUrlPath(UrlPath.USER_CHECK, account) + "?type=1";
        Gson gson = new GsonBuilder().registerTypeAdapter(VerifyCodeEntity.class, new VerifyCodeEntity()).create();

        return new RxVolley.Builder()
                .url(url)
                .httpMethod(0)
                .cacheTime(6)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    VerifyCodeEntity verifyObject = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        verifyObject = gson.fromJson(str, VerifyCodeEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return verifyObject;
                });
    }

    /**
     * 根据用户 ID 更新用户信息
     */
    @Override
    public Observable<VerifyCodeEntity> activeUser(String sTag, String userId, boolean newData, String authMsg) {
        // activeUser and amendUser both PUT to USER_MODIFIC; they differ in their tag names and in
        // whether newData is a boolean or a string.
        String url = UrlPath.getRealUrlPath(UrlPath.USER_MODIFIC, userId);
        Gson gson = new GsonBuilder().registerTypeAdapter(VerifyCodeEntity.class, new VerifyCodeEntity()).create();

        JsonObject o = new JsonObject();

        // "bind02" sends type "3"; "forgot03" adds authMsg and sends type "6"; "modify" sends type
        // "2". newData is a boolean, so it becomes JSON true or false. Types are strings, not
        // numbers, and any other tag sends an empty object {}.
        switch (sTag) {
            case "bind02":
                o.addProperty("newData", newData);
                o.addProperty("type", "3");
                break;
            case "forgot03":
                o.addProperty("authMsg", authMsg);
                o.addProperty("newData", newData);
                o.addProperty("type", "6");
                break;
            case "modify":
                o.addProperty("newData", newData);
                o.addProperty("type", "2");
                break;
        }
        HttpParams params = new HttpParams();
        params.putJsonParams(o.toString());

        // httpMethod 2 sends the update as a PUT.
        return new RxVolley.Builder()
                .url(url)
                .httpMethod(2)
                .cacheTime(6)
                .params(params)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    VerifyCodeEntity verifyObject = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        verifyObject = gson.fromJson(str, VerifyCodeEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return verifyObject;
                });
    }

    @Override
    public Observable<VerifyCodeEntity> amendUser(String sTag, String userId, String newData, String authMsg) {
        String url = UrlPath.getRealUrlPath(UrlPath.USER_MODIFIC, userId);
        Gson gson = new GsonBuilder().registerTypeAdapter(VerifyCodeEntity.class, new VerifyCodeEntity()).create();

        JsonObject o = new JsonObject();

        // "bind" sends type "3"; "forget" adds authMsg and sends type "6"; "revise" sends type
        // "5". newData is a string here. Any other tag sends {}.
        switch (sTag) {
            case "bind":
                o.addProperty("newData", newData);
                o.addProperty("type", "3");
                break;
            case "forget":
                o.addProperty("authMsg", authMsg);
                o.addProperty("newData", newData);
                o.addProperty("type", "6");
                break;
            case "revise":
                o.addProperty("newData", newData);
                o.addProperty("type", "5");
                break;
        }

        HttpParams params = new HttpParams();
        params.putJsonParams(o.toString());

        return new RxVolley.Builder()
                .url(url)
                .httpMethod(2)
                .cacheTime(6)
                .params(params)
                .contentType(1)
                .encoding("UTF-8")
                .retryPolicy(defaultRetryPolicy)
                .getResult()
                .map(resultOuter -> {
                    VerifyCodeEntity verifyObject = null;
                    try {
                        String str = new String(resultOuter.data, HttpHeaderParser.parseCharset(resultOuter.header));
                        verifyObject = gson.fromJson(str, VerifyCodeEntity.class);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return verifyObject;
                });
    }

    /**
     * 下载文件
     */

    public void download(String storeFilePath, String url, ProgressListener progressListener, HttpCallback callback) {
        // The config sets only the URL and turns caching off; no retry policy from this class is
        // attached to downloads.
        RequestConfig config = new RequestConfig();
        config.mUrl = url;
        config.mShouldCache = false;
        // storeFilePath is handed to FileRequest as the target, and completion or failure is
        // reported only through the caller's callback.
        FileRequest request = new FileRequest(storeFilePath, config, callback);
        // The listener is attached before doTask queues the request, so progress reporting covers
        // the whole transfer.
        request.setOnProgressListener(progressListener);
        // Fire-and-forget: the method returns at once and keeps no handle to track or cancel the
        // download.
        new RxVolley.Builder().setRequest(request).doTask();
    }
}
