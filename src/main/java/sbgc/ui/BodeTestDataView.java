/*
 * Reads a Bode test capture file as consecutive pairs of words, input then output, and plots both
 * series against time on the line chart that DataPlotView builds. parseFile fills the inherited
 * dataset and fileInfo fields, and DataPlotView.update then pushes them to the chart and the info
 * text area.
 */
package sbgc.ui;

import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import sbgc.service.SerialCommand;
import sbgc.utils.FileUtil;
import sbgc.utils.MathUtils;

class BodeTestDataView extends DataPlotView {
    public BodeTestDataView() {}
    
    @Override
    protected String getTitle() {
        return "Bode Test data (In,Out vs Time)";
    }
    
    @Override
    protected String getXLabel() {
        return "Time, ms";
    }
    
    @Override
    protected String getYLabel() {
        return "Gyro units";
    }
        
    @Override
    protected void parseFile() throws Exception {
        byte[] data = FileUtil.readBytes(getFilePath(fileName));
        SerialCommand cmd = new SerialCommand(0, data);

        XYSeries in_s = new XYSeries("In");
        XYSeries out_s = new XYSeries("Out");

        long time_us = 0;

        float[] in_minMax = MathUtils.minMaxInit();
        float[] out_minMax = MathUtils.minMaxInit();
            
        while(cmd.getBytesAvailable() > 0) {
            int in = cmd.readWord(), out = cmd.readWord();
            
            // Samples are taken as 1600 µs apart, so the first pair plots at 1.6 ms and 1000 pairs
            // span 1.6 s.
            time_us += 1600;

            in_s.add(time_us/1000.0, in);
            out_s.add(time_us/1000.0, out);
            
            MathUtils.minMax(in_minMax, in);
            MathUtils.minMax(out_minMax, out);
        }
        
        XYSeriesCollection ds = new XYSeriesCollection();
        ds.addSeries(in_s);
        ds.addSeries(out_s);
        dataset = new XYDataset[] {ds};
        
        // The duration is the time of the last sample, so an empty file reports 0.00 s.
        fileInfo = String.format(
            "Test duration: %.2f s.\n" +
            "Input range: (%.0f .. %.0f)\n" +
            "Output range: (%.0f .. %.0f)", 
            time_us / 1000000.0f,
            in_minMax[0], in_minMax[1],
            out_minMax[0], out_minMax[1]
        );        
    }
    
}
