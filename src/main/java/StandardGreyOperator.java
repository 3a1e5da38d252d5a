/**
 * Copies a grey image unchanged.
 */
public class StandardGreyOperator
{
  public int[][] filter(int[][] source, int width, int height)
  {
    // Builds a new height-by-width array, so edits to the result leave source unchanged; source
    // must have at least that many rows and columns.
    int[][] result = new int[height][width]; 

    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        result[row][column] = source[row][column];
      }
    }

    return result;
  }
}
