import java.util.ArrayList;

/**
 * A matrix of doubles kept as a list of rows; the rows may differ in length.
 */
public class DoubleMatrix
{
  private ArrayList<DoubleVector> rows = new ArrayList<DoubleVector>();

  /** adds an empty row */
  public void addRow()
  {
    rows.add(new DoubleVector());
  }

  public void addRow(DoubleVector row)
  {
    rows.add(row);
  }

  public DoubleVector get(int row)
  {
    return rows.get(row);
  }

  public void set(int row, int column, double value)
  {
    rows.get(row).set(column, value);
  }

  public double sumRow(int row)
  {
    DoubleVector values = rows.get(row);
    double sum = 0;
    for(int column = 0; column < values.size(); column++)
    {
      sum += values.get(column);
    }
    return sum;
  }

  public void clear()
  {
    rows.clear();
  }

  /** a copy of every row */
  public DoubleMatrix clone()
  {
    DoubleMatrix copy = new DoubleMatrix();
    for(int row = 0; row < rows.size(); row++)
    {
      copy.addRow(rows.get(row).clone());
    }
    return copy;
  }
}
