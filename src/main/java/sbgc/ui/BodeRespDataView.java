/*
 * Plots a binary Bode response dump: frequency on a logarithmic axis from 2 to 500 Hz, gain in dB
 * on one range axis and phase in degrees on another. parseFile decodes a 32-byte header and then
 * fixed-size records into one gain series and one phase series. The header values become the file
 * info text.
 */
package sbgc.ui;

import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import sbgc.service.SerialCommand;
import sbgc.utils.FileUtil;

class BodeRespDataView extends DataPlotView {

    public BodeRespDataView() {
    }

    @Override
    protected String getTitle() {
		return "Bode System Response in logarithmic scale";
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
    protected void customizeChart() {
        LogarithmicAxis logarithmicAxis = new LogarithmicAxis("");
        // A non-strict axis does not raise an error for zero or negative values.
        logarithmicAxis.setStrictValuesFlag(false);
        logarithmicAxis.setRange(2, 500);

        XYPlot plot = chart.getXYPlot();

        /* Composite plots */
        plot.setDomainAxis(logarithmicAxis);

            // The gain axis at index 0 pairs with the first collection in the dataset array built
            // by parseFile.
            NumberAxis gainAxis = new NumberAxis("dB");
            gainAxis.setRange(-100, 20);
            plot.setRangeAxis(0, gainAxis);
            plot.setRenderer(0, new StandardXYItemRenderer());

            NumberAxis phaseAxis = new NumberAxis(null);
            // The range runs slightly past ±180 so extreme phases stay visible, with ticks every
            // 30 degrees.
            phaseAxis.setRange(-185, 185);
            phaseAxis.setTickUnit(new NumberTickUnit(30));
            plot.setRangeAxis(1, phaseAxis);
            plot.setRenderer(1, new StandardXYItemRenderer());
    }

    @Override
	protected void parseFile() throws Exception {
		byte[] data = FileUtil.readBytes(getFilePath(fileName));
        SerialCommand cmd = new SerialCommand(0, data);

        XYSeries gain_s = new XYSeries("Gain");
        XYSeries phase_s = new XYSeries("Phase");

        int freq_num = cmd.readWordUnsigned();
        // Times are stored in thousandths of a millisecond, so 1500 shows as 1.50 ms. The header
        // fields total 12 bytes (2+2+2+4+2) before the reserved skip.
        float fft_time_avg = cmd.readWordUnsigned() * 0.001f;
        float fft_time_max = cmd.readWordUnsigned() * 0.001f;
        long buf_ovf_cnt = cmd.readDWordUnsigned();
        int buf_free_avg = cmd.readWordUnsigned();

        cmd.skipBytes(32-cmd.getBytesRead()); //skip reserved

        // Each record is 5 bytes. Frequency is in hundredths of Hz (1000 means 10 Hz), gain is in
        // hundredths of dB, and the phase byte is scaled so ±127 gives ±180 degrees.
        while(cmd.getBytesAvailable() > 0) {
            float freq = cmd.readWordUnsigned() * 0.01f;
            float gain = cmd.readWord() * 0.01f;
            float phase = cmd.readByteSigned() * (360.0f/254.0f);

            gain_s.add(freq, gain);
            phase_s.add(freq, phase);
        }


        XYSeriesCollection ds0 = new XYSeriesCollection();
        ds0.addSeries(gain_s);

        XYSeriesCollection ds1 = new XYSeriesCollection();
        ds1.addSeries(phase_s);

        // Index 0 holds gain and index 1 holds phase, the same order as the range axes and
        // renderers in customizeChart.
        dataset = new XYDataset[]{ds0, ds1};
		fileInfo = String.format("FFT compute (avg|max) ms: %.2f | %.2f\nNumber of points: %d\nBuffer overflow: %d samples\nBuffer free (avg): %d samples\n",
                fft_time_avg, fft_time_max, freq_num, buf_ovf_cnt, buf_free_avg);
	}
}
