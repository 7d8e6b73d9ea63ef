// Stand-in for the Letv cloud SDK's OnPlayStateListener (not served by any registry).
package com.letv.universal.iplay;

import android.os.Bundle;

public interface OnPlayStateListener {
    void videoState(int state, Bundle extra);
}
