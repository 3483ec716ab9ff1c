/*
 * Base panel that plots a data file as XY line charts beside a text area of file details. create
 * maps the type byte of the file id to a subclass, builds it by reflection, sets its file fields
 * and builds the chart. The chart build ends with update, which calls the subclass's parseFile and
 * copies its dataset array and fileInfo into the chart and the text area. showDialog opens the
 * panel in a TabWindow and saves the split divider position on close, and initChart restores it
 * for the same file name.
 */
package sbgc.ui;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;

import sbgc.utils.Settings;

import callalin.TabWindow;

public abstract class DataPlotView extends JPanel {
    /**
     * Maps file type codes to the view class that parses them. Each class needs a public
     * no-argument constructor for create to build it.
     */
    static final HashMap<Integer,Class> fileTypeClass = new HashMap();

    static {
        fileTypeClass.put(14, AutoPIDDebugView.class);
        fileTypeClass.put(15, BodeRespDataView.class);
        fileTypeClass.put(16, BodeTestDataView.class);
    }
    
    protected int fileType;
    protected int fileId;
    protected String fileName;
    
    protected JFreeChart chart;
    protected ChartPanel chartPanel;
    protected TabWindow tabWindow;
    

    public DataPlotView() {
        initComponents();
    }
    
    protected abstract String getTitle();
    
    protected String getXLabel() {
        return null;
    }
    
    protected String getYLabel() {
        return null;
    }
    
    protected void customizeChart() {};
    
    protected abstract void parseFile() throws Exception;
        
    /**
     * Filled by parseFile; each element becomes its own dataset on the plot.
     */
    protected XYDataset[] dataset;
    protected String fileInfo;
    
    public static DataPlotView create(int fileId, String fileName) throws Exception {
        File f = getFilePath(fileName);
        if(!f.exists()) throw new FileNotFoundException("File not found: " + f.getPath());
        
        // The type is the second-lowest byte of the id; for example, id 0x1003 gives type 0x10 =
        // 16, the Bode test view.
        int fileType = (fileId >> 8) & 0xFF;
        
        Class c = fileTypeClass.get(fileType);
        if(c != null) {
            // The fields are assigned after construction, so subclass constructors cannot use
            // them. initChart runs last because parseFile needs fileName.
            DataPlotView d = (DataPlotView)c.getConstructor().newInstance();            
            d.fileId = fileId;
            d.fileType = fileType;
            d.fileName = fileName;
            d.setName(fileName);
            d.initChart();            
            return d;            
        } else {
            throw new UnsupportedOperationException("Unsupported file type " + fileType);
        }        
    }

    public void showDialog() {        
        Runnable onClose = new Runnable() {
            @Override
            public void run() {                
                // The divider position is stored under the panel name, which create sets to the
                // file name.
                Settings.set("window."+getName() + ".split", Integer.toString(jSplitPane.getDividerLocation()));                
            }
        };
        
        try {
            tabWindow = new TabWindow(this, this.getClass(), fileName + " - " + getTitle(), null, false, onClose);
            tabWindow.showDialog();            
        } catch (Exception ex) {
        }
    }

    public void update() throws Exception {
        parseFile();
                
        if(dataset != null) {
            XYPlot plot = chart.getXYPlot();
            // Dataset i is bound to range axis i, so each dataset can get its own Y scale when
            // customizeChart adds that axis.
            for (int i = 0; i < dataset.length; i++) {
                plot.setDataset(i, dataset[i]);
                plot.mapDatasetToRangeAxis(i, i);
            }             
        }
                
        jTextAreaFileInfo.setText(fileInfo);
    }
    
    
    public boolean isActive() {
        return (tabWindow != null && !tabWindow.isClosed());
    }
    
    public void close() {
        if(tabWindow != null && !tabWindow.isClosed())
            tabWindow.closeDialog(1);
    }
    
    private void initChart() throws Exception {                        
        String c = Settings.get("window."+getName()+".split");
        // A saved divider position overrides the default of 200 set in initComponents.
        if(c != null) jSplitPane.setDividerLocation(Integer.parseInt(c));
                
        // The chart starts with no data; update supplies the datasets after customizeChart runs.
        // The chart has a legend and tooltips but no URLs.
        chart = ChartFactory.createXYLineChart(null,//title 
            getXLabel(), //x-axis label
            getYLabel(), //y-axis label   
            null,//data
            PlotOrientation.VERTICAL,
            true,
            true,
            false
        );
        
        chartPanel = new ChartPanel(chart, true, true, true, false, true);
        
        chartPanel.setFillZoomRectangle(true);
        chartPanel.setMouseWheelEnabled(true);
        
        jPanelCont.add(chartPanel, BorderLayout.CENTER);
        
        customizeChart();
        update();                
    }
             
    /**
     * Files are resolved under a "files" folder in the user directory. create checks that the file
     * exists, and subclasses read it from here.
     */
    public static File getFilePath(String fileName) throws Exception {
        String dir = Settings.getUserDir() + File.separatorChar + "files";        
        return new File(dir + File.separatorChar + fileName);
    }
    
    
    private void initComponents() {
        jSplitPane = new JSplitPane();
        jPanelCont = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTextAreaFileInfo = new JTextArea();

        setName("DataPlotView"); 
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        jSplitPane.setDividerLocation(200);
        jSplitPane.setDividerSize(4);
        jSplitPane.setName("jSplitPane"); 

        jPanelCont.setName("jPanelCont"); 
        jPanelCont.setLayout(new BorderLayout());
        jSplitPane.setRightComponent(jPanelCont);

        jScrollPane1.setName("jScrollPane1"); 

        jTextAreaFileInfo.setColumns(20);
        jTextAreaFileInfo.setRows(5);
        jTextAreaFileInfo.setName("jTextAreaFileInfo"); 
        jScrollPane1.setViewportView(jTextAreaFileInfo);

        jSplitPane.setLeftComponent(jScrollPane1);

        add(jSplitPane);
    }

    private JPanel jPanelCont;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane;
    private JTextArea jTextAreaFileInfo;
}
