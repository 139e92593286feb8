/*
 * Wraps a number and writes its low 32 bits as four little-endian bytes. Equality and the hash
 * both come from the stored value.
 */
package com.zenlalio.sdk.common.utils;

/**
 * zip规则基本工具类
 */
public final class LittleEndianLong implements Cloneable {
    public long value;

    public LittleEndianLong(long value) {
        this.value = value;
    }

    /**
     * Each byte is masked out and shifted down, low byte first, and bits above the 32nd are
     * dropped. For example, 0x12345678 gives 78 56 34 12.
     */
    public byte[] toBytes() {

        byte bytes[] = new byte[4];
        bytes[0] = ((byte) (value & 255L));
        bytes[1] = ((byte) ((value & 65280L) >> 8));
        bytes[2] = ((byte) ((value & 16711680L) >> 16));
        bytes[3] = ((byte) ((value & 0xff000000) >> 24));
        return bytes;
    }

    public long getValue() {
        return value;
    }

    /**
     * 比较
     */
    @Override
    public boolean equals(Object object) {
        return (object != null)
            && ((object instanceof LittleEndianLong))
            && (this.value == ((LittleEndianLong) object).getValue());
    }

    @Override
    public int hashCode() {
        return (int) this.value;
    }
}
