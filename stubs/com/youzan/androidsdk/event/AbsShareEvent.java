// Stand-in for the Youzan SDK's AbsShareEvent (not served by any registry): the shop page asks to be shared.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

public abstract class AbsShareEvent {
    public abstract void call(Context context, GoodsShareModel model);
}
