/*
 * Holds a copied point in normalized parameter space plus its cost, where NaN means not yet
 * evaluated. Vertices order by cost, measure distance over effective parameters only, and move
 * toward or away from a target with each coordinate clamped to [0, 1].
 */
package sbgc.optimizer;

import java.util.Arrays;

import sbgc.utils.MathUtils;

/**
 * Point in normalized parameter space with its cost value
 */
class Vertex implements Comparable<Vertex>{
    public float[] point;
    public float value;

    public Vertex(float[] point, float value){
        this.point = Arrays.copyOf(point, point.length);
        this.value = value;
    }

    public Vertex(float[] point){
        this(point, Float.NaN);
    }
    public Vertex(Vertex v){
        this.point = Arrays.copyOf(v.point, v.point.length);
        this.value = v.value;
    }

    @Override
    public int compareTo(Vertex v) {
        // Float.compare places NaN above every number, so unevaluated vertices sort last.
        return Float.compare(value, v.value);
    }

    public float distanceTo(Vertex v,  IOptimizedParams cp) {
        double sum = 0f;
        for(int i = 0; i < point.length; i++){
            // A null cp makes every term skipped, giving distance 0.
            if (cp != null && cp.isParamEffective(i)) {
                double diff = point[i] - v.point[i];
                sum += diff*diff;
            }
        }
        return (float)Math.sqrt(sum);
    }

    public void shiftTo(float[] to, float ratio) {
        for (int j = 0; j < point.length; j++) {
            // A ratio of -1 reflects away from the target: 0.6 toward 0.4 becomes 0.8.
            point[j]+= ratio*(to[j] - point[j]);
            point[j] = MathUtils.constrain(point[j], 0.0f, 1.0f);
        }
    }
}
