/*
 * Script editor pane that marks itself changed on any edit to the document it starts with. It
 * offers yes/no/cancel prompts for saving to a file or writing to the board. switchConfirmAnswer
 * turns the answer into a button click: it saves on yes, or on no it clears the changed flag and
 * runs the pending action.
 */
package sbgc.ui;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import callalin.CallaLinApp;
import callalin.CallaLinView;

public class EditorJTextPane extends JTextPane{
    
    private boolean isChanged;
    
    /**
     * Any insert, remove or attribute change sets the flag; only callers reset it, for example
     * after a save.
     */
    private DocumentListener documentListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                setIsChanged(true);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                setIsChanged(true);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                setIsChanged(true);
            }
        };

    
    public EditorJTextPane() {
        setIsChanged(false);
        getDocument().addDocumentListener(documentListener);
    }

    public boolean isChanged() {
        return isChanged;
    }

    public final void setIsChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }
    
    public int showSaveConfirmDialog() {
        return JOptionPane.showConfirmDialog(EditorJTextPane.this,
                    CallaLinApp.getResourceMap(CallaLinView.class).getString("confirm.script.save_changes_file"), "SimpleBGC",
                    JOptionPane.YES_NO_CANCEL_OPTION);
    }
 
    public int showWriteConfirmDialog() {
        return JOptionPane.showConfirmDialog(EditorJTextPane.this,
                    CallaLinApp.getResourceMap(CallaLinView.class).getString("confirm.script.write_changes_board"), "SimpleBGC",
                    JOptionPane.YES_NO_CANCEL_OPTION);
    }
 
    public void switchConfirmAnswer(int reply, JButton saveJButton, JButton actionJButton) {
        switch (reply) {
            
            case JOptionPane.YES_OPTION:
                // Yes only clicks the save button; the changed flag is not cleared here.
                saveJButton.doClick();
                break;
                
            case JOptionPane.NO_OPTION:
                // With no action button, No does nothing and the text stays marked as changed.
                if (actionJButton == null) return;
                
                setIsChanged(false);
                actionJButton.doClick();
                break;
                
            // Cancel, and closing the dialog (which matches no case), both leave everything as it
            // is.
            case JOptionPane.CANCEL_OPTION:
                break;    
        }
    }
}
