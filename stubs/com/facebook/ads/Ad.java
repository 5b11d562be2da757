// Stand-in for Facebook Audience Network's Ad (outside code, not served): the ad a listener hears about.
package com.facebook.ads;

public interface Ad {
}
