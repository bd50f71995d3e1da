/*
 * Shim for the obfuscated Picasso names the first commit calls (ac = Picasso, its a(...) methods =
 * with, load, into). It hands each call on to the real com.squareup.picasso:picasso:2.5.2.
 */
package com.b.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ac {
    private final Picasso mPicasso;

    private ac(Picasso picasso) {
        mPicasso = picasso;
    }

    /** Picasso.with. */
    public static ac a(Context context) {
        return new ac(Picasso.with(context));
    }

    /** Picasso.load. */
    public Request a(String path) {
        return new Request(mPicasso.load(path));
    }

    /** Picasso's RequestCreator. */
    public static class Request {
        private final RequestCreator mCreator;

        Request(RequestCreator creator) {
            mCreator = creator;
        }

        /** RequestCreator.into. */
        public void a(ImageView target) {
            mCreator.into(target);
        }
    }
}
