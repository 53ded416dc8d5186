/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves: ad
 * services are not rebuilt here. An ad, as the listeners receive it.
 */
package com.facebook.ads;

public interface Ad {
}
