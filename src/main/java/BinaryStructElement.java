/**
 * Binary structuring element: width x height values, row by row;
 * 1 = in the element, 0 = not, -1 = don't care (hit-miss).
 * Its origin is its centre (width / 2, height / 2).
 */
public class BinaryStructElement {

  int width;
  int height;
  int[] data;

  public BinaryStructElement(int width, int height, int[] data){
    this.width = width;
    this.height = height;
    this.data = data;
  }

  /** the element turned by 180 degrees */
  public BinaryStructElement getRotatedVersion(){
    int[] rotated = new int[width * height];
    for (int i = 0; i < width * height; i++)
      rotated[i] = data[width * height - 1 - i];
    return new BinaryStructElement(width, height, rotated);
  }

  public String toString(){
    StringBuffer s = new StringBuffer("BinaryStructElement " + width + "x" + height);
    for (int j = 0; j < height; j++) {
      s.append('\n');
      for (int i = 0; i < width; i++)
        s.append(i == 0 ? "" : " ").append(data[j * width + i]);
    }
    return s.toString();
  }
}
