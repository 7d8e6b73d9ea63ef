// Stand-in for the Letv cloud SDK's PlayerParamsHelper (not served by any registry): passes the view size to the player as parameters.
package com.letv.universal.play.util;

import android.os.Bundle;

import com.letv.universal.iplay.ISplayer;

public class PlayerParamsHelper {
    public static void setViewSizeChange(ISplayer player, int width, int height) {
        Bundle size = new Bundle();
        size.putInt("viewWidth", width);
        size.putInt("viewHeight", height);
        player.setParameter(player.getPlayerId(), size);
    }
}
