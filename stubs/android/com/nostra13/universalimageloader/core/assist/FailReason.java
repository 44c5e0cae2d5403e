/*
 * Stand-in for Universal-Image-Loader's FailReason in its old (pre-1.7) API, which the app is
 * written against and no registry serves (1.9.5 has other signatures). Why a load failed.
 */
package com.nostra13.universalimageloader.core.assist;

public enum FailReason {
    /** The image could not be downloaded or read. */
    IO_ERROR,
    /** Decoding the image ran out of memory. */
    OUT_OF_MEMORY,
    /** Any other failure. */
    UNKNOWN
}
