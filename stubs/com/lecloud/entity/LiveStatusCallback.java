// Stand-in for the Lecloud SDK's LiveStatusCallback (not served by any registry).
package com.lecloud.entity;

import com.lecloud.volley.VolleyError;

public interface LiveStatusCallback {
    void onSuccess(LiveStatus status);

    void onFail(VolleyError error);
}
