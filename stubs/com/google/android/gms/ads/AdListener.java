// Stand-in for Google Mobile Ads' AdListener, not the real library: no ad ever calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
