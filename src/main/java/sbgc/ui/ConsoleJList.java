/*
 * List that shows script parser errors. While its mouse listener is enabled, clicking an error
 * moves the caret of the linked text pane to that error's position in the source. The background
 * can be switched to red to flag errors and back again.
 */
package sbgc.ui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;

import sbgc.script_parser.manager.CommandException;
import sbgc.script_parser.manager.ParserException;

public class ConsoleJList extends JList {
    private ParserException parserException;
    private Color backgrColor;
    private JTextPane jTextPane;
    
    public ConsoleJList() {}

    /**
     * Only this constructor links the text pane and records the background that setNormalColor
     * restores.
     */
    public ConsoleJList(JTextPane jTextPane) {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        backgrColor = this.getBackground();
        this.jTextPane = jTextPane;
    }
    
    public void setNormalColor() {
        this.setBackground(backgrColor);
    }
    
    public void setErrorColor() {
        this.setBackground(Color.RED);
    }
    
    public void setParserException(ParserException parserException) {
        this.parserException = parserException;
    }

    public void enableMouseListener() {
        this.addMouseListener(mouseAdadpter);
    }
    
    public void disableMouseListener() {
        this.removeMouseListener(mouseAdadpter);
    }
    
    private MouseAdapter mouseAdadpter = new MouseAdapter() {        
        @Override
        public void mouseClicked(MouseEvent evt) {
            if(parserException == null) return;
            // The clicked row index is used as the index into the exception's error list, so the
            // list rows must be in the same order as those errors.
            int index = locationToIndex(evt.getPoint());
            jTextPane.setCaretPosition(((CommandException) parserException.getErrors().get(index)).getSymbolNum());
            jTextPane.getCaret().setVisible(true);
            jTextPane.getCaret().setSelectionVisible(true);        
        }
    };

}
