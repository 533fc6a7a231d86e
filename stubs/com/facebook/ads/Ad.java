// Stand-in for Facebook Audience Network (no registry serves it): an ad; none is ever served.
package com.facebook.ads;

public interface Ad {
}
