/*
 * Stores a width-by-height grid of byte cells, addressed as (x, y) with x as the column and y as
 * the row. Cells start at 0 and can be filled with clear or written one at a time with set or
 * setBoolean. toString prints cells equal to 0 or 1 and shows any other value as a blank.
 */
package com.zenlalio.android.paysdk.utils;

public class ByteMatrix {
    public final byte[][] matrix;
    public final int width;
    public final int height;
    public ByteMatrix(int width, int height) {
        // 定义byteMatrix数组。数据大小由width和height决定宽高
        matrix = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return matrix[y][x];
    }

    // 将byteMatrix数组中所有的值都设置为value
    public void clear(byte value) {
        // byteMatrix数组坐标对应的x和y对应的值都设置value
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                matrix[y][x] = value;
            }
        }
    }

    // 在x列，y行，设置值为value
    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, so only its low 8 bits are kept; for example, 257 is
        // stored as 1.
        matrix[y][x] = (byte) value;
    }

    // 在x列，y行，设置boolean值
    public void setBoolean(int x, int y, boolean value) {
        matrix[y][x] = (byte) (value ? 1 : 0);
    }

    public byte[][] getMatrix() {
        return matrix;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
    @Override
    public String toString() {
        // Each cell prints as two characters and each row ends with a newline, so a row of 1, 0, 5
        // becomes " 1 0  " followed by a newline.
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                byte value = matrix[y][x];
                switch (value) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }
}
