import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * A list of points, such as the nodes of a snake.
 */
public class PointVector
{
  private ArrayList<Point2D> points = new ArrayList<Point2D>();

  public void add(Point2D point)
  {
    points.add(point);
  }

  public Point2D get(int index)
  {
    return points.get(index);
  }

  public int size()
  {
    return points.size();
  }

  public void clear()
  {
    points.clear();
  }

  /** a new list of the same points */
  public PointVector clone()
  {
    PointVector copy = new PointVector();
    copy.points.addAll(points);
    return copy;
  }
}
