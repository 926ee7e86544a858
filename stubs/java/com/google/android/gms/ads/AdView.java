/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves.
 * Only what the app calls; no ad ever loads or shows.
 */
package com.google.android.gms.ads;

/**
 * The app only declares fields of this type.
 */
public class AdView {
}
