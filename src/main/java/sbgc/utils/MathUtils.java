/*
 * Static helpers for 3-element vector math on float and double arrays, conversions between degrees
 * and fixed-point angle units, clamping, a three-point parabola fit and running min/max tracking.
 * Vector methods either change their first argument in place or write into a result array the
 * caller supplies. They touch only indices 0 to 2. No state is shared, but an array from
 * minMaxInit must seed the one that minMax updates.
 */
package sbgc.utils;

import java.util.Arrays;

/**
* \brief Линейная алгебра
*
*/
public class MathUtils {
	public static final int X = 0;
	public static final int Y = 1;
	public static final int Z = 2;
	
	public static final float RAD_DEG_SCALE = (float)(180/Math.PI);
	public static final float DEG_RAD_SCALE = (float)(Math.PI/180);
    /**
     * A full turn of 360 degrees is 16384 units, so one unit is about 0.022 degrees.
     */
    public static final int ANGLE14 = 16384;
    public static final float ANGLE14_f = (float) ANGLE14;
    /**
     * A full turn is 2^20 units and ANGLE20_180 is half of it; the power of two lets
     * wrap_angleDeg_180 use a bit mask as a modulo.
     */
    public static final int ANGLE20 = 1048576;
    public static final int ANGLE20_180 = 524288;

    public static final float COS_10 = 0.98480775301f;
    public static final float COS_15 = 0.965925826289f;
    public static final float SIN_15 = 0.258819045103f;
    public static final float SIN_20 = 0.342020143326f;

    public static final float SLOW_ROTATION_RAD_S = 5e-6f; // 5 uRad/s


    public static final double ANGLE14_DEG_SCALE = (360.0/ANGLE14);
    public static final double DEG_ANGLE14_SCALE = (ANGLE14/360.0f);
    public static final double ANGLE20_DEG_SCALE = (180.0/ANGLE20_180);
    public static final double DEG_ANGLE20_SCALE = (ANGLE20_180/180.0f);

    public static int deg_to_angle14 (float deg) {
        // Example: 90 degrees times 16384/360 gives 4096.
        return (int)Math.round(deg * DEG_ANGLE14_SCALE);
    }
    public static float angle14_to_deg (int a14) {
        // Округляем до 0.01 градуса
        return (float)Math.round(a14*ANGLE14_DEG_SCALE*100) * 0.01f;
    }
    public static float wrap_angleDeg_180 (float deg) {
        // The code shifts by half a turn, masks to one turn and shifts back, so the result lies in
        // [-180, 180). The mask also works for negative longs because of two's complement.
        // Example: 270 degrees becomes 786432, plus 524288 is 1310720, masked is 262144, and minus
        // 524288 is -262144, which is -90 degrees.
        return (float) (((((long)(deg*DEG_ANGLE20_SCALE) + ANGLE20_180) & (ANGLE20-1)) - ANGLE20_180) * ANGLE20_DEG_SCALE);
    }

	public static void vector_copy (float to[], float from[]) {
		to[0] = from[0];
		to[1] = from[1];
		to[2] = from[2];
	}

	/**
	 * Rotates v in place by the small rotation vector delta, using a second-order expansion of the
	 * rotation.
	 */
	public static void vector_rotate (float[] v, float[] delta) {
	  float[] delta_v_cross = new float[3];
	  // The cross product, dot product and squared length are taken before the loop, so writing
	  // v[0] cannot change the terms used for v[1] and v[2].
	  vector_cross_product(delta, v, delta_v_cross);
	  // Тейлор по Грасшоффу
	  double v_dot_delta = vector_dot_product(v, delta);
	  double delta2 = vector_pow2(delta);
	  for (int i=0;i<3;i++) {
		v[i] += delta_v_cross[i] + 0.5 * (delta[i]*v_dot_delta - (v[i]+delta_v_cross[i]/3)*delta2);
	  }
	}

	/**
	 * res must be a separate array from a and b, because res[0] is written before a[0] and b[0]
	 * are read for res[1].
	 */
	public static void vector_cross_product (float[] a, float[] b, float[] res) {
	    res[0] = a[1]*b[2] - a[2]*b[1];
	    res[1] = a[2]*b[0] - a[0]*b[2];
	    res[2] = a[0]*b[1] - a[1]*b[0];
	  }

	public static float vector_dot_product (float[] a, float[] b) {
	  return a[0]*b[0] + a[1]*b[1] + a[2]*b[2]; 
	}

	public static float vector_pow2 (float[] v) {return vector_dot_product(v, v);}
	public static float vector_mod (float[] v) {return (float) Math.sqrt(vector_dot_product(v, v));}
	public static void vector_inc (float[] v, float[] delta) {
	  v[0] += delta[0];
	  v[1] += delta[1];
	  v[2] += delta[2];
	}
	
	public static void vector_sub (float[] v, float[] delta, float[] res) {
	  res[0] = v[0] - delta[0];
	  res[1] = v[1] - delta[1];
	  res[2] = v[2] - delta[2];
	}

	public static void vector_add (float[] v, float[] delta, float[] res) {
		  res[0] = v[0] + delta[0];
		  res[1] = v[1] + delta[1];
		  res[2] = v[2] + delta[2];
		}
	
	public static void vector_inc_mult_var (float[] v, float[] delta, float mult) {
	  v[0] += delta[0] * mult;
	  v[1] += delta[1] * mult;
	  v[2] += delta[2] * mult;
	}

	public static void vector_dec (float[] v, float[] delta) {
	  v[0] -= delta[0];
	  v[1] -= delta[1];
	  v[2] -= delta[2];
	}
	
	public static void vector_mult_var (float[] v, float mult) {
		v[0] *= mult;
		v[1] *= mult;
		v[2] *= mult;
	}
	
	public static void vector_mult (float[] v, float mult, float[] res) {
	  res[0] = v[0] * mult;
	  res[1] = v[1] * mult;
	  res[2] = v[2] * mult;
	}
	
	public static void vector_set_zero (float[] v) {
		// Zeroes the whole array, not just the first three elements.
		Arrays.fill(v, 0);
	}

	/**
	 * If min exceeds max, the val > max test wins and max is returned.
	 */
	public static float constrain (float val, float min, float max) {
	  if (val > max) {
	    val = max;
	  }
	  else if (val < min) {
	    val = min;
	  }
	  return val;
	}

	public static int constrain (int val, int min, int max) {
		if (val > max) {
			val = max;
		} 
		else if (val < min) {
			val = min;
		}
	  return val;
	}	
	
	public static int floatToIntScaled (Number val, float offset, float scale, int min, int max) {
		// Example: val 10, offset 2 and scale 0.5 give round(16) = 16, which is then clamped to
		// [min, max].
		return constrain (Math.round ((val.floatValue () - offset)/scale), min, max);
	}
	
	// Считаем косинус угла между двумя векторами
	public static float vector_cos_angle (float[] v1, float[] v2) {
	  float v1_v2_mod2 = vector_dot_product(v1, v1)*vector_dot_product(v2, v2);
	  // The product is zero when either vector is zero, and 0 is then returned as if the vectors
	  // were perpendicular.
	  if (v1_v2_mod2 != 0.0f) {
	    return vector_dot_product(v1, v2) / (float)Math.sqrt(v1_v2_mod2);
	  }

	  return 0.0f;
	}

	public static float vector_dist (float[] v1, float[] v2) {
	  float pow2 = 0.0f;

	  for (int i = 0; i < 3; i++) {
	    float d = v1[i]-v2[i];
	    pow2 += d*d;
	  }

	  return (float)Math.sqrt(pow2);
	}
	
	// Подтягивает вектор к опорному по направлению и по модулю с коэффициентом K
	public static void vector_correct_by_ref (float[] v, float[] v_ref, float K) {
	  // The length is saved first so that the length and the direction are pulled toward the
	  // reference separately. Example: v=(2,0,0), v_ref=(0,4,0), K=0.5 blends v to (1,2,0) with
	  // length about 2.236. The target length is 2+(4-2)*0.5=3, so v is scaled by 3/2.236.
	  float v_mod = vector_mod(v);
	  for (int i=0;i<3;i++) {
	      v[i] += (v_ref[i] - v[i]) * K;
	  }

	  float v_mod_cur = vector_mod(v);
	  // If the blended vector is near zero, rescaling is skipped to avoid dividing by zero, and v
	  // keeps the blended value.
	  if (v_mod_cur > 1e-10f) {
	    float v_ref_mod = vector_mod(v_ref);
	    float v_mod_new = v_mod + (v_ref_mod - v_mod) * K;
	    
	    vector_mult_var (v, v_mod_new / v_mod_cur);
	    
	  }
	}
	
	
	  public static void vector_copy (double to[], float from[]) {
	    to[0] = from[0];
	    to[1] = from[1];
	    to[2] = from[2];
	  }

	  public static void vector_copy (float to[], double from[]) {
	    to[0] = (float)from[0];
	    to[1] = (float)from[1];
	    to[2] = (float)from[2];
	  }
	  
	  /**
	   * Double-precision form of the float vector_rotate, using the same precomputed terms.
	   */
	  public static void vector_rotate (double[] v, double[] delta) {
		  double[] delta_v_cross = new double[3];
		  vector_cross_product(delta, v, delta_v_cross);
		  // Тейлор по Грасшоффу
		  double v_dot_delta = vector_dot_product(v, delta);
		  double delta2 = vector_pow2(delta);
		  for (int i=0;i<3;i++) {
			v[i] += delta_v_cross[i] + 0.5 * (delta[i]*v_dot_delta - (v[i]+delta_v_cross[i]/3)*delta2);
		  }
		}

	  public static void vector_dec (double[] v, double[] delta) {
		  v[0] -= delta[0];
		  v[1] -= delta[1];
		  v[2] -= delta[2];
		}
	  
	  public static void vector_inc (double[] v, double[] delta) {
		  v[0] += delta[0];
		  v[1] += delta[1];
		  v[2] += delta[2];
		}
	  
	  public static double vector_pow2 (double[] v) {return vector_dot_product(v, v);}
	  public static double vector_mod (double[] v) {return Math.sqrt(vector_dot_product(v, v));}
	  
	  public static void vector_cross_product (double[] a, double[] b, double[] res) {
		    res[0] = a[1]*b[2] - a[2]*b[1];
		    res[1] = a[2]*b[0] - a[0]*b[2];
		    res[2] = a[0]*b[1] - a[1]*b[0];
	  }
	  
	  public static double vector_dot_product (double[] a, double[] b) {
		  return a[0]*b[0] + a[1]*b[1] + a[2]*b[2]; 
		}
	  
	  public static void vector_reverse (float[] v) {
		  v[0] = - v[0];
		  v[1] = - v[1];
		  v[2] = - v[2];
		}
	  
	  /**
	   * Returns {a, b, c} for the parabola through the three points. All three x values must
	   * differ, since the denominators are x1-x0 and (x2-x0)(x2-x1). Example: (0,0), (1,1), (2,4)
	   * gives a=(4-2)/2=1, b=1-1=0, c=0.
	   */
	  public static float[] fitParabola (float[] x, float[] y) {
/*
Solving quadratic equation for the coefficients a,b,c
Quadratic Equation: y = a.x2 + b.x + c
for which we know three pair of (x, y) points
*/

		float x2_x1 = x[1] - x[0];
        float x2px1 = x[0] + x[1];
        float y2_y1 = y[1] - y[0];
        float x1x2 = x[0] * x[1];
        float tmp1 = x[1] * y[0] - x[0] * y[1];

		float[] abc = new float[3];
		
		abc[0] = (y[2] - (x[2]*y2_y1 + tmp1)/x2_x1) / (x[2]*(x[2]-x2px1) + x1x2);
		abc[1] = y2_y1/x2_x1 - abc[0] * x2px1;
		abc[2] = tmp1/x2_x1 + abc[0] * x1x2;
		
		return abc;
	}

	// Возвращает массив из двух чисел:минимум и максимум 
	public static float[] minMaxInit () {
		// Min starts at the largest float and max at its negative, so the first value passed to
		// minMax replaces both.
		return new float[]{Float.MAX_VALUE, -Float.MAX_VALUE};
	}


	/**
	 * The two tests are independent, so a single value can set both the minimum and the maximum.
	 */
	public static void minMax (float[] minMax, float val) {
		if (val < minMax[0]) {
			minMax[0] = val;
		}

		if (val > minMax[1]) {
			minMax[1] = val;
		}
	}

	public static float insert_deadband (float val, float deadband) {
        // Subtracts the deadband toward zero. Example: deadband 2 maps 5 to 3, -5 to -3, and
        // anything in [-2, 2] to 0.
        return val > deadband ? val - deadband : val < -deadband ? val + deadband : 0;
	}
}
