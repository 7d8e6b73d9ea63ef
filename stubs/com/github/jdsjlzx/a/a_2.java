// Stand-in for LRecyclerView's obfuscated DividerDecoration (com.github.jdsjlzx, not served by any registry);
// a_3 is its Builder, with a(int)=setHeight, b(int)=setPadding, e(int)=setColorResource, a()=build.
package com.github.jdsjlzx.a;

import android.content.Context;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;

public class a_2 extends DividerDecoration {
    a_2(int height, int padding, int color) { super(height, padding, color); }

    public static class a_3 extends DividerDecoration.Builder {
        public a_3(Context context) { super(context); }

        @Override public a_3 a(int dimenRes) { super.a(dimenRes); return this; }

        @Override public a_3 b(int dimenRes) { super.b(dimenRes); return this; }

        @Override public a_3 e(int colorRes) { super.e(colorRes); return this; }

        @Override public a_2 a() { return new a_2(height, padding, color); }
    }
}
