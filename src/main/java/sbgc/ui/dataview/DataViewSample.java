package sbgc.ui.dataview;

public class DataViewSample {
    public float val[];
    public int period[]; // If series is wrapped, number of cycles of x or y wrapping
    public DataViewSample(float x, float y) {
        val = new float[] {x, y};
        period = new int[2]; 
    }
    public DataViewSample(DataViewSample s) {
        val = new float[] {s.val[0], s.val[1]};
        period = new int[] {s.period[0], s.period[1]};        
    }
    public float getX() {
        return val[0];
    }
    public float getY() {
        return val[1];
    }
}
