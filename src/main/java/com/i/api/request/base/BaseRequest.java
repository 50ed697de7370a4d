/*
 * Builds an OkHttp call from what a subclass supplies (path, method, params, auth), sends it, and
 * turns the reply into a T for a BaseCallback. The async path runs from run or
 * runCallBackSameThread to startGetMethod or startPostMethod, then enqueue, callBack,
 * handlerRequestCallback and sendFailMessage or sendSuccessMessage. Those last two either call the
 * callback directly or post to a ProviderHandler on the thread that called run. The reply is first
 * read as a BaseModel envelope, then its data part is parsed into the subclass's type argument.
 * callback, handler, requestCall and callBackInMainThread are per-instance state that each run
 * overwrites.
 */
package com.i.api.request.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonNull;
import com.i.api.Constant;
import com.i.api.OKHttpManager;
import com.i.api.TokenException;
import com.i.api.model.ApiKitStore;
import com.i.api.model.base.BaseModel;
import com.i.api.request.RequestSettingStore;
import com.i.core.model.BaseType;
import com.i.core.other.ContextReference;
import com.i.core.utils.JsonUtil;
import com.i.core.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseRequest<T> {

    /**
     * Message.what codes that ProviderHandler uses to choose between onFail and onCompleted.
     */
    private static final int MSG_REQUEST_FAIL = 0;
    private static final int MSG_REQUEST_SUC = 1;

    /**
     * Query or form parameter names that getRequestParams adds to every request.
     */
    private static final String DEFAULT_KEY_GSF_ID = "gsfid";
    private static final String DEFAULT_KEY_DEVCIE_ID = "deviceid";
    private static final String DEFAULT_KEY_ANDROID_DEVCIE_ID = "psuedoid";
    private static final String DEFAULT_KEY_AA_ID = "aaid";

    /**
     * Set only by the run overloads; callBack uses it to drop replies whose owner is no longer
     * alive.
     */
    private ContextReference contextReference;
    /**
     * Holds the most recently built call, which cancelRequest acts on.
     */
    private Call requestCall;
    protected BaseCallback<T> callback;
    //消息处理,用于切换返回结果的线程
    protected Handler handler;
    /**
     * True after any run overload and false after runCallBackSameThread; it decides whether
     * results are posted to handler or delivered on OkHttp's own thread.
     */
    private boolean callBackInMainThread = true;

    public enum Method {
        POST, GET, UPLOAD
    }

    /**
     * Blocking variant for background threads: GET uses the GET path, and any other Method, UPLOAD
     * included, goes through the POST path. It returns the raw Response, which the caller must
     * read and close, or null if execute threw.
     */
    public Response runSync(){
        return getMethod()==Method.GET?startGetMethod(true):startPostMethod(true);
    }

    public void run(Fragment fragment, BaseCallback<T> callback) {
        contextReference = new ContextReference.SupportFragmentContextReference(fragment);
        run(callback);
    }

    public void run(Context context, BaseCallback<T> callback) {
        contextReference = ContextReference.fromContext(context);
        run(callback);
    }

    public void run(android.app.Fragment fragment, BaseCallback<T> callback){
        contextReference = new ContextReference.FragmentContextReference(fragment);
        run(callback);
    }

    private void run(BaseCallback<T> callback) {
        callBackInMainThread = true;
        this.callback = callback;
        // Handler() binds to the calling thread's Looper, so run must be called on a thread with a
        // Looper. It is made before the call starts, so that a quick reply finds it.
        handler = new ProviderHandler(this);
        if (getMethod() == Method.GET) {
            startGetMethod(false);
        } else {
            startPostMethod(false);
        }
    }

    /**
     * No handler is made here, so onCompleted and onFail run on OkHttp's callback thread. The
     * contextReference liveness check is skipped because callBackInMainThread is false.
     */
    public void runCallBackSameThread(BaseCallback<T> callback) {
        callBackInMainThread = false;
        this.callback = callback;
        if (getMethod() == Method.GET) {
            startGetMethod(false);
        } else {
            startPostMethod(false);
        }
    }

    public void cancelRequest() {
        if (!requestCall.isCanceled()) {
            requestCall.cancel();
        }
    }

    /**
     * A debug server stored in RequestSettingStore wins only if it is non-empty and starts with
     * "http". Otherwise the Constant.DEBUG_SERVER flag picks between the two built-in base URLs.
     */
    private String getServerUrl() {
        if (!TextUtils.isEmpty(RequestSettingStore.getInstance().getDebugServer()) &&
                RequestSettingStore.getInstance().getDebugServer().startsWith("http")) {
            return RequestSettingStore.getInstance().getDebugServer();
        }
        return Constant.DEBUG_SERVER ? Constant.DEBUG_URL_SERVER : Constant.URL_SERVER;
    }

    public abstract String getUrl();

    private String getRequestUrl() {
        RequestParams requestParams = getRequestParams();
        String url = getServerUrl() + getUrl();
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        if (getMethod() == Method.GET||getMethod()==Method.UPLOAD) {
            url += "?" + requestParams.convert2url();
        }
        LogUtil.d("url" + url);
        return url;
    }

    private HashMap<String, String> getPostObject() {
        RequestParams requestParams = getRequestParams();
        if (requestParams == null) {
            requestParams = new RequestParams();
        }
        return requestParams != null ? requestParams.convert2MapObject() : null;
    }

    public Method getMethod() {
        return Method.GET;
    }

    public boolean shouldAuth() {
        return true;
    }

    public boolean tokenCheckSuccess() {
        return true;
    }

    /**
     * A subclass that overrides this keeps these defaults only if it starts from
     * super.getRequestParams(). Each id is added only when non-empty, except aaid, which is always
     * sent and falls back to "NO_ADID".
     */
    public RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("lang", ApiKitStore.getInstance().getLocalizeCode());
        if (!TextUtils.isEmpty(ApiKitStore.getInstance().getGsfID())) {
            requestParams.add(DEFAULT_KEY_GSF_ID,ApiKitStore.getInstance().getGsfID() );
        }
        if (!TextUtils.isEmpty(ApiKitStore.getInstance().getUuid())) {
            requestParams.add(DEFAULT_KEY_DEVCIE_ID, ApiKitStore.getInstance().getUuid());
        }
        if (!TextUtils.isEmpty(ApiKitStore.getInstance().getDeviceID())) {
            requestParams.add(DEFAULT_KEY_ANDROID_DEVCIE_ID, ApiKitStore.getInstance().getDeviceID());
        }
        if (!TextUtils.isEmpty(ApiKitStore.getInstance().getAdId())) {
            requestParams.add(DEFAULT_KEY_AA_ID,ApiKitStore.getInstance().getAdId());
        } else {
            requestParams.add(DEFAULT_KEY_AA_ID,"NO_ADID");
        }
        return requestParams;
    }

    /**
     * @return cookie中携带的token
     */
    private String getCookieToken() {
        // When shouldAuth() is false, the Cookie header is still added, with an empty value.
        if (shouldAuth()) {
            return "SESSIONID=" + RequestSettingStore.getInstance().getToken();
        }
        return "";
    }

    public File getFile(){
        return null;
    }

    /**
     * Prefers the stored user agent; a fixed fallback string is used when none is set.
     */
    public static final String getUserAgentString() {
        if (!TextUtils.isEmpty(ApiKitStore.getInstance().getUserAgent())) {
            return ApiKitStore.getInstance().getUserAgent();
        } else {
            return "ACMarket_3.1.0";
        }
    }

    private static final String USER_AGENT = "User-Agent";
    private static final String COOKIE = "Cookie";

    private void startDeleteMethod() {

    }

    /**
     * isSyn true executes on the calling thread and returns the Response; false enqueues and
     * returns null.
     */
    private Response startGetMethod(boolean isSyn) {
        Request request = new Request.Builder()
                .addHeader(USER_AGENT, getUserAgentString())
                .addHeader(COOKIE, getCookieToken())
                .url(getRequestUrl())
                .build();
        requestCall = OKHttpManager.getInstance().client.newCall(request);
        return runSync(isSyn);
    }

    private Response startPostMethod(boolean isSyn) {
        RequestBody formBody = new PostEncodingBuilder().add(getPostObject()).build();
        Request request = new Request.Builder()
                .addHeader(USER_AGENT, getUserAgentString())
                .addHeader(COOKIE, getCookieToken())
                .post(formBody)
                .url(getRequestUrl())
                .build();
        requestCall = OKHttpManager.getInstance().client.newCall(request);
        return runSync(isSyn);
    }

    private Response runSync(boolean isSyn){
        Response response=null;
        // Besides returning null, an execute failure is routed through sendFailMessage. That only
        // reaches a callback if an earlier run set callback and, in main-thread mode, handler.
        if (isSyn) {
            try {
                response= requestCall.execute();
            }catch (Exception e){
                e.printStackTrace();
                sendFailMessage(e);
            }
        } else {
            requestCall.enqueue(callBack);
        }
       return response;
    }

    private void startUploadMethod(Context context){

    }

    private final okhttp3.Callback callBack=new okhttp3.Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // The drop happens only in main-thread mode, with a context that has been captured and
            // is no longer alive; the callback is then never called.
            if(callBackInMainThread&&contextReference!=null&&contextReference.isAlive()==false){
                return;
            }
            handlerRequestCallback(e, null);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if(callBackInMainThread&&contextReference!=null&&contextReference.isAlive()==false){
                // The response is closed on the drop path because its body is never read.
                response.close();
                return;
            }
            // Only 2xx replies go to parsing. For others, the HTTP message becomes the exception
            // and the body is only logged. body().string() can be read once, so each branch reads
            // it just once.
            if (response.isSuccessful()){
                System.out.println(response.code());
                System.out.println(response.body());
                Log.i("BaseRequest", response.body().toString());
                handlerRequestCallback(null,response.body().string());
            }else {
                handlerRequestCallback(new Exception(response.message()), response.body().string());
            }
        }
    };

    private void handlerRequestCallback(Exception e, String json) {

        LogUtil.d(json);

        if (e != null) {
            LogUtil.e(e);
            sendFailMessage(e);
        } else {
            try {
                // 首先转化基本信息，然后转换业务信息
                BaseModel model = JsonUtil.getInstance().fromJson(json, BaseModel.class);
                // Any status code above 0 other than 200 is a failure: 403 becomes a
                // TokenException, and for example 404 becomes a plain Exception carrying
                // status.message. A null status, code 0 or code 200 falls through to the data
                // check.
                if (model != null&&model.status != null && model.status.code > 0 && model.status.code != 200) {
                    // 返回code为403的时候为token错误
                    if (model.status.code == 403) {
                        TokenException tokenException = new TokenException(model.status.message);
                        sendFailMessage(tokenException);
                    } else {
                        Exception exception = new Exception(model.status.message);
                        sendFailMessage(exception);
                    }
                } else {
                  //校验业务数据
                  boolean isDataNull = model.getData() == null || model.getData() instanceof JsonNull;
                    if (isDataNull) {
                        Exception exception = new Exception("no data get");
                        sendFailMessage(exception);
                    }else{
                        // The data element is parsed with the subclass's generic argument, so a
                        // subclass extending BaseRequest<List<String>> gets a List<String>.
                        Type type = getType();
                        T result = JsonUtil.getInstance().fromJson(model.getData(), type);
                        if (result == null) {
                            sendFailMessage(new NullPointerException());
                        }else{
                            sendSuccessMessage(result);
                        }
                    }
                }
            } catch (Exception e1) {
                // Any parse failure, an empty body's null model among them, goes to onFail the same
                // way as the other failures.
                sendFailMessage(e1);
            }
        }
    }

    /**
     * In same-thread mode the callback runs immediately on the current thread. Otherwise the
     * exception is posted as a Message and delivered on the Looper thread that created handler in
     * run.
     */
    private void sendFailMessage(Exception e) {
        if (!callBackInMainThread) {
            if (callback != null) {
                callback.onFail(e);
            }
            return;
        }
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_REQUEST_FAIL;
            msg.obj = e;
            handler.sendMessage(msg);
        }
    }

    private void sendSuccessMessage(T data) {
        if (!callBackInMainThread) {
            if (callback != null) {
                callback.onCompleted(data);
            }
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = MSG_REQUEST_SUC;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    /**
     * Holds the request weakly, so a pending message does not keep it alive; once it is collected,
     * queued results are dropped. The raw BaseRequest type lets msg.obj pass to onCompleted
     * unchecked.
     */
    protected class ProviderHandler extends Handler {
        private final WeakReference<BaseRequest> request;

        private ProviderHandler(BaseRequest mProvider) {
            request = new WeakReference<>(mProvider);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (request.get() != null) {
                if (msg.what == MSG_REQUEST_FAIL) {
                    request.get().callback.onFail((Exception) msg.obj);
                } else if (msg.what == MSG_REQUEST_SUC) {
                    request.get().callback.onCompleted(msg.obj);
                }
            }
        }
    }

    /**
     * 获取泛型的Type
     */
    protected Type getType() {
        // Climbs the superclass chain past plain classes until it meets a parameterized one, and
        // returns its first type argument. For B extends A, where A extends BaseRequest<Foo>, it
        // moves from A to BaseRequest<Foo> and returns Foo.
        Type superclass = getClass().getGenericSuperclass();
        while (superclass instanceof Class) {
            if (superclass.equals(Object.class)) {
                break;
            }
            superclass = ((Class) superclass).getGenericSuperclass();
        }
        ParameterizedType parametrized = (ParameterizedType) superclass;
        return parametrized.getActualTypeArguments()[0];
    }

    /**
     * Returns "" for null and the string otherwise, for filling request params.
     */
    public String NullToString(String str) {   // 对于null不能直接调用toString()方法
        return str == null ? "" : str;
    }

    /**
     * Returns "" for null, otherwise the object's own JSON form.
     */
    public String NullToDicJson(BaseType basetype) {   // 对于null不能直接调用toString()方法
        return basetype == null ? "" : basetype.toJson();
    }

    /**
     * Returns "" for null, otherwise the list serialized by JsonUtil.
     */
    public String NullToArrayString(List obj) {   // 对于null不能直接调用toString()方法
        return obj == null ? "" : JsonUtil.getInstance().toJson(obj);
    }

}
