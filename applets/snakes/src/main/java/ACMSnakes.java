/*
 * Runs an active-contour (snake) on its own thread: a closed list of nodes is repeatedly resampled
 * and moved by tension, bending, balloon and image-edge forces over a Gaussian-smoothed copy of
 * the image, and redrawn on the frame after every step. The caller must hand in the nodes with
 * setStartPoints and the parameters with setValues before starting the thread. Per-node balloon
 * weights and inside-history rows are kept index-aligned with the nodes through every insertion
 * and removal. stopSnake ends the loop between iterations, and run also stops by itself near the
 * image border or when no nodes remain.
 */
import java.awt.geom.Point2D;

public class ACMSnakes extends Thread{

    private IMPFrame       imp;
    private int[][]        inPixels;

    double         minSpacing, maxSpacing, minAngle, maxAngle, a, b,
                   threshold, q, qdamp;
    int            p, smoothSigma, infinityThreshold, infinityHistory;
    boolean        clockwise, stop;
    PointVector    nodes;

    public ACMSnakes(IMPFrame imp, int[][] inPixels){
        this.imp = imp;
        this.inPixels = inPixels;
    }

    /**
     * Signed turning angle in degrees at p2, from the direction p1→p2 to the direction p2→p3,
     * folded into [-180, 180]; e.g. p1=(0,0), p2=(1,0), p3=(1,1) gives atan2 of the outgoing (0,1)
     * minus the incoming (1,0), which is 90.
     */
    private double curvature(Point2D p1, Point2D p2, Point2D p3){
        double x1 = p2.getX(), y1 = p2.getY();
        double x2 = p3.getX(), y2 = p3.getY();
        double x3 = p1.getX(), y3 = p1.getY();
        double norm1 = p2.distance(p3), norm2 = p1.distance(p2);
        x1 = (x2 - x1)/norm1;
        y1 = (y2 - y1)/norm1;
        x2 = (p2.getX() - x3)/norm2;
        y2 = (p2.getY() - y3)/norm2;
        double vinkel = Math.toDegrees(Math.atan2(y1, x1) - Math.atan2(y2, x2));
        if(vinkel > 180) vinkel -= 360;
        if(vinkel < -180) vinkel += 360;
        return vinkel;
    }

    /**
     * Second difference 2·p2−p1−p3; with f set it is divided by |p1−p3| and zeroed when that span
     * is below threshold. For example p1=(0,0), p2=(1,1), p3=(2,0) gives (0,2)/2 = (0,1).
     */
    private Point2D d2(Point2D p1, Point2D p2, Point2D p3, boolean f, double threshold){
        double x1 = p1.getX(), y1 = p1.getY();
        double x2 = p2.getX(), y2 = p2.getY();
        double x3 = p3.getX(), y3 = p3.getY();
        double dx = 2.0*x2-x1-x3;
        double dy = 2.0*y2-y1-y3;
        if(f){
            double norm = p1.distance(p3);
            if(norm < threshold){
                dx = 0;
                dy = 0;
            }
            else{
                dx /= norm;
                dy /= norm;
            }
        }
        return new Point2D.Double(dx, dy);
    }

    // Image force: difference of gradient magnitudes at the four neighbours of p
    private Point2D dabs(double[][] pl, Point2D p){
        // Works at the nearest pixel and reads up to two pixels away on each side, so the node
        // must lie at least two pixels inside the image; run's border check guarantees this before
        // calling here.
        int x = (int)Math.round(p.getX());
        int y = (int)Math.round(p.getY());
        double aR = gradientMagnitude(pl[y][x+2], pl[y][x], pl[y+1][x+1], pl[y-1][x+1]);
        double aL = gradientMagnitude(pl[y][x], pl[y][x-2], pl[y+1][x-1], pl[y-1][x-1]);
        double aD = gradientMagnitude(pl[y+1][x+1], pl[y+1][x-1], pl[y+2][x], pl[y][x]);
        double aU = gradientMagnitude(pl[y-1][x+1], pl[y-1][x-1], pl[y][x], pl[y-2][x]);
        return new Point2D.Double(0.5*(aR-aL), 0.5*(aD-aU));
    }

    private double gradientMagnitude(double aR, double aL, double aD, double aU){
        return 0.5*Math.sqrt(Math.pow(aR-aL, 2)+Math.pow(aD-aU, 2));
    }

    /**
     * Bilinear sample that pairs the nearest pixel with its neighbour on the side of the
     * fractional offset; e.g. x=2.3 gives ix=2, mx=1 and weights 0.7 on column 2 and 0.3 on column
     * 3.
     */
    private double interpolate(double[][] pl, Point2D p){
        double y = p.getY();
        double x = p.getX();
        double wx = x - Math.round(x);
        double wy = y - Math.round(y);
        int iy = (int)Math.round(y);
        int ix = (int)Math.round(x);
        int my = 0, mx = 0;
        if(wy > 0){
            my = 1;
        }
        else{
            my = -1;
        }
        if(wx > 0){
            mx = 1;
        }
        else{
            mx = -1;
        }
        double f00 = pl[iy][ix];
        double f10 = pl[iy+my][ix];
        double f01 = pl[iy][ix+mx];
        double f11 = pl[iy+my][ix+mx];
        wy = Math.abs(wy);
        wx = Math.abs(wx);
        return (1-wy)*(1-wx)*f00+(1-(1-wy))*(1-wx)*f10+(1-wy)*(1-(1-wx))*f01+(1-(1-wy))*(1-(1-wx))*f11;
    }

    /**
     * Wraps an index by one length only, so idx must lie in [-length, 2·length−1]; the callers
     * pass at most two steps outside the list.
     */
    private int wrap(int idx, int length){
        if(idx < 0){
            return idx + length;
        }
        else if(idx > length-1){
            return idx - length;
        }
        else{
            return idx;
        }
    }

    /**
     * Unit direction from p1 to p2 turned by +90°, e.g. (0,0)→(2,0) gives (0,1); coincident points
     * give the zero vector so no division by zero occurs.
     */
    private Point2D normal(Point2D p1, Point2D p2){
        if(p1.equals(p2)) return new Point2D.Double();
        double x1 = p2.getX(), y1 = p2.getY();
        double x2 = p1.getX(), y2 = p1.getY();
        double xn = (x1-x2)/p1.distance(p2);
        double yn = (y1-y2)/p1.distance(p2);
        return new Point2D.Double(-yn, xn);
    }

    /**
     * Maps the values linearly onto [0,1], with the smallest value becoming 0 and the largest
     * becoming 1.
     */
    private static double[][] normalize(double[][] inPixels){
        int iheight = inPixels.length, iwidth = inPixels[0].length;
        double[][] outPixels = new double[iheight][iwidth];
        double min = Double.MAX_VALUE, max = 0;
        for(int y = 0; y < iheight; y++){
            for(int x = 0; x < iwidth; x++){
                max = Math.max(max, inPixels[y][x]);
                min = Math.min(min, inPixels[y][x]);
            }
        }
        for(int y = 0; y < iheight; y++){
            for(int x = 0; x < iwidth; x++){
                outPixels[y][x] = 1.0/(max-min)*(inPixels[y][x]-min);
            }
        }
        return outPixels;
    }

    private static double[][] normalize(int[][] inPixels){
        int iheight = inPixels.length;
        int iwidth = inPixels[0].length;
        double[][] dPixels = new double[iheight][iwidth];
        for(int y = 0; y < iheight; y++){
            for(int x = 0; x < iwidth; x++){
                dPixels[y][x] = inPixels[y][x];
            }
        }
        return normalize(dPixels);
    }

    public void run(){
        int maxIterations = 1000;
        int iheight = inPixels.length, iwidth = inPixels[0].length;

        // norm is never changed, so the resampling block below runs on every iteration.
        int norm = 1;
        DoubleVector w = new DoubleVector();
        DoubleMatrix v = new DoubleMatrix();
        PointVector newNodes = new PointVector();
        DoubleVector newW = new DoubleVector();
        DoubleMatrix r = new DoubleMatrix();
        PointVector x = new PointVector();
        DoubleVector row = new DoubleVector();
        Point2D fa = new Point2D.Double();
        Point2D fb = new Point2D.Double();
        Point2D fc = new Point2D.Double();
        Point2D fd = new Point2D.Double();
        // Reset here, so a stopSnake call made before the thread starts has no effect.
        stop = false;

        // For a closed polygon the turning angles add up to about ±360, so the sign of tot gives
        // the drawing direction, and a positive sum flips the clockwise flag used by the inside
        // test.
        double tot = 0;
        for(int i = 0; i < nodes.size(); i++){
            int i1 = i + 1, i2 = i - 1;
            if(i1 > nodes.size() - 1) i1 = 0;
            if(i2 < 0) i2 = nodes.size() - 1;
            tot += curvature(nodes.get(i2), nodes.get(i), nodes.get(i1));
        }
        if(tot > 0) clockwise = !clockwise;

        // Kernel half-width of 4σ; e.g. smoothSigma=2 gives a 17×17 kernel. The weights use the
        // continuous factor 1/(2πσ²), so their sum is only close to 1.
        int t = (int)(4.0*smoothSigma);
        double[][] gaussian = new double[2*t+1][2*t+1];
        for(int i = -t; i <= t; i++){
            for(int j = -t; j <= t; j++){
                gaussian[i+t][j+t] = Math.exp(-((double)(i*i+j*j))/(2.0*smoothSigma*smoothSigma))/
                              (smoothSigma*smoothSigma*2.0*Math.PI);
            }
        }

        imp.updateStatus("- Smoothing image... -");
        double[][] smoothImage = ConvOperator.convolve(normalize(inPixels), gaussian);

        if(stop == false){
            imp.updateStatus("- Deforming -");
        }

        // Every node starts with the balloon weight q.
        for(int i = 0; i < nodes.size(); i++){
            w.add(q);
        }

        // Each node keeps a history of infinityHistory flags, one per recent iteration, that
        // records whether it was judged inside.
        for(int i = 0; i < nodes.size(); i++){
            v.addRow();
            for(int j = 0; j < infinityHistory; j++){
                v.get(i).add(0.0);
            }
        }

        for(int it = 0; it < maxIterations && stop == false; it++){
            // Shifts every history left by one slot, so its last slot belongs to the current
            // iteration.
            for(int i = 0; i < nodes.size(); i++){
                v.get(i).removeFirst();
                v.get(i).add(0.0);
            }

            // Insert nodes at long or sharp segments, drop nodes that are too close
            if(norm != 0){
                newNodes.clear();
                newW.clear();
                r.clear();
                int size = nodes.size();
                // Reads from the old lists and builds new ones, so indexes stay valid while nodes
                // are split or dropped. The distance is measured back to the previous node.
                for(int i = 0; i < size; i++){
                    Point2D p1 = (Point2D)nodes.get(wrap(i-1, size)).clone();
                    Point2D p2 = (Point2D)nodes.get(i).clone();
                    Point2D p3 = (Point2D)nodes.get(wrap(i+1, size)).clone();
                    double w1 = w.get(wrap(i-1, size));
                    double w2 = w.get(i);
                    double w3 = w.get(wrap(i+1, size));
                    DoubleVector v1 = v.get(wrap(i-1, size)).clone();
                    DoubleVector v2 = v.get(i).clone();
                    DoubleVector v3 = v.get(wrap(i+1, size)).clone();
                    double distance = p1.distance(p2);
                    double ang = Math.abs(curvature(p1, p2, p3));
                    // A long bent segment or a sharp corner replaces p2 by two nodes one third of
                    // the way toward each neighbour. Weights and histories are blended with the
                    // same 1:2 ratios so they stay aligned with the nodes.
                    if((distance > maxSpacing && ang > minAngle) || (ang > maxAngle && distance > minSpacing)){
                        newNodes.add(new Point2D.Double((p1.getX()+2*p2.getX())/3, (p1.getY()+2*p2.getY())/3));
                        newNodes.add(new Point2D.Double((p3.getX()+2*p2.getX())/3, (p3.getY()+2*p2.getY())/3));
                        newW.add((w1+2*w2)/3);
                        newW.add((w3+2*w2)/3);
                        row.clear();
                       for(int j = 0; j < infinityHistory; j++){
                           row.add((v1.get(j)+2*v2.get(j))/3);
                       }
                       r.addRow(row.clone());
                       row.clear();
                       for(int j = 0; j < infinityHistory; j++){
                          row.add((2*v2.get(j)+v3.get(j))/3);
                       }
                       r.addRow(row.clone());
                    }
                    else if(distance < minSpacing){
                        // node is dropped
                    }
                    else{
                        newNodes.add((Point2D)p2.clone());
                        newW.add(w2);
                        r.addRow(v2.clone());
                    }
                }
                // Cloned so the scratch lists can be cleared on the next pass without touching the
                // live state.
                nodes = newNodes.clone();
                w = newW.clone();
                v = r.clone();
            }
            x.clear();
            int size = nodes.size();
            for(int i = 0; i < size; i++){
                Point2D p2 = (Point2D)nodes.get(wrap(i-2, size)).clone();
                Point2D p1 = (Point2D)nodes.get(wrap(i-1, size)).clone();
                Point2D p = (Point2D)nodes.get(i).clone();
                Point2D p3 = (Point2D)nodes.get(wrap(i+1, size)).clone();
                Point2D p4 = (Point2D)nodes.get(wrap(i+2, size)).clone();
                // fp1..fp3 are normalized second differences at i−1, i and i+1; fp4 is their own
                // second difference, a fourth-order bending term.
                Point2D fp1 = d2(p2, p1, p, true, 1);
                Point2D fp2 = d2(p1, p, p3, true, 1);
                Point2D fp3 = d2(p, p3, p4, true, 1);
                Point2D fp4 = d2(fp1, fp2, fp3, false, 1);
                Point2D n1 = normal(p1, p3);
                // Stops before interpolate and dabs, which would index outside the image this
                // close to the edge; the return skips the final redraw.
                if((nodes.get(i).getX() < 3) || (nodes.get(i).getY() < 3) || (nodes.get(i).getX() > iwidth-5) || (nodes.get(i).getY() > iheight-5)){
                    stop = true;
                    imp.stopSnake("- Snake very close to image boundaries. Place start points to start a new snake. -");
                    return;
                }
                double I = interpolate(smoothImage, p);
                // A node counts as inside when its smoothed intensity lies on the threshold side
                // chosen by the orientation; the balloon normal is then reversed and the current
                // history slot is marked.
                boolean inside = false;
                if(clockwise){
                    if(I > threshold){
                        inside = true;
                    }
                }
                else{
                    if(I < threshold){
                        inside = true;
                    }
                }
                if(inside){
                    n1.setLocation(-n1.getX(), -n1.getY());
                    v.set(i, infinityHistory-1, 1);
                }
                Point2D n2 = (Point2D)n1.clone();
                Point2D n3 = dabs(smoothImage, p);
                // a and b were negated in setValues, so adding fa and fb moves a node toward
                // smoother, less bent positions.
                fa.setLocation(a*fp2.getX(), a*fp2.getY());
                fb.setLocation(b*fp4.getX(), b*fp4.getY());
                fc.setLocation(w.get(i)*n2.getX(), w.get(i)*n2.getY());
                fd.setLocation(this.p*n3.getX(), this.p*n3.getY());
                // New position = old position + tension + bending + weighted balloon normal + p
                // times the edge-gradient term.
                double xx = (nodes.get(i)).getX()+fa.getX()+fb.getX()+fc.getX()+fd.getX();
                double yy = (nodes.get(i)).getY()+fa.getY()+fb.getY()+fc.getY()+fd.getY();
                x.add(new Point2D.Double(xx, yy));
            }
            nodes = x.clone();
            if(nodes.size() == 0){
                imp.stopSnake("- No snake nodes. Place start points to start a new snake. -");
                stop = true;
            }
            // A node that was inside in more than infinityThreshold recent iterations has its
            // weight changed to w·(qdamp−1)+1; e.g. w=4, qdamp=0.5 gives −1.
            for(int i = 0; i < w.size(); i++){
                if(v.sumRow(i) > infinityThreshold){
                    w.set(i, w.get(i)*(qdamp-1)+1);
                }
            }
            // The 20 ms pause paces the animation, and an interrupt here is ignored.
            try{
                sleep(20);
            }
            catch(Exception e){}
            imp.drawSnake(nodes);
        }
    }

    /**
     * Copies the list so later changes by the caller do not reach the running snake.
     */
    public void setStartPoints(PointVector nodes){
        this.nodes = nodes.clone();
    }

    public void setValues(   double a,
                             double b,
                             int p,
                             int minSpacing,
                             int maxSpacing,
                             int minAngle,
                             int maxAngle,
                             double threshold,
                             int smoothSigma,
                             double q,
                             double qdamp,
                             int infinityThreshold,
                             int infinityHistory,
                             boolean clockwise){

        // Stored negated so run can add a·fp2 and b·fp4 directly as forces.
        this.a = -a;
        this.b = -b;
        this.p = p;
        this.minSpacing = minSpacing;
        this.maxSpacing = maxSpacing;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        this.threshold = threshold;
        this.smoothSigma = smoothSigma;
        this.q = q;
        this.qdamp = qdamp;
        this.infinityThreshold = infinityThreshold;
        this.infinityHistory = infinityHistory;
        this.clockwise = clockwise;
        System.out.println("p: "+this.p+", a: "+this.a+", b: "+this.b+" , q: "+this.q);
    }

    public void stopSnake(){
        stop = true;
    }
}
