/*
 * Builds Retrofit clients with Gson conversion and one-hour timeouts against a stored base URL. A
 * single instance comes from getIntance. build gives a plain client, while buildWithHeader adds
 * the given headers to every request. If setCached(true) was called first, buildWithHeader also
 * adds a 10 MB disk cache whose interceptors let stale responses be served offline. The cache flag
 * and base URL live on the instance, so they must be set before the build call they should affect.
 */
package com.misavo.mpo.ws;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EDRetrofit {

    private static final long SIZE_OF_CACHE = 10 * 1024 * 1024; // 10 MB
    private static final String TAG = "EDRetrofit";
    //region Instance and constructeur
    static EDRetrofit _instance;
    Context _context;
    //url base
    private String _urlBase;
    //cache
    Cache _cache;
    private boolean isCached = false;

    public EDRetrofit(Context context, String urlBase) {
        _context = context;
        _urlBase = urlBase;
        // The cache sits in the "http" subfolder of the app cache directory and is attached to
        // clients only when isCached is true.
        _cache = new Cache(new File(context.getCacheDir(), "http"), SIZE_OF_CACHE);
    }

    /**
     * Lazy singleton: the first call fixes the context and base URL, and later arguments are
     * ignored, so use setUrlBase to change the URL.
     */
    public static EDRetrofit getIntance(Context context, String urlBase) {
        if (_instance == null)
            _instance = new EDRetrofit(context, urlBase);

        return _instance;
    }

    public void setUrlBase(String urlBase) {
        _urlBase = urlBase;
    }
    //endregion

    //region build

    public Retrofit build() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        //time out
        httpClientBuilder.connectTimeout(3600, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(3600, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(3600, TimeUnit.SECONDS);

        OkHttpClient client = httpClientBuilder.build();
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(_urlBase)
                .build();
    }

    public Retrofit buildWithHeader(final Map<String, String> mapHeader) {

        //instance interceptor
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();
                //buil headers
                Request.Builder builder = request.newBuilder();
                for (String key : mapHeader.keySet()) {
                    String value = mapHeader.get(key);
                    // addHeader appends, so a header the request already carries gets a second
                    // value rather than being replaced.
                    builder.addHeader(key, value);
                }

                //strart pipeline
                Response response = chain.proceed(builder.build());

                return response;
            }
        };

        //build client
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        //add interceptor
        httpClientBuilder.addInterceptor(interceptor);


        //time out
        httpClientBuilder.connectTimeout(3600, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(3600, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(3600, TimeUnit.SECONDS);

        if (isCached()) {
            // Application interceptors run in the order added, so the custom headers are set
            // before the offline rewrite. The network interceptor only sees responses actually
            // fetched from the server.
            httpClientBuilder.cache(_cache)
                    .addInterceptor(new RewriteRequestInterceptor())
                    .addNetworkInterceptor(new RewriteResponseCacheControlInterceptor());
        }

        //create client
        OkHttpClient client = httpClientBuilder.build();

        //return
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(_urlBase)
                .build();
    }


    public boolean isCached() {
        return isCached;
    }

    public void setCached(boolean hasCashe) {
        this.isCached = hasCashe;
    }

    public class RewriteRequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!Connection.isConnected()) {
                // When offline, a cached response up to 432000 seconds (5 days) stale is accepted
                // instead of the request failing.
                request = request.newBuilder().header("Cache-Control", "max-stale=432000").build();
            }
            return chain.proceed(request);
        }
    }

    public class RewriteResponseCacheControlInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            // Overwrites the server's Cache-Control before the cache stores the response: fresh
            // for 240 seconds (4 minutes) and usable stale for up to 5 days.
            return response.newBuilder()
                    .header("Cache-Control", "public, max-age=240, max-stale=432000")
                    .build();
        }
    }

    //endregion
}
