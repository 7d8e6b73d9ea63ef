// Stand-in for the Lecloud skin's SkinResources (not served by any registry): the skin's layout and view ids. No stand-in view
// inflates the live skin layout, so these are plain ints.
package com.lecloud.skin;

public class SkinResources {
    public static class LayoutRes {
        public static final int letv_skin_v4_skin_live = 1;
    }

    public static class IdRes {
        public static final int v4_large_media_controller = 1;
        public static final int v4_letv_skin_v4_top_layout = 2;
        public static final int v4_small_media_controller = 3;
    }
}
