/*
 * Holds one IMU calibration record and converts it between a 128-byte, CRC-protected image and
 * typed integer fields. The static read fetches the simple calibration file for the main IMU from
 * the device and fills a new instance through parse. write builds the image with pack, sends it
 * back, and then runs menu command 7. The get/set pairs convert the stored integers to float units
 * and back, so the arrays must be filled before any accessor or pack is used.
 */
package sbgc.object;

import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.FileUtil;

public class IMUCalib {      
  public static final int FILE_CALIB_TYPE_IMU_SIMPLE = 1;   
  public static final int FILE_CALIB_TYPE_IMU_GYRO_TEMP = 2;
  public static final int FILE_CALIB_TYPE_IMU_ACC_TEMP = 3;
  
  /**
   * 1 version byte, 33 two-byte words (30 calibration words plus a CRC) and 59 reserved bytes add
   * up to this size.
   */
  public static final int SIMPLE_CALIB_SIZE = 128;    
  public static final float ORTH_CORR_INT16_FLOAT_SCALE_DEG = 0.001f; 
  public static final float GYRO_SCALE_INT_TO_FLOAT = 3.051851e-06f;
  public static final float GYRO_BIAS_FRACT = 16.0f;

  
  /**
   * The type is added to 768, and bit 128 marks the frame IMU. For example, the simple type gives
   * 769 for the main IMU and 897 for the frame IMU.
   */
  public static int getCalibFileId(int type, boolean isFrameIMU) {
    return 768+(type|(isFrameIMU?128:0));
  }
  
  public int version;
  public int acc_zero[];    
  public int acc_scale[];    
  public int gyro_zero[];       
  public int mag_limits[];
  public int mag_orth_corr[];
  public int acc_orth_corr[];
  public int acc_gyro_align_corr[];  
  public int gyro_orth_corr[];
  public int gyro_scale[];
  public int gyro_zero_ext[];
  public byte reserved[];
  
  /**
   * The data must hold exactly 128 bytes. The first 126 are the fields, and the last word is their
   * CRC.
   */
  public void parse(byte[] data) throws Exception {
    SerialCommand cmd = new SerialCommand(0, data);
    version = cmd.readByte();
    acc_zero = cmd.readWord3();
    acc_scale = cmd.readWord3();       
    gyro_zero = cmd.readWord3();       
    mag_limits = cmd.readWordArr(6);
    mag_orth_corr = cmd.readWord3();       
    acc_orth_corr = cmd.readWord3();       
    acc_gyro_align_corr = cmd.readWord3();       
    gyro_orth_corr = cmd.readWord3();       
    gyro_scale = cmd.readWord3();       
    gyro_zero_ext = cmd.readWord3();       
    reserved = cmd.readBytes(59);
    int crc16 = cmd.readWordUnsigned();        
    // The CRC covers bytes 0 to 125 and is checked before the check for leftover bytes.
    if (FileUtil.crc16_sbgc32(cmd.data, 0, 128-2) != crc16)
      throw new Exception("CRC16 is not valid, data may be corrupted!");  
    if (cmd.getBytesAvailable() != 0)
      throw new Exception("Wrong format in 'parse()' function!");
    // A zero scale is replaced by 1000, which getAccScale reads as 1.0, so a blank record does not
    // scale readings to zero.
    for (int i=0;i<3;++i) {
      if (acc_scale[i] == 0)
        acc_scale[i] = 1000;
    };      
  }

  /**
   * Each array must have the length parse gives it (3 words each, 6 for mag_limits, 59 bytes for
   * reserved), or the buffer will not end exactly full.
   */
  public byte[] pack() throws Exception {
    SerialCommand cmd = new SerialCommand(0, SIMPLE_CALIB_SIZE);        
    cmd.writeByte(version);
    cmd.writeWordArr(acc_zero);
    cmd.writeWordArr(acc_scale);
    cmd.writeWordArr(gyro_zero);    
    cmd.writeWordArr(mag_limits);
    cmd.writeWordArr(mag_orth_corr);
    cmd.writeWordArr(acc_orth_corr);
    cmd.writeWordArr(acc_gyro_align_corr);
    cmd.writeWordArr(gyro_orth_corr);
    cmd.writeWordArr(gyro_scale);
    cmd.writeWordArr(gyro_zero_ext);
    cmd.write(reserved);
    // The CRC is computed over the 126 bytes written so far and then appended as the last word.
    cmd.writeWord(FileUtil.crc16_sbgc32(cmd.data, 0, 128-2));    
    if (cmd.getBytesFree() != 0)
      throw new Exception("Wrong format in 'pack()' function!");         
    return cmd.data;
  }

  public static IMUCalib read(IProgressListener progressListener) throws Exception {
    progressListener.onProgressStart("Reading IMU calibrations", false);
    try {      
      int fileId = getCalibFileId(FILE_CALIB_TYPE_IMU_SIMPLE, false);      
      byte[] data = SerialCommandProcessor.readFile(fileId, progressListener);
      IMUCalib c = new IMUCalib();
      c.parse(data);
      return c;
    }
    finally {
      // This runs on both success and failure, so every start notice is paired with a finish.
      progressListener.onProgressFinish(true);
    }
  } 
  
  public void write(IProgressListener progressListener) throws Exception {
    progressListener.onProgressStart("Writing IMU calibrations", false);
    try {      
      int fileId = getCalibFileId(FILE_CALIB_TYPE_IMU_SIMPLE, false);      
      byte[] data = pack();        
      SerialCommandProcessor.writeFile(fileId, data, progressListener);
      // This only runs after writeFile returns without throwing.
      SerialCommandProcessor.sendCmdExecuteMenu(7);
    }
    finally {
      progressListener.onProgressFinish(true);
    }
  }
  
  public float getAccScale(int i) { return ((float)acc_scale[i])/1000.0f; }  
  /**
   * Stored in thousandths, so 1.0023 becomes 1002.
   */
  public void  setAccScale(int i, float val) { acc_scale[i] = Math.round(val*1000.0f); } 
  
  public float getAccBias(int i) { return (float)acc_zero[i]; }
  public void  setAccBias(int i, float val) { acc_zero[i] = Math.round(val); }
  
  /**
   * One unit is 0.001 degree, so 0.5 degrees is stored as 500.
   */
  public float getAccOrthCorrDeg(int i) { return ORTH_CORR_INT16_FLOAT_SCALE_DEG*(float)acc_orth_corr[i]; }
  public void  setAccOrthCorrDeg(int i, float val) { acc_orth_corr[i] = Math.round(val/ORTH_CORR_INT16_FLOAT_SCALE_DEG); }
  
  public float getAccGyroAlignCorrDeg(int i) { return (float)acc_gyro_align_corr[i]/1000.0f; }
  public void  setAccGyroAlignCorrDeg(int i, float val) { acc_gyro_align_corr[i] = Math.round(val*1000.0f); }
  
  /**
   * Stored as an offset from 1.0, so 1000 reads back as about 1.00305.
   */
  public float getGyroScale(int i) { return 1.0f + GYRO_SCALE_INT_TO_FLOAT*(float)gyro_scale[i]; }
  public void  setGyroScale(int i, float val) { gyro_scale[i] = Math.round((val-1.0f)/GYRO_SCALE_INT_TO_FLOAT); }
  
  /**
   * The coarse part counts in sixteenths, and gyro_zero_ext adds a fine remainder. For example,
   * 2/16 minus 26214 fine units gives 0.125 minus 0.025, which is 0.1.
   */
  public float getGyroBias(int i) { return (float)gyro_zero[i]/GYRO_BIAS_FRACT + gyro_zero_ext[i]*9.537034e-07f; }
  public void  setGyroBias(int i, float val) { 
    // For 0.1, 1.6 rounds to 2. The remainder of -0.025 then becomes about -26214 fine units.
    gyro_zero[i] = Math.round(val*GYRO_BIAS_FRACT);
    gyro_zero_ext[i] = Math.round((val-(float)gyro_zero[i]/GYRO_BIAS_FRACT)*1.048544e06f);
  }
  
  public float getGyroOrthCorrDeg(int i) { return ORTH_CORR_INT16_FLOAT_SCALE_DEG*(float)gyro_orth_corr[i]; }
  public void  setGyroOrthCorrDeg(int i, float val) { gyro_orth_corr[i] = Math.round(val/ORTH_CORR_INT16_FLOAT_SCALE_DEG); }
  
}
