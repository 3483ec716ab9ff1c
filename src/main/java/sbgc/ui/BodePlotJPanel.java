/*
 * Swing panel that draws Bode plots of captured or loaded frequency responses with JFreeChart and
 * starts controller optimization on them. Results enter through addBodeResult, either from a CSV
 * file or from optimizer output, and are kept in one ordered list whose positions fix each curve's
 * colour. drawPlot rebuilds the whole chart from that list and the display flags, so flag changes
 * take effect only on the next redraw. Mouse moves snap crosshairs to the nearest curve, and
 * optimize runs ControllerOptimizer on a background thread, then adds the resulting curves back on
 * the event thread.
 */
package sbgc.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.panel.CrosshairOverlay;
import org.jfree.chart.plot.Crosshair;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;

import sbgc.bode_plot.BodeCalculation;
import sbgc.bode_plot.BodeConfig;
import sbgc.bode_plot.BodeRenderer;
import sbgc.bode_plot.BodeResult;
import sbgc.bode_plot.Complex;
import sbgc.bode_plot.ControllerOptimizer;
import sbgc.bode_plot.ControllerParams;
import sbgc.bode_plot.Extremum;
import sbgc.bode_plot.MultiAxisCrosshairOverlay;
import sbgc.bode_plot.TestDataReader;
import sbgc.bode_plot.TestDataReaderCSVImpl;
import sbgc.object.AutoPIDCfg2;
import sbgc.object.BoardParams;
import sbgc.object.BoardProfile;
import sbgc.script_parser.utils.FileHelper;
import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.Log;

import callalin.DialogAutoPID2;
import callalin.CallaLinApp;

public class BodePlotJPanel extends JPanel implements ChartMouseListener {
	private static final Log logger = new Log(Logger.getLogger(BodePlotJPanel.class.getName()));
	
	/**
	 * All results known to the panel, including hidden ones; a result's index here selects its
	 * colour from the five-entry colour lists.
	 */
	private List<BodeResult> bodeResultList = new ArrayList<BodeResult>();

	private boolean isGainShown = false;
	private boolean isPhaseShown = false;
	private boolean isSensShown = false;
	private boolean isSmoothSelected = true;
	private boolean isAutoScaleSelected = true;

	/**
	 * The overlay and the three crosshairs are recreated on every chart rebuild, and
	 * chartMouseMoved updates the current ones.
	 */
	private MultiAxisCrosshairOverlay crosshairOverlay = null;
	private ChartPanel chartPanel = null;
	private Crosshair xCrosshair = null;
	private Crosshair yCrosshair = null;
	private Crosshair phaseCrosshair = null;
	
	/**
	 * Non-null only while an optimization run is in progress: optimize sets it and the worker
	 * thread's finally block clears it, so it also blocks a second concurrent run.
	 */
	ControllerOptimizer controllerOptimizer = null; // to plot Bode response of calculated controller 
	ControllerParams cp_cur = null; // current controller params taken from the board profile
	
	private TabbedPanelAnalyze panelAnalyze;
	DialogAutoPID2 dialogAutoPID2 = null; // optimization dialog
	
	/**
	 * The parent is notified on every add and clear, so its own view of the results stays in step
	 * with this panel.
	 */
	public void setParent(TabbedPanelAnalyze parent) {
		this.panelAnalyze = parent;
	}
	
	@Override
	protected void paintComponent (Graphics g) {
		super.paintComponent(g);
	}
	
	/**
	 * Adds a result unless an equal one is already present, renaming it on a case-insensitive name
	 * clash; null is ignored. The rename loop repeats until a full pass finds no clash. For
	 * example, with "run" and "run(1)" stored, adding "run" hits "run" and becomes "run(1)", then
	 * in the same pass hits "run(1)" and becomes "run(2)", and the next pass finds no clash.
	 */
	public void addBodeResult(BodeResult bodeResult) {
		if (bodeResult == null)
			return;
		
		String origName = bodeResult.getName();
		
		int i = 0;
		boolean exists;
		
		do {
			exists = false;
			
			for(BodeResult b : bodeResultList)
				if (b.equals(bodeResult))
					return;
				else if (b.getName().equalsIgnoreCase(bodeResult.getName())) {
					exists = true;
					bodeResult.setName(origName + "(" + (++i) + ")");
				}
		} while (exists);
		
		bodeResultList.add(bodeResult);
		if (panelAnalyze != null)
			panelAnalyze.onBodeResultAdd(bodeResult);
	}

	/**
	 * Returns the panel's own list, not a copy, so changes made through it show on the next
	 * drawPlot.
	 */
	public List<BodeResult> getBodeDataList() {
		return bodeResultList;
	}
	
	/**
	 * Throws away the previous chart and builds a new one from the current list and flags;
	 * validate makes the layout pick up the replaced child.
	 */
	public void drawPlot() {
		removeAll();
		setLayout(new BorderLayout());
		add (getChartPanel(), BorderLayout.CENTER);
		validate();
	}
	
	/**
	 * Empties the list and notifies the parent before redrawing, so the chart is rebuilt with no
	 * curves.
	 */
	public void clearPlot() {
		bodeResultList.clear();
		if (panelAnalyze != null)
			panelAnalyze.onBodeResultClear();
		drawPlot();
	}
	
	public void setIsAmpShown(boolean isGainShown) {
		this.isGainShown = isGainShown;
	}
	
	public void setIsSensitivityShown(boolean state) {
		isSensShown = state;
	}
	
	public void setIsPhaseShown(boolean isPhaseShown) {
		this.isPhaseShown = isPhaseShown;
	}
	
	public void setIsSmoothSelected(boolean isSmoothSelected) {
		this.isSmoothSelected = isSmoothSelected;
	}
	
	public void setIsAutoScaleSelected(boolean isAutoScaleSelected) {
		this.isAutoScaleSelected = isAutoScaleSelected;
	}
	
	public boolean isGainShown() {
		return isGainShown;
	}
	
	public boolean isPhaseShown() {
		return isPhaseShown;
	}
	
	public boolean isSensShown() {
		return isSensShown;
	}
	
	/**
	 * Builds the chart with two range axes sharing a logarithmic frequency axis fixed at 2 to 500
	 * Hz. Dataset 0 holds gain and sensitivity on the dB axis, and dataset 1 holds phase on an
	 * axis fixed at -185 to 185 degrees with 30 degree ticks. A dataset is set only when its
	 * curves are enabled.
	 */
	private ChartPanel getChartPanel() {
		JFreeChart chart = ChartFactory.createScatterPlot(
				"", // chart title
				"dB", // x axis label
				"Hz", // y axis 
				null, // data
				PlotOrientation.VERTICAL,
				true, // include legend
				true, // tooltips
				true // urls
				);

		// setting background color of the chart to WHITE
		chart.setBackgroundPaint(Color.white);
		// The default legend is dropped and replaced below by one built from the items collected
		// while the datasets were filled.
		chart.removeLegend();
		
		BodeRenderer phaseRenderer = new BodeRenderer();
		NumberAxis phaseAxis = new NumberAxis("");//Phase degrees
		phaseAxis.setRange(-185, 185);
		phaseAxis.setTickUnit(new NumberTickUnit(30));

		BodeRenderer gainRenderer = new BodeRenderer();
		NumberAxis gainAxis = new NumberAxis("dB");
		LogarithmicAxis logarithmicAxis = new LogarithmicAxis("");//Frequency Hz
		logarithmicAxis.setStrictValuesFlag(false);
		logarithmicAxis.setRange(2.0, 500.0);

		XYPlot plot = chart.getXYPlot();
		plot.setRenderer(0, gainRenderer);
		plot.setRangeAxis(0, gainAxis);
		plot.setRenderer(1, phaseRenderer);
		plot.setRangeAxis(1, phaseAxis);
		plot.setDomainAxis(logarithmicAxis);
		
		LegendItemCollection legendItemCollection = new LegendItemCollection();
		LegendItemCollection markerItemCollection = new LegendItemCollection();
		crosshairOverlay = new MultiAxisCrosshairOverlay();

		if(isGainShown || isSensShown) {
			plot.setDataset(0, getGainXYSeriesCollection(gainAxis, legendItemCollection, markerItemCollection, crosshairOverlay, gainRenderer));
			plot.mapDatasetToRangeAxis(0, 0);
		}
		
		if(isPhaseShown) {
			plot.setDataset(1, getPhaseXYSeriesCollection(legendItemCollection, markerItemCollection, crosshairOverlay, phaseRenderer));
			plot.mapDatasetToRangeAxis(1, 1);
		}
		
		// Curve names go into the bottom legend, while the margin annotations are drawn inside the
		// plot at its top-left corner, limited to 0.48 of its width.
		chart.addLegend(createCustomLegend(legendItemCollection));
		XYTitleAnnotation xyTitleAnnotation = new XYTitleAnnotation(0.0, 1.0, 
				createCustomLegend(markerItemCollection), RectangleAnchor.TOP_LEFT);
		xyTitleAnnotation.setMaxWidth(0.48);
		plot.addAnnotation(xyTitleAnnotation);
		
		// The three mouse-tracking crosshairs start at NaN, so nothing is drawn until the first
		// mouse move sets their values.
		xCrosshair = new Crosshair(Double.NaN, Color.GRAY, BodeConfig.CROSSCHAIR_DASHED_STROKE);
		xCrosshair.setLabelVisible(true);
		yCrosshair = new Crosshair(Double.NaN, Color.GRAY, BodeConfig.CROSSCHAIR_DASHED_STROKE);
		yCrosshair.setLabelVisible(true);
		phaseCrosshair = new Crosshair(Double.NaN, Color.RED, BodeConfig.CROSSCHAIR_DASHED_STROKE);
		phaseCrosshair.setLabelVisible(true);
		phaseCrosshair.setLabelAnchor(RectangleAnchor.BOTTOM_RIGHT);
		
        crosshairOverlay.addDomainCrosshair(xCrosshair);
        // The phase crosshair is registered on range axis 1 and the gain crosshair on axis 0,
        // matching the dataset-to-axis mapping above.
        crosshairOverlay.addRangeCrosshair(1, phaseCrosshair);
        crosshairOverlay.addRangeCrosshair(0, yCrosshair);
		
		// The panel is kept in a field because chartMouseMoved needs its screen data area.
		chartPanel = new ChartPanel(chart, true, true, true, false, true);
		chartPanel.addOverlay(crosshairOverlay);
		chartPanel.addChartMouseListener(this);
		return chartPanel;
	}
	
	/**
	 * Fills the dB dataset with one gain series and, when requested, one sensitivity series per
	 * visible result, adding legend entries, phase-margin annotations and margin crosshairs along
	 * the way. gainSeriesNum counts series added so far, so each renderer paint index matches its
	 * series index in the collection.
	 */
	private XYSeriesCollection getGainXYSeriesCollection(NumberAxis gainAxis, LegendItemCollection legendItemCollection,
			LegendItemCollection markerItemCollection, CrosshairOverlay crosshairOverlay, BodeRenderer gainRenderer) {

		XYSeriesCollection gainCollection = new XYSeriesCollection();
		int gainSeriesNum = 0;
		boolean maxMinSet = false;
		// Default dB range, used when auto-scaling is off or no gain series is drawn.
		float gainMaxRange = 20;
		float gainMinRange = -70;
		
		for (BodeResult bodeResult : bodeResultList) {
			if(!bodeResult.isVisible())
				continue;
			
			// The position in the full list, not among visible results, so a curve keeps its
			// colour when others are hidden; for example, index 7 uses colour 7 % 5 = 2.
			int num = bodeResultList.indexOf(bodeResult);
			//Plot gain
			
			if(isGainShown) {
				String gainName = "gain " + bodeResult.getName();
				legendItemCollection.add(new LegendItem(gainName, BodeConfig.colorGainList[num % 5]));
				Crosshair gainCrosshair = new Crosshair(Double.NaN, 
						BodeConfig.colorPhaseList[num % 5], BodeConfig.CROSSCHAIR_DOTTED_STROKE);
				gainCrosshair.setLabelVisible(false);
				float gainPoints[] = bodeResult.getGain();
				if(isSmoothSelected)
					gainPoints = BodeResult.calcGaussSmooth(gainPoints);
				if(bodeResult.canGetPhaseGainMargin()) {
					// The phase margin is read at the frequency where the gain curve, smoothed if
					// selected, crosses 0 dB. It is the glued phase there plus 180, so a phase of
					// -135 degrees gives 45.
					Float marginGainFreq = BodeResult.getCrossing(gainPoints, 0f);
					if(marginGainFreq != null) {
						gainCrosshair.setValue(marginGainFreq);
						crosshairOverlay.addDomainCrosshair(gainCrosshair);
						LegendItem phaseAnnotation = new LegendItem(
								"Phase margin at freq. "+
										String.format("%.2f", marginGainFreq) + "Hz : " +
										String.format("%.2f", bodeResult.getGluePhaseAtFreq(marginGainFreq) + 180) + " degree", 
								BodeConfig.colorPhaseList[num % 5]);
						phaseAnnotation.setLabelPaint(BodeConfig.colorPhaseList[num % 5]);
						markerItemCollection.add(phaseAnnotation);
					}
				}
				// The auto range spans the lowest and highest gain of all drawn gain series with 1
				// dB of padding. A curve spanning -40 to 5 and one spanning -50 to 3 give -51 to
				// 6. Sensitivity curves do not widen it.
				if(isAutoScaleSelected) {
					Extremum extremum = BodeResult.calcExtremum(gainPoints);
					if(maxMinSet == false) {
						gainMinRange = extremum.getMin() - 1;
						gainMaxRange = extremum.getMax() + 1;
						maxMinSet = true;
					}
					else {
						if((extremum.getMin() - 1) < gainMinRange)
							gainMinRange = extremum.getMin() - 1;
						if((extremum.getMax() + 1) > gainMaxRange)
							gainMaxRange = extremum.getMax() + 1;
					}
				}
				gainCollection.addSeries(getXYSeries(gainPoints, gainName));
				gainRenderer.setSeriesPaint(gainSeriesNum++, BodeConfig.colorGainList[num % 5]);
			}
			
			//Plot sensitivity
			if(isSensShown) {
				if(bodeResult.canGetPhaseGainMargin()) {
					String sensName = "sens. " + bodeResult.getName();
					legendItemCollection.add(new LegendItem(sensName, BodeConfig.colorSensList[num % 5]));
						
					// Sensitivity is computed from the raw response and is drawn only for results
					// that allow margin calculation.
					float sensPoints[] = BodeCalculation.calcSensitivity(bodeResult.getResponse());
					if(isSmoothSelected)
						sensPoints = BodeResult.calcGaussSmooth(sensPoints);
						
					gainCollection.addSeries(getXYSeries(sensPoints, sensName));
					gainRenderer.setSeriesPaint(gainSeriesNum++, BodeConfig.colorSensList[num % 5]);
				}	
			}
		}
		
		gainAxis.setRange(gainMinRange, gainMaxRange);
		return gainCollection;
	}
	
	/**
	 * Fills the phase dataset for visible results that have phase data. Each result's phase is
	 * split into several series at wrap-around jumps, and every piece gets the result's phase
	 * colour. Only the result's first piece gets a legend entry, not each piece.
	 */
	private XYSeriesCollection getPhaseXYSeriesCollection(LegendItemCollection legendItemCollection,
			LegendItemCollection markerItemCollection, CrosshairOverlay crosshairOverlay, BodeRenderer phaseRenderer) {
		
		XYSeriesCollection phaseCollection = new XYSeriesCollection();
		int phaseSeriesNum = 0;
		
		for (BodeResult bodeResult : bodeResultList) {
			if(!bodeResult.isVisible() || !bodeResult.hasPhase())
				continue;
			int num = bodeResultList.indexOf(bodeResult);
			
			String phaseName = "phase " + bodeResult.getName();
			legendItemCollection.add(new LegendItem(phaseName, BodeConfig.colorPhaseList[num % 5]));
			
			Crosshair phaseCrosshair = new Crosshair(Double.NaN, 
					BodeConfig.colorGainList[num % 5], BodeConfig.CROSSCHAIR_DOTTED_STROKE);
			phaseCrosshair.setLabelVisible(false);
			
			float phasePoints[];
			
			if(isSmoothSelected)
				phasePoints = bodeResult.smoothPhase();
			else
				phasePoints = bodeResult.getPhase();

			if(bodeResult.canGetPhaseGainMargin()) {
				// The gain margin is read where the glued phase crosses -180 degrees and takes the
				// unsmoothed gain at that frequency.
				Float marginPhaseFreq = BodeResult.getCrossing(bodeResult.getGluePhase(), -180f);
				if(marginPhaseFreq != null) {
					phaseCrosshair.setValue(marginPhaseFreq);
					crosshairOverlay.addDomainCrosshair(phaseCrosshair);
					
					LegendItem gainAnnotation = new LegendItem(
							"Gain margin at freq. " + String.format("%.2f", marginPhaseFreq) + "Hz : " + 
									String.format("%.2f", BodeResult.getValAtFreq(marginPhaseFreq, bodeResult.getGain())) + " db",
							BodeConfig.colorGainList[num % 5]);
					gainAnnotation.setLabelPaint(BodeConfig.colorGainList[num % 5]);
					markerItemCollection.add(gainAnnotation);
				}
			}
			
			// calcPhaseCycling produces points whose x is a bin index; getXYSeriesList later
			// converts it to frequency.
			List<Point2D.Float> pointsList = BodeResult.calcPhaseCycling(phasePoints);
			List<XYSeries> xySeriesList = getXYSeriesList(pointsList, phaseName);
			for (XYSeries xySeries : xySeriesList) {
				// The "#n" suffix gives each piece its own key, so pieces of one result stay
				// separate series with their own paint index.
				xySeries.setKey(phaseName + "#" + phaseSeriesNum);
				phaseCollection.addSeries(xySeries);
				phaseRenderer.setSeriesPaint(phaseSeriesNum++, BodeConfig.colorPhaseList[num % 5]);
			}
				
		}
		return phaseCollection;
	}
	
	/**
	 * Converts a per-bin array into a series using the frequency of each bin as x. Index 0 is
	 * skipped, so an array of length 0 or 1 gives an empty series.
	 */
	private XYSeries getXYSeries(float[] pointArray, String label) {
		XYSeries xySeries = new XYSeries(label);
		int listSize = pointArray.length;
		for (int i = 1; i < listSize; i++) {
			xySeries.add(BodeResult.getFreqAtIndex(i), pointArray[i]);
		}
		return xySeries;
	}
	
	/**
	 * Splits the phase points into separate series wherever two neighbours differ by more than 180
	 * degrees, so a wrap such as 170 to -175 (a 345-degree jump) does not draw a vertical line
	 * across the plot. The point after the jump starts the new series. Point 0 is only used as the
	 * first neighbour and is never plotted. The last series is always added, even when empty.
	 */
	private List<XYSeries> getXYSeriesList(List<Point2D.Float> pointsList, String label) {
		List<XYSeries> xySeriesList = new ArrayList<XYSeries>();
		int listSize = pointsList.size();
		XYSeries xySeries = new XYSeries(label);
		for (int i = 1; i < listSize; i++) {
			float y2 = pointsList.get(i).y;
			float y1 = pointsList.get(i - 1).y;
			float x = pointsList.get(i).x;
			float diff = Math.abs(y2 - y1);
			if(diff > 180) {
				if(xySeries.getItemCount() != 0)
					xySeriesList.add(xySeries);
				// Pieces after the first are created with an empty name; the caller renames every
				// piece anyway.
				xySeries = new XYSeries("");
			}
			xySeries.add(BodeResult.getFreqAtIndex(x), y2);
		}
		xySeriesList.add(xySeries);
		return xySeriesList;
	}
	
	private LegendTitle createCustomLegend(LegendItemCollection legendItemCollection){
		LineLegendItemSource lineLegendItemSource = new LineLegendItemSource(legendItemCollection);
		LegendTitle legendTitle = new LegendTitle(lineLegendItemSource);
		legendTitle.setPosition(RectangleEdge.BOTTOM);
		return legendTitle;
	}
	
	/**
	 * Minimal legend source that hands a prebuilt item collection to a LegendTitle, letting the
	 * legends show the hand-made items instead of the renderer's series.
	 */
	private class LineLegendItemSource implements LegendItemSource {

		private LegendItemCollection legendItemCollection;

		public LineLegendItemSource(LegendItemCollection legendItemCollection){
			this.legendItemCollection = legendItemCollection;
		}
		public LegendItemCollection getLegendItems() {
			return legendItemCollection;
		}
	}
	
	/**
	 * Reads the CSV header into a new result, names it from the path via
	 * FileHelper.removeExtention, and computes the Bode data from the reader. The main result is
	 * added before its sub-results, so it gets the lower index and colour. Name clashes are
	 * resolved by addBodeResult.
	 */
	public void plotDataFromFile(String filePath) throws Exception {
		TestDataReader reader = new TestDataReaderCSVImpl(new FileReader(filePath));

		BodeResult bodeResult = new BodeResult();
		reader.readHeader(bodeResult);
		bodeResult.setName(FileHelper.removeExtention(filePath));
		BodeCalculation bodeCalculation = new BodeCalculation();
		bodeCalculation.calcBode(reader, bodeResult);
		addBodeResult(bodeResult);
		if(bodeResult.getSubResultList() != null) {
			for (BodeResult res: bodeResult.getSubResultList())
				addBodeResult(res);
		}
		drawPlot();
	}

	/**
	 * Returns the data value on range axis rangeIndex nearest the mouse, snapping to a curve
	 * within 10 pixels. The limit is converted to data units as 10 divided by the pixel length of
	 * one unit; if one dB spans 4 pixels, curves within 2.5 dB qualify. Each series is sampled at
	 * x, and the closest one wins and shrinks the limit further. With no curve in reach, the raw
	 * mouse value is returned.
	 */
	private double snapRangeValue(Rectangle2D dataArea, XYPlot plot, double x, int y_screen, int rangeIndex) {
		// convert screen coordinates relative to "data area" to actial data values (x,y)
		double y = plot.getRangeAxis(rangeIndex)
				.java2DToValue(y_screen, dataArea, RectangleEdge.LEFT);
		// snap the Y-value to the closest data point
		double diff_min = 10 / plot.getRangeAxis(rangeIndex).lengthToJava2D(1,
                dataArea, RectangleEdge.LEFT); // max 10 pixels distance
        double y_min = y;      
        // Cleared first so the overlay does not keep showing a series name when the mouse moves
        // away from every curve.
        crosshairOverlay.selectedSeriesName[rangeIndex] = null;
        
		XYDataset dataset = plot.getDataset(rangeIndex);
		if (dataset != null) {
			for (int series = 0; series < dataset.getSeriesCount(); series++) {
				double y2 = DatasetUtilities.findYValue(dataset, series, x);
				if (y2 != Double.NaN) {
					double diff = Math.abs(y - y2);
					if (diff < diff_min) {
						y_min = y2;
						diff_min = diff;
						// also store the series name (used by overlay)
						crosshairOverlay.selectedSeriesName[rangeIndex] = dataset.getSeriesKey(series)
								.toString();
					}
				}
			}
		}
		return y_min;
	}
	
	/**
	 * Moves the frequency crosshair to the mouse and snaps the gain and phase crosshairs. Events
	 * that arrive before any chart panel exists are ignored.
	 */
	public void chartMouseMoved(ChartMouseEvent event) {
		if (chartPanel == null) return;
		Rectangle2D dataArea = chartPanel.getScreenDataArea();
		JFreeChart chart = event.getChart();
		XYPlot plot = (XYPlot) chart.getPlot();
		// conversion of the mouse position to Java2D space
		// 1. conversion of the mouse position to X/Y data space
		// 1a. screen data area to graph data area
		double x = plot.getDomainAxis().java2DToValue(
				event.getTrigger().getX(), dataArea, RectangleEdge.BOTTOM);
		// 2. Y-range value is the actual mouse Y (screen coordinates)
		double y = snapRangeValue(dataArea, plot, x, event.getTrigger().getY(), 0);
		// now adjust the crosshair values
		xCrosshair.setValue(x);
		yCrosshair.setValue(y);
		
		// The phase axis is snapped only when phase is shown, because dataset 1 is empty
		// otherwise.
		if(isPhaseShown) {
			y = snapRangeValue(dataArea, plot, x, event.getTrigger().getY(), 1);
			phaseCrosshair.setValue(y);
		}
	}

	public void chartMouseClicked(ChartMouseEvent event) {
	}

	/**
	 * Collects the plant responses, checks that they all belong to one axis and were all captured
	 * the same way regarding the 0x40 bit of system, then lets the user configure the run. A clear
	 * bit sets isDataNotchIncluded to true, and a set bit sets it to false. It throws with a
	 * user-facing message on any mismatch, on an empty set, or when a run is already going. It
	 * then builds the starting parameters and launches the worker thread.
	 */
	public void optimize() throws Exception {
		ArrayList<BodeResult> G_list = new ArrayList<BodeResult>(10);
		int axis = -1;
		Boolean isDataNotchIncluded = null;
		for(BodeResult b : bodeResultList) {
			if (!b.isPlant()) continue;
			
			if (axis == -1)
				axis = b.axis;
			else if (b.axis != axis)
				throw new Exception("Please load the plant responses for a single axis only!");
			
			if ((b.system & 0x40) == 0) {
				if (isDataNotchIncluded != null && !isDataNotchIncluded)
					throw new Exception("Can't mix data captured with- and without filters!");
				isDataNotchIncluded = true;
			}
			else {
				if (isDataNotchIncluded != null && isDataNotchIncluded)
					throw new Exception("Can't mix data captured with- and without filters!");
				else
					isDataNotchIncluded = false;
			}
			
			G_list.add(b);
			axis = b.axis;
		}
		if (G_list.isEmpty())
			throw new Exception("Please capture the plant response(s) first or load from file(s).");
		
		// The dialog is created on first use and reused, so settings chosen in it persist between
		// runs.
		if (dialogAutoPID2 == null)
			dialogAutoPID2 = new DialogAutoPID2(CallaLinApp.mainView.getFrame(), true);
		dialogAutoPID2.setActiveAxis(axis);
		dialogAutoPID2.setTestData(G_list);
		
		// Any result other than 1 from the dialog cancels without changes.
		if (dialogAutoPID2.showDialog() != 1)
			return;
		
		AutoPIDCfg2 cfg = dialogAutoPID2.getCurrentConfig();

		for(BodeResult b : G_list) {
			if (isDataNotchIncluded && cfg.getNotchTunedNum(axis) > 0)
				throw new Exception("To be able to tune notch filters, please load test data captured without filters!");
		}
		
		// set up ControllerParams instance storing the optimized parameters
		int ctrlVer = 3;
		BoardProfile p = null;
		if (BoardParams.isLoaded()) {
			ctrlVer = BoardParams.getCurParams().getPIDControllerVer();
			p = BoardParams.getCurProfile();
		}
		
		// cp_zero is the optimizer's starting point and, after the run, holds the optimized
		// result.
		ControllerParams cp_zero = new ControllerParams(ctrlVer, axis, cfg.freqTo);
		cp_zero.setParamsToTune(getParamsToTune(cfg, axis, ctrlVer));
		
		if (controllerOptimizer != null)
			throw new Exception("Optimization is already running.");
		
		// cp_cur holds the board's current settings for the "old" comparison curves. Its Ki is
		// zeroed except for version 4. The filters that are not tuned (params 4 and 5) and the
		// enabled profile notches are copied into the starting point, so the optimizer works
		// around them. Notches are copied only for data captured without filters when no notch is
		// tuned.
		if (p != null) {
			cp_cur = new ControllerParams(ctrlVer, axis, cfg.freqTo);
			cp_cur.setParamsToTune(getParamsToTune(cfg, axis, ctrlVer)); 
			cp_cur.fillFromProfile(p, !isDataNotchIncluded);
			if (ctrlVer != 4)
				cp_cur.setKi(0.f); // ignore current Ki value
			if (!cp_zero.isParamTuned(5)) {
				cp_zero.setLpfFreq(cp_cur.getLpfFreq());
				cp_zero.setLpfQInv(cp_cur.getLpfQInv());
			}
			if (!cp_zero.isParamTuned(4))
				cp_zero.setDLpfFreq(cp_cur.getDLpfFreq());
			for(int idx=0; idx<3; idx++)
				if (p.isNotchEnabled(axis, idx) && !isDataNotchIncluded && cfg.getNotchTunedNum(axis) == 0)
					cp_zero.configureNotchFromProfile(p, axis, idx);
		}
		else
			cp_cur = null;
		
		BodeResult[] G_arr;
		// Without multiple systems, only the plant added last to the list is optimized.
		if (!cfg.multiple_systems) {
			G_arr = new BodeResult[1];
			G_arr[0] = G_list.get(G_list.size()-1); // use last file
		}
		else
			G_arr = G_list.toArray(new BodeResult[G_list.size()]);
		
		controllerOptimizer = new ControllerOptimizer(ctrlVer, G_arr, cfg, axis);
		// cp_zero takes the profile values as a separate object, so cp_cur keeps the old values
		// for the comparison plot even after the optimizer changes cp_zero.
		if (cfg.isStartFromCurrent() && cp_cur != null) { // start from a copy: cp_cur keeps the old values for the "G*C old" plot
			cp_zero.fillFromProfile(p, !isDataNotchIncluded);
			if (ctrlVer != 4) cp_zero.setKi(0.f);
		}
		startOptimizeThread(cp_zero);
	}
	
	/**
	 * Builds the 16 flags saying which controller parameters the optimizer may change. Gain-only
	 * mode sets index 3 alone. Otherwise 0 and 2 are always set, 1 only for version 4, and 4 to 6
	 * follow the LPF option, with 6 never set for version 1. Flags 7 to 15 follow the notch option
	 * for the notch that getNotchIdx maps them to, and index 3 stays unset. With version 3, LPF on
	 * and no notches, the set flags are 0, 2, 4, 5 and 6.
	 */
	private boolean[] getParamsToTune(AutoPIDCfg2 cfg, int axis, int ctrlVer) {
		boolean[] is_tuned = new boolean[16];
		
		for(int i=0; i<is_tuned.length; i++) {
			is_tuned[i] = false;
			
			if (cfg.isGainOnly()) {
				if (i == 3)
					is_tuned[i] = true;
				continue;
			}
			
			if (i<=2)
				is_tuned[i] = ctrlVer==4 || i!=1;
			else if (i>=4 && i<=6) {
				is_tuned[i] = cfg.isTuneLPF(axis);
				if (i==6 && ctrlVer==1)
					is_tuned[i] = false; // not tuned for controller version 1
			}
			else if (i>=7 && i<=15) {
				int idx = ControllerParams.getNotchIdx(i);
				is_tuned[i] = cfg.isTuneNotch(axis, idx);
			}
		}
		
		return is_tuned;
	}
	
	/**
	 * Runs the optimization off the event thread under a progress indicator, prunes ineffective
	 * notches, then adds the result curves and caches the parameters on the event thread.
	 * optimizedParams is changed in place, so afterwards it holds the optimized values.
	 */
	public void startOptimizeThread(final ControllerParams optimizedParams) throws Exception {
		// Create a thread and invoke the operation in a new thread
		Thread t = new Thread((new Runnable() {
			public void run() {
				final IProgressListener progressListener = CallaLinApp.mainView;
				progressListener.onProgressStart("Processing optimization..", true);
				try{
					float cost_best = controllerOptimizer.optimize(optimizedParams, progressListener);
					
					// A tuned notch is kept only if switching it off raises the cost by more than
					// 2% of the summed absolute costs. With a best cost of 1.00 and 1.01 without
					// the notch, the rise of 0.01 is under 0.02 * 2.01 = 0.0402, so the notch
					// stays off and 1.01 becomes the reference for the next notch.
					for(int idx=0; idx<3; idx++) {
						if (optimizedParams.isNotchTuned(idx)) {
							// check if the suggested notch is effective
							float gain = optimizedParams.getNotchGain(idx);
							optimizedParams.setNotchGain(idx, 0.f);
							float cost2 = controllerOptimizer.cost_function(optimizedParams, 0);
							if (cost2-cost_best > 0.02f*(Math.abs(cost_best)+Math.abs(cost2))) // 2% detection
								optimizedParams.setNotchGain(idx, gain);
							else {
								logger.debug(String.format("Disable notch#%d as not effective: on %.4f / off %.4f", idx+1, cost_best, cost2));
								cost_best = cost2;
							}
						}
					}
					
					optimizedParams.sortNotchByFreq();
					
					// invokeAndWait keeps the list and chart changes on the event thread, and the
					// worker does not reach its finally block until they are done.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							// plot controller calculated response, if enabled:
							if (controllerOptimizer.cfg.show_response != 0) {
								Complex[] C_cur = null;
								if (cp_cur != null)
									C_cur = controllerOptimizer.getControllerResp(cp_cur);
								Complex[] C = controllerOptimizer.getControllerResp(optimizedParams);
								for(int i=0; i < controllerOptimizer.getBodeResultArr().length; i++) {
									BodeResult b = controllerOptimizer.getBodeResultArr()[i].clone();
										
									Complex[] GC = controllerOptimizer.applyController(i, C, optimizedParams.getExtraGain());

									b.startFreq = controllerOptimizer.startFreq;
									
									if (i == 0 && (controllerOptimizer.cfg.show_response & 4) > 0) {
										b.setResponseAtFreq(C, controllerOptimizer.freqLUT);
										b.setName("C_new");
										b.system = 3;
										addBodeResult(b);
										b = b.clone();
									}
									if ((controllerOptimizer.cfg.show_response & 1) > 0) {
										b.setResponseAtFreq(GC, controllerOptimizer.freqLUT);
										b.setName("GC"+(i+1)+"_new");
										b.system = 7;
										addBodeResult(b);
										b = b.clone();
									}
									if (i == 0 && (controllerOptimizer.cfg.show_response & 8) > 0 && C_cur != null) {
										b.setResponseAtFreq(C_cur, controllerOptimizer.freqLUT);
										b.setName("C_old");
										b.system = 3;
										addBodeResult(b);
										b = b.clone();
									}
									if ((controllerOptimizer.cfg.show_response & 2) > 0 && C_cur != null && cp_cur != null) {
										Complex[] GC_cur = controllerOptimizer.applyController(i, C_cur, cp_cur.getExtraGain());
										b.setResponseAtFreq(GC_cur, controllerOptimizer.freqLUT);
										b.setName("GC"+(i+1)+"_old");
										b.system = 7;
										addBodeResult(b);
										b = b.clone();
									}
								}
								// Redraws only when curves were requested; the parameter logging
								// and caching below run in both cases.
								drawPlot();
							}
							
							logger.info("Optimized parameters (v" + optimizedParams.version + "): " + optimizedParams.toParamsString());
							// cache results
							if (panelAnalyze != null)
								panelAnalyze.setOptimizedParams(optimizedParams);
						}
					});
				
				} catch(Exception e) {
					// Failures are logged and shown to the user; the finally block still ends the
					// progress indicator.
					logger.stackTrace(e);
					CallaLinApp.mainView.showErrorMessage("Optimization failed: " + e.getMessage());
				} finally {
					progressListener.onProgressFinish(true);
					// Clearing the optimizer here lets optimize accept the next run, whether this
					// one succeeded or failed.
					controllerOptimizer = null;
					logger.debug("Optimization finished");
				}
			}
		} ));
		t.start();
	}

}
