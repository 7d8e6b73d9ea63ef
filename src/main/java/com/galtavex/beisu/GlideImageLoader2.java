/*
 * Callers write with(context).load(model), chain options, and end with into(view). with() gets a
 * Glide RequestManager for the given context or activity. Each load() starts a new
 * DrawableRequestBuilder. Request passes every option to that builder and returns itself, so calls
 * chain. The image is only loaded once into() hands the view to the builder.
 */
package com.galtavex.beisu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * 应用的 Glide 入口（相当于生成的 GlideApp）：with(...) 之后按调用处的方法名链式设置并加载，由 Glide 加载。
 */
public final class GlideImageLoader2 {
    private final RequestManager manager;

    private GlideImageLoader2(RequestManager manager) {
        this.manager = manager;
    }

    /**
     * Glide binds requests to the lifecycle it finds for this context; the Activity overload binds
     * them to that activity.
     */
    public static GlideImageLoader2 with(Context context) {
        return new GlideImageLoader2(Glide.with(context));
    }

    public static GlideImageLoader2 with(Activity activity) {
        return new GlideImageLoader2(Glide.with(activity));
    }

    public Request load(String url) {
        return new Request(manager.load(url));
    }

    public Request load(Uri uri) {
        return new Request(manager.load(uri));
    }

    /**
     * A plain int argument also resolves here through boxing, since Integer is more specific than
     * Object.
     */
    public Request load(Integer resourceId) {
        return new Request(manager.load(resourceId));
    }

    /**
     * Takes any other model type and leaves it to Glide to decide how to load it.
     */
    public Request load(Object model) {
        return new Request(manager.load(model));
    }

    /**
     * Each setter changes the one shared builder in place and returns this same Request.
     */
    public static final class Request {
        private final DrawableRequestBuilder<?> builder;

        Request(DrawableRequestBuilder<?> builder) {
            this.builder = builder;
        }

        public Request placeholder(int resourceId) {
            builder.placeholder(resourceId);
            return this;
        }

        /** 出错图片 */
        public Request error(int resourceId) {
            builder.error(resourceId);
            return this;
        }

        public Request error(Drawable drawable) {
            builder.error(drawable);
            return this;
        }

        /** 备用图片（地址为空时） */
        public Request fallback(int resourceId) {
            builder.fallback(resourceId);
            return this;
        }

        /**
         * Hands the builder to options.applyTo, so the options are set on this same builder, and
         * setters called afterwards can still change them.
         */
        public Request apply(RequestOptions options) {
            options.applyTo(builder);
            return this;
        }

        public Request override(int width, int height) {
            builder.override(width, height);
            return this;
        }

        public Request priority(com.bumptech.glide.Priority priority) {
            builder.priority(priority);
            return this;
        }

        public Request centerCrop() {
            builder.centerCrop();
            return this;
        }

        /** 不要淡入动画 */
        public Request dontAnimate() {
            builder.dontAnimate();
            return this;
        }

        /**
         * Ends the chain: the load starts into the view and nothing is returned.
         */
        public void into(ImageView view) {
            builder.into(view);
        }
    }
}
