/*
 * Describes a battery pack as a name plus alarm, cutoff and full-charge voltages, given directly
 * or derived from a chemistry type and cell count using the per-cell constants.
 */
package sbgc.object;

public class BatInfo {
	public String name;
	public int alarm_threshold, cutoff_threshold, full_charge;
	
	public static final int LIPO_FULL_CHARGE = 420;		// 4.2v
	public static final int LIPO_ALARM_THRESHOLD = 360;	// 3.6v
	public static final int LIPO_CUTOFF_THRESHOLD = 330;	// 3.3v
	
	public static final int LIFE_FULL_CHARGE = 330;		// 3.3v
	public static final int LIFE_ALARM_THRESHOLD = 300;	// 3.0v
	public static final int LIFE_CUTOFF_THRESHOLD = 280;	// 2.8v
	
	public static final int LIION_FULL_CHARGE = 420;		// 4.2v
	public static final int LIION_ALARM_THRESHOLD = 360;	// 3.6v
	public static final int LIION_CUTOFF_THRESHOLD = 330;	// 3.3v
	
	public static final int TYPE_LIPO = 1;
	public static final int TYPE_LIFE = 2;
	public static final int TYPE_LIION = 3;
	
	public BatInfo(String name, int alarm, int cutoff, int charge) {
		this.name = name;
		this.alarm_threshold = alarm;
		this.cutoff_threshold = cutoff;
		this.full_charge = charge;
	}
	
	/**
	 * Scales the per-cell values by cell_cnt, so TYPE_LIPO with 3 cells gives "3s Li-Po",
	 * full_charge 1260, alarm 1080 and cutoff 990, all in hundredths of a volt. A type other than
	 * the three constants leaves name null and every threshold 0.
	 */
	public BatInfo(int type, int cell_cnt) {
		switch (type) {
		case TYPE_LIPO:
			name = cell_cnt + "s Li-Po";
			full_charge = LIPO_FULL_CHARGE * cell_cnt;
			alarm_threshold = LIPO_ALARM_THRESHOLD * cell_cnt;
			cutoff_threshold = LIPO_CUTOFF_THRESHOLD * cell_cnt;
			break;
		case TYPE_LIFE:
			name = cell_cnt + "s Li-Fe";
			full_charge = LIFE_FULL_CHARGE * cell_cnt;
			alarm_threshold = LIFE_ALARM_THRESHOLD * cell_cnt;
			cutoff_threshold = LIFE_CUTOFF_THRESHOLD * cell_cnt;
			break;
		case TYPE_LIION:
			name = cell_cnt + "s Li-Ion";
			full_charge = LIION_FULL_CHARGE * cell_cnt;
			alarm_threshold = LIION_ALARM_THRESHOLD * cell_cnt;
			cutoff_threshold = LIION_CUTOFF_THRESHOLD * cell_cnt;
			break;
		}
	}
}
