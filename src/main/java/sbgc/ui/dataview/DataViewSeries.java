/*
 * Stores the x/y samples of one plotted line and keeps, per axis, the range of the stored values
 * and a view range that auto-scaling widens or slides as samples arrive. An axis can be wrapped
 * into a fixed interval: each stored sample then holds the wrapped value plus a period count, and
 * splitWrap cuts a segment that crosses the interval edge into two. Wrapping must be set before
 * the first sample. A cursor over the samples lets a renderer draw segments incrementally, and
 * needRepaint tells it the view range moved.
 */
package sbgc.ui.dataview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.ArrayList;

import sbgc.utils.MathUtils;

public class DataViewSeries {
    public enum AutoScaleType {NO, ALL, LAST} // One or all data series samples visible, or last sample with full range visible
    /**
     * Range of the stored, already wrapped values, indexed 0 for x and 1 for y.
     */
    public float min[] = new float[] {0, 0}, max[] = new float[] {0, 0}; 
    /**
     * Visible range per axis; view_min_range is the smallest span the ALL mode widens the view to,
     * and the half-width floor in LAST mode.
     */
    public float view_min[] = {0, 0}, view_max[] = {0, 0}, 
                 view_min_range[] = {0, 0};    
    public boolean absolute[] = new boolean[] {true, true}, // if true, view range is affecting by this series data range  
                   needRepaint;
    public AutoScaleType auto_scale[] = new AutoScaleType[] {AutoScaleType.NO, AutoScaleType.NO};
    public float[] wrap_min = new float[] {0, 0}, wrap_max = new float[] {0, 0};        
    public boolean[] wrap = new boolean[] {false, false};
    public Stroke stroke;
    public Color strokeColor;
    ArrayList<DataViewSample> samples = new ArrayList<>();
    /**
     * Index of the sample a renderer has drawn up to; iteratorNext moves it forward, and clear and
     * iteratorStart reset it.
     */
    int iterator_pos;
    /**
     * Minimum unwrapped x distance from the previous sample for a new one to be stored; 0 turns
     * the check off.
     */
    float threshold_x = 0;
    boolean enabled = true;

    
    public DataViewSeries(Color strokeColor, float strokeWidth) {
        stroke = new BasicStroke(strokeWidth);
        this.strokeColor = strokeColor;
    }
    
    /**
     * Only auto-scaled axes have their view collapsed to zero, so a manually set view survives;
     * needRepaint makes the panel rebuild its range.
     */
    public void clear() {
        samples.clear();
        for (int xy=0; xy<2; ++xy) {
            max[xy] = min[xy] = 0;
            if (auto_scale[xy] != AutoScaleType.NO)
                view_min[xy] = view_max[xy] = 0;
            iterator_pos = 0;
            needRepaint = true;
        }
    }
    
    public void set_xy_range(int xy, float min, float max, boolean absolute, AutoScaleType auto_scale, float view_min_range) {
        view_min[xy] = min;
        view_max[xy] = max;
        this.absolute[xy] = absolute;
        this.auto_scale[xy] = auto_scale;
        this.view_min_range[xy] = view_min_range;
    }
    
    /**
     * Stored samples carry values and periods computed with the old interval, so the interval
     * cannot change once samples exist.
     */
    public void set_wrap(int xy, float min, float max, boolean wrap) throws Exception {
        if (!samples.isEmpty()) throw new Exception("Configure series before adding samples!");
        wrap_min[xy] = min;
        wrap_max[xy] = max;
        this.wrap[xy] = wrap;
    }

    public void addSample(DataViewSample s) {
        addSample(s.getX(), s.getY());
    }
    
    /**
     * Undoes wrapping: on interval 0..360, value 10 with period 2 gives 10 + 2 * 360 = 730.
     */
    public float getFullVal(DataViewSample s, int xy) {
       return s.val[xy] + s.period[xy] * (wrap_max[xy] - wrap_min[xy]);
    }
    
    public void addSample(float x, float y) {
        DataViewSample last = samples.isEmpty() ? null : samples.get(samples.size() - 1),
                       s = new DataViewSample(x, y);
        s = wrap(s);
        // The threshold compares unwrapped x, so a step across the wrap edge counts at its true
        // distance; a rejected sample leaves every range unchanged.
        if (last != null && threshold_x != 0 && Math.abs(getFullVal(last, 0) - getFullVal(s, 0)) < threshold_x) return;
        for (int xy=0; xy<2; ++xy) {
            if (samples.isEmpty()) min[xy] = max[xy] = s.val[xy]; // initialize range with first sample
            else {
                if (s.val[xy] < min[xy]) min[xy] = s.val[xy]; // extend range if needed. detect full min/max range changes                
                if (s.val[xy] > max[xy]) max[xy] = s.val[xy];
            }
            if (auto_scale[xy] != AutoScaleType.NO) {
                float prev_min = view_min[xy], prev_max = view_max[xy];
                if (auto_scale[xy] == AutoScaleType.ALL) {
                    // With min 0, max 10 and view_min_range 40: view_range is 40 and extend 4,
                    // view_min becomes 0 - max(4, 15) = -15, view_max 14, then range_miss 40 - 29
                    // = 11 lifts view_max to 25.
                    float data_range = max[xy] - min[xy],
                          view_range = Math.max(data_range, view_min_range[xy]),
                          extend = view_range * 0.1f;
                    if (min[xy] < view_min[xy] || samples.isEmpty()) {
                        view_min[xy] = min[xy] - Math.max(extend, (view_range - data_range) / 2);
                        if (wrap[xy]) view_min[xy] = Math.max(view_min[xy], wrap_min[xy]);
                    }
                    if (max[xy] > view_max[xy] || samples.isEmpty()) {
                        view_max[xy] = max[xy] + extend;
                    }
                    float range_miss = view_min_range[xy] - (view_max[xy] - view_min[xy]);
                    if (range_miss > 0) view_max[xy] += range_miss;
                    if (wrap[xy]) view_max[xy] = Math.min(view_max[xy], wrap_max[xy]);
                }
                else if (auto_scale[xy] == AutoScaleType.LAST) {
                    // With value 10 and view_min_range 2: range is 5, so view_min is constrained
                    // to 5..7.5 and view_max to 12.5..15, and the view moves only when it drifts
                    // out of these bands.
                    float range = Math.max(Math.abs(s.val[xy]) * 0.5f, view_min_range[xy]),
                          min = s.val[xy] - range, max = s.val[xy] + range;
                    range *= 0.5f;
                    view_min[xy] = MathUtils.constrain(view_min[xy], min, min + range);
                    view_max[xy] = MathUtils.constrain(view_max[xy], max - range, max);                    
                }
                if (view_min[xy] != prev_min || view_max[xy] != prev_max) needRepaint = true;
            }
        }
        samples.add(s);
    }
    
    public DataViewSample getSample(int idx) {
        return samples.get(idx);
    }
    
    public int size() {
        return samples.size();
    }
  
    public float getDataRange(int xy) {
        return max[xy] - min[xy];
    }
    
    public void setThreshold(float threshold) {
        threshold_x = threshold;
    }
    
    public void iteratorStart() {
        iterator_pos = 0;
    }
    
    public DataViewSample iteratorCur() {
        return samples.isEmpty() ? null : samples.get(iterator_pos);
    }
    
    public DataViewSample iteratorNext() {
        if (iteratorHasNext()) {
            ++iterator_pos;
            return iteratorCur();
        }
        return null;
    }
    
    /**
     * An empty list gives false, since size - 1 is -1.
     */
    public boolean iteratorHasNext() {
        return iterator_pos < samples.size() - 1;
    }

    /**
     * Turns a reading inside [min, max] into a continuous value by choosing the period nearest the
     * last stored sample. On 0..360 with a last full value of 350, val 10 differs by -340, beyond
     * half the range, so the period becomes 1 and 370 is returned. With no samples val comes back
     * unchanged.
     */
    public float unwrap(float val, int xy, float min, float max) {
        if (val < min || val > max)
            throw new IllegalArgumentException("Value '" + val + "' is outside range [" + min + "," + max + "]");
        DataViewSample last = samples.isEmpty() ? null : samples.get(samples.size() - 1);
        if (last != null) {
            float last_val = getFullVal(last, xy),
                  range = max - min,
                  range2 = range / 2;
            WrappedVal last_w = wrapValue(last_val, min, max);
            float delta = val - last_w.val;
            int period;
            if (delta < - range2) period = last_w.period + 1;
            else if (delta > range2) period = last_w.period - 1;
            else period = last_w.period;
            val += period * range;
        }
        return val;
    }
    
    static class WrappedVal {
        public float val;
        public int period;
    }

    /**
     * Shifts val by whole ranges into [min, max] and counts the shifts: on 0..360, -30 becomes 330
     * with period -1, and 725 becomes 5 with period 2. A value equal to max is kept, and a range
     * of zero or less leaves val as is with period 0.
     */
    public static WrappedVal wrapValue(float val, float min, float max) {
        WrappedVal w = new WrappedVal();
        w.val = val;
        w.period = 0;        
        float range = max - min, diff;
        if (range > 0) {
            if ((diff = min - val) > 0) {
                float period = (float) Math.ceil(diff / range);
                w.val = (float) (val + range * period);
                w.period = -Math.round(period);
            } else if ((diff = val - max) > 0) {
                float period = (float) Math.ceil(diff / range);
                w.val = (float) (val - range * period);
                w.period = Math.round(period);
            }
        }
        return w;
    }
    
    /**
     * Works on a copy, so the argument is not changed; unwrapped axes keep the copied value and
     * period.
     */
    public DataViewSample wrap(DataViewSample s) {
        DataViewSample ws = new DataViewSample(s);
        for (int xy=0; xy<2; ++xy) {
            if (wrap[xy]) {
                WrappedVal w = wrapValue(s.val[xy], wrap_min[xy], wrap_max[xy]);
                ws.val[xy] = w.val;
                ws.period[xy] = w.period;                
            }
        }
        return ws;
    }
    
    /**
     * Returns null when both periods match on both axes, otherwise the segments s1 to ss1 and ss2
     * to s2, whose inner ends lie on the wrap edges. The other coordinate is interpolated, taking
     * the distance across the edge as the difference plus one range: x 350 to 10 on 0..360 with y
     * 0 to 40 spans 20, so both edge points get y 20.
     */
    public DataViewSample[][] splitWrap(DataViewSample s1, DataViewSample s2) {
       if (s1.period[0] == s2.period[0] &&
           s1.period[1] == s2.period[1]) return null; 
       DataViewSample ss1 = new DataViewSample(s1),
                      ss2 = new DataViewSample(s2);
       DataViewSample[][] split = new DataViewSample[][] {new DataViewSample[] {s1, ss1},
                                                          new DataViewSample[] {ss2, s2}};
       for (int xy=0, yx=1; xy<2; ++xy, --yx) {
            float range = wrap_max[xy] - wrap_min[xy], val_yx;    
            // Upward crossing: s1 leaves at wrap_max and s2 enters at wrap_min; the else branch
            // mirrors it for a downward crossing.
            if (s1.period[xy] < s2.period[xy]) {
                ss1.val[xy] = wrap_max[xy];
                ss2.val[xy] = wrap_min[xy];
                ss2.val[yx] = ss1.val[yx] = val_yx = (float) (s1.val[yx] + 
                                                             (s2.val[yx] - s1.val[yx]) / (s2.val[xy] - s1.val[xy] + range) * 
                                                             (wrap_max[xy] - s1.val[xy]));
            } else if (s1.period[xy] > s2.period[xy]) {
                ss1.val[xy] = wrap_min[xy];
                ss2.val[xy] = wrap_max[xy];
                ss2.val[yx] = ss1.val[yx] = val_yx = (float) (s2.val[yx] + 
                                                             (s1.val[yx] - s2.val[yx]) / (s1.val[xy] - s2.val[xy] + range) * 
                                                             (wrap_max[xy] - s2.val[xy]));
            }
       }
       return split;
    }
        
    public void setEnabled(boolean state) {
        if (enabled != state) {
            enabled = state;
            needRepaint = true;
        }
    }
    public boolean isEnabled() {
        return enabled;
    }
}
