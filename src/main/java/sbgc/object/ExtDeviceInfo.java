/*
 * Describes an external device's versions, read either from the device's info reply
 * (parse_GPS_IMU_CMD_DEVICE_INFO) or from the info section of a firmware image (readFromFirmware).
 * For an upgrade, checkFirmware runs on the device-side object with the firmware-side one as its
 * argument. checkCRC runs on the firmware-side object, since only readFromFirmware sets key, crc32
 * and size. Methods that depend on type throw for anything but TYPE_GPS_IMU.
 */
package sbgc.object;

import java.util.Arrays;
import java.util.zip.CRC32;

import sbgc.service.SerialCommand;
import sbgc.service.upgrade.VersionImpl;
import sbgc.utils.HexUtil;

import callalin.CallaLinApp;

/**
 * Contains external device version information.
 *
 */
public class ExtDeviceInfo {
    public static final int 
            TYPE_GPS_IMU = 1;
      
    // GPS-IMU specific parameters
    public static final int
            GPS_IMU_FIRMWARE_ADDRESS = 0x8010000,
            GPS_IMU_RUN_ADDRESS = 0x8000000,
            GPS_IMU_INFO_SECTION_OFFSET = 0x200,
            GPS_IMU_INFO_SECTION_LENGTH = 0x200,
            GPS_IMU_CRC_OFFSET = GPS_IMU_INFO_SECTION_OFFSET + 2*8;

    /**
     * checkFirmware accepts an image only if the first dword of its info section equals this.
     */
    public static final int
            GPS_IMU_KEY = 0x45D1EB82;

    public int type = 0;

    /**
     * Raw hardware version; set_hw_ver derives major and minor from it, and checkFirmware matches
     * its bits 8 to 23 against the firmware's mask.
     */
    long hw_ver_bin = 0;
    long hw_ver_compat = 0;
    public int hw_ver_major = 0;
    public int hw_ver_minor = 0;
    public VersionImpl sw_ver = null;
    public VersionImpl sat_ver = null;
    public int sat_hw_ver_major = 0;
    public int sat_hw_ver_minor = 0;
    public String mcu_sn = null;
    public String device_id = null;
    public long key = 0;
    public long crc32 = 0;
    public long size = 0;
    public String versionStr = null;

    public static ExtDeviceInfo parse_GPS_IMU_CMD_DEVICE_INFO(SerialCommand resp) throws Exception {
        ExtDeviceInfo info = new ExtDeviceInfo();
        info._parse_GPS_IMU_CMD_DEVICE_INFO(resp);
        return info;
    }

    private void _parse_GPS_IMU_CMD_DEVICE_INFO(SerialCommand resp) throws Exception {
        type = TYPE_GPS_IMU;

        set_hw_ver(resp.readDWordUnsigned());
        hw_ver_compat = resp.readDWordUnsigned();
        set_sw_ver(resp.readWordUnsigned(), (int) resp.readDWordUnsigned());
        mcu_sn = HexUtil.toHex(resp.readBytes(12));
        // Device id and satellite data are optional tails; a shorter reply leaves device_id and
        // sat_ver null.
        if (resp.getBytesAvailable() >= 9) {
            device_id = HexUtil.toHex(resp.readBytes(9));
        }
        if (resp.getBytesAvailable() >= 6) {
            int sat_hw_ver = resp.readWordUnsigned();
            // Base 100: a word of 312 gives satellite hardware 3.12.
            sat_hw_ver_major = sat_hw_ver / 100;
            sat_hw_ver_minor = sat_hw_ver % 100;
            sat_ver = VersionImpl.getVerBase100(resp.readWordUnsigned(), resp.readWordUnsigned());
        }
        
        versionStr = toString();
    }
    
    public static ExtDeviceInfo readFromFirmware(byte[] data, int type) throws Exception {
        ExtDeviceInfo info = new ExtDeviceInfo();
        info.type = type;
        
        // Reads bytes 0x200 to 0x3FF whatever type is given, as six dwords: key, mask, firmware
        // version, build, CRC32 and size. The CRC therefore sits at offset 16, matching
        // GPS_IMU_CRC_OFFSET. A shorter image is zero-padded by Arrays.copyOfRange.
        SerialCommand cmd = new SerialCommand(0, Arrays.copyOfRange(data, GPS_IMU_INFO_SECTION_OFFSET, GPS_IMU_INFO_SECTION_OFFSET + GPS_IMU_INFO_SECTION_LENGTH));
        info.key = cmd.readDWordUnsigned();
        info.hw_ver_compat = cmd.readDWordUnsigned();
        info.set_sw_ver((int)cmd.readDWordUnsigned(), (int)cmd.readDWordUnsigned());
        info.crc32 = cmd.readDWordUnsigned();
        info.size = cmd.readDWordUnsigned();
        return info;
    }
    
    public void set_hw_ver(long hw_ver_bin) {
        this.hw_ver_bin = hw_ver_bin;
        // Minor is the low byte, so 0x205 gives 5; major is one more than HexUtil.firstBitPos of
        // the upper bits.
        hw_ver_major = HexUtil.firstBitPos(hw_ver_bin >> 8) + 1;
        hw_ver_minor = (int) (hw_ver_bin & 0xFF);
    }
    
    public void set_sw_ver(int sw_ver_int, int build_num) {
        sw_ver = VersionImpl.getVerBase100(sw_ver_int, build_num);
    }

    @Override
    public String toString() {
        String str = String.format("hardware: %d.%02d, firmware: %d.%02d, build: %d",
                hw_ver_major, hw_ver_minor, sw_ver.getMajorVer(), sw_ver.getMinorVer(), sw_ver.getBuildNum(), mcu_sn);
        if (mcu_sn != null) {
            str += ", MCU s/n: " + mcu_sn;
        }
        // Satellite details are added only when a non-zero satellite version was parsed.
        if (sat_ver != null && sat_ver.getFullVer() != 0) {
            str = "Sensor module " + str + String.format("; Satellite module hardware: %d.%02d, firmware: %d.%02d, build: %d",
                sat_hw_ver_major, sat_hw_ver_minor, sat_ver.getMajorVer(), sat_ver.getMinorVer(), sat_ver.getBuildNum());
        }
        return str;
    }
    
    /** The device reports no debug flag: follows the application's debug mode */
    public boolean isDebugMode() {
        return CallaLinApp.isDebugMode();
    }

    private Exception getUnsupportedTypeException() {
        return new Exception("Unsupported type: " + type);
    }

    /**
     * Returns firmware start address
     */
    public int getFirmwareAddress() throws Exception {
        switch (type) {
            case TYPE_GPS_IMU:
                return GPS_IMU_FIRMWARE_ADDRESS;
            default:
                throw getUnsupportedTypeException();
        }
    }

    public int getRunAddress() throws Exception {
        switch (type) {
            case TYPE_GPS_IMU:
                return GPS_IMU_RUN_ADDRESS;
            default:
                throw getUnsupportedTypeException();
        }
    }

    public int[] getFirmwarePages() throws Exception {
        switch (type) {
            case TYPE_GPS_IMU:
                return new int[]{2, 3, 4, 5, 6, 7};
            default:
                throw getUnsupportedTypeException();
        }
    }

    public void checkFirmware(ExtDeviceInfo frwInfo) throws Exception {
        switch (type) {
            case TYPE_GPS_IMU:
                // Needs the key to match and the firmware mask to share a set bit with the
                // device's hardware version in bits 8 to 23; the low byte is ignored. Example:
                // device 0x0401 and mask 0x0C00 share bit 10 and pass.
                if (frwInfo.key != GPS_IMU_KEY || ((frwInfo.hw_ver_compat & hw_ver_bin & 0xFFFF00) == 0))
                    throw new Exception("Attempt to load inappropriate firmware for this device!");
                break;
            default:
                throw getUnsupportedTypeException();
        }
        
    }

    public void checkCRC(byte[] data) throws Exception {
        switch (type) {
            case TYPE_GPS_IMU:
                CRC32 crc = new CRC32();
                // Hashes the whole image with the stored 4-byte CRC field taken as zeros, so the
                // field does not feed its own value; the result is compared with crc32.
                crc.update(data, 0, GPS_IMU_CRC_OFFSET);
                crc.update(new byte[4]); // stubbed crc value
                crc.update(data, GPS_IMU_CRC_OFFSET + 4, data.length - (GPS_IMU_CRC_OFFSET + 4));
                CallaLinApp.getLogger().debug(String.format("CRC calculated: %h, stored: %h", crc.getValue(), crc32));
                if (crc.getValue() != crc32)
                    throw new Exception("CRC32 check failed!");
                break;
            default:
                throw getUnsupportedTypeException();
        }
    }
}
