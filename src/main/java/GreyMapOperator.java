/**
 * Grey map operator: maps each grey level through a 256-entry table.
 */
public class GreyMapOperator
{
  /**
   * Output level for each input level 0..255; setTableEntry keeps every entry within 0..255.
   */
  private int[] table = new int[256];

  public GreyMapOperator()
  {
    // Starts as the identity map, so a subclass only overwrites the entries it changes.
    for(int level = 0; level < 256; level++)
    {
      table[level] = level;
    }
  }

  public void setTableEntry(int level, int value)
  {
    // The value is clamped, e.g. 300 is stored as 255; level is not checked.
    table[level] = Math.max(0, Math.min(255, value));
  }

  public int getTableEntry(int level)
  {
    return table[level];
  }

  public int[][] filter(int[][] src, int width, int height)
  {
    int[][] dst = new int[height][width];

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        // The source level is clamped before lookup, so -5 reads table[0].
        dst[row][column] = table[Math.max(0, Math.min(255, src[row][column]))];
      }
    }

    return dst;
  }
}
