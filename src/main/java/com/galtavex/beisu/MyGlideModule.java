package com.galtavex.beisu;

/**
 * 自定义Glide模块
 */
public class MyGlideModule extends com.bumptech.glide.module.AppGlideModule {

}
