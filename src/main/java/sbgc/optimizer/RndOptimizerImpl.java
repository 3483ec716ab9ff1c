package sbgc.optimizer;

import java.util.Arrays;

import sbgc.service.upgrade.IProgressListener;

/**
 * Random optimizer uses random step to explore solution space and find optimal one
 * It is quite fast (initially...) but may not find good enough solution
 */
public class RndOptimizerImpl extends Optimizer {

    public static final int PARAM_RND_SAMPLES = 5;
    static final int CNT_NO_IMPROVEMENT_TO_RESTART_FROM_ZERO = 50;
    static final int CNT_NO_IMPROVEMENT_TO_RESTART_FROM_CURRENT = 30;
    static final float RND_STEP_SIZE_INIT_ZERO = 0.5f;
    static final float RND_STEP_SIZE_INIT_CURRENT = 0.3f;
    static final float RND_STEP_SIZE_DECAY_ON_RESTART_ZERO = 0.8f;
    static final float RND_STEP_SIZE_DECAY_ON_RESTART_CURRENT = 0.9f;
    float progress;

    public RndOptimizerImpl(IOptimizable system, IProgressListener progressListener, boolean isStartFromCurrent, final int iterNumMax) throws Exception {
        super(system, progressListener, isStartFromCurrent, iterNumMax);
    }

    @Override
    protected float _optimize(IOptimizedParams cp) throws Exception {
        progress = 1.f;
        float[] n_params = new float[cp.getOptimizedParamsNum()]; // value of given parameter with applied noise
        cp.getNormalizedParams(n_params);
        float[] n_params_best = Arrays.copyOf(n_params, n_params.length); // best parameter set
        int no_best_cnt = 0; // number of steps w/o best value update
        float cost_best = IOptimizable.ERROR_RESTRICTED; // best value of needed parameter
        int no_best_cnt_to_restart;
        float rnd_step_size, rnd_step_size_decay;
        if (isStartFromCurrent) {
            no_best_cnt_to_restart = CNT_NO_IMPROVEMENT_TO_RESTART_FROM_CURRENT;
            rnd_step_size = RND_STEP_SIZE_INIT_CURRENT;
            rnd_step_size_decay = RND_STEP_SIZE_DECAY_ON_RESTART_CURRENT;
        } else{
            no_best_cnt_to_restart = CNT_NO_IMPROVEMENT_TO_RESTART_FROM_ZERO;
            rnd_step_size = RND_STEP_SIZE_INIT_ZERO;
            rnd_step_size_decay =   RND_STEP_SIZE_DECAY_ON_RESTART_ZERO;
        }

        int iterCnt = 0; // iteration number
        int iterRestartCnt = 0;
        while (iterCnt < iterNumMax && isActive) {
            boolean is_improved = false;
            for (int n_idx = 0; n_idx < cp.getOptimizedParamsNum(); n_idx++) { // loop through parameters
                if (!cp.isParamEffective(n_idx)) continue;
                float cost_local_best = IOptimizable.ERROR_RESTRICTED; // local best cost
                float val_local_best = n_params[n_idx];
                float val_orig = n_params[n_idx]; // save original value to return it when no better value was found
                for (int n = 0; n < PARAM_RND_SAMPLES; n++) { // compute values with random noise
                    float val_bac = n_params[n_idx]; // save original value to return it if change was unsuccessful
                    n_params[n_idx] = make_rnd_step(n_params[n_idx], rnd_step_size);
                    cp.setNormalizedParams(n_params, n_idx);
                    float cost_new = system.cost_function(cp, getProgress());
                    if (cost_new < cost_local_best) {
                        val_local_best = n_params[n_idx];
                        cost_local_best = cost_new;
                    } else if (cost_new == IOptimizable.ERROR_RESTRICTED && cost_local_best != IOptimizable.ERROR_RESTRICTED) {
                        n_params[n_idx] = val_bac; // return back
                    }
                } // PARAM_RND_SAMPLES loop
                if (cost_local_best != IOptimizable.ERROR_RESTRICTED) { // if better value found
                    n_params[n_idx] = val_local_best;
                } else if (cost_best != IOptimizable.ERROR_RESTRICTED) { // if no better value found and best is better then restore value
                    n_params[n_idx] = val_orig;// TODO on return originall val - next cycle will be the same as in this cycle....
                } // else both cost_local_best and cost_best are IOptimizable.ERROR_RESTRICTED

                cp.setNormalizedParams(n_params, -1);
                if (cost_local_best < cost_best) {
                    is_improved = true;
                    cost_best = cost_local_best; // update values
                    n_params_best = Arrays.copyOf(n_params, n_params.length); // copy new best params to restore them
                }
                if (iterCnt % 10 == 0) {
                    logger.debug(String.format("iter %d(%d), idx %d: no_best=%d cost=%.4f rnd=%.4f \n\t(%s)", iterCnt, iterRestartCnt, n_idx, no_best_cnt,  cost_local_best, rnd_step_size, cp.toString()));
                }
            } // n_params loop
            if (!is_improved) {
                if (++no_best_cnt > no_best_cnt_to_restart) { // if no improvement in no_best_cnt_to_restart steps then not it's a time to restart from best point
                    no_best_cnt = 0;
                    iterRestartCnt = 0;
                    n_params = Arrays.copyOf(n_params_best, n_params_best.length); // copy in order to prevent n_params_best from change
                    cp.setNormalizedParams(n_params, -1);
                    logger.debug(String.format("Restarting from best values (%s)", cp.toString()));
                    rnd_step_size *= rnd_step_size_decay;
                }
            }
            progress = 1.0f - (float)iterCnt/iterNumMax;
            updateProgress((iterCnt*100)/iterNumMax);
            system.iteration_step(cp, progress);
            iterCnt++;
            iterRestartCnt++;
        }
        cp.setNormalizedParams(n_params_best, -1);
        return cost_best;
    }

    @Override
    protected float getProgress() {
        return progress;
    }


}
