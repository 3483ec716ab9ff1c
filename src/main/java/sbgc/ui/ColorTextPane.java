/*
 * Text pane that grows only by appending at the end of its document, optionally with a foreground
 * color and bold. Its paragraphs use a single tab stop at 20 points.
 */
package sbgc.ui;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

public class ColorTextPane extends JTextPane {
    public ColorTextPane() {
        super();
    
        TabSet tabSet = new TabSet(new TabStop[]{ new TabStop(20) });
        SimpleAttributeSet aset = new SimpleAttributeSet();
        StyleConstants.setTabSet(aset, tabSet);
        setParagraphAttributes(aset, false);
    }  

    public void append(String msg) {
        append(msg, null);
    }

    /**
     * A null attribute set inserts plain text. If insertion fails, the stack trace is printed and
     * the text is dropped.
     */
    public void append(String msg, AttributeSet aset){
        Document doc = getDocument();
        try {
            doc.insertString(doc.getLength(), msg, aset);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void appendStyled(String msg, Color color, boolean bold) {
        StyleContext sc = StyleContext.getDefaultStyleContext();
        AttributeSet aset = sc.getEmptySet();
        
        // Attributes are layered onto the shared empty set, so with no color and no bold the text
        // is appended unstyled.
        if (color != null)  aset = sc.addAttribute(aset, StyleConstants.Foreground, color);        
        if (bold) aset = sc.addAttribute(aset, StyleConstants.Bold, true);
        
        append(msg, aset);
    }
}
