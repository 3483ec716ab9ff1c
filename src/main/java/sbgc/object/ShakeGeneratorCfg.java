/*
 * Holds one shake-generator setting set as plain int fields and arrays, and moves it to and from a
 * SerialCommand. writeCmd and readCmd visit the fields in one fixed order, so a block written by
 * one can be read back by the other. A field added to one method must go in the same place in the
 * other. freq_shift alone uses the signed byte calls. clone copies every array so a copy can be
 * edited on its own, and equals compares all fields and arrays by content.
 */
package sbgc.object;

import java.io.IOException;
import java.util.Arrays;

import sbgc.service.SerialCommand;

public class ShakeGeneratorCfg implements Cloneable {
    public static final int PAUSE_PERIOD_OFFSET = 500;
    public static final int PAUSE_PERIOD_SCALE = 20;
    
    public static final float FREQ_OFFSET = 0.3f;
    public static final float FREQ_SCALE = 0.05f;
    
    public static final float FREQ_RANGE_OFFSET = 1.5f;
    public static final float FREQ_RANGE_SCALE = 0.1f;
    
    public static final float RESONANCE_FREQ_OFFSET = 0.1f;
    public static final float RESONANCE_FREQ_SCALE = 0.1f;
    public static final float RESONANCE_GAIN_SCALE = 0.2f;
    
    public static final float FREQ_SHIFT_MAX = 300;
    public static final float FREQ_SHIFT_MIN = 1000f/30;
    
    public static final float MASTER_GAIN_MIN = 0.1023f;
    public static final float MASTER_GAIN_MAX = 10;
    
    /**
     * readCmd hands these arrays to the command instead of assigning new ones, so the arrays
     * created here are the ones that get filled, and clone must copy them to keep two instances
     * apart.
     */
    public int[] amp = new int[3];
    public int freq, freq_range;
    public int pause_period, pause_balance, pause_affection, pause_randomness, pause_phase_variance;
    public int[] resonance_gain = new int[3];
    public int resonance_freq;
    public int[] freq_shift = new int[3];
    public int master_gain;
    
    /**
     * Read and written at the end of the block in the same position, so bytes taken from one read
     * go back out unchanged on the next write.
     */
    public byte[] reserved = new byte[4];
    
    public ShakeGeneratorCfg() {}
    
    /**
     * The order here is the wire layout: amp, frequency pair, five pause values, resonance gains
     * and frequency, signed freq_shift, master_gain, then reserved; it must stay in step with
     * readCmd.
     */
    public void writeCmd(SerialCommand cmd) throws IOException {
        cmd.writeByteArr(amp);
        cmd.writeByte(freq);
        cmd.writeByte(freq_range);
        cmd.writeByte(pause_period);
        cmd.writeByte(pause_balance);
        cmd.writeByte(pause_affection);
        cmd.writeByte(pause_randomness);
        cmd.writeByte(pause_phase_variance);
        cmd.writeByteArr(resonance_gain);
        cmd.writeByte(resonance_freq);
        // freq_shift goes through the signed variant, unlike the other arrays, so negative shifts
        // keep their sign on the wire.
        cmd.writeByteSignedArr(freq_shift);
        cmd.writeByte(master_gain);
        cmd.write(reserved);
    }
    
    /**
     * Mirrors writeCmd field for field; array fields are filled in place, and scalar fields are
     * replaced with what the command returns.
     */
    public void readCmd(SerialCommand cmd) throws IOException {
        cmd.readByteArr(amp);
        freq = cmd.readByte();
        freq_range = cmd.readByte();
        pause_period = cmd.readByte();
        pause_balance = cmd.readByte();
        pause_affection = cmd.readByte();
        pause_randomness = cmd.readByte();
        pause_phase_variance = cmd.readByte();
        cmd.readByteArr(resonance_gain);
        resonance_freq = cmd.readByte();
        cmd.readByteSignedArr(freq_shift);
        master_gain = cmd.readByte();
        cmd.read(reserved);
    }
    
    @Override
    public ShakeGeneratorCfg clone() throws CloneNotSupportedException {
        // super.clone copies the int fields but leaves the copy sharing each array reference, so
        // each of the four arrays is copied next.
        ShakeGeneratorCfg copy = (ShakeGeneratorCfg) super.clone();
        copy.amp = Arrays.copyOf(amp, amp.length);
        copy.resonance_gain = Arrays.copyOf(resonance_gain, resonance_gain.length);
        copy.freq_shift = Arrays.copyOf(freq_shift, freq_shift.length);
        copy.reserved = Arrays.copyOf(reserved, reserved.length);
        return copy;
    }
  
    @Override
    public boolean equals(Object other) {
        // super.equals is the Object identity test, a quick path when both references point at the
        // same instance.
        if(super.equals(other))
            return true;
        if(other != null && other instanceof ShakeGeneratorCfg) {
            ShakeGeneratorCfg cfg = (ShakeGeneratorCfg) other;
            // Arrays.equals compares the arrays element by element, since == on arrays would only
            // compare references.
            return Arrays.equals(amp, cfg.amp)
                    && freq==cfg.freq && freq_range==cfg.freq_range
                    && pause_period==cfg.pause_period
                    
                    && pause_balance==cfg.pause_balance
                    && pause_affection==cfg.pause_affection
                    && pause_randomness==cfg.pause_randomness
                    && pause_phase_variance==cfg.pause_phase_variance
                    
                    && Arrays.equals(resonance_gain, cfg.resonance_gain)
                    && resonance_freq==cfg.resonance_freq
                    && Arrays.equals(freq_shift, cfg.freq_shift)
                    && master_gain==cfg.master_gain
                    && Arrays.equals(reserved, cfg.reserved);
        }
        return false;
    }
}
