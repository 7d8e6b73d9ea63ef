package com.galtavex.beisu.lecloud.utils;

import com.letv.skin.interfacev1.IActionCallback;
import com.letv.skin.v4.V4PlaySkin;

/**
 * Sets a play skin up for its kind of playback (1 on demand, 2 live, 3 live action).
 */
public class PlayerSkinFactory {

    public static void initPlaySkin(V4PlaySkin skin, int skinBuildType, boolean pano) {
        skin.init(skinBuildType, null, null, pano);
    }

    /** A live-action skin, which makes its players and switches lives through callback. */
    public static void initActionLivePlaySkin(V4PlaySkin skin, int skinBuildType, String actionId, IActionCallback callback, boolean pano) {
        skin.init(skinBuildType, actionId, callback, pano);
    }
}
