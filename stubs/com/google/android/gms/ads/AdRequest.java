// Stand-in for the ad SDK's ad request: it carries nothing, since no ad network is reachable here.
package com.google.android.gms.ads;

public class AdRequest {
}
