/*
 * Reads a binary auto-PID debug dump and plots per-frequency plant and controller responses on the
 * inherited Bode axes. Gains, sensitivity and threshold form the first dataset, and the two phases
 * form the second. The header supplies the slot count and best cost shown as file info.
 */
package sbgc.ui;

import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import sbgc.service.SerialCommand;
import sbgc.utils.FileUtil;

class AutoPIDDebugView extends BodeRespDataView {

    public AutoPIDDebugView() {
    }

    @Override
    protected String getTitle() {
		return "Auto-PID debug";
	}

    @Override
    protected String getXLabel() {
        return "Frequency, Hz";
    }

    @Override
    protected String getYLabel() {
        return "dB, deg.";
    }

    @Override
	protected void parseFile() throws Exception {
		byte[] data = FileUtil.readBytes(getFilePath(fileName));
        SerialCommand cmd = new SerialCommand(0, data);

        XYSeries gain_s = new XYSeries("P.Gain");
        XYSeries phase_s = new XYSeries("P.Phase");
        XYSeries ctrl_gain_s = new XYSeries("Ctrl.Gain");
        XYSeries ctrl_phase_s = new XYSeries("Ctrl.Phase");
        XYSeries sens_s = new XYSeries("Sensitivity");
        XYSeries threshold_s = new XYSeries("Threshold");

        int freq_num = cmd.readWordUnsigned();
        // The signed cost is stored in tenths, so 1234 becomes 123.4.
        float best_cost = cmd.readWord() * 0.1f;

        // The skip is computed from bytes already read, so it stays correct if header fields
        // change.
        cmd.skipBytes(32-cmd.getBytesRead()); //skip reserved

        // Each record is 11 bytes: frequency 2, threshold 1, gain 2, phase 1, control gain 2,
        // control phase 1, sensitivity 2.
        while(cmd.getBytesAvailable() > 0) {
            float freq = cmd.readWordUnsigned() * 0.01f;
            float threshold = cmd.readByte() * 0.1f;
            float gain = cmd.readWord() * 0.01f;
            // Scaling by 360/254 maps ±127 to ±180 degrees.
            float phase = cmd.readByteSigned() * (360.0f/254.0f);
            float ctrl_gain = cmd.readWord() * 0.01f;
            float ctrl_phase = cmd.readByteSigned() * (360.0f/254.0f);
            float sens = cmd.readWord() * 0.01f;

            gain_s.add(freq, gain);
            phase_s.add(freq, phase);
            threshold_s.add(freq, threshold);
            sens_s.add(freq, sens);
            ctrl_gain_s.add(freq, ctrl_gain);
            ctrl_phase_s.add(freq, ctrl_phase);
        }


        // Magnitude-type series go in the first collection and phases in the second, matching the
        // dB and phase axes set up in the parent view.
        XYSeriesCollection ds0 = new XYSeriesCollection();
        ds0.addSeries(gain_s);
        ds0.addSeries(sens_s);
        ds0.addSeries(ctrl_gain_s);
        ds0.addSeries(threshold_s);

        XYSeriesCollection ds1 = new XYSeriesCollection();
        ds1.addSeries(phase_s);
        ds1.addSeries(ctrl_phase_s);

        dataset = new XYDataset[]{ds0, ds1};
		fileInfo = String.format("Frequency slots: %d\nBest cost: %.2f\n", freq_num, best_cost);
	}
}
