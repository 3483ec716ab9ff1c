package sbgc.optimizer;

import java.util.Arrays;

import sbgc.service.upgrade.IProgressListener;

/**
 * Simplex-based (Nelder–Mead) optimizer.
 */
public class SimplexOptimizerImpl extends Optimizer {
    public static final float INITIAL_SIMPLEX_LENGTH = 0.1f;
    public static final float INITIAL_SIMPLEX_LENGTH_FROM_CURRENT = 0.02f;
    public static final int RND_ITERATIONS_MAX = 100;
    public static final float RND_SIMPLEX_MIN_SIZE = 0.001f;
    public static final float RND_STEP_SIZE = 0.2f;
    public static final float RND_INITIAL_SIMPLEX_LENGTH = 0.05f;
    public static final float STOP_CONDITION_SIMPLEX_MAX_LENGTH = 0.00001f;
    public static final int STOP_CONDITION_CHECK_PERIOD = 10;
    public static final int STOP_CONDITION_MIN_ITERATIONS = 10;
    public static final int ITER_NUM_MAX_DEFAULT = 2000;

    //parameters for k coefficients
    private static final float K_REFLECTION = 1.0f;// 0.1 - 1.0
    private static final float K_EXSPANSION = 2.0f; // 2.0 - 3.0
    private static final float K_CONTRACTION = 0.5f; // 0.1 - 0.5
    private static final float K_SHRINK = 0.5f; // 0.5 - 0.75

    int RND_SEED_NUM; // random run iterations
    float simplexLength;

    public SimplexOptimizerImpl(IOptimizable system, IProgressListener progressListener, boolean isStartFromCurrent, final int iterNumMax, int rnd_seed_num) throws Exception {
        super(system, progressListener, isStartFromCurrent, iterNumMax);
        RND_SEED_NUM = isStartFromCurrent ? 0 : rnd_seed_num;
    }

    @Override
    public float getProgress() {
        return simplexLength;
    }

    @Override
    protected float _optimize(IOptimizedParams cp) throws Exception {
        // Nelder–Mead simplex method

        float[] n_params = new float[cp.getOptimizedParamsNum()];
        cp.getNormalizedParams(n_params);
        // find start verticies and calculate their cost
        Simplex simplex = new Simplex(new Vertex(n_params), isStartFromCurrent?INITIAL_SIMPLEX_LENGTH_FROM_CURRENT:INITIAL_SIMPLEX_LENGTH);

        int n = simplex.verticies.length-1;
        updateCost(cp, simplex);
        Stat stat = new Stat();
        int rndIterCnt = 0;
        Vertex rnd_best = null;
        for (int iterCnt = 0; iterCnt < iterNumMax && isActive; iterCnt++) {
            // Step 1 - Order.
            // The n+1 verticies P1,…,Pn+1 are ordered according to their cost values
            Vertex best = simplex.verticies[0];
            Vertex preWorst = simplex.verticies[n-1];
            Vertex worst = simplex.verticies[n];
            // Step 2 - Centroid.
            // Compute M, the centroid vertex of all P values except Pn+1
            float[] centroid = simplex.getCentroid();
            // Step 3 - Reflection
            //Compute Vertex R reflected from Pn through M: R = M + kr( M - Pn ).
            // If the cost value of R lies somewhere between those of the best and second worst vertices (Pi < R < Pn for some i), then replace the worst vertex Pn by R.
            //

            Vertex reflected = new Vertex(centroid);
            reflected.shiftTo(worst.point, -1.0f);
            updateCost(cp, reflected);

            if (best.compareTo(reflected) <= 0  && reflected.compareTo(preWorst) < 0) {
                simplex.replaceWorstPoint(reflected);
                stat.reflectionCnt++;
            } else {
                // Step 4 – Expansion
                // If R is better than the best vertex P1
                // Then Compute the expansion Vertex E which results from extending further along the direction M − Pn+1: E = M + ke( R − M ).
                // If E is better than R
                //      then replace the worst vertex Pn+1 by E
                //      else replace the worst vertex Pn+1 by R

                if (reflected.compareTo(best)<0 ) {
                    Vertex expanded = new Vertex(centroid);
                    expanded.shiftTo(reflected.point, K_EXSPANSION);
                    updateCost(cp, expanded);

                    if (expanded.compareTo(reflected)<0) {
                        simplex.replaceWorstPoint(expanded);
                        stat.expansionCnt++;
                    } else {
                        simplex.replaceWorstPoint(reflected);
                        stat.reflectionCnt++;
                    }
                } else {

                    //Step 5 – Contraction
                    //Else
                        //Here it is certain that R ≥ Pi for all i ≠ n + 1, so compute the contraction Vertex C as follows:
                        //If R < Pn+1 then ("outside contraction") C lies between R and M: C = M + kc( R − M ).
                        //Else ("inside contraction") C lies between M and Pn + 1: C = M + kc( Pn + 1 − M ).
                    //If C is better than min(R, Pn + 1) then replace the worst vertex Pn + 1 by C
                    // Else

                    boolean isUpdated = false;
                    Vertex contracted = new Vertex(centroid);
                    if (reflected.compareTo( worst )<0) {
                        // outside contraction
                        contracted.shiftTo(reflected.point, K_CONTRACTION);
                        updateCost(cp, contracted);
                        if (contracted.compareTo(reflected)<=0) {
                            simplex.replaceWorstPoint(contracted);
                            isUpdated = true;
                        }
                    } else {
                        // inside contraction
                        contracted.shiftTo(worst.point,  K_CONTRACTION);
                        updateCost(cp, contracted);
                        if (contracted.compareTo( worst )<0) {
                            simplex.replaceWorstPoint(contracted);
                            isUpdated = true;
                        }
                    }
                    //Step 6 - Shrink
                    // If shrink condition
                    //    Replace all vertexes except  the best one with smaller ones

                    if (isUpdated)
                        stat.contractionCnt++;
                    else {
                        for (int i = 1; i < simplex.verticies.length; i++) {
                            simplex.verticies[i].shiftTo(simplex.verticies[0].point, K_SHRINK);
                            simplex.verticies[i].value = Float.NaN;
                        }
                        updateCost(cp, simplex);
                        stat.shrinkCnt++;
                    }
                }
            }
            // check maximum size of simplex - when size is small enough - make random shift for all verticies and restart
            simplexLength = simplex.getMaxLength(cp);
            // First RND_SEED_NUM runs:
            // when simplex has collapsed or too many iterations passed, remember the best vertex
            // and restart from a randomly shifted point; after the last run restart from the best one
            if (rndIterCnt < RND_SEED_NUM && (simplexLength < RND_SIMPLEX_MIN_SIZE || iterCnt > RND_ITERATIONS_MAX)) {
                if (rnd_best == null || best.value < rnd_best.value) {
                    rnd_best = best; // use this vertex as initial point for next simplex
                    logger.debug(String.format("Best result improved: %.4f", best.value));
                }
                rndIterCnt++;
                float rndStep = RND_STEP_SIZE * (float) (RND_SEED_NUM - rndIterCnt) / (float) RND_SEED_NUM;
                logger.debug(String.format("rnd.iter=%d finished at %d with s=%g, cost=%.4f", rndIterCnt, iterCnt, simplexLength, best.value));
                if (rndIterCnt == RND_SEED_NUM) {
                    simplex = new Simplex(rnd_best, 0.010000001f);
                } else {
                    Vertex v = new Vertex(best.point);
                    makeRandomStep(v.point, rndStep);
                    simplex = new Simplex(v, RND_INITIAL_SIMPLEX_LENGTH);
                    stat.reset();
                }
                updateCost(cp, simplex);

                // restart optimization
                iterCnt = 0;
            } else  if (best.value == IOptimizable.ERROR_RESTRICTED && worst.value == IOptimizable.ERROR_RESTRICTED) {
                // if all have bad values - try to update simplex and restart
                for (Vertex v: simplex.verticies) {
                    makeStabilizeStep(cp, v.point);
                    v.value = Float.NaN;
                }
                updateCost(cp, simplex);
                stat.reset();
                logger.debug(String.format("iter %d: wrong solution (%s)", iterCnt, cp.toString()));
            } else {
                if (iterCnt % 10 == 0)
                    logger.debug(String.format("iter %d: cost=%.4f simplex=%.8f r/e/c/s=%d/%d/%d/%d\n\t(%s)", iterCnt, best.value, simplexLength, stat.reflectionCnt, stat.expansionCnt, stat.contractionCnt, stat.shrinkCnt, cp.toString()));

                //privide a stop condition
                if (iterCnt % STOP_CONDITION_CHECK_PERIOD == 0){
                    updateProgress( (rndIterCnt*100 + iterCnt)*100 / (RND_SEED_NUM*100+iterNumMax));
                    if (simplexLength < STOP_CONDITION_SIMPLEX_MAX_LENGTH) {
                        logger.debug(String.format("Stop condition triggered: simplex length %g < %g", simplexLength, STOP_CONDITION_SIMPLEX_MAX_LENGTH));
                        break;
                    }
                }
            }
        }
        //done
        Vertex best = simplex.verticies[0];
        cp.setNormalizedParams(best.point, -1);
        return best.value;
    }

    void updateCost(IOptimizedParams cp, Vertex v) throws Exception {
        v.value = computeCost(cp, v.point);
    }

    void updateCost(IOptimizedParams cp, Simplex s) throws Exception {
        for (Vertex v: s.verticies){
            if (Float.isNaN(v.value))
                v.value = computeCost(cp, v.point);
        }
        Arrays.sort(s.verticies);
    }

    class Stat{
        int reflectionCnt;
        int expansionCnt;
        int contractionCnt;
        int shrinkCnt;

        public void reset() {
            reflectionCnt = 0;
            expansionCnt = 0;
            contractionCnt = 0;
            shrinkCnt = 0;
        }
    }


}
