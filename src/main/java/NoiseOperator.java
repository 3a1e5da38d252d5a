/**
 * Adds one of three kinds of random noise to an 8-bit grayscale image held as src[row][column].
 * The type, mean and std fixed at construction choose the noise and its strength. filter fills a
 * new array pixel by pixel, then clamps every value to 0..255.
 */
public final class NoiseOperator {

    public static final int TYPE_GAUSS_NOISE = 1;
    public static final int TYPE_SALT_NOISE = 2;
    public static final int TYPE_SPECKLE_NOISE = 3;
    
    private double std = 0.01;
    private double mean = 0.0;
    private int type = TYPE_GAUSS_NOISE;

    public NoiseOperator(int type,double rmean ,double rstd) {
        this.type = type;
        this.mean = rmean;
        this.std = rstd;
       
    }

    /**
     * src must have at least iheight rows of iwidth values and is only read. Any type other than
     * the three constants leaves every output pixel 0.
     */
    public final int[][] filter(int[][] src, int iwidth, int iheight) {
        int[][] dst = new int[iheight][iwidth];
        int j, i;
        switch (type) {
            case TYPE_GAUSS_NOISE:              
                System.out.println("gaussian"); 
                for (j = 0; j < iheight; j++)                
                    for (i = 0; i < iwidth; i++) {                        
                        // sum of 12 centred uniforms approximates a standard normal sample
                        double tmp = 0.0;
                        for(int k = 0; k < 12; k++)                            
                            tmp += Math.random() - 0.5;                        
                        // Working in 0..1 makes mean and std fractions of full scale. For example,
                        // src 128 with a noise sum of 0 and mean 0.1 gives (0.502+0.1)*255, which
                        // is about 153.
                        double a = src[j][i] / 255.0 ;
                        double b = a + tmp * std +mean ;
                        
                        dst[j][i] = (int) (b * 255.0); 
                    }                                       
                break;
            case TYPE_SALT_NOISE:
                System.out.println("salt");
                for (j = 0; j < iheight; j++)                
                    for (i = 0; i < iwidth; i++) {                        
                        double x=Math.random(); 
                        // With probability mean/2 a pixel turns 0, and with another mean/2 it
                        // turns 255.
                        if (x<mean/2)
                            dst[j][i] = 0;
                        else
                           if (x>=mean/2 && x<mean)
                             dst[j][i] = 255;
                            else
                                dst[j][i]=src[j][i]; 
                    }
                break;
            case TYPE_SPECKLE_NOISE:
                System.out.println("spec");
                for (j = 0; j < iheight; j++)                
                    for (i = 0; i < iwidth; i++) {
                        double a = src[j][i] / 255.0;
                        // Uniform values in -0.5..0.5 have variance 1/12, so scaling by
                        // sqrt(12*mean) gives the multiplicative noise a variance of mean.
                        dst[j][i] = (int) ((a + a * (Math.random() - 0.5) * Math.sqrt(12.0 * mean) ) * 255.0);  
                    }
                break;
        }
        System.out.println("rescale");
        // Noise can push values past 0 or 255.
        for (j = 0; j < iheight; j++) {
            for (i = 0; i < iwidth; i++) {
                dst[j][i] = Math.max(0, Math.min(dst[j][i], 255));
            }
        }         
        return dst; 
    }
}
