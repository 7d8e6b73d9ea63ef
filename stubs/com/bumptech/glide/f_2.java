// Stand-in for Glide 4's Glide entry under its obfuscated name (com.bumptech.glide.f_2), kept for the loads that
// apply RequestOptions (Glide 3.7.0's requests have no apply): hands on to Glide 3.7.0.
package com.bumptech.glide;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public final class f_2 {
    private final RequestManager manager;

    private f_2(RequestManager manager) {
        this.manager = manager;
    }

    public static f_2 with(FragmentActivity activity) {
        return new f_2(Glide.with(activity));
    }

    public static f_2 with(Context context) {
        return new f_2(Glide.with(context));
    }

    public Request load(String url) {
        return new Request(manager.load(url));
    }

    public static final class Request {
        private final DrawableRequestBuilder<String> builder;

        Request(DrawableRequestBuilder<String> builder) {
            this.builder = builder;
        }

        public Request apply(RequestOptions options) {
            options.applyTo(builder);
            return this;
        }

        public void into(ImageView view) {
            builder.into(view);
        }
    }
}
