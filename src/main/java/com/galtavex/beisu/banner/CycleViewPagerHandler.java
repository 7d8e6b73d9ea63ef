/*
 * Keeps the Context it was built with and inherits all message handling from Handler unchanged.
 */
package com.galtavex.beisu.banner;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
    
    Context context; 
    public CycleViewPagerHandler(Context context) {
        super();
        this.context = context;
    }
}
