package sbgc.optimizer;

import org.apache.log4j.Logger;

import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.Log;
import sbgc.utils.MathUtils;

/**
 * Common interface for optimizers
 */
public abstract class Optimizer {
    protected static final Log logger = new Log(Logger.getLogger(Optimizer.class.getName()));

    public static final float STABILIZE_STEP = 0.1f;
    public static final float RANDOMIZE_STEP = 0.02f;

    protected IProgressListener progressListener;
    protected IOptimizable system;
    protected boolean isActive;
    protected final boolean isStartFromCurrent;
    protected final int iterNumMax;

    protected Optimizer(IOptimizable system, IProgressListener progressListener, boolean isStartFromCurrent, final int iterNumMax) throws Exception {
        this.progressListener = progressListener;
        this.system = system;
        this.isStartFromCurrent = isStartFromCurrent;
        this.iterNumMax = iterNumMax;
    }

    /**
     * Find optimal parameters and apply them to given object.
     *
     * @param cp - optimized parameters
     * @return best cost found
     * @throws IllegalStateException when no stable solution was found
     */
    public float optimize(IOptimizedParams cp) throws Exception {
        float cost_best;
        isActive = true;
        try{
            cost_best = system.cost_function(cp, 0);
            logger.debug(String.format("Initial cost=%.4f (%s)", cost_best, cp.toString()));

            cp.applyConstraints();
            cost_best = _optimize(cp);
            if (cost_best == IOptimizable.ERROR_RESTRICTED)
                throw new IllegalStateException("Stable solution was not found!" + (isStartFromCurrent?"\nTry to change initial conditions or start from zero values.":""));
            logger.debug(String.format("Best values: cost=%.4f (%s)", cost_best, cp.toString()));
        }finally {
            isActive = false;
        }
        return cost_best;
    }

    protected abstract float _optimize(IOptimizedParams cp) throws Exception;

    protected abstract float getProgress();

    protected float computeCost(IOptimizedParams cp, float[] params) throws Exception {
        cp.setNormalizedParams(params, -1);
        return system.cost_function(cp, getProgress());
    }

    void updateProgress(int progress) {
        if (progressListener != null)
            if (!progressListener.onProgressChange(progress)){
                isActive = false;
            }
    }

    /**
     * Applies some random noise to values in given array and tries to increase stability
     */
    protected void makeStabilizeStep(IOptimizedParams cp, float[]n_params) throws Exception {
        makeRandomStep(n_params, RANDOMIZE_STEP);
        cp.setNormalizedParams(n_params, -1);
        cp.increaseStability(STABILIZE_STEP);
        cp.getNormalizedParams(n_params);

    }

    /**
     * Modify given array of normalized parameter values with random step
     * @param n_params
     * @param stepLength
     */
    public static void makeRandomStep(float[] n_params, float stepLength) {
        // go to some random point and try to avoid |0+- and |1+- limiters
        for (int j = 0; j < n_params.length; j++) {
            n_params[j] = make_rnd_step(n_params[j], stepLength);
        }
    }

    /**
     * Changes given value for some random value and restricts output to let it lie in [0, 1.0] segment.
     * The stepSize should be in [0, 1.0] segment (but not restricted for performance improvement)
     * @param val - value to be randomized
     * @param rnd_step_size - step size in [0, 1.0] segment
     * @return value with random noise
     */
    public static float make_rnd_step(float val, float rnd_step_size){

        float rnd = (float)Math.random()*2f - 1f; // [-1; 1] - random value generation
        val += rnd < 0 ? rnd*Math.min(rnd_step_size,val) : rnd*Math.min(rnd_step_size, 1.0f - val);
        return MathUtils.constrain(val, 0.0f, 1.0f);
    }


}
