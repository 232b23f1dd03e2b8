// Stand-in for the Facebook SDK Sharer (not served): the result a share reports.
package com.facebook.share;

public interface Sharer {

    /**
     * No post id, unlike the SDK's result.
     */
    class Result {
    }
}
