/**
 * Base of the binary morphological operators: foreground is any non-zero
 * value, and the output keeps the input's foreground value (its largest).
 */
public abstract class BinaryMorphologicalOperator {

  public abstract int[][] filter(int[][] src, int width, int height);

  /** the foreground value of an image: its largest value */
  protected int foreground(int[][] src, int width, int height){
    int value = 0;
    for (int j = 0; j < height; j++)
      for (int i = 0; i < width; i++)
        value = Math.max(value, src[j][i]);
    return value;
  }
}
