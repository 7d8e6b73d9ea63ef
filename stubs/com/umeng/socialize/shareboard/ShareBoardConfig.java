// Stand-in for the UMeng share SDK's ShareBoardConfig (not served by any registry): keeps the board's look settings.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public static final int f = 2;
    public int itemShape, itemRadius;
    public boolean titleVisible = true, indicatorVisible = true, cancelVisible = true;

    public void b(int shape, int radius) { itemShape = shape; itemRadius = radius; }
    public void c(boolean visible) { titleVisible = visible; }
    public void b(boolean visible) { indicatorVisible = visible; }
    public void d(boolean visible) { cancelVisible = visible; }
}
