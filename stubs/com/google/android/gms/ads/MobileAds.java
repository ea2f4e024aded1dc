// Stand-in for the Google Mobile Ads SDK's MobileAds: initializing does nothing, since no ad ever
// fills here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
