// Stand-in for the ad service's MobileAds, which is not rebuilt here: it initialises nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
