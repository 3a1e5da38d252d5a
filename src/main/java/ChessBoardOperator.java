/**
* Class to run operations on binary chessboard images
*/
public class ChessBoardOperator {

    /**
     * Computes, for every nonzero interior pixel, its city-block distance to the
     * nearest zero pixel using a forward and a backward scan.
     */
    public int[][] filter(int[][] src, int iwidth, int iheight) {
        int[][] dest = new int[iheight][iwidth];

        // Border rows and columns keep 0 from the new array, so they act as background and
        // neighbour reads stay inside the array.
        for (int j = 1; j < iheight - 1; j++) {
            for (int i = 1; i < iwidth - 1; i++) {
                dest[j][i] = src[j][i];
            }
        }

        for (int j = 1; j < iheight - 1; j++) {
            for (int i = 1; i < iwidth - 1; i++) {
                if (dest[j][i] > 0) {
                    // Only whether a pixel is positive matters here; its value becomes the smaller
                    // of its upper and left neighbours plus one.
                    dest[j][i] = Math.min(dest[j - 1][i] + 1, dest[j][i - 1] + 1);
                }
            }
        }

        for (int j = iheight - 2; j > 1; j--) {
            for (int i = iwidth - 2; i > 1; i--) {
                if (dest[j][i] > 0) {
                    dest[j][i] = Math.min(dest[j][i], Math.min(dest[j + 1][i] + 1, dest[j][i + 1] + 1));
                }
            }
        }
        return dest;
    }

}
