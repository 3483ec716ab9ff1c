package sbgc.utils;

public class LogScale {
// Implements logarithmic scale: i.e. y = exp(x)
// Forward transform: x = log(y)

  public static final float LN_10 = 2.3025851f; //  2.3026
  public static final float GAIN_5_DB = 1.78f; //dB 5
  public static final float GAIN_10_DB = 3.16f; //dB 10
  public static final float GAIN_15_DB = 5.62f; //dB 15
  public static final float GAIN_20_DB = 10.0f; //dB 20
  public static final float GAIN_30_DB = 31.6f; //dB 30
  public static final float GAIN_100_DB = 100000.0f; //dB 100
  
  float scale;
  float scale_inv;
  float offset; // Math offset defining zero point on the scale (offset of x)
  float linear_offset; // linear offset applied to the range bounds
  boolean logScale;

  public float step_mult; // step of the scale: additive in linear mode, multiplier in log mode
  
  public LogScale(float log_range, float linear_start_val, float linear_end_val) {
    this(log_range, linear_start_val, linear_end_val, 0);
  }
  
  public LogScale(float log_range, float linear_start_val, float linear_end_val, float linear_offset) {
    // log_range - the scale corresponds to 0..log_range values
    // linear_start_val - initial (positive) value for the inverse scale
    // linear_end_val - final (positive) value for the inverse scale
    // linear_offset - NaN selects a plain linear scale
    
    if (linear_start_val >= linear_end_val){
      throw new IllegalArgumentException();
    }
    
    if (Float.isNaN(linear_offset)){
      // Math offset is such that x=0 corresponds to linear_start_val
      offset = -linear_start_val; 
      // scale maps the linear range onto log_range
      scale = log_range / (linear_end_val - linear_start_val);
      scale_inv = 1 / scale;
      step_mult = scale_inv;
      logScale = false;
    }else{
      this.linear_offset = linear_offset;
      linear_start_val += linear_offset;
      linear_end_val += linear_offset;
      scale = log_range / (float)Math.log(linear_end_val / linear_start_val);
      scale_inv = 1 / scale;
      offset = (float)Math.log(linear_start_val);
      step_mult = (float)Math.exp(scale_inv);
      logScale = true;
    }
  }

  public float to_log(float linear_val){
    // Linear -> Log
    if (logScale){
      return ((float)Math.log(linear_val + linear_offset) - offset) * scale;      
    }else{
      return (linear_val + offset) * scale;
    }
  }

  public float from_log(float log_val){
    // Log -> Linear
    if (logScale){
      return (float)Math.exp(log_val * scale_inv + offset) - linear_offset;      
    }else{
      return (log_val / scale) - offset;
    }
  }

  public static float log_to_linear(float min_val, float max_val, float log_range, float log_val){
    LogScale s = new LogScale(log_range, min_val, max_val);
    return s.from_log(log_val);    
  }

  public static float linear_to_dB(float val) {
    return 20f / LN_10 * (float)Math.log(val);
  }
  
  public static float linear_to_dB2(float val) {
    return 10f / LN_10 * (float)Math.log(val);
  }

  public static float dB_to_linear(float val) {
    return (float)Math.exp(val * (LN_10 / 20));
  }

  // ----------------------------------------------------------------------------
  // Helper functions for normalized parameter to be converted to/from the logarithmic scale
  // ----------------------------------------------------------------------------
  
  // Converts 0..int_range values to logarithmic range of min..max value
  public static float param_log_to_linear(int int_val, int int_range, float min, float max, float offset) {
    LogScale s = new LogScale(int_range, min + offset, max + offset);
    return s.from_log(int_val) - offset;
  }
  
  // Converts from decimal value to the logarithmic scale
  public static int param_linear_to_log(float val, int int_range, float min, float max, float offset) {
    LogScale s = new LogScale(int_range, min + offset, max + offset);
    return MathUtils.constrain(Math.round(s.to_log(val + offset)), 0, int_range);
  }

}
