/*
 * Stand-in for the AdMogo ad SDK's manager, an ad service that is not rebuilt here. The real
 * clear() releases the SDK's ads; the stand-in holds none, so there is nothing to release.
 */
package com.admogo;

public class AdMogoManager {

	public static void clear() {
	}
}
