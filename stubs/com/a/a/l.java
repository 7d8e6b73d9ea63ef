// Stand-in for Glide 3's Glide entry under its obfuscated name (com.a.a.l): hands on to Glide 3.7.0.
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class l {
    private final RequestManager manager;

    private l(RequestManager manager) {
        this.manager = manager;
    }

    public static l c(Context context) {
        return new l(Glide.with(context));
    }

    public static l a(Activity activity) {
        return new l(Glide.with(activity));
    }

    public Request a(String url) {
        return new Request(manager.load(url));
    }

    /** Cancels this manager's loads (onDestroy). */
    public void c() {
        manager.onDestroy();
    }

    public static final class Request {
        private final DrawableTypeRequest<String> builder;

        Request(DrawableTypeRequest<String> builder) {
            this.builder = builder;
        }

        public Request d(int placeholderId) {
            builder.placeholder(placeholderId);
            return this;
        }

        public Request a(com.a.a.d.d.a.e[] transformations) {
            builder.transform(transformations);
            return this;
        }

        public void a(ImageView view) {
            builder.into(view);
        }

        public void b(com.a.a.h.b.e target) {
            builder.into(target);
        }
    }
}
