/*
 * Scores a ByteMatrix by mask penalty rules. The rules cover long same-value runs, uniform 2x2
 * blocks, 1011101 stripes next to four clear cells, and how far the share of cells equal to 1 is
 * from half. Each rule has its own method, scaled by a weight constant. calculateTotalPenalty adds
 * only the two run penalties; the block, finder and balance scores are separate public methods.
 * isMaskActive tells which cells one of the eight patterns, numbered 0 to 7, applies to.
 */
package com.zenlalio.android.paysdk.utils;

public final class MaskPenaltyScorer {
    /**
     * N1 is the base cost of a run of five, N2 is the cost per 2x2 block, N3 the cost per stripe
     * match, and N4 the cost per 5% step of imbalance.
     */
    private static final int N1 = 3;
    private static final int N2 = 3;
    private static final int N3 = 40;
    private static final int N4 = 10;
    public static int calculateTotalPenalty(ByteMatrix matrix) {

        int penalty = 0;
        // 累加水平和垂直两个方向的罚分

        penalty += calculateRunPenalty(matrix, true);
        penalty += calculateRunPenalty(matrix, false);
        return penalty;
    }

    public static int calculateRunPenalty(ByteMatrix matrix, boolean isHorizontal) {
        // 根据条件一，需要统计水平或垂直两个方向出现连续5个及以上的黑/白色块
        // 是统计行还是统计列，由isHorizontal参数决定
        // 循环的次数，水平统计行，所以是行高；垂直统计列，所以是列宽。
        int outerBound = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        // 比较/累加的次数，水平统计行，所以是行宽；垂直统计列，所以是列高。
        int innerBound = isHorizontal ? matrix.getWidth() : matrix.getHeight();

        //二维数组需要通过matrix来获取
        byte[][] cellsArray = matrix.getMatrix();

        // 记录初始的罚分值为0
        int penalty = 0;
        // 进入循环，行的循环
        for (int i = 0; i < outerBound; i++) {
            // 每次以-1开始，表示还没有前一个色块
            int bits = -1;
            // 记录连续出现的次数，初始值为0
            int consecutiveBits = 0;
            // 进入循环，列的每一个元素进行比较
            for (int j = 0; j < innerBound; j++) {
                // 如果是水平比较，则按照行的坐标构建数组；如果是垂直比较，则按照列的坐标构建数组
                int bit = isHorizontal ? cellsArray[i][j] : cellsArray[j][i];
                // 若bit与之前bit一样
                if (bit == bits) {
                    // 累加计数器自增
                    consecutiveBits++;
                } else {
                    // A run ends when the value changes. A run of n >= 5 cells costs N1 + (n - 5),
                    // so six equal cells cost 4.
                    if (consecutiveBits >= 5) {
                        penalty += N1 + (consecutiveBits - 5);
                    }
                    consecutiveBits = 1; // Include the cell itself.
                    // 切换bits的类型
                    bits = bit;
                }
            }
            // The last run in a line has no later change to end it, so it is scored here, after
            // the inner loop.
            if (consecutiveBits >= 5) {
                penalty += N1 + (consecutiveBits - 5);
            }
        }
        return penalty;
    }

    // 判断掩码在该位置是否生效
    public static boolean isMaskActive(int maskPattern, int x, int y) {
        int intermediate;
        // Each case computes a value that is 0 exactly where the mask applies. For example,
        // pattern 0 at x=1, y=2 gives 3 & 1 = 1, so it is inactive there, while pattern 2 applies
        // on every column with x divisible by 3.
        switch (maskPattern) {
            case 0:
                intermediate = (y + x) & 1;
                break;
            case 1:
                intermediate = y & 1;
                break;
            case 2:
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                intermediate = ((y / 2) + (x / 3)) & 1;
                break;
            case 5:
                int temp = y * x;
                intermediate = (temp & 1) + (temp % 3);
                break;
            case 6:
                temp = y * x;
                intermediate = ((temp & 1) + (temp % 3)) & 1;
                break;
            case 7:
                temp = y * x;
                intermediate = ((y + x) & 1) + ((temp) % 3);
                intermediate &= 1;
                break;

            default:
                // Patterns outside 0 to 7 throw rather than return false.
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        return intermediate == 0;
    }

    // 判断一行中[from, to)范围内的元素是否都不为1。byte[]是数组类型。
    public static boolean isRowRangeClear(byte[] row, int from, int to) {
        // A range that starts before 0 or ends past the row counts as not clear, so a match near
        // an edge needs its other side to be clear.
        if (from < 0 || to > row.length) {
            return false;
        }
        // 循环遍历行的长度，如果行的元素是1，说明不是白色，则返回false；
        // 否则就是白色区域，返回true。
        for (int x = from; x < to; x++) {
            if (row[x] == 1) {
                return false;
            }
        }
        return true;
    }

    //  判断一列数的元素是否都是零空白
    public static boolean isColumnRangeClear(byte[][] array, int col, int from, int to) {
        // This uses the same bound rule as isRowRangeClear, measured against the number of rows;
        // col itself is not bounds-checked.
        if (from < 0 || to > array.length) {
            return false;
        }
        // 循环遍历列，判断每一个元素出是1的情况
        // 如果不是1是0，那就是白色区域了，返回true；否则返回false
        for (int x = from; x < to; x++) {
            if (array[x][col] == 1) {
                return false;
            }
        }
        // 是白色区域，即返回ture，找到一组有效图形了
        return true;
    }

    /**
     * 判断每个位置，对应右、下、右下三个方格，四个方格颜色是否一样
     */
    public static int calculateBlockPenalty(ByteMatrix matrix) {
        // 定义二维cellsArray数组,byte[][]对应矩阵中的黑色方块，值QR码默认为1，非1既0
        byte[][] cellsArray = matrix.getMatrix();
        // 二维数组的行大小
        int width = matrix.getWidth();
        // 二维数组的列大小
        int height = matrix.getHeight();
        // 记录数据块个数，初始值是0
        int penalty = 0;
        // 每一个块开始循环
        for (int y = 0; y < height - 1; ++y) {
            byte[] arrayY = cellsArray[y];
            // Windows overlap, so a 3x3 block of equal cells holds four 2x2 windows and scores 4 *
            // N2 = 12.
            for (int x = 0; x < width - 1; x++) {
                byte value = arrayY[x];
                if (value == arrayY[x + 1] && value == cellsArray[y + 1][x] && value == cellsArray[y + 1][x + 1]) {
                    penalty++;
                }
            }
        }
        return N2 * penalty;
    }


    /**
     * 强制条件3(二维码找准方向):对应普通定位图形(Finder Pattern)的黑白条纹，左右，中间及又左右，留空1
     */
    public static int calculateFinderPenalty(ByteMatrix matrix) {
        // 定义二维cellsArray数组,byte[][]对应矩阵中的黑色方块，值QR码默认为1，非1既0
        byte[][] cellsArray = matrix.getMatrix();

        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // 记录罚分值，初始为0
        int penalty = 0;
        // 声明行循环,从行0开始循环，直到最后一行
        for (int y = 0; y < height; y++) {
            // 声明列循环,从列0开始循环，直到最后一列
            for (int x = 0; x < width; x++) {
                // 每一行的情况
                byte[] matrixY = cellsArray[y];
                /**
                 * 在图片中搜索列数为0 1 2 3 4 5 6的黑白黑黑黑白黑条纹
                 */
                if ((x + 6) < width &&
                        // 1为黑色，0为白色。
                        // 列判断，7格条纹中间为3个黑块
                        matrixY[x] == 1 && matrixY[x + 1] == 0 && matrixY[x + 2] == 1
                        && matrixY[x + 3] == 1 && matrixY[x + 4] == 1 && matrixY[x + 5] == 0 && matrixY[x + 6] == 1
                        && (isRowRangeClear(matrixY, x - 4, x)
                        || isRowRangeClear(matrixY, x + 7, x + 11))) {
                    // 将这种情况对qr码识别的影响统计下来
                    penalty++;
                }
                /**
                 * 在图片中搜索行数为0 1 2 3 4 5 6的黑白黑黑黑白黑条纹
                 */
                if ((y + 6) < height &&
                        cellsArray[y][x] == 1 && cellsArray[y + 1][x] == 0 && cellsArray[y + 2][x] == 1
                        && cellsArray[y + 3][x] == 1 && cellsArray[y + 4][x] == 1
                        && cellsArray[y + 5][x] == 0 && cellsArray[y + 6][x] == 1
                        && // 上方或下方的4格为空白
                        (isColumnRangeClear(cellsArray, x, y - 4, y)
                                || isColumnRangeClear(cellsArray, x, y + 7, y + 11))) {
                    penalty++;
                }

            }
        }
        // A row match and a column match starting at the same cell count separately, and each is
        // worth N3.
        return penalty * N3;
    }

    // 统计黑白像素的占比，黑块占比50%，罚分0
    // 否则罚分为偏离50%的绝对值中5%的倍数值*10
    public static int calculateBalancePenalty(ByteMatrix matrix) {

        int numDarkCells = 0;

        byte[][] cellsArray = matrix.getMatrix();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // 统计全部区域内的黑色像素数量
        for (int row = 0; row < height; row++) {
            byte[] rowY = cellsArray[row];
            for (int col = 0; col < width; col++) {
                if (rowY[col] == 1) {
                    numDarkCells += 1;
                }
            }
        }
        // With no cells, the division below throws ArithmeticException.
        int numTotalCells = matrix.getHeight() * matrix.getWidth();
        int discount = numDarkCells * 2 - numTotalCells;
        // Integer division drops the remainder. A 21x21 matrix with 260 dark cells gives 520 - 441
        // = 79, then 790 / 441 = 1, so the penalty is 10.
        int fivePercentVariances = Math.abs(discount) * 10 / numTotalCells;
        return fivePercentVariances * N4;
    }
}
