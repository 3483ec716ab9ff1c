/*
 * Holds one trace segment: start time and value, end time and value.
 */
package sbgc.ui.chart;

public class TraceDataPoint {
    public long t0;
    public float val0;
    public long t1;
    public float val1;

    public TraceDataPoint(long t0, float val0, long t1, float val1) {
        this.t0 = t0;
        this.val0 = val0;
        this.t1 = t1;
        this.val1 = val1;
    }
}
