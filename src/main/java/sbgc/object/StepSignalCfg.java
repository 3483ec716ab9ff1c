/*
 * Describes one step signal as a source channel plus one config byte that packs the step count
 * index, a menu-button flag, init-value bits and a level. readConfig unpacks that byte with the
 * masks below and writeConfig packs it back. clone, copyOf and equals copy and compare instances,
 * including whole arrays.
 */
package sbgc.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.IOException;

import sbgc.service.SerialCommand;

@XStreamAlias("step-signal-cfg")
public class StepSignalCfg implements Cloneable {
    public int src_ch, num_steps, level, init_val;
    public boolean menu_button;
    
    /**
     * Config byte layout: bits 0-2 step count index, bit 3 menu button, bits 4-5 init value flags,
     * bits 6-7 level.
     */
    public static final int NUM_STEPS_MASK = 0b00000111;
    public static final int MENU_BUTTON_FLAG = 1<<3;
    public static final int INIT_VAL_EEPROM_FLAG = 1<<4;
    public static final int INIT_VAL_ZERO_FLAG = 1<<5;
    public static final int LEVEL_MASK = 0b11000000;
    
    /**
     * num_steps is a 3-bit field, 0 to 7, which matches the eight entries here.
     */
    public static final int[] NUM_STEPS;
    static {
        NUM_STEPS = new int[] {2, 3, 5, 10, 15, 25, 50, 100};
    }
    
    
    public void readConfig(SerialCommand cmd) throws IOException {
        src_ch = cmd.readByte();
        int cfg = cmd.readByte();
        num_steps = cfg & NUM_STEPS_MASK;
        level     = (cfg & LEVEL_MASK)>>6;
        // init_val keeps its bits in place rather than shifting them, so it holds 0, 16, 32 or 48.
        // For example cfg 0x9B gives num_steps 3, menu_button true, init_val 16, level 2.
        init_val  = (cfg & 0b00110000);
        menu_button = (cfg & MENU_BUTTON_FLAG)!=0;
    }

    public void writeConfig(SerialCommand cmd) throws IOException {
        cmd.writeByte(src_ch);
        // level is shifted and masked, so a value above 3 loses its high bits instead of spilling
        // into other fields.
        int cfg = (num_steps&NUM_STEPS_MASK) | ((level<<6)&LEVEL_MASK)
                | (init_val&0b00110000)
                | (menu_button ? MENU_BUTTON_FLAG : 0);
        cmd.writeByte(cfg);
    }
    
    @Override
    public StepSignalCfg clone() throws CloneNotSupportedException {
        // All fields are primitives, so the shallow copy from super.clone is already independent.
        StepSignalCfg copy = (StepSignalCfg) super.clone();
        return copy;
    }

    public static StepSignalCfg[] copyOf(StepSignalCfg[] arr) throws CloneNotSupportedException {
        if(arr!=null) {
            StepSignalCfg[] copy = new StepSignalCfg[arr.length];
            for(int i=0; i<arr.length; i++)
                copy[i] = arr[i].clone();
            return copy;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so a null argument returns false here.
        if(!(o instanceof StepSignalCfg))
            return false;
        StepSignalCfg other = (StepSignalCfg) o;
        return src_ch==other.src_ch && num_steps==other.num_steps
                && level==other.level && init_val==other.init_val
                && menu_button==other.menu_button;
    }
}
