/*
 * Sets up process-wide state when the app starts. This covers the singleton instance behind the
 * static getters, one shared Gson, and the OkHttp client behind OkHttpUtils. That client can carry
 * an interceptor that redirects every request. The static getters read instance, so they work only
 * after onCreate has run.
 */
package com.dramedex.bbs.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplication extends Application {

    private static MyApplication instance;
    private static final Gson gson = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static getters work for anything that onCreate triggers.
        instance = this;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // bbs.server (e.g. http://127.0.0.1:8080) sends every request to that scheme, host and
        // port, keeping path and query. Unset, requests go to the hosts the code names.
        String server = System.getProperty("bbs.server");
        if (server != null && !server.equals("")) {
            // Parsed once; the interceptor reads target on every request, so the property must
            // hold a url that HttpUrl.parse accepts.
            final HttpUrl target = HttpUrl.parse(server);
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // When the property gives no port, HttpUrl reports the scheme's default, 80
                    // for http and 443 for https, so requests go to that port.
                    HttpUrl url = request.url().newBuilder()
                            .scheme(target.scheme())
                            .host(target.host())
                            .port(target.port())
                            .build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        // Must run before any OkHttpUtils request so that those requests use this client and its
        // interceptor.
        OkHttpUtils.initClient(builder.build());
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * The signed-in user: USER_ID, USER_PHONE, USER_AVATAR, USER_NICKNAME.
     */
    public static SharedPreferences getUserInfoPrefs() {
        return instance.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    /**
     * The welcome image: img_welcome_url.
     */
    public static SharedPreferences getWelcomePrefs() {
        return instance.getSharedPreferences("welcome", Context.MODE_PRIVATE);
    }

    public static Gson getGson() {
        return gson;
    }
}
