/*
 * Evaluates (p0+p1s+p2s²)/(q0+q1s+q2s²) at s=jw; inverse swaps numerator and denominator.
 */
package sbgc.bode_plot;

public class SFunc2 {
	public float[] p = new float[3];
	public float[] q = new float[3];

    public Complex getVal(float w) {
        float w2=w*w;
        // Putting s=jw turns s² into -w².
        Complex res=new Complex(p[0]-p[2]*w2, p[1]*w).divides(new Complex(q[0]-q[2]*w2, q[1]*w));
        return res;
    }

    public void inverse() {
        float[] p_tmp=p; p=q; q=p_tmp;
    }
}
