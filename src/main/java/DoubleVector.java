/*
 * A list of doubles, boxed in a linked list, where add appends and removeFirst drops the head, so
 * it can serve as a queue.
 */
import java.util.LinkedList;

/**
 * A list of doubles.
 */
public class DoubleVector
{
  private LinkedList<Double> values = new LinkedList<Double>();

  public void add(double value)
  {
    values.add(value);
  }

  public double get(int index)
  {
    return values.get(index);
  }

  public void set(int index, double value)
  {
    values.set(index, value);
  }

  public void removeFirst()
  {
    values.removeFirst();
  }

  public void clear()
  {
    values.clear();
  }

  public int size()
  {
    return values.size();
  }

  public DoubleVector clone()
  {
    DoubleVector copy = new DoubleVector();
    // The new vector has its own list, so changes to either vector leave the other unchanged.
    copy.values.addAll(values);
    return copy;
  }
}
