/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which no registry serves: ad
 * services are not rebuilt here. The error a listener would receive; no ad loads, so none is ever made.
 */
package com.facebook.ads;

public class AdError {
}
