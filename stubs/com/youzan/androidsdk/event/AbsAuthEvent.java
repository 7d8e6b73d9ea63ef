// Stand-in for the Youzan SDK's AbsAuthEvent (not served by any registry): the shop page asks for the user's sign-in.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {
    public abstract void call(Context context, boolean needLogin);
}
