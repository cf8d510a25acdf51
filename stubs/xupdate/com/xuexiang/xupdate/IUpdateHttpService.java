/*
 * Stand-in for the update library's http service type (see XUpdate.java): the one request it makes.
 */
package com.xuexiang.xupdate;

import java.util.Map;

public interface IUpdateHttpService {
    void asyncGet(String url, Map<String, Object> params, Callback callBack);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable error);
    }
}
