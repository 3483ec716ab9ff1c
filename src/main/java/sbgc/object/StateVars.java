/*
 * Reads and writes a 192-byte block of device state counters (run time, startup count, temperature
 * extremes, shock counts, energy and current averages) through commands 111 and 112. readEEPROM
 * sends 111, waits up to 3000 ms and passes the reply to parse. writeEEPROM packs the fields back
 * in the order parse reads them and expects a reply with id 67. writeEEPROM refuses to run until
 * parse has filled reserved, so callers read first, then edit the fields, then write.
 */
package sbgc.object;

import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.utils.Log;

public class StateVars {
    static final Log logger = Log.getLogger(SerialCommandProcessor.class.getName());
    
    /**
     * Exact payload length: parse rejects any other size, and writeEEPROM sizes its command with
     * it.
     */
    private static final int EEPROM_STATE_VARS_SIZE = 192;
    public int[] step_signal_val;
    public int sub_error;
    public int max_acc_val;
    public long work_time_s;
    public long work_time_temp_corr_s;
    public int startup_cnt;
    public int imu_temp_min, imu_temp_max, mcu_temp_min, mcu_temp_max;
    public int[] shock_cnt;
    public long energy_time_s;
    public float energy;
    public long avg_current_time_s;
    public float avg_current;
    public int max_current;
    private int reserved1;
    private byte[] reserved;
    
    public static StateVars readEEPROM() throws Exception {
        logger.debug("Reading state vars from EEPROM..");
        
        // 111 = CMD_READ_STATE_VARS
        SerialCommand cmd = new SerialCommand(111);
        SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000L);
        // A reply counts only if its id matches the request; a null reply or one with another id
        // leads to the exception below.
        if(resp!=null && resp.id == 111) {
            StateVars s = new StateVars();
            s.parse(resp);
            return s;
        }
        throw new Exception("No valid response on CMD_READ_STATE_VARS");
    }
    
    public void parse(SerialCommand cmd) throws Exception {
        logger.debug("Parsing CMD_READ_STATE_VARS..");
        
        // The length is checked before any field is read, so a short or long reply never leaves
        // the object half filled.
        if(cmd.len != EEPROM_STATE_VARS_SIZE)
            throw new Exception("Wrong format of CMD_READ_STATE_VARS!");
        
        step_signal_val  = cmd.readByteArr(6);
        sub_error        = cmd.readByte();
        max_acc_val      = cmd.readByte();
        
        // The read order differs from the field declaration order (max_current comes early,
        // work_time_temp_corr_s last); the wire order is the one here.
        work_time_s      = cmd.readDWordUnsigned();
        startup_cnt      = cmd.readWordUnsigned();
        max_current      = cmd.readWordUnsigned();
        
        imu_temp_min     = cmd.readByteSigned();
        imu_temp_max     = cmd.readByteSigned();
        mcu_temp_min     = cmd.readByteSigned();
        mcu_temp_max     = cmd.readByteSigned();
        
        shock_cnt        = cmd.readByteArr(4);
        
        energy_time_s    = cmd.readDWordUnsigned();
        energy           = cmd.readFloat();
        avg_current_time_s = cmd.readDWordUnsigned();
        avg_current      = cmd.readFloat();
        
        work_time_temp_corr_s = cmd.readDWordUnsigned();
        
        // Whatever follows the fixed fields is kept as raw bytes, 192 minus the bytes consumed so
        // far, so writeEEPROM can send them back unchanged.
        reserved         = cmd.readBytes(EEPROM_STATE_VARS_SIZE-cmd.pos);
    }

    public void writeEEPROM() throws Exception {
        // reserved is only set by parse, so null means no block has been read and the other fields
        // hold no device data.
        if(reserved==null)
            throw new Exception("Data is empty. Read it from EEPROM first!");
        
        logger.debug("Writing state vars to EEPROM..");
        
        // 112 = CMD_WRITE_STATE_VARS
        SerialCommand cmd = new SerialCommand(112, EEPROM_STATE_VARS_SIZE);
        
        // Must match the order in parse exactly, including 6 step signal values and 4 shock
        // counters.
        cmd.writeByteArr(step_signal_val);
        cmd.writeByte(sub_error);
        cmd.writeByte(max_acc_val);
        
        cmd.writeDWord(work_time_s);
        cmd.writeWord(startup_cnt);
        cmd.writeWord(max_current);

        cmd.writeByteSigned(imu_temp_min);
        cmd.writeByteSigned(imu_temp_max);
        cmd.writeByteSigned(mcu_temp_min);
        cmd.writeByteSigned(mcu_temp_max);
        
        cmd.writeByteArr(shock_cnt);
        
        cmd.writeDWord(energy_time_s);
        cmd.writeFloat(energy);
        cmd.writeDWord(avg_current_time_s);
        cmd.writeFloat(avg_current);
        cmd.writeDWord(work_time_temp_corr_s);
        
        // The saved leftover bytes fill the block back out to its full 192-byte size.
        cmd.write(reserved);
        
        // 67 = CMD_CONFIRM
        SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 3000L);
        // Any reply other than one with id 67, including none, is treated as a failed write.
        if(resp!=null && resp.id == 67)
            return;
        
        throw new Exception("No confirmation on writing state variables!");
    }
}
