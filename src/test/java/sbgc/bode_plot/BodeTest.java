package sbgc.bode_plot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Locale;
import java.util.Random;

import org.junit.Test;

import sbgc.object.AutoPIDCfg2;

/**
 * Bode plot job: test data in the board's CSV form (one 2048-row buffer, the least the reader
 * takes) through TestDataReaderCSVImpl and BodeCalculation into a BodeResult, and the offline
 * PID optimizer on a plant response, set up as BodePlotJPanel.optimize does.
 */
public class BodeTest {
    static final double DT = 0.0008; // 1250 Hz sampling

    /** header, then rows "input;output" of y += a*(K*x - y) (a first-order low-pass) or of a plant */
    private static String csv(int system, boolean plant, double fc, double k) {
        Random r = new Random(1);
        double a = 1 - Math.exp(-2 * Math.PI * fc * DT), y = 0, y2 = 0, prev = 0;
        StringBuilder b = new StringBuilder("%sbgc_test_data;" + system + ";0;1;1000;1;300\n");
        for (int i = 0; i < 2048; i++) {
            double x = (r.nextDouble() * 2 - 1) * 1000;
            if (plant) { // leaky integrator with a one-sample delay, then a 150 Hz low-pass
                y = Math.exp(-2 * Math.PI * DT) * y + k * DT * prev;
                y2 += (1 - Math.exp(-2 * Math.PI * 150 * DT)) * (y - y2);
                prev = x;
            } else {
                y2 = y += a * (k * x - y);
            }
            b.append(String.format(Locale.ROOT, "%.0f;%.4f%n", x, y2));
        }
        return b.toString();
    }

    private static BodeResult calc(String csv) throws Exception {
        TestDataReader reader = new TestDataReaderCSVImpl(new StringReader(csv));
        BodeResult b = new BodeResult();
        reader.readHeader(b);
        new BodeCalculation().calcBode(reader, b);
        return b;
    }

    @Test
    public void lowPassGivesKnownGainAndPhase() throws Exception {
        BodeResult b = calc(csv(5, false, 20, 2));
        double a = 1 - Math.exp(-2 * Math.PI * 20 * DT), wT = 2 * Math.PI * 20 * DT;
        double re = 1 - (1 - a) * Math.cos(wT), im = (1 - a) * Math.sin(wT);
        assertEquals(20 * Math.log10(2 * a / Math.hypot(re, im)), BodeResult.getValAtFreq(20, b.getGain()), 0.5);
        assertEquals(-Math.toDegrees(Math.atan2(im, re)), BodeResult.getValAtFreq(20, b.getPhase()), 4);
    }

    @Test
    public void optimizerImprovesPidCost() throws Exception {
        BodeResult plant = calc(csv(4, true, 0, 8));
        assertTrue(plant.isPlant());
        AutoPIDCfg2 cfg = new AutoPIDCfg2(true);
        cfg.general_flags = 0; // from zero
        ControllerParams cp = new ControllerParams(3, 0, cfg.freqTo);
        boolean[] tuned = new boolean[16];
        tuned[0] = tuned[2] = true; // P and D (I is not tuned on controller version 3)
        tuned[4] = tuned[5] = tuned[6] = cfg.isTuneLPF(0);
        cp.setParamsToTune(tuned);
        ControllerOptimizer opt = new ControllerOptimizer(3, new BodeResult[] {plant}, cfg, 0);
        float cost0 = opt.cost_function(cp, 0);
        float cost = opt.optimize(cp, null); // the Optimizer skips a missing progress listener
        float[] pid = cp.toParamsRange();
        assertTrue(cost + " < " + cost0, cost < cost0 && cost < 1000000f);
        assertTrue("P " + pid[0], pid[0] > 0); // D may end at 0: a random start decides
    }

    @Test
    public void paramsRangeAndResponseKeepTheirValues() {
        // I is scaled by P on controller version 3, and the PID gain is not 1
        ControllerParams cp = new ControllerParams(3, 0, 300f);
        cp.gain_old = 2;
        cp.fromParamsRange(new float[] {50, 40, 60, 2});
        float[] pid = cp.toParamsRange();
        assertEquals(40, pid[1], 0.5);
        assertEquals(2, pid[3], 0.01);

        // the last group of samples holds up to the top bin
        Complex[] resp = BodeResult.getResponseAtFreq(
                new Complex[] {new Complex(1, 0), new Complex(2, 0)}, new float[] {10, 20});
        assertEquals(2, resp[resp.length - 1].abs(), 1e-6);
    }
}
