package sbgc.object;

import sbgc.service.SerialCommand;
import sbgc.utils.FileUtil;

// thermostat config
public class ThermostatCfg {
    public static final int FLAG_ENABLED = 1;

    public static final int FILE_ID_THERMOSTAT_CFG = 0x0D01;
    
    public static final int EEPROM_CFG_SIZE = 32;
    public static final int FORMAT_VER_CUR = 1;
    
    public int format_ver;
    public int temp, pid_gain, power;
    public int flags;
    public byte[] reserved = new byte[22];

    public ThermostatCfg(byte[] data) throws Exception {
        parse(data);
    }
    
    public byte[] pack() throws Exception {
        SerialCommand cmd = new SerialCommand(0, EEPROM_CFG_SIZE);
        cmd.writeByte(FORMAT_VER_CUR);
        cmd.writeWord(flags);
        cmd.writeByte(power);
        cmd.writeByte(temp);
        cmd.writeByte(pid_gain);
        cmd.writeByte(pid_gain);   // pid_gain_p
        cmd.writeByte(pid_gain);   // pid_gain_i
        cmd.write(reserved);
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
        cmd.skipBytes(2);
        cmd.read(reserved);
        int crc16 = FileUtil.crc16_sbgc32(cmd.data, 0, cmd.pos);
        int crc16_file = cmd.readWordUnsigned();
        if(crc16 != crc16_file)
            throw new Exception("Bad CRC (calculated "+crc16+" != stored "+crc16_file+")");
        cmd.checkFinished();
    }

}
