package sbgc.optimizer;

/**
 * Common interface for optimization tool.
 */
public interface IOptimizable {
    static final float ERROR_RESTRICTED =  1.0E6f;

    /**
     * Compute cost for given IOptimizedParams
     * @param p - parameters to evaluate
     * @param progress - optimizer progress value
     * @return cost value, ERROR_RESTRICTED for a restricted solution
     */
    public float cost_function(IOptimizedParams p, float progress) throws Exception;

    public void iteration_step(IOptimizedParams p, float noise) throws Exception;
}
