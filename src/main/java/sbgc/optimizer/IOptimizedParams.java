package sbgc.optimizer;

/**
 * Interface for object containing parameters to be optimizer.
 * Parameter values are normalized to lie within [0...1] interval.
 */
public interface IOptimizedParams {
    /**
     * Make sure that the set of parameter is real (like values are positive, etc)
     * @return true if any changes were made
     */
    public boolean applyConstraints();
    /**
     * Returns parameters array to apply optimization on it (normalized!)
     * @param params - normalized parameters will be returned here
     */
    public void getNormalizedParams(float[] params);

    /**
     * Converts given normalized array to parameters and applies to the tuner
     * @param params - should contain normalized parameters
     * @param idx - index of (number) of parameter to be updated, negative (or >= params.length) to update all
     */
    public void setNormalizedParams(float[] params, int idx) throws Exception;

    /**
     * Number of parameters to be optimized
     */
    public int getOptimizedParamsNum();

    /**
     * Return true when parameter should be modified by optimizer
     */
    public boolean isParamEffective(int idx);

    /**
     * Try to increase system stability by modifying parameters.
     * @return - true if any modifications were made or there is room for change
     */
    public boolean increaseStability(float stepProportion);
}
