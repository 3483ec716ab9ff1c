/*
 * Holds a gimbal geometry record kept as a 64-byte EEPROM block: motor offsets, split receiver
 * placement and magnetometer orientation. pack writes the fields in a fixed order and appends a
 * CRC16 over them. parse reads the same order and throws if the stored CRC differs, so the two
 * must change together. validate checks the magnetometer axes, and clone and equals support
 * copying and change detection.
 */
package sbgc.object;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.Arrays;

import sbgc.service.SerialCommand;
import sbgc.utils.FileUtil;

import callalin.CallaLinApp;

public class GeometryCfg implements Cloneable {
    /**
     * The packed fields take 62 bytes and the CRC the last 2, filling the 64-byte size.
     */
    public static final int 
        EEPROM_CFG_ADDR = 0x11c0,
        EEPROM_CFG_SIZE = 64
        ;
    
    public static final int 
        FLAG_MAG_ENABLE = 1 << 0 
        ;
    
    public static final int 
        SPLIT_REC_MAG_ORIGIN_SENSOR = 1 
        ;
    /**
     * pack writes these as one header byte with major in the high nibble: 1 << 4 | 0 gives 0x10.
     */
    public static final int 
        FORMAT_VER_MAJOR = 1,
        FORMAT_VER_MINOR = 0
        ;
    
    /**
     * Header byte as read by parse; XStream leaves it out, and pack writes the current format
     * constants instead of it.
     */
    @XStreamOmitField
    public int format_ver;
    public int flags;
    /**
     * Indexed motor_offset[motor][axis] and written motor by motor.
     */
    public int[][] motor_offset = new int[3][3];
    public int split_receiver_origin;
    public int[] split_receiver_offset = new int[3];
    public int split_receiver_mag_origin;
    public int split_receiver_mag_axis_top;
    public int split_receiver_mag_axis_right;
    public int reserved1;
    public byte[] reserved = new byte[30];

    public GeometryCfg() {
    }
    
    public GeometryCfg(byte[] data) throws Exception {
        parse(data);
    }
    
    public byte[] pack() throws Exception {
        SerialCommand cmd = new SerialCommand(0, EEPROM_CFG_SIZE);
        cmd.writeByte(FORMAT_VER_MAJOR << 4 | FORMAT_VER_MINOR);
        cmd.writeByte(reserved1);
        cmd.writeWord(flags);
        for (int mot = 0; mot < 3; ++mot)
            for (int axis = 0; axis < 3; ++axis)
                cmd.writeWord(motor_offset[mot][axis]);

        cmd.writeByte(split_receiver_origin);
        for (int axis = 0; axis < 3; ++axis)
            cmd.writeWord(split_receiver_offset[axis]);
        cmd.writeByte(split_receiver_mag_origin);
        cmd.writeByteSigned(split_receiver_mag_axis_top);
        cmd.writeByteSigned(split_receiver_mag_axis_right);
        cmd.write(reserved);
        // The CRC16 covers every byte written so far, bytes 0 to 61, and goes last.
        cmd.writeWord(FileUtil.crc16_sbgc32(cmd.data, 0, cmd.len));
        cmd.checkFull();
        return cmd.data;
    }
    
    public void parse(byte[] data) throws Exception {
        SerialCommand cmd = new SerialCommand(0, data);
        format_ver = cmd.readByte();
        reserved1 = cmd.readByte();
        flags = cmd.readWordUnsigned();
        for (int mot = 0; mot < 3; ++mot)
            for (int axis = 0; axis < 3; ++axis)
                motor_offset[mot][axis] = cmd.readWord();

        split_receiver_origin = cmd.readByte();
        for (int axis = 0; axis < 3; ++axis)
            split_receiver_offset[axis] = cmd.readWord();
        split_receiver_mag_origin =  cmd.readByte();
        split_receiver_mag_axis_top = cmd.readByteSigned();
        split_receiver_mag_axis_right = cmd.readByteSigned();
        cmd.read(reserved);
        
        // Computed over the bytes consumed so far, the same 62 bytes pack covered, before the
        // stored word is read.
        int crc16 = FileUtil.crc16_sbgc32(cmd.data, 0, cmd.pos);
        int crc16_file = cmd.readWordUnsigned();
        if (crc16 != crc16_file) {
            throw new Exception("Bad CRC (calculated " + crc16 + " != stored " + crc16_file + ")");
        }
        cmd.checkFinished();
    }
    
    @Override
    public GeometryCfg clone() {
        GeometryCfg copy = null;
        try {
            copy = (GeometryCfg) super.clone();
            // Each row is cloned so the copy's 2-D array shares no rows with the original.
            copy.motor_offset = Arrays.stream(this.motor_offset).map((int[] row) -> row.clone()).toArray(int[][]::new);
            copy.split_receiver_offset = Arrays.copyOf(this.split_receiver_offset, this.split_receiver_offset.length);
            copy.reserved = Arrays.copyOf(this.reserved, this.reserved.length);
        } catch (Exception ex) {
            CallaLinApp.getLogger().stackTrace(ex);
        }
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        if (super.equals(other)) return true;
        if (other == null || !(other instanceof GeometryCfg)) return false;
        GeometryCfg m = (GeometryCfg)other;
        // format_ver and reserved1 are not compared.
        return flags == m.flags &&
                split_receiver_origin == m.split_receiver_origin &&
                split_receiver_mag_origin == m.split_receiver_mag_origin &&
                split_receiver_mag_axis_top == m.split_receiver_mag_axis_top &&
                split_receiver_mag_axis_right == m.split_receiver_mag_axis_right &&
                Arrays.deepEquals(motor_offset, m.motor_offset) &&
                Arrays.equals(split_receiver_offset, m.split_receiver_offset) &&
                Arrays.equals(reserved, m.reserved);
    }
    
    /**
     * Orientation axes matter unless the magnetometer origin is the sensor, value 1.
     */
    public static boolean isSplitRecOrientationNeeded(int mag_origin) {
        return mag_origin != GeometryCfg.SPLIT_REC_MAG_ORIGIN_SENSOR;
    }
    
    public void validate() throws Exception {
        // Only with the magnetometer enabled and orientation needed must TOP and RIGHT differ;
        // otherwise any axis values pass.
        if ((flags & GeometryCfg.FLAG_MAG_ENABLE) != 0 && isSplitRecOrientationNeeded(split_receiver_mag_origin)) {
            if (split_receiver_mag_axis_top == split_receiver_mag_axis_right) {
                throw new Exception("GPS_IMU Split" + " - Magnetometer orientation is invalid: "
                        + "'Axis TOP' is equal to 'Axis RIGHT'"); 
            }
        }       
    }
}
