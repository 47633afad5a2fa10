/*
 * Parses the raw response string with the application-wide Gson into a List<T>, using the full
 * generic type captured by the TypeToken, since erasure alone would lose T. Errors are reported
 * through AppUtils, and done is the single hook a subclass uses for cleanup after either outcome.
 */
package com.dramedex.bbs.fragment;

import com.dramedex.bbs.application.MyApplication;
import com.dramedex.bbs.util.AppUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

/**
 * 列表接口的回调：JSON数组转成列表交给onList，网络或数据错误时提示；两种情况最后都调用done
 */
abstract class ListCallback<T> extends StringCallback {
    private final Type type;

    ListCallback(TypeToken<List<T>> token) {
        type = token.getType();
    }

    abstract void onList(List<T> list);

    void done() {
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            List<T> list = MyApplication.getGson().fromJson(response, type);
            onList(list);
        } catch (JsonParseException e) {
            e.printStackTrace();
            AppUtils.showDataError();
        }
        // Runs after both a delivered list and a caught parse error, so a subclass's cleanup
        // happens once per response.
        done();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        AppUtils.showNetworkError();
        done();
    }
}
