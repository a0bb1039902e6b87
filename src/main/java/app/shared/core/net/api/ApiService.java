/*
 * Declares the server endpoints as a Retrofit interface and builds one shared implementation on
 * first use, with Gson for bodies and RxJava2 Observables as the return type. An OkHttp
 * interceptor reads the current token on every request, so a login or logout takes effect without
 * rebuilding the client. Each public wrapper builds its call and passes it to request, which runs
 * it on the IO scheduler and delivers the results to the observer on the main thread.
 */
package app.shared.core.net.api;

import java.util.HashMap;
import java.util.Map;

import apache.rio.kluas_base.base.App;
import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_third.qq.bean.ShareBean;
import apache.rio.kluas_third.wx.bean.WxPayBean;
import apache.rio.kluas_update.bean.AppBean;
import app.shared.core.net.observer.BaseObserver;
import app.util.UserManager;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import ps.rio.privacysafe.R;
import ps.rio.privacysafe.bean.AliPayBean;
import ps.rio.privacysafe.bean.BaseModel;
import ps.rio.privacysafe.bean.FeedbackBean;
import ps.rio.privacysafe.bean.LogoutBean;
import ps.rio.privacysafe.bean.VipProductsBean;
import ps.rio.privacysafe.net.bean.FeedbackParams;
import ps.rio.privacysafe.net.bean.PayParams;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 应用服务器接口。地址取字符串资源 base_url，每个请求带上当前 token（请求头 token）。
 */
public class ApiService {

    /**
     * Paths are relative to base_url; Retrofit requires that base URL to end with a slash.
     */
    public interface Api {
        @POST("api/login")
        Observable<BaseModel<LoginBean>> login(@Body Map<String, String> params);

        @GET("api/user/info")
        Observable<BaseModel<LoginBean>> getLoginInfo();

        @POST("api/user/logout")
        Observable<LogoutBean> logout();

        @POST("api/user/destroy")
        Observable<LogoutBean> destroyAccount();

        @POST("api/feedback")
        Observable<FeedbackBean> subscribe(@Body FeedbackParams params);

        @GET("api/share")
        Observable<BaseModel<ShareBean>> getShareInfo();

        @GET("api/vip/products")
        Observable<BaseModel<VipProductsBean>> getVipProducts();

        @POST("api/pay/alipay")
        Observable<BaseModel<AliPayBean>> aliPay(@Body PayParams params);

        @POST("api/pay/wxpay")
        Observable<BaseModel<WxPayBean>> wxPay(@Body PayParams params);

        /**
         * Each map entry becomes one query parameter.
         */
        @GET("api/app/update")
        Observable<BaseModel<AppBean>> checkUpdate(@QueryMap Map<String, String> params);
    }

    /**
     * Created lazily by getApi and then reused. App.context must already be set, which means
     * App.onCreate must have run.
     */
    public static Api api;

    /**
     * Synchronized, so two threads calling at the same time cannot build two instances.
     */
    public static synchronized Api getApi() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // Read on each request rather than once, so the header follows the stored
                        // token; with no token the header is left out.
                        String token = UserManager.getToken();
                        Request.Builder request = chain.request().newBuilder();
                        if (token != null) {
                            // header replaces any existing token header instead of adding a second
                            // one.
                            request.header("token", token);
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
            // base_url is read from resources only once, when the instance is built.
            api = new Retrofit.Builder()
                    .baseUrl(App.context.getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * 后台线程请求，主线程回调
     */
    public static <T> void request(Observable<T> observable, BaseObserver<T> observer) {
        // subscribeOn runs the network call on the IO pool; observeOn moves the observer callbacks
        // to the main thread so the observer can touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void login(String mobile, BaseObserver<BaseModel<LoginBean>> observer) {
        // The Gson converter sends the map as a JSON object with a single mobile key.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        request(getApi().login(params), observer);
    }

    public static void getLoginInfo(BaseObserver<BaseModel<LoginBean>> observer) {
        request(getApi().getLoginInfo(), observer);
    }

    public static void logout(BaseObserver<LogoutBean> observer) {
        request(getApi().logout(), observer);
    }

    public static void destroyAccount(BaseObserver<LogoutBean> observer) {
        request(getApi().destroyAccount(), observer);
    }

    /**
     * 意见反馈
     */
    public static void subscribe(FeedbackParams params, BaseObserver<FeedbackBean> observer) {
        request(getApi().subscribe(params), observer);
    }

    public static void getShareInfo(BaseObserver<BaseModel<ShareBean>> observer) {
        request(getApi().getShareInfo(), observer);
    }

    public static void getVipProducts(BaseObserver<BaseModel<VipProductsBean>> observer) {
        request(getApi().getVipProducts(), observer);
    }

    public static void aliPay(PayParams params, BaseObserver<BaseModel<AliPayBean>> observer) {
        request(getApi().aliPay(params), observer);
    }

    public static void wxPay(PayParams params, BaseObserver<BaseModel<WxPayBean>> observer) {
        request(getApi().wxPay(params), observer);
    }

    public static void checkUpdate(HashMap<String, String> params, BaseObserver<BaseModel<AppBean>> observer) {
        request(getApi().checkUpdate(params), observer);
    }
}
