/*
 * Holds a 16-bit value that can be parsed from, or written as, two little-endian bytes. It
 * compares and hashes by that value.
 */
package com.zenlalio.sdk.common.utils;

/**
 * zip规则基本工具类
 */
public final class LittleEndianShort implements Cloneable {

    public int value;

    public LittleEndianShort(int val) {
        this.value = val;
    }

    public LittleEndianShort(byte[] bytes) {
        this(bytes, 0);
    }

    /**
     * The high byte comes from startPosition + 1, so that index must exist. The masks stop sign
     * extension: bytes 0x34, 0x12 give 0x1234, and 0xFF, 0xFF give 65535, not -1.
     */
    public LittleEndianShort(byte[] bytes, int startPosition) {
        this.value = ((bytes[(startPosition + 1)] << 8) & 0xff00);
        this.value += (bytes[startPosition] & 0xff);
    }

    public byte[] toBytes() {
        byte byteArray[] = new byte[2];
        byteArray[0] = ((byte) (value & 0xff));
        byteArray[1] = ((byte) ((value & 0xff00) >> 8));
        return byteArray;
    }

    public int getValue() {
        return value;
    }

    /**
     * 比较
     */
    @Override
    public boolean equals(Object object) {
        return (object != null)
            && ((object instanceof LittleEndianShort))
            && (value == ((LittleEndianShort) object).getValue());
    }

    @Override
    public int hashCode() {
        return value;
    }
}
