/*
 * Holds one external IMU's configuration and moves it to and from a SerialCommand in a fixed field
 * order. readConfig and writeConfig must stay mirror images of each other so that a read followed
 * by a write reproduces the same bytes. clone and equals let callers copy a configuration and tell
 * whether it was edited.
 */
package sbgc.object;

import java.io.IOException;
import java.util.Arrays;

import sbgc.service.SerialCommand;

public class ExtIMU implements Cloneable {
    // flags
    public static final int 
        EXT_IMU_FLAG_not_used = 1<<0,
        EXT_IMU_FLAG_ACC_COMP_ONLY = 1<<1,
        EXT_IMU_FLAG_REPLACE = 1<<2,
        EXT_IMU_FLAG_Z1 = 1<<3,
        EXT_IMU_FLAG_H1 = 1<<4,
        EXT_IMU_FLAG_FRAME_UPSIDE_DOWN_UPDATE = 1<<5,
        EXT_IMU_FLAG_AS_FRAME_IMU = 1<<6,
        EXT_IMU_FLAG_GYRO_CORR = 1<<7,
        EXT_IMU_FLAG_GYRO_CALIB_STARTUP = 1<<8
        ;
    
    public static final int // types
        TYPE_MAVLINK1 = 1,
        TYPE_MAVLINK2 = 2,
        TYPE_VN200 = 3,
        TYPE_INERTIALSENSE_UAHRS = 4
        ;
    
    public int type;
    public int port;
    public int position;
    public int orientation;
    /**
     * Bitmask of the EXT_IMU_FLAG_ constants.
     */
    public int flags;
    /**
     * equals compares the contents of this array and reserved, not the references.
     */
    public int[] align_corr = new int[3];
    public int startup_delay;
    public int gyro_corr_rate;
    public int[] reserved = new int[4];
    
    public void readConfig(SerialCommand cmd) throws IOException {
        type = cmd.readByte();
        port = cmd.readByte();
        position = cmd.readByte();
        orientation = cmd.readByte();
        flags = cmd.readWordUnsigned();
        align_corr = cmd.readWord3();
        startup_delay = cmd.readByte();
        gyro_corr_rate = cmd.readByte();
        // Fills the existing four-element reserved array in place, so its length decides how much
        // is read.
        cmd.readByteArr(reserved);
    }
    
    public void writeConfig(SerialCommand cmd) throws IOException {
        cmd.writeByte(type);
        cmd.writeByte(port);
        cmd.writeByte(position);
        cmd.writeByte(orientation);
        cmd.writeWord(flags);
        cmd.writeWordArr(align_corr);
        cmd.writeByte(startup_delay);
        cmd.writeByte(gyro_corr_rate);
        cmd.writeByteArr(reserved);
    }
    
    /**
     * Takes the old and current firmware versions and does nothing here.
     */
    public void onFirmwareVersionChange(int old_ver, int cur_ver) {
        //nothing
    }
    
    @Override
    public boolean equals(Object other) {
        // Object.equals is reference identity, so this only short-cuts the same instance.
        if (super.equals(other)) return true;
        if (other == null || !(other instanceof ExtIMU)) return false;
        ExtIMU m = (ExtIMU)other;
        return type == m.type &&
                port == m.port &&
                position == m.position &&
                orientation == m.orientation &&
                flags == m.flags &&
                Arrays.equals(align_corr, m.align_corr) &&
                Arrays.equals(reserved, m.reserved) &&
                startup_delay == m.startup_delay &&
                gyro_corr_rate == m.gyro_corr_rate;
    }
    
    @Override
    public ExtIMU clone() {
        ExtIMU copy = null;
        try {
            copy = (ExtIMU) super.clone();
            // The arrays are copied so that edits to the clone leave this instance untouched.
            copy.align_corr = Arrays.copyOf(this.align_corr, 3);
            copy.reserved = Arrays.copyOf(this.reserved, this.reserved.length);
        } catch (Exception ex) {
        }
        return copy;
    }
}
