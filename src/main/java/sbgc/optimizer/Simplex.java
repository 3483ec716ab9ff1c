package sbgc.optimizer;

/**
 * simple class to handle simplex
 */
class Simplex{
    public final int dimension;
    public final Vertex[] verticies;
    public float maxSize;

    /**
     * creates simplex with as many verticies as dimensions+1, first vertex equals to given origin, all others - shifted from origin with random steps
     */
    public Simplex(Vertex origin, float stepLength){
        dimension = origin.point.length;
        verticies = new Vertex[dimension+1];
        verticies[0] = new Vertex(origin);
        for (int i = 1; i < verticies.length; i++) {
            Vertex v = new Vertex(origin);
            Optimizer.makeRandomStep(v.point, stepLength);
            verticies[i] = v;
        }
    }
    /**
     * Compute centroid of all verticies except the worst (last) one
     **/
    public float[] getCentroid(){
        float[] centroid = new float[dimension];
        // calculate multiplyer
        float scale = 1.0f/(float)dimension;
        for (int i = 0; i < dimension; i++) {
            for (int j = 0; j < dimension; j++) {
                centroid[i] += verticies[j].point[i];
            }
            centroid[i] *= scale;
        }
        return centroid;
    }

    /**
     * Removes worst point (last in list) and inserts given into the proper place
     */
    public void replaceWorstPoint(Vertex v){
        //find new point place and insert
        for (int i = 0; i < dimension; i++) { // startCnt lower point, insert new if need
            if (verticies[i].compareTo(v) > 0) {// v is better than verticies
                Vertex tmp = verticies[i];
                verticies[i] = v;
                v = tmp;
            }
        }
        verticies[verticies.length-1] = v;
    }

    public float getMaxLength(IOptimizedParams cp) {
        float max = 0;
        for (int i = 0; i < verticies.length; i++) {
            for (int j = i+1; j < verticies.length; j++) {
                float d = verticies[i].distanceTo(verticies[j], cp);
                if (d > max)
                    max = d;
            }
        }
        return max;
    }
}
