package sbgc.imu_calib;

import sbgc.optimizer.IOptimizedParams;
import sbgc.utils.LogScale;

public class SensorCalibOptimized extends SensorCalib implements IOptimizedParams {

    /**
     * Optimized params:
     * - S x 3
     * - B x 3
     * - Sa x 3
     * - Aa x 3
     */
    public final static int OPTIMIZED_PARAMS_NUM = 12;

    /**
     * Constrains: max allowed deviation from 1.0 Scale
     * ACC DEF: 0.1 -> 0.9..1.1
     */
    public final static float DEFAULT_MAX_SCALE_DELTA = 0.1f;

    /**
     * Constrains: bias
     * ACC DEF: 100 ; GYRO: 200
     */
    public final static float DEFAULT_MAX_BIAS = 100;

    /**
     * Constrains: max allowed axis orthogonolization correction, in rad
     * DEF: 0.087266463f ~ 5*PI/180 => ~5 deg
     */
    public final static float DEFAULT_MAX_ORTH_CORR_RAD = 0.087266463f;

    /**
     * Constrains: max allowed alignement correction, in rad
     * DEF: 0.17453292f ~ 10*PI/180 => ~10 deg
     */
    public final static float DEFAULT_MAX_ALIGN_CORR_RAD = 0.17453292519943f;

    public final static float GYRO_MAX_SCALE_DELTA = 0.05f;
    public final static float GYRO_MAX_BIAS = 200;

    /**
     * Physical parameters to optimize:
     */
    public final static int SCALE_IDX = 0;
    public final static int BIAS_IDX = 3;
    public final static int ORTH_CORR_IDX = 6;
    public final static int ALIGN_CORR_IDX = 9;

    LogScale[] params_log_scale = new LogScale[OPTIMIZED_PARAMS_NUM];

    int optimizedParamsNum = 0;

    /**
     * Constructor using the default constraints
     *
     * @param sensorType sensor type
     */
    public SensorCalibOptimized(SensorType sensorType) {
        this(sensorType,
                DEFAULT_MAX_SCALE_DELTA,
                DEFAULT_MAX_BIAS,
                DEFAULT_MAX_ORTH_CORR_RAD,
                DEFAULT_MAX_ALIGN_CORR_RAD
        );
    }

    /**
     * General constructor
     *
     * @param maxScaleDelta      maximum allowed deviation of scale (over 1.0f)
     * @param maxBias            maximum allowed bias in raw units
     * @param maxOrthCorr        maximum allowed orthogonalization correction in rad
     * @param maxAlignCorr       maximum allowed alignement correction in rad
     */
    public SensorCalibOptimized(SensorType sensorType, float maxScaleDelta, float maxBias, float maxOrthCorr, float maxAlignCorr) {
        super(sensorType);
        for (int i = 0; i < 3; i++) {
            if (maxScaleDelta > 0) {
                params_log_scale[SCALE_IDX + i] = new LogScale(1f, 1f - maxScaleDelta, 1f + maxScaleDelta);
                optimizedParamsNum++;
            }

            if (maxBias > 0) {
                params_log_scale[BIAS_IDX + i] = new LogScale(1f, -maxBias, maxBias, Float.NaN);
                optimizedParamsNum++;
            }

            if (maxOrthCorr > 0) {
                params_log_scale[ORTH_CORR_IDX + i] = new LogScale(1f, -maxOrthCorr, maxOrthCorr, Float.NaN);
                optimizedParamsNum++;
            }

            if (maxAlignCorr > 0) {
                params_log_scale[ALIGN_CORR_IDX + i] = new LogScale(1f, -maxAlignCorr, maxAlignCorr, Float.NaN);
                optimizedParamsNum++;
            }
        }
    }

    @Override
    public boolean applyConstraints() {
        return false;
    }

    @Override
    public int getOptimizedParamsNum() {
        return optimizedParamsNum;
    }

    @Override
    public void getNormalizedParams(float[] n_params) {
        int n_idx = 0;
        for (int idx = 0; idx < OPTIMIZED_PARAMS_NUM; idx++) {
            if (params_log_scale[idx] != null) {
                float val;

                if (idx < BIAS_IDX)
                    val = scale[idx - SCALE_IDX];
                else if (idx < ORTH_CORR_IDX)
                    val = bias[idx - BIAS_IDX];
                else if (idx < ALIGN_CORR_IDX)
                    val = orth_corr[idx - ORTH_CORR_IDX];
                else
                    val = align_corr[idx - ALIGN_CORR_IDX];

                n_params[n_idx++] = params_log_scale[idx].to_log(val);
            }
        }
    }

    @Override
    public void setNormalizedParams(float[] n_params, int update_n_idx) throws Exception {
        int n_idx = 0;
        for (int idx = 0; idx < OPTIMIZED_PARAMS_NUM; idx++) {
            if (params_log_scale[idx] != null) {
                if (update_n_idx < 0 || update_n_idx == n_idx) {
                    float val = params_log_scale[idx].from_log(n_params[n_idx]);

                    if (idx < BIAS_IDX)
                        scale[idx - SCALE_IDX] = val;
                    else if (idx < ORTH_CORR_IDX)
                        bias[idx - BIAS_IDX] = val;
                    else if (idx < ALIGN_CORR_IDX)
                        orth_corr[idx - ORTH_CORR_IDX] = val;
                    else
                        align_corr[idx - ALIGN_CORR_IDX] = val;
                }
                // every optimized param occupies one normalized slot
                n_idx++;
            }
        }
    }

    @Override
    public boolean increaseStability(float step) {
        return false;
    }

    @Override
    public boolean isParamEffective(int n_idx) {
        // all parameters are tuned
        return true;
    }
}
