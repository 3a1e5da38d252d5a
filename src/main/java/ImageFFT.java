/**
 * Fourier transform of a grey image, with filters applied in the
 * frequency domain. The image is padded with zeros to a power of two
 * in each direction and cropped back by toImage.
 */
public class ImageFFT
{
  private int width, height;
  private int fftWidth, fftHeight;
  private double[][] re, im;
  /**
   * False while re and im hold the padded image, true once they hold its spectrum; transform flips
   * it each call.
   */
  private boolean spectral;

  /** no window */
  public ImageFFT(int[][] pixels, int width, int height)
  {
    this(pixels, width, height, 1);
  }

  /** window: 1 none, 2 Bartlett, 3 Hamming, 4 Hanning */
  public ImageFFT(int[][] pixels, int width, int height, int window)
  {
    this.width = width;
    this.height = height;
    // Rounded up to a power of two for the radix-2 fft, e.g. 300 becomes 512; cells beyond the
    // image stay 0.
    fftWidth = powerOfTwo(width);
    fftHeight = powerOfTwo(height);
    re = new double[fftHeight][fftWidth];
    im = new double[fftHeight][fftWidth];
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        // The window is separable: each pixel is weighted by its column's weight times its row's
        // weight.
        re[row][column] = pixels[row][column]
          * windowValue(window, column, width) * windowValue(window, row, height);
      }
    }
  }

  /** forward transform the first time, inverse the next */
  public void transform()
  {
    // Scratch buffers sized for the longer axis, so the same pair serves every column.
    double[] lineRe = new double[Math.max(fftWidth, fftHeight)];
    double[] lineIm = new double[lineRe.length];
    for(int row = 0; row < fftHeight; row++)
    {
      // Rows first, then columns; the 2D transform is separable, so each pass uses the 1D fft in
      // place.
      fft(re[row], im[row], fftWidth, spectral);
    }
    for(int column = 0; column < fftWidth; column++)
    {
      for(int row = 0; row < fftHeight; row++)
      {
        lineRe[row] = re[row][column];
        lineIm[row] = im[row][column];
      }
      fft(lineRe, lineIm, fftHeight, spectral);
      for(int row = 0; row < fftHeight; row++)
      {
        re[row][column] = lineRe[row];
        im[row][column] = lineIm[row];
      }
    }
    // A second call runs the inverse, whose per-axis division by n undoes the forward pass
    // overall.
    spectral = !spectral;
  }

  public void idealLowPassFilter(double radius)
  {
    for(int row = 0; row < fftHeight; row++)
    {
      for(int column = 0; column < fftWidth; column++)
      {
        // frequency reaches about 1.414 in the corners, so a radius of 1 still removes the
        // diagonal highest frequencies.
        if(frequency(row, column) > radius) scale(row, column, 0);
      }
    }
  }

  public void idealHighPassFilter(double radius)
  {
    for(int row = 0; row < fftHeight; row++)
    {
      for(int column = 0; column < fftWidth; column++)
      {
        if(frequency(row, column) <= radius) scale(row, column, 0);
      }
    }
  }

  /** keeps radius - width/2 .. radius + width/2 */
  public void idealBandPassFilter(double radius, double width)
  {
    for(int row = 0; row < fftHeight; row++)
    {
      for(int column = 0; column < fftWidth; column++)
      {
        // For example, radius 0.5 and width 0.2 keep 0.4 to 0.6.
        if(Math.abs(frequency(row, column) - radius) > width / 2) scale(row, column, 0);
      }
    }
  }

  /** removes radius - width/2 .. radius + width/2 */
  public void idealBandStopFilter(double radius, double width)
  {
    for(int row = 0; row < fftHeight; row++)
    {
      for(int column = 0; column < fftWidth; column++)
      {
        if(Math.abs(frequency(row, column) - radius) <= width / 2) scale(row, column, 0);
      }
    }
  }

  /** multiplies rLow <= r < rHigh by gain */
  public void idealBandAmpFilter(double rLow, double rHigh, double gain)
  {
    for(int row = 0; row < fftHeight; row++)
    {
      for(int column = 0; column < fftWidth; column++)
      {
        double r = frequency(row, column);
        if(r >= rLow && r < rHigh) scale(row, column, gain);
      }
    }
  }

  public void butterworthLowPassFilter(int order, double radius)
  {
    for(int row = 0; row < fftHeight; row++)
    {
      for(int column = 0; column < fftWidth; column++)
      {
        // The gain is 1 at the origin, 0.5 at r equal to radius, and falls faster as order grows.
        scale(row, column, 1 / (1 + Math.pow(frequency(row, column) / radius, 2 * order)));
      }
    }
  }

  public void butterworthHighPassFilter(int order, double radius)
  {
    for(int row = 0; row < fftHeight; row++)
    {
      for(int column = 0; column < fftWidth; column++)
      {
        // The origin (the mean grey level) gets gain 0, which is why toImage takes a bias to shift
        // the result back up.
        scale(row, column, 1 - 1 / (1 + Math.pow(frequency(row, column) / radius, 2 * order)));
      }
    }
  }

  public void butterworthBandPassFilter(int order, double radius, double width)
  {
    for(int row = 0; row < fftHeight; row++)
    {
      for(int column = 0; column < fftWidth; column++)
      {
        scale(row, column, 1 - butterworthBandStop(order, radius, width, frequency(row, column)));
      }
    }
  }

  public void butterworthBandStopFilter(int order, double radius, double width)
  {
    for(int row = 0; row < fftHeight; row++)
    {
      for(int column = 0; column < fftWidth; column++)
      {
        scale(row, column, butterworthBandStop(order, radius, width, frequency(row, column)));
      }
    }
  }

  /** the size of the transform */
  public int getWidth()
  {
    // This is the padded transform size, not the image size that toImage returns.
    return fftWidth;
  }

  public int getHeight()
  {
    return fftHeight;
  }

  /**
   * On the spectrum: zeros inserted at the high frequencies, so that the
   * inverse is the image enlarged by addColumns and addRows. The
   * coefficients are scaled with the size so that the grey levels stay.
   */
  public void zeroPad(int addColumns, int addRows)
  {
    int newWidth = fftWidth + addColumns;
    int newHeight = fftHeight + addRows;
    // The inverse divides by the new size, so the coefficients are scaled up to match. For
    // example, 256 x 256 padded by 256 each way gives 512 x 512 and a factor of 4.
    double factor = (double) newWidth * newHeight / (fftWidth * fftHeight);
    double[][] newRe = new double[newHeight][newWidth];
    double[][] newIm = new double[newHeight][newWidth];
    for(int row = 0; row < fftHeight; row++)
    {
      // Non-negative frequencies, the middle one included, keep their index, and negative ones
      // move to the end. For example, with 8 rows and 8 added, row 4 stays at 4 and row 5 goes to
      // 13.
      int newRow = row <= fftHeight / 2 ? row : row + addRows;
      for(int column = 0; column < fftWidth; column++)
      {
        int newColumn = column <= fftWidth / 2 ? column : column + addColumns;
        newRe[newRow][newColumn] = re[row][column] * factor;
        newIm[newRow][newColumn] = im[row][column] * factor;
      }
    }
    re = newRe;
    im = newIm;
    fftWidth = newWidth;
    fftHeight = newHeight;
  }

  public int[][] toImage()
  {
    return toImage(0);
  }

  /** after the inverse: the real part rounded plus bias, clamped to 0..255 */
  public int[][] toImage(int bias)
  {
    // Only the original width x height is read, which drops the zero padding.
    int[][] pixels = new int[height][width];
    for(int row = 0; row < height; row++)
    {
      for(int column = 0; column < width; column++)
      {
        pixels[row][column] = Math.max(0, Math.min(255, (int) Math.round(re[row][column]) + bias));
      }
    }
    return pixels;
  }

  /** after the inverse of a zero-padded spectrum: the whole enlarged image, clamped to 0..255 */
  public int[][] toImage2()
  {
    int[][] pixels = new int[fftHeight][fftWidth];
    for(int row = 0; row < fftHeight; row++)
    {
      for(int column = 0; column < fftWidth; column++)
      {
        pixels[row][column] = Math.max(0, Math.min(255, (int) Math.round(re[row][column])));
      }
    }
    return pixels;
  }

  private double butterworthBandStop(int order, double radius, double width, double r)
  {
    double d = r * r - radius * radius;
    // At r equal to radius the gain is 0, the centre of the stopped band; elsewhere it tends to 1
    // away from the ring.
    if(d == 0) return 0;
    return 1 / (1 + Math.pow(r * width / d, 2 * order));
  }

  /** distance from the origin, 1.0 being the highest frequency on each axis */
  private double frequency(int row, int column)
  {
    // Indices above half wrap to negative frequencies, e.g. with a width of 8, column 6 is -2,
    // giving -0.5, and column 4 gives 1.0.
    double u = (column <= fftWidth / 2 ? column : column - fftWidth) / (fftWidth / 2.0);
    double v = (row <= fftHeight / 2 ? row : row - fftHeight) / (fftHeight / 2.0);
    return Math.sqrt(u * u + v * v);
  }

  private void scale(int row, int column, double factor)
  {
    // Scaling both parts by a real factor changes the magnitude and keeps the phase.
    re[row][column] *= factor;
    im[row][column] *= factor;
  }

  private static double windowValue(int window, int n, int size)
  {
    // With one sample, n / (size - 1) would divide by zero.
    if(size < 2) return 1;
    // x runs from 0 to 1 across the axis; Bartlett is 0 at both ends and 1 at the middle, and
    // Hamming is 0.08 at the ends.
    double x = (double) n / (size - 1);
    switch(window)
    {
      case 2: // Bartlett
        return 1 - Math.abs(2 * x - 1);
      case 3: // Hamming
        return 0.54 - 0.46 * Math.cos(2 * Math.PI * x);
      case 4: // Hanning
        return 0.5 - 0.5 * Math.cos(2 * Math.PI * x);
      default: // none
        return 1;
    }
  }

  private static int powerOfTwo(int n)
  {
    // The smallest power of two not below n; n of 1 or less gives 1.
    int size = 1;
    while(size < n) size *= 2;
    return size;
  }

  /** in-place radix-2 transform of the first n values; the inverse divides by n */
  private static void fft(double[] re, double[] im, int n, boolean inverse)
  {
    // This loop is the bit-reversal permutation. j is i with its bits reversed, kept by adding 1
    // from the top bit with the carry moving right. For n of 8, i 1 pairs with j 4 and i 3 with j
    // 6.
    for(int i = 1, j = 0; i < n; i++)
    {
      int bit = n >> 1;
      for(; (j & bit) != 0; bit >>= 1) j ^= bit;
      j ^= bit;
      // Swapping only when i < j exchanges each pair once rather than twice.
      if(i < j)
      {
        double t = re[i]; re[i] = re[j]; re[j] = t;
        t = im[i]; im[i] = im[j]; im[j] = t;
      }
    }
    // Butterfly stages merge transforms of length / 2 into length, from 2 up to n.
    for(int length = 2; length <= n; length <<= 1)
    {
      // The angle is negative for the forward transform and positive for the inverse.
      double angle = 2 * Math.PI / length * (inverse ? 1 : -1);
      for(int start = 0; start < n; start += length)
      {
        for(int k = 0; k < length / 2; k++)
        {
          double wr = Math.cos(angle * k), wi = Math.sin(angle * k);
          int a = start + k, b = a + length / 2;
          // (xr, xi) is element b times the twiddle factor e^(i angle k).
          double xr = re[b] * wr - im[b] * wi;
          double xi = re[b] * wi + im[b] * wr;
          re[b] = re[a] - xr; im[b] = im[a] - xi;
          re[a] += xr; im[a] += xi;
        }
      }
    }
    if(inverse)
    {
      for(int i = 0; i < n; i++)
      {
        // Dividing by n makes a forward transform followed by the inverse return the input.
        re[i] /= n;
        im[i] /= n;
      }
    }
  }
}
