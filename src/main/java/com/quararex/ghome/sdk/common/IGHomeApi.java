package com.quararex.ghome.sdk.common;

import java.util.Map;

public interface IGHomeApi {

    /**
     * The answer of every GHome call: a Constants code (0 success), its message and its data.
     */
    interface Callback {
        void callback(int code, String message, Map<String, String> data);
    }
}
