/*
 * Packs and parses a 32-byte thermostat settings record whose last word is a CRC16 over the bytes
 * before it. parse reads the fields, recomputes the CRC and throws on a mismatch, and pack writes
 * the same layout and appends a fresh CRC. ext_sens_type occupies the first reserved byte only
 * when format_ver is 2 or more; for older formats that byte passes through as reserved[0].
 */
package sbgc.object;

import sbgc.service.SerialCommand;
import sbgc.utils.FileUtil;

// thermostat config
public class ThermostatCfg {
    public static final int FLAG_ENABLED = 1;

    public static final int FILE_ID_THERMOSTAT_CFG = 0x0D01;
    
    /**
     * 30 data bytes (1 version, 2 flags, 5 single-byte fields, 22 reserved) plus the 2-byte CRC.
     */
    public static final int EEPROM_CFG_SIZE = 32;
    public static final int FORMAT_VER_CUR = 1;
    
    public int format_ver;
    public int temp, pid_gain, power;
    public int flags;
    public int ki_kp, kd_kp, ext_sens_type; // ext_sens_type: first reserved byte, used from format 2
    public byte[] reserved = new byte[22];

    public ThermostatCfg() {
        format_ver = FORMAT_VER_CUR;
    }

    public ThermostatCfg(byte[] data) throws Exception {
        parse(data);
    }
    
    public byte[] pack() throws Exception {
        SerialCommand cmd = new SerialCommand(0, EEPROM_CFG_SIZE);
        // Versions below 2 are written as FORMAT_VER_CUR (1); version 2 and up are kept as read.
        cmd.writeByte(format_ver >= 2 ? format_ver : FORMAT_VER_CUR);
        cmd.writeWord(flags);
        cmd.writeByte(power);
        cmd.writeByte(temp);
        cmd.writeByte(pid_gain);
        cmd.writeByte(ki_kp);   // pid_gain_p
        cmd.writeByte(kd_kp);   // pid_gain_i
        // With format 2 or more, ext_sens_type takes the place of reserved[0]; otherwise the byte
        // read by parse is written back unchanged.
        cmd.writeByte(format_ver >= 2 ? ext_sens_type : reserved[0]);
        cmd.write(reserved, 1, reserved.length - 1);
        cmd.writeWord(FileUtil.crc16_sbgc32(cmd.data, 0, cmd.len));
        cmd.checkFull();
        return cmd.data;
    }
    
    public void parse(byte[] data) throws Exception {
        SerialCommand cmd = new SerialCommand(0, data);
        format_ver = cmd.readByte();
        flags = cmd.readWordUnsigned();
        power = cmd.readByte();
        temp = cmd.readByte();
        pid_gain = cmd.readByte();
        ki_kp = cmd.readByte();
        kd_kp = cmd.readByte();
        cmd.read(reserved);
        // & 0xFF turns the signed Java byte into 0..255, so a stored 0xC8 reads as 200, not -56;
        // older formats report 0.
        ext_sens_type = format_ver >= 2 ? reserved[0] & 0xFF : 0;
        // The CRC covers everything consumed so far, i.e. all bytes before the stored CRC word.
        int crc16 = FileUtil.crc16_sbgc32(cmd.data, 0, cmd.pos);
        int crc16_file = cmd.readWordUnsigned();
        if(crc16 != crc16_file)
            throw new Exception("Bad CRC (calculated "+crc16+" != stored "+crc16_file+")");
        cmd.checkFinished();
    }

}
