/*
 * Stand-in for Universal-Image-Loader's DisplayImageOptions in its old (pre-1.7) API, which the
 * app is written against and no registry serves. The image shown while loading, the one shown
 * for an empty url, and whether loads are cached in memory and on disc.
 */
package com.nostra13.universalimageloader.core;

public final class DisplayImageOptions {

    final int stubImage;
    final int imageForEmptyUri;
    final boolean cacheInMemory;
    final boolean cacheOnDisc;

    private DisplayImageOptions(Builder builder) {
        stubImage = builder.stubImage;
        imageForEmptyUri = builder.imageForEmptyUri;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisc = builder.cacheOnDisc;
    }

    public static class Builder {
        private int stubImage;
        private int imageForEmptyUri;
        private boolean cacheInMemory;
        private boolean cacheOnDisc;

        public Builder showStubImage(int stubImageRes) {
            stubImage = stubImageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageForEmptyUri = imageRes;
            return this;
        }

        public Builder cacheInMemory() {
            cacheInMemory = true;
            return this;
        }

        public Builder cacheOnDisc() {
            cacheOnDisc = true;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
