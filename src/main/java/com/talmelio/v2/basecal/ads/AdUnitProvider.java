/*
 * Maps an ad type number to an ad unit id.
 */
package com.talmelio.v2.basecal.ads;

public interface AdUnitProvider {
	String getAdUnitId(int adType);
}
