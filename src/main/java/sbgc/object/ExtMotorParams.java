/*
 * Holds an auxiliary motor's settings, stored inside extra configuration block 2 of the CAN driver
 * parameters picked by drvId. write packs flags, control type, RC source and RC scale after a
 * format byte. read unpacks the same six bytes in the same order, so the two methods must change
 * together.
 */
package sbgc.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import sbgc.service.SerialCommand;

import callalin.CallaLinApp;

@XStreamAlias("ext-motor-params")
public class ExtMotorParams implements Cloneable, IExtMotorParams {
    public static final int FORMAT_VER_CUR = 0;
    public static final float RC_SCALE_MAX = 100f;
    public static final int 
            FLAG_INVERTED = 1
            ;
    public static final int
            CTRL_TYPE_POSITION = 0,
            CTRL_TYPE_SPEED = 1,
            CTRL_TYPE_TORQUE = 2
            ;
    
    /**
     * Only used to build the function name; equals ignores it, as it does drvId.
     */
    public int id; //motor id (index)
    
    public int drvId;
    public int flags;
    public int rc_src;
    public int rc_scale;
    public int ctrl_type;

    public ExtMotorParams(int id) {
        this.id = id;
    }

    @Override
    public int getDrvId() {
        return drvId;
    }
    
    @Override
    public String getFunctionName() {
        return "Auxirialy motor #" + id;
    }
    
    @Override
    public void write(CanDrvSoftParams p, boolean overwrite) throws Exception {
        if (p == null) throw new Exception("Can't write configuration: CanDrvSoftParams is null");
        // Payload order is format byte, flags word, ctrl_type, rc_src and a signed rc_scale byte,
        // six bytes in all, matching what read expects.
        SerialCommand cmd = new SerialCommand(0, 48);
        cmd.writeByte(FORMAT_VER_CUR);
        cmd.writeWord(flags);
        cmd.writeByte(ctrl_type);
        cmd.writeByte(rc_src);
        cmd.writeByteSigned(rc_scale);
        
        // extra config block 2 holds the auxiliary motor settings
        p.setExtraCfgBytes(2, cmd.getPayload(), overwrite);
    }

    public static ExtMotorParams readFromParams(int id, int drv_id, BoardParams params) {
        ExtMotorParams p = new ExtMotorParams(id);
        // drv_id 1 to 7 picks CAN_Drv_soft_params[drv_id - 1], so 3 reads index 2. Outside that
        // range, or if reading fails, the defaults come back with drvId 0, since drvId is set only
        // after a successful read.
        if (drv_id > 0 && drv_id <= 7)
            try {
                p.read(params.CAN_Drv_soft_params[drv_id - 1]);
                p.drvId = drv_id;
            } catch (Exception ex) {
                CallaLinApp.getLogger().warn(ex.toString());
            }
        return p;
    }
    
    public void read(CanDrvSoftParams p) throws Exception {
        if (p == null) throw new Exception("Can't read configuration: CanDrvSoftParams is null");
        // Asks for 6 bytes of block 2; the first is the format version and is skipped.
        SerialCommand cmd = new SerialCommand(0, p.getExtraCfgBytes(2, 6));
        cmd.readByte();
        flags = cmd.readWordUnsigned();
        ctrl_type = cmd.readByte();
        rc_src = cmd.readByte();
        rc_scale = cmd.readByteSigned();
    }
    
    @Override
    public ExtMotorParams clone() throws CloneNotSupportedException {
        // All fields are primitives, so the shallow copy from Object.clone is enough.
        ExtMotorParams copy = (ExtMotorParams) super.clone();
        return copy;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ExtMotorParams)) return false;
        ExtMotorParams p = (ExtMotorParams)o;
        boolean res = true;
        res &= flags == p.flags;
        res &= rc_src == p.rc_src;
        res &= rc_scale == p.rc_scale;
        res &= ctrl_type == p.ctrl_type;
        return res;
    }
}
