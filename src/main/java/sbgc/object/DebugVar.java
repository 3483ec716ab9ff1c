/*
 * Holds one debug variable reported by the board: its name, type code, flag and axis bits,
 * position in the board's list, latest value, chart id, colour and chart trace. DebugVars decodes
 * the type byte into these fields and stores each value it reads.
 */
package sbgc.object;

import java.awt.Color;

import sbgc.ui.chart.JRealTrace;

public class DebugVar extends UpdateGroupImpl {
    
    public static final int VAR_TYPE_MASK   = 0x0F;
    public static final int VAR_TYPE_UINT8  = 1;
    public static final int VAR_TYPE_INT8   = 2;
    public static final int VAR_TYPE_UINT16 = 3;
    public static final int VAR_TYPE_INT16  = 4;
    public static final int VAR_TYPE_UINT32 = 5;
    public static final int VAR_TYPE_INT32  = 6;
    public static final int VAR_TYPE_FLOAT  = 7;
    
    public static final int VAR_FLAG_AXIS_MASK = 0x30;
    public static final int VAR_FLAG_MASK      = 0xC0;
    
    public static final int VAR_FLAG_ANGLE14  = 0x40;
    
    public String name;
    
    public int type;

    /**
     * True when any bit of the given flag is also set in flags.
     */
    public boolean testFlag(int flag) { return (flags&flag) > 0; }
    public int flags;
    
    /**
     * Stays -1 unless set; DebugVars also yields -1 when the axis bits of the type byte are zero.
     */
    public int axis = -1;
    
    public int idx;
    public float value;
    public int id = -1;
    
    public Color color = new Color(0x00, 0x00, 0x00);
    
    public JRealTrace trace = null;
            
    public DebugVar() {
    }
    
    public DebugVar(String name, int type) {
        this.name = name;
        this.type = type;
    }
    
    public DebugVar(String name, int type, int flags) {
        this(name, type);
        this.flags = flags;
    }

    @Override
    public boolean hasFreshData() {
        // Always true, whenever value last changed.
        return true;
    }
    
}
