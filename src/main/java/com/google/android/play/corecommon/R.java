package com.google.android.play.corecommon;

/**
 * Minimal R for Play Core Common library.
 * Only contains the style Theme_PlayCore_Transparent.
 */
public final class R {
    private R() {}

    public static final class style {
        private style() {}
        public static int Theme_PlayCore_Transparent = 2131952470;
    }
}
