/*
 * Keeps a growable bit sequence packed into int words, least significant bit first: bit i sits in
 * word i/32 at position i%32. Appends grow the word array through ensureCapacity before writing,
 * and toBytes reads bits back out with each byte's first bit in its high position.
 */
package com.zenlalio.android.paysdk.utils;

import java.util.Arrays;

public class BitArray implements Cloneable  {
    public int size;
    public int[] bits;

    public BitArray() {
        this.size = 0;
        this.bits = new int[1];
    }

    public BitArray(int[] original, int length) {
        this.bits = original;
        this.size = length;
    }

    /**
     * Rounds up to whole bytes: 9 bits gives (9+7)/8 = 2.
     */
    public int getSizeInBytes() {
        return (this.size + 7) / 8;
    }

    public int getSize() {
        return this.size;
    }

    /**
     * Allocates rather than measures: 33 bits need (33+31)/32 = 2 words.
     */
    public static int[] sizeInWords(int sizeInBits) {
        return new int[(sizeInBits + 31) / 32];
    }

    public void xor(BitArray other) {
        if (this.size != other.size) {
            throw new IllegalArgumentException("Sizes don't match");
        } else {
            for(int i = 0; i < this.bits.length; ++i) {
                this.bits[i] ^= other.bits[i];
            }

        }
    }

    public boolean get(int i) {
        return (this.bits[i / 32] & 1 << (i & 31)) != 0;
    }

    public void appendBitArray(BitArray other) {
        int otherSize = other.size;
        this.ensureCapacity(this.size + otherSize);

        for(int i = 0; i < otherSize; ++i) {
            this.appendBit(other.get(i));
        }

    }

    /**
     * Appends the low numBits bits of value, highest first, so appendBits(5, 3) appends 1, 0, 1.
     */
    public void appendBits(int value, int numBits) {
        if (numBits >= 0 && numBits <= 32) {
            this.ensureCapacity(this.size + numBits);

            for(int numBitsLeft = numBits; numBitsLeft > 0; --numBitsLeft) {
                this.appendBit((value >> numBitsLeft - 1 & 1) == 1);
            }

        } else {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }
    }

    public void appendBit(boolean bit) {
        this.ensureCapacity(this.size + 1);
        if (bit) {
            int[] words = this.bits;
            int index = this.size / 32;
            // With size 35 the bit goes into word 1 at position 3.
            words[index] |= 1 << (this.size & 31);
        }

        ++this.size;
    }

    /**
     * Reads 8*numBytes bits starting at bitOffset and packs each group of eight with its first bit
     * as the byte's most significant bit, the reverse of the in-word order.
     */
    public void toBytes(int bitOffset, byte[] array, int offset, int numBytes) {
        for(int i = 0; i < numBytes; ++i) {
            int theByte = 0;

            for(int j = 0; j < 8; ++j) {
                if (this.get(bitOffset)) {
                    theByte |= 1 << 7 - j;
                }

                ++bitOffset;
            }

            array[offset + i] = (byte)theByte;
        }

    }

    /**
     * Grows only to the exact number of words required and copies the old words, so the added tail
     * words start at zero.
     */
    public final void ensureCapacity(int size) {
        if (size > this.bits.length * 32) {
            int[] newBits = sizeInWords(size);
            System.arraycopy(this.bits, 0, newBits, 0, this.bits.length);
            this.bits = newBits;
        }

    }

    public boolean equals(Object o) {
        if (!(o instanceof BitArray)) {
            return false;
        } else {
            BitArray other = (BitArray)o;
            return this.size == other.size && Arrays.equals(this.bits, other.bits);
        }
    }

    public int hashCode() {
        return 31 * this.size + Arrays.hashCode(this.bits);
    }

    public String toString() {
        StringBuilder result = new StringBuilder(this.size);

        for(int i = 0; i < this.size; ++i) {
            // A space precedes every group of eight, so the output starts with a space; the 10
            // bits 1101000011 print as " XX.X.... XX".
            if ((i & 7) == 0) {
                result.append(' ');
            }

            result.append(this.get(i) ? 'X' : '.');
        }

        return result.toString();
    }

    /**
     * Copies the word array so the clone's bits change independently; the two-argument
     * constructor, by contrast, keeps the caller's array as is.
     */
    public BitArray clone() {
        return new BitArray(this.bits.clone(), this.size);
    }
}
