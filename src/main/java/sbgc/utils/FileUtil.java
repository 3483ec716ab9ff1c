/*
 * Static helpers used across the application: copying, saving and reading files; wrapping
 * calibration or EEPROM data in BackupData files that are checked against the connected board's
 * firmware version; playing one shared sound clip; running board file transfers on background
 * threads; a bitwise CRC-16; loading firmware images; and parsing semicolon-separated CSV. The
 * board transfers call a progress listener (the main view by default) and a result listener. The
 * transfer and sound methods return at once, and their work continues on a new thread. The other
 * methods run in the caller's thread and report failures as exceptions whose messages carry the
 * file name.
 */
package sbgc.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import sbgc.object.BackupData;
import sbgc.object.BoardInfo;
import sbgc.service.SerialCommandDispatcher;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.upgrade.IProgressListener;
import sbgc.service.upgrade.VersionImpl;
import sbgc.utils.intelhex.Converter;

import callalin.CallaLinApp;

public class FileUtil {

  /**
   * The logger is taken under the dispatcher class's name, so errors from readBytes are logged in
   * that category.
   */
  static final Logger logger = Logger.getLogger(SerialCommandDispatcher.class.getName());

  public static final int BUFFER_SIZE = 1024;
  /**
   * Shared by every playSound thread: each call closes and replaces it, and stopSound only stops
   * whichever clip is current.
   */
  private static Clip singleClip = null;
  
  /**
   * Copies the content in BUFFER_SIZE chunks into destination, which FileOutputStream creates or
   * overwrites.
   */
  public static void move(String source, String destination) throws Exception{
    try{
      File sourceFile = new File(source);

      if (!sourceFile.exists()){
        throw new Exception("File \"" + source + "\" doesn't exist!");
      }

      byte[] tmp = new byte[BUFFER_SIZE];

      FileInputStream fis = new FileInputStream(sourceFile);
      try{
        FileOutputStream fos = new FileOutputStream(destination);
        try{
          int read = 0;
          // The loop ends when read returns -1 at end of stream; with a non-zero length it does
          // not return 0 before that.
          while ( (read = fis.read(tmp, 0, BUFFER_SIZE)) > 0 ) {
            fos.write(tmp, 0, read);
          }
        }finally{
          fos.close();
        }
      }
      finally{
        fis.close();
      }
    }catch(Exception e ){
      // Every failure, including the missing-source check above, is rethrown as a new Exception
      // whose message names both paths; the original exception is not attached as a cause.
      throw new Exception(MessageFormat.format("Error moving file from \"{0}\" to \"{1}\": ", source, destination) + e.getMessage());
    }
  }

  public static void save(String file, StringBuffer content) throws Exception{
    save(file, content.toString());
  }

  public static void save(String file, String content) throws Exception{
    try{
      // FileWriter encodes the text with the platform default charset.
      BufferedWriter out = new BufferedWriter(new FileWriter(new File(file)));
      try{
        out.write(content);
      }finally{
        out.close();        
      }
    }catch(Exception e ){
      throw new Exception(e.getMessage() + "\n> Error saving file!");
    }
  }

  public static void save(String file, byte[] content) throws Exception{
    try{
      FileOutputStream out = new FileOutputStream(new File(file));
      try{
        out.write(content);
      }finally{
        out.close();        
      }
    }catch(Exception e ){
      throw new Exception(e.getMessage() + "\n> Error saving file!");
    }
  }

  public static void save(String file, ByteArrayOutputStream content) throws Exception{
    try{
      FileOutputStream out = new FileOutputStream(new File(file));
      try{
        content.writeTo(out);
      }finally{
        out.close();        
      }
    }catch(Exception e ){
      throw new Exception(e.getMessage() + "\n> Error saving file!");
    }
  }

  /**
   * Lines are rejoined with "\n", so "\r\n" endings become "\n" and a final newline is dropped.
   * Leading empty lines vanish because no separator is added while the buffer is still empty:
   * "\n\nabc" reads back as "abc".
   */
  public static StringBuffer read(String file) throws Exception{
    try{
      StringBuffer content = new StringBuffer();      
      BufferedReader in = new BufferedReader(new FileReader(new File(file)));
      try{
        String line = null;
        while ((line = in.readLine()) != null){
          if (content.length() > 0){
            content.append("\n");
          }
          content.append(line);
        }
      }finally{
        in.close();
      }
      return content;
    }catch(Exception e ){
      throw new Exception("Error reading file '" + file + "': " + e.getMessage());
    }
  }

  /**
   * The buffer is sized from the file length, and a single read must fill it, otherwise an
   * exception is logged and rethrown.
   */
  public static byte[] readBytes(File f) throws Exception{
    byte[] buf = new byte[(int)f.length()];
    FileInputStream in = null;
    try{
      in = new FileInputStream(f);
      if (in.read(buf) != buf.length){
        throw new Exception("Can't read " + buf.length + " bytes!");
      }
    }catch(Exception e){
      logger.error(e);
      throw e;
    }finally{
      if (in != null){
        in.close();
      }
    }
    return buf;
  }

  /**
   * These codes index BACKUP_DATA_TYPE_NAMES below, where index 0 is "Undefined".
   */
  public static final int BACKUP_DATA_EEPROM_IMAGE = 1;
  public static final int BACKUP_DATA_IMU_CALIB = 2;
  public static final int BACKUP_DATA_MOTOR_CALIB = 3;

  public static final String[] BACKUP_DATA_TYPE_NAMES = {
      "Undefined",
      "EEPROM backup",
      "IMU calibrations",
      "Motor non-linearities calibration"
  };
  
  /**
   * The record is stamped with format version 1 and the firmware and board versions from
   * BoardInfo.getBoardInfo(), which has to return an instance here, whereas readBackupData accepts
   * null.
   */
  public static void saveBackupData(int dataType, File f, byte[] data) throws Exception{
    BackupData d = new BackupData();
    d.formatVer = 1;
    d.type = dataType;
    d.frwVer = BoardInfo.getBoardInfo().getFrwVer();
    d.boardVer = BoardInfo.getBoardInfo().boardVer;
    d.data = data;
    d.saveToFile(f);
  }

  public static String getDataTypeName(int type){
    // Only codes 1 to 3 get a name; 0 and anything outside the array give, for example, "unknown
    // (0)" rather than "Undefined".
    if (type > 0 && type < BACKUP_DATA_TYPE_NAMES.length){
      return BACKUP_DATA_TYPE_NAMES[type];
    }
    return "unknown (" + type + ")";
  }
  
  /**
   * A type mismatch throws. For types other than EEPROM images, if a board is known and its
   * firmware differs from the file's, the user is asked to confirm; any answer except Yes returns
   * null, so callers must handle a null result.
   */
  public static BackupData readBackupData(int dataType, File f) throws Exception{
    BackupData d = BackupData.readFromFile(f);
    if (d.type != dataType){
      throw new Exception("Selected file contains different type of data: " + //
          "\"" + getDataTypeName(d.type) + "\", required: \"" + getDataTypeName(dataType) + "\"" );
    }
    BoardInfo boardInfo = BoardInfo.getBoardInfo();
    if (dataType != BACKUP_DATA_EEPROM_IMAGE && (boardInfo != null) && (boardInfo.getFrwVer() != d.frwVer)){
      if (JOptionPane.showConfirmDialog(CallaLinApp.mainView.getFrame(), 
          CallaLinApp.getResourceMap().getString("confirm.restore_EEPROM.firmware_ver_mismatch", 
              new VersionImpl(d.frwVer).toString()),
            CallaLinApp.getResourceMap().getString("messageDialog.confirm.title"), 
              JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION){
        d = null;
      }
    }
    return d;
  }

  public static void stopSound(){
    try{
      if (singleClip != null){
        // Locking on the clip keeps stop from interleaving with open and loop in playSound, which
        // hold the same lock.
        synchronized (singleClip) {
          if (singleClip.isRunning()){
            singleClip.stop();
          }
        }
      }
    }catch(Exception e){
      e.printStackTrace();
    }    
  }
  
  /**
   * Runs on its own thread so the caller is not blocked while audio loads. The resource is looked
   * up under /callalin/resources/. loopCnt is passed to Clip.loop, so 0 plays once, and errors are
   * only printed.
   */
  public static void playSound(final String resourceFilename, final int loopCnt){
    new Thread(new Runnable() {
      @Override
      public void run() {
        try{
          stopSound();
          if (singleClip != null){
            singleClip.close();
          }
          // The new clip is published before its lock is taken, so a concurrent stopSound may see
          // a clip that is not yet open.
          singleClip = AudioSystem.getClip();
          synchronized (singleClip) {
            AudioInputStream inputStream = AudioSystem.getAudioInputStream(
                new BufferedInputStream(CallaLinApp.class.getResourceAsStream("/callalin/resources/" + resourceFilename))
              );
            try{
              singleClip.open(inputStream);
            }finally{
              inputStream.close();
            }
            singleClip.loop(loopCnt);
          }
        }catch(Exception e){
          e.printStackTrace();
        }
      }
    }).start();
  }

  /**
   * When listener is null, the main view receives progress. All callbacks run on the new thread,
   * not the Swing event thread. onProgressFinish runs in finally after either onFileRead or
   * onError.
   */
  public static void readFileFromBoard(final int fileId, IProgressListener listener, final IBoardFileReaderWriterListener fileListener) {
    final IProgressListener progressListener = listener != null ? listener : 
      CallaLinApp.mainView;

    new Thread(new Runnable() {
      @Override
      public void run() {
        progressListener.onProgressStart(
            CallaLinApp.getResourceMap().getString("progress.reading_file_board"), false);
        try{
          byte[] data = SerialCommandProcessor.readFile(fileId, progressListener);
          fileListener.onFileRead(fileId, data);
        }catch(Exception e){
          org.apache.log4j.Logger.getLogger(this.getClass()).error(e.toString());
          fileListener.onError(fileId, e.toString());
        }finally{
          progressListener.onProgressFinish(true);
        }
      }
    }).start();
  }

  public static void writeFileToBoard(final int fileId, final byte[] data, IProgressListener listener, 
      final IBoardFileReaderWriterListener fileListener) {
    // Same thread and callback order as readFileFromBoard, with onFileWritten reported on success.
    final IProgressListener progressListener = listener != null ? listener : 
      CallaLinApp.mainView;

    new Thread(new Runnable() {
      @Override
      public void run() {
        progressListener.onProgressStart(
            CallaLinApp.getResourceMap().getString("progress.writing_file_board"), false);
        try{
          SerialCommandProcessor.writeFile(fileId, data, progressListener);
          fileListener.onFileWritten(fileId);
        }catch(Exception e){
          org.apache.log4j.Logger.getLogger(this.getClass()).error(e.toString());
          fileListener.onError(fileId, e.toString());
        }finally{
          progressListener.onProgressFinish(true);
        }
      }
    }).start();
  }

  /**
   * CRC-16 with polynomial 0x8005, start value 0 and no final XOR. Each byte is fed least
   * significant bit first into a register whose top bit is tested.
   */
  public static int crc16_sbgc32(byte[] buf, int pos, int len) {
    int crc = crc16_init();
    return crc16_update(buf, pos, len, crc);
  }

  public static int crc16_init() {
    return 0;
  }
  
  /**
   * crc16_update can be chained: updating over a and then over b, passing the first result as crc,
   * gives the same value as one call over a followed by b.
   */
  public static int crc16_update(byte[] buf, int pos, int len, int crc){
    int idx;          

    for (idx = 0; idx < len; idx++){
      // The mask walks 0x01, 0x02 up to 0x80, eight steps per byte. The >0 test stays valid for
      // negative bytes because each mask lies inside the low eight bits.
      for (int shift_register=0x01; shift_register<=0xFF; shift_register = shift_register << 1){
        int data_bit = ((buf[pos + idx] & shift_register)>0) ? 1 : 0;
        int crc_bit = (crc >> 15);
        // Trace for the byte 0x01 from 0: bit 1 differs from top bit 0, so 0 becomes 0x8005. Next
        // bit 0 differs from top bit 1, so (0x8005<<1)&0xffff = 0x000A, and after the XOR it is
        // 0x800F.
        crc <<= 1;
        // Masking keeps crc within 16 bits, so the shift by 15 on the next pass yields just 0 or
        // 1.
        crc &= 0xffff;
        if (data_bit != crc_bit) {
          crc ^= 0x8005;
        }
      }      
    }

    return crc;
  }

  public static byte[] readFirmwareFromFile(File firmware, int startAddress) throws Exception{
    if (firmware == null){
      throw new IllegalArgumentException("Firmware file parameter should not be null!");
    }

    byte[] data;
    // The extension test ignores case. A .hex file goes through Converter with (short)0xFF and
    // startAddress. A .bin file is read as raw bytes, and startAddress is not used.
    if (firmware.getName().toLowerCase().endsWith(".hex")){
      Converter converter = new Converter((short)0xFF, startAddress);
      data = converter.convert(firmware);
    }else if(firmware.getName().toLowerCase().endsWith(".bin")){
      data = FileUtil.readBytes(firmware);
    }else{
      throw new IllegalArgumentException("Unsupported file format: " + firmware.getName());
    }
    return data;
  }

  public static void createDirIfNotExists(String dirPath) throws Exception{
    File dir = new File(dirPath);
    if (!dir.exists()){
      // mkdir creates only the last path component, so a missing parent makes it fail and throw.
      if (!dir.mkdir()){
        throw new Exception("Failed to create directory " + dirPath);
      }
    }    
  }

  public static File addExtensionIfMissed(File f, String ext){
    // The test ignores case, so "a.BIN" with ext "bin" is returned unchanged; "a.txt" becomes the
    // absolute path ending in "a.txt.bin".
    if (!f.getName().toLowerCase().endsWith("." + ext)){
      f = new File(f.getAbsolutePath() + "." + ext);
    }
    return f;
  }
  
  /**
   * Each row has cls.length entries. Extra columns are ignored, and missing ones become null, so
   * with {Integer, Float} the line "3;2.5;x" gives [3, 2.5f] and "3" gives [3, null]. split drops
   * trailing empty fields, so "3;" also leaves the second entry null, while an empty field in the
   * middle fails to parse.
   */
  public static ArrayList<Object[]> readCSV(File file, int skipLines, Class[] cls) throws Exception{
    try{
      ArrayList<Object[]> list = new ArrayList<Object[]>();
      BufferedReader in = new BufferedReader(new FileReader(file));
      try{
        String line = null;
        while ((line = in.readLine()) != null){
          // The first skipLines lines, headers included, are skipped before any parsing.
          if (skipLines-- > 0){
            continue;
          }
          String[] lineArr = line.split(";");
          Object[] val = new Object[cls.length];
          for (int col = 0; col < cls.length; col++){
            if (col < lineArr.length){
              String strVal = lineArr[col];
              Class t = cls[col];
              if (t == Integer.class){
                val[col] = Integer.parseInt(strVal);
              }else if (t == Float.class){
                val[col] = Float.parseFloat(strVal);
              }else if (t == Double.class){
                val[col] = Double.parseDouble(strVal);
              }else{
                // An unsupported type only throws when the row actually has that column.
                throw new Exception("Field " + col + " type " + t.getSimpleName() + " isn't supported");
              }                    
            }else{
              val[col] = null;
            }
          } 
          list.add(val);
        }
        return list;
      }finally{
        in.close();
      }
    }catch(Exception e ){
      // toString keeps the exception class, such as NumberFormatException, in the message.
      throw new Exception("Error reading '" + file.getAbsolutePath() + "': " + e.toString());
    }   
  }

}
