package sbgc.object;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import sbgc.service.SerialCommand;
import sbgc.utils.DataLogger;

public class AutoPIDInfo {
	public int[] P = {0, 0, 0};
	public int[] I = {0, 0, 0};
	public int[] D = {0, 0, 0};
	public int[] pid_gain= {0, 0, 0};
	public int[] lpf_freq = {0, 0, 0};

	public float[] error = {0, 0, 0};

	public int iter_num;
	public int auto_momentum;
	public int[] d_lpf_freq = new int[3];

	private static final DecimalFormat floatFormatter = new DecimalFormat("0.#####E0", new DecimalFormatSymbols(Locale.ENGLISH));

	/** Parse the results and logging data received from the auto PID tuning library
	  *
	  * @param cmd command holding the received data
	  * @return parsed info
	  * @throws Exception
	  */
	public static AutoPIDInfo parse(SerialCommand cmd) throws Exception {
		AutoPIDInfo info = new AutoPIDInfo();

		cmd.readByteArr(info.P);
		cmd.readByteArr(info.I);
		cmd.readByteArr(info.D);

		cmd.readWordArr(info.lpf_freq);
		info.iter_num = cmd.readWordUnsigned();

		for(int i = 0; i < 3; i++){
			info.error[i] = cmd.readFloat();
			info.pid_gain[i] = cmd.readByte();

			// unused per-axis fields
			cmd.skipBytes(5);
		}

		info.auto_momentum = cmd.readByte();
		cmd.readByteArr(info.d_lpf_freq);
		BoardParams.mult_arr(info.d_lpf_freq, 2);

		// unused trailing fields
		cmd.skipBytes(6);

		return info;
	}

	/** Write the header of the auto PID log file
	  *
	  * @param f logger to write to
	  */
	public static void log_header(DataLogger f){
		ArrayList<String> h = new ArrayList<String>(30);

		h.add("ITER_NUM");
		for(int i = 0; i < 3; i++){
			String axis = BoardParams.getAxisName(i);
			h.add("P[" + axis + "]");
			h.add("I[" + axis + "]");
			h.add("D[" + axis + "]");
			h.add("LPF_FREQ[" + axis + "]");
			h.add("ERR[" + axis + "]");
			h.add("D_TERM_LPF_FREQ[" + axis + "]");
		}

		f.setHeader(h);
	}

	/** Write the data to the auto PID log file
	  *
	  * @param f logger to write to
	  */
	public void log_data(DataLogger f){
		ArrayList<String> d = new ArrayList<String>(f.getHeader().size());
		d.add(Integer.toString(iter_num));

		for(int i = 0; i < 3; i++){
			d.add(Integer.toString(P[i]));
			d.add(Integer.toString(I[i]));
			d.add(Integer.toString(D[i]));
			d.add(Integer.toString(lpf_freq[i]));
			d.add(floatFormatter.format(error[i]));
			d.add(Integer.toString(d_lpf_freq[i]));
		}

		f.logData(d);
	}
}
