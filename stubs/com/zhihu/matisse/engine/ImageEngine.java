// Stand-in for Matisse (com.zhihu.matisse, not served by any registry): the image loader the picker is given; the stand-in picker is the system's, which draws its own
// thumbnails, so it calls none.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
