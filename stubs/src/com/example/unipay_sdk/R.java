package com.example.unipay_sdk;

/**
 * Stand-in for the resource class of the Unicom pay SDK, which is not served by any registry:
 * its launcher icon maps to the app's own plain "alpha" drawable.
 */
public final class R {
    public static final class drawable {
        public static final int ic_launcher = com.jalletro.library.R.drawable.alpha;
    }
}
