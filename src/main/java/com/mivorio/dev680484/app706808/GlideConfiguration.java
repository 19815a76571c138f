package com.mivorio.dev680484.app706808;

import com.bumptech.glide.f_2;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {
    @Override
    public final void a(f_2 gme) {
        // Decodes images as ARGB_8888, with full colour and alpha, instead of the library's
        // default format.
        gme.g =
                com.bumptech.glide.load.a_2.PREFER_ARGB_8888;
    }
}
