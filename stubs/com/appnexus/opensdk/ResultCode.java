// Stand-in for the AppNexus SDK's ResultCode (outside code, not served): why a request failed.
package com.appnexus.opensdk;

public enum ResultCode {
    UNABLE_TO_FILL
}
