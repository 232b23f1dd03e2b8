// Stand-in for the Facebook SDK ShareHashtag (not served).
package com.facebook.share.model;

public class ShareHashtag {

    public static class Builder {

        /**
         * The hashtag is dropped, unlike the SDK.
         */
        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
