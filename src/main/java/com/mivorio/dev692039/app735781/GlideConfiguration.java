package com.mivorio.dev692039.app735781;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Makes Glide prefer ARGB_8888 decoding, trading memory for full colour.
 */
public class GlideConfiguration implements a {

    @Override
    public void a(GlideBuilder builder) {

        // Prefer ARGB_8888
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
