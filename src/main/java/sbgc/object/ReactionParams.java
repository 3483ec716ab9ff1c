/*
 * Settings for a reaction-wheel motor, stored as a 5-byte extra configuration block (slot 1)
 * inside a CAN driver's soft parameters. readFromParams looks up the driver by a 1-based id in
 * BoardParams and decodes the block, and write encodes the same layout back. The block layout is a
 * format-version byte, a flags word, an hpf byte and a brake byte, which adds up to 5 bytes.
 */
package sbgc.object;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import sbgc.service.SerialCommand;

import callalin.CallaLinApp;

/* 
 * Use XStream annotations for serialization purpose
 */
@XStreamAlias("reaction-params")
public class ReactionParams
	implements Cloneable, IExtMotorParams
{

	public static final int FORMAT_VER_CUR = 0;

	public static final int FLAG_INVERTED = 1;

	public int axis;
	/**
	 * 0 means no driver has been read; it is set only after a successful read.
	 */
	public int drvId = 0; /* 1..7 */
	public int flags = 0;
	public int hpf = 0;
	public int brake = 10;

	public ReactionParams(int axis) {
		this.axis = axis;
	}

	public static ReactionParams readFromParams(int axis, int drv_id, BoardParams params) {
		ReactionParams p = new ReactionParams(axis);
		// Ids 1..7 map to CAN_Drv_soft_params indexes 0..6; any other id, or a read failure,
		// returns the defaults with drvId 0, and a failure is logged.
		if(drv_id > 0 && drv_id <= 7) {
			try {
				p.read(params.CAN_Drv_soft_params[drv_id - 1]);
				p.drvId = drv_id;
			} catch(Exception e) {
				CallaLinApp.getLogger().warn(e.toString());
			}
		}
		return p;
	}

	@Override
	public int getDrvId() {
		return drvId;
	}

	@Override
	public String getFunctionName() {
		return "Reaction Wheel " + axis;
	}

	@Override
	public void write(CanDrvSoftParams sp, boolean overwrite) throws Exception {
		if(sp != null) {
			SerialCommand cmd = new SerialCommand((byte)0, 5);
			//write format version
			cmd.writeByte(FORMAT_VER_CUR);
			cmd.writeWord(flags);
			cmd.writeByte(hpf);
			cmd.writeByte(brake);
			cmd.checkFull();
			sp.setExtraCfgBytes(1, cmd.data, overwrite);
		} else {
			throw new Exception("Can't write configuration: CanDrvSoftParams is null");
		}
	}

	private void read(CanDrvSoftParams sp) throws Exception {
		if(sp != null) {
			// Slot 1 and length 5 must match the values used in write, or the fields would be
			// decoded from the wrong bytes.
			SerialCommand cmd = new SerialCommand((byte)0, sp.getExtraCfgBytes(1, 5));
			//skip format version
			cmd.readByte();
			flags = cmd.readWordUnsigned();
			hpf = cmd.readByte();
			brake = cmd.readByte();
			cmd.checkFinished();
		} else {
			throw new Exception("Can't read configuration: CanDrvSoftParams is null");
		}
	}

	@Override
	public ReactionParams clone()
		throws CloneNotSupportedException
	{
		// A shallow copy is enough, because all fields are primitive ints.
		ReactionParams copy = (ReactionParams)super.clone();
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		// Only flags, hpf and brake are compared; axis and drvId do not affect equality.
		if(o != null && o instanceof ReactionParams) {
			ReactionParams p = (ReactionParams)o;
			boolean res = true;
			res &= flags == p.flags;
			res &= hpf == p.hpf;
			res &= brake == p.brake;
			return res;
		}
		return false;
	}
}
