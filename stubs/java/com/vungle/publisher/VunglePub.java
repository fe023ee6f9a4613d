// Stand-in for the video ad SDK behind MainActivity.isVungleAdReady/playVungleAds: with no
// network no video is ever downloaded, so none is playable.
package com.vungle.publisher;

public class VunglePub {
	public boolean isAdPlayable() {
		return false;
	}

	public void playAd() {
	}
}
