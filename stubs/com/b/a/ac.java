/*
 * Shim for the obfuscated Picasso names the first commit calls (ac = Picasso, its a(...) methods =
 * with, load, into). It hands each call on to the real com.squareup.picasso:picasso:2.5.2. A target
 * (ap) or a Volley ImageListener is kept until its bitmap comes, as Picasso holds targets weakly.
 */
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Target;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashSet;
import java.util.Set;

public class ac {
    private final Picasso mPicasso;
    static final Set<Target> sPending = new HashSet<Target>();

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

        /** RequestCreator.into(Target). */
        public void a(final ap target) {
            Target picassoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    sPending.remove(this);
                    target.onBitmapLoaded$dc1124d(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    sPending.remove(this);
                    target.onBitmapFailed$130e17e7();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            sPending.add(picassoTarget);
            mCreator.into(picassoTarget);
        }

        /** The same load handed to a Volley ImageListener: the bitmap comes in an ImageContainer. */
        public void a(final ImageLoader.ImageListener listener) {
            a(new ap() {
                @Override
                public void onBitmapLoaded$dc1124d(Bitmap bitmap) {
                    listener.onResponse(new ImageLoader(null, null).new ImageContainer(bitmap, null, null, listener), false);
                }

                @Override
                public void onBitmapFailed$130e17e7() {
                    listener.onErrorResponse(new VolleyError("image load failed"));
                }
            });
        }
    }
}
