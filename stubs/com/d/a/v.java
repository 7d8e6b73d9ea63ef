// Stand-in for Picasso under its obfuscated name (com.d.a.v): hands on to Picasso 2.5.2.
package com.d.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class v {
    private final Picasso picasso;

    private v(Picasso picasso) {
        this.picasso = picasso;
    }

    public static v a(Context context) {
        return new v(Picasso.with(context));
    }

    public Request a(String path) {
        return new Request(picasso.load(path));
    }

    public static final class Request {
        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        public Request a(int placeholderId) {
            creator.placeholder(placeholderId);
            return this;
        }

        public Request b(int errorId) {
            creator.error(errorId);
            return this;
        }

        public void a(ImageView view) {
            creator.into(view);
        }
    }
}
