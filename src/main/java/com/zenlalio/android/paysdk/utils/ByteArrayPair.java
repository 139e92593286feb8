/*
 * Holds two byte arrays as a pair. The constructor keeps the references it is given, so the fields
 * and the getters return those same arrays.
 */
package com.zenlalio.android.paysdk.utils;

public final class ByteArrayPair {
    public final byte[] firstBytes;
    public final byte[] secondBytes;

    public ByteArrayPair(byte[] firstBytes, byte[] secondBytes) {
        this.firstBytes = firstBytes;
        this.secondBytes = secondBytes;
    }

    public byte[] getFirstBytes() {
        return firstBytes;
    }

    public byte[] getSecondBytes() {
        return secondBytes;
    }
}
