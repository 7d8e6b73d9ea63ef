package com.galtavex.beisu.utils;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * 选图（Matisse）用的图片引擎。
 */
public class MatisseImageLoader implements ImageEngine {
}
