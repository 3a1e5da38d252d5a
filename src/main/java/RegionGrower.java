import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Region growing from seeds: each region starts at its seed and takes
 * the 4- or 8-neighbours whose grey level is within the threshold of the
 * region's mean (the seed's level, or the running mean of the region if
 * updateMean). The regions grow in turn, one ring of pixels at a time.
 */
public class RegionGrower
{
  private static final int[][] NEIGHBOURS =
    {{0, -1}, {-1, 0}, {1, 0}, {0, 1}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1}};

  private int[][] pixels;
  private int width, height;
  private Point[] seeds;
  private int nbSeeds, connectivity, threshold;
  private boolean updateMean;

  /** region number of each pixel, 0 where none */
  private int[][] mask;
  private double[] sum;
  private int[] count;

  public RegionGrower(int[][] pixels, int width, int height, Point[] seeds, int nbSeeds,
    int connectivity, int threshold, boolean updateMean)
  {
    this.pixels = pixels;
    this.width = width;
    this.height = height;
    this.seeds = seeds;
    this.nbSeeds = nbSeeds;
    this.connectivity = connectivity;
    this.threshold = threshold;
    this.updateMean = updateMean;
    mask = new int[height][width];
    sum = new double[nbSeeds + 1];
    count = new int[nbSeeds + 1];
  }

  public void growToCompletion()
  {
    // the frontier of each region: the pixels it took last
    List<List<Point>> frontier = new ArrayList<>();
    frontier.add(new ArrayList<>());
    for(int region = 1; region <= nbSeeds; region++)
    {
      Point seed = seeds[region - 1];
      frontier.add(new ArrayList<>());
      if(mask[seed.y][seed.x] != 0) continue;
      take(region, seed.x, seed.y);
      frontier.get(region).add(seed);
    }

    boolean growing = true;
    while(growing)
    {
      growing = false;
      for(int region = 1; region <= nbSeeds; region++)
      {
        List<Point> next = new ArrayList<>();
        for(int i = 0; i < frontier.get(region).size(); i++)
        {
          Point p = frontier.get(region).get(i);
          for(int n = 0; n < connectivity; n++)
          {
            int x = p.x + NEIGHBOURS[n][0], y = p.y + NEIGHBOURS[n][1];
            if(x < 0 || y < 0 || x >= width || y >= height || mask[y][x] != 0) continue;
            if(Math.abs(pixels[y][x] - mean(region)) > threshold) continue;
            take(region, x, y);
            next.add(new Point(x, y));
          }
        }
        frontier.set(region, next);
        growing |= !next.isEmpty();
      }
    }
  }

  private void take(int region, int x, int y)
  {
    mask[y][x] = region;
    sum[region] += pixels[y][x];
    count[region]++;
  }

  private double mean(int region)
  {
    if(!updateMean)
    {
      Point seed = seeds[region - 1];
      return pixels[seed.y][seed.x];
    }
    return sum[region] / count[region];
  }

  /**
   * Grey levels telling apart the rest (0), each grown region (its own
   * level between) and the seeds (255).
   */
  public int[][] getStatusImage()
  {
    int[][] status = new int[height][width];
    for(int y = 0; y < height; y++)
    {
      for(int x = 0; x < width; x++)
      {
        status[y][x] = 255 * mask[y][x] / (nbSeeds + 1);
      }
    }
    for(int region = 0; region < nbSeeds; region++)
    {
      status[seeds[region].y][seeds[region].x] = 255;
    }
    return status;
  }

  public int[][] getMask()
  {
    return mask;
  }
}
