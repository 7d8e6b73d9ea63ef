// Stand-in for the Youzan SDK's AbsStateEvent (not served by any registry): the shop page has loaded.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsStateEvent {
    public abstract void call(Context context);
}
