/*
 * Backs the scripting tab: a text editor whose script ScriptParser and ScriptProgram turn into
 * bytes, a console list for results, and slot buttons that move those bytes to and from files on
 * the board. The editor's state is its text, filePath and the editor's changed flag, and
 * setEditorText and saveFile update all three together. Write, read and clear each run on a new
 * thread and pass their result back to the Swing thread through showResult, which may also replace
 * the editor text. The slot actions are enabled through the connectedScripting property, which is
 * refired when the connection or the board info changes.
 */
package sbgc.ui;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;

import sbgc.object.BoardInfo;
import sbgc.object.BoardParams;
import sbgc.script_parser.manager.CommandException;
import sbgc.script_parser.manager.ParserException;
import sbgc.script_parser.manager.ScriptParser;
import sbgc.script_parser.script.ScriptProgram;
import sbgc.script_parser.utils.FileHelper;
import sbgc.service.SerialCommand;
import sbgc.service.SerialCommandProcessor;
import sbgc.utils.BGCJFileLoader;
import sbgc.utils.BGCJFileSaver;

import callalin.CallaLinApp;
import callalin.CallaLinView;

/**
 * Scripting tab: edit a script file, check it, write it to a board slot, read a slot back, clear,
 * run and stop it.
 */
public class TabbedPanelScripting extends TabbedPanelBase implements ITabbedPanel {
    /** File id of script slot 1; slot N is SCRIPT_FILE_ID + N - 1 */
    private static final int SCRIPT_FILE_ID = 0x100;
    /**
     * The same extension filter and settings key are passed to both the file loader and the file
     * saver.
     */
    private static final String[] FILE_EXT = {"txt"};
    private static final String SETTINGS_DIR = "script.last_used_dir";

    /** File of the editor text, null for a new script */
    private String filePath = null;
    /**
     * Shared with jConsole from the constructor on; consoleMessage and checkScript always clear it
     * before adding lines, so only the latest result is shown.
     */
    private final DefaultListModel<String> consoleModel = new DefaultListModel<String>();

    public TabbedPanelScripting(CallaLinView mainView) {
        super(mainView);
        // initComponents must run first, because it creates jConsole and jEditor, which the lines
        // below use.
        initComponents();
        prepareLayout();
        jConsole.setModel(consoleModel);
        jConsole.enableMouseListener();
        CallaLinView.setLabelLink(jLabelHelp, null, CallaLinApp.SCRIPTING_REFERENCE_URI);
    }

    private void initComponents() {
        groupScripting = new javax.swing.JPanel();
        jButtonNew = new javax.swing.JButton();
        jButtonOpen = new javax.swing.JButton();
        jButtonSave = new javax.swing.JButton();
        jButtonSaveAs = new javax.swing.JButton();
        jButtonCheck = new javax.swing.JButton();
        jLabelHelp = new javax.swing.JLabel();
        jScrollPaneEditor = new javax.swing.JScrollPane();
        jEditor = new EditorJTextPane();
        jScrollPaneConsole = new javax.swing.JScrollPane();
        jConsole = new ConsoleJList(jEditor);
        jLabelSlot = new javax.swing.JLabel();
        jComboBoxSlot = new DeviceSlotJComboBox();
        jButtonWrite = new javax.swing.JButton();
        jButtonRead = new javax.swing.JButton();
        jButtonClear = new javax.swing.JButton();
        jButtonRun = new javax.swing.JButton();
        jButtonStop = new javax.swing.JButton();

        setName("Scripting"); // NOI18N
        setLayout(null);

        groupScripting.setName("groupScripting"); // NOI18N
        groupScripting.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        // Actions are found by the names of this class's @Action methods; setText after each
        // setAction replaces the text the action supplies.
        ActionMap actionMap = Application.getInstance(CallaLinApp.class).getContext().getActionMap(TabbedPanelScripting.class, this);
        jButtonNew.setAction(actionMap.get("scriptNew")); // NOI18N
        jButtonNew.setText(resourceMap.getString("jButtonNew.text")); // NOI18N
        jButtonNew.setName("jButtonNew"); // NOI18N
        groupScripting.add(jButtonNew, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, 90, -1));

        jButtonOpen.setAction(actionMap.get("scriptOpen")); // NOI18N
        jButtonOpen.setText(resourceMap.getString("jButtonOpen.text")); // NOI18N
        jButtonOpen.setName("jButtonOpen"); // NOI18N
        groupScripting.add(jButtonOpen, new org.netbeans.lib.awtextra.AbsoluteConstraints(115, 10, 90, -1));

        jButtonSave.setAction(actionMap.get("scriptSave")); // NOI18N
        jButtonSave.setText(resourceMap.getString("jButtonSave.text")); // NOI18N
        jButtonSave.setName("jButtonSave"); // NOI18N
        groupScripting.add(jButtonSave, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 10, 90, -1));

        jButtonSaveAs.setAction(actionMap.get("scriptSaveAs")); // NOI18N
        jButtonSaveAs.setText(resourceMap.getString("jButtonSaveAs.text")); // NOI18N
        jButtonSaveAs.setName("jButtonSaveAs"); // NOI18N
        groupScripting.add(jButtonSaveAs, new org.netbeans.lib.awtextra.AbsoluteConstraints(305, 10, 110, -1));

        jButtonCheck.setAction(actionMap.get("scriptCheck")); // NOI18N
        jButtonCheck.setText(resourceMap.getString("jButtonCheck.text")); // NOI18N
        jButtonCheck.setName("jButtonCheck"); // NOI18N
        groupScripting.add(jButtonCheck, new org.netbeans.lib.awtextra.AbsoluteConstraints(420, 10, 90, -1));

        jLabelHelp.setText(resourceMap.getString("jLabelHelp.text")); // NOI18N
        jLabelHelp.setName("jLabelHelp"); // NOI18N
        groupScripting.add(jLabelHelp, new org.netbeans.lib.awtextra.AbsoluteConstraints(560, 14, 150, -1));

        jScrollPaneEditor.setName("jScrollPaneEditor"); // NOI18N
        jEditor.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        jEditor.setName("jEditor"); // NOI18N
        jScrollPaneEditor.setViewportView(jEditor);
        groupScripting.add(jScrollPaneEditor, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 45, 690, 300));

        jScrollPaneConsole.setName("jScrollPaneConsole"); // NOI18N
        jConsole.setName("jConsole"); // NOI18N
        jScrollPaneConsole.setViewportView(jConsole);
        groupScripting.add(jScrollPaneConsole, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 355, 690, 80));

        jLabelSlot.setText(resourceMap.getString("jLabelSlot.text")); // NOI18N
        jLabelSlot.setName("jLabelSlot"); // NOI18N
        groupScripting.add(jLabelSlot, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 449, -1, -1));

        jComboBoxSlot.setName("jComboBoxSlot"); // NOI18N
        groupScripting.add(jComboBoxSlot, new org.netbeans.lib.awtextra.AbsoluteConstraints(60, 445, 150, -1));

        jButtonWrite.setAction(actionMap.get("slotWrite")); // NOI18N
        jButtonWrite.setText(resourceMap.getString("jButtonWrite.text")); // NOI18N
        jButtonWrite.setName("jButtonWrite"); // NOI18N
        groupScripting.add(jButtonWrite, new org.netbeans.lib.awtextra.AbsoluteConstraints(220, 445, 80, -1));

        jButtonRead.setAction(actionMap.get("slotRead")); // NOI18N
        jButtonRead.setText(resourceMap.getString("jButtonRead.text")); // NOI18N
        jButtonRead.setName("jButtonRead"); // NOI18N
        groupScripting.add(jButtonRead, new org.netbeans.lib.awtextra.AbsoluteConstraints(305, 445, 80, -1));

        jButtonClear.setAction(actionMap.get("slotClear")); // NOI18N
        jButtonClear.setText(resourceMap.getString("jButtonClear.text")); // NOI18N
        jButtonClear.setName("jButtonClear"); // NOI18N
        groupScripting.add(jButtonClear, new org.netbeans.lib.awtextra.AbsoluteConstraints(390, 445, 80, -1));

        jButtonRun.setAction(actionMap.get("scriptRun")); // NOI18N
        jButtonRun.setText(resourceMap.getString("jButtonRun.text")); // NOI18N
        jButtonRun.setName("jButtonRun"); // NOI18N
        groupScripting.add(jButtonRun, new org.netbeans.lib.awtextra.AbsoluteConstraints(545, 445, 80, -1));

        jButtonStop.setAction(actionMap.get("scriptStop")); // NOI18N
        jButtonStop.setText(resourceMap.getString("jButtonStop.text")); // NOI18N
        jButtonStop.setName("jButtonStop"); // NOI18N
        groupScripting.add(jButtonStop, new org.netbeans.lib.awtextra.AbsoluteConstraints(630, 445, 80, -1));

        add(groupScripting);
        groupScripting.setBounds(0, 0, 720, 485);
    }

    /**
     * Slot actions need a board with scripting
     */
    public boolean isConnectedScripting() {
        return isConnected() && BoardInfo.hasScripting();
    }

    /**
     * The argument is ignored; the value is always computed by isConnectedScripting.
     */
    public void setConnectedScripting(boolean b) {} // follows the connection and the board

    private void fireConnectedScripting() {
        boolean state = isConnectedScripting();
        // Old and new values always differ, so the event is never dropped as a no-change event and
        // listeners re-read the property each time.
        firePropertyChange("connectedScripting", !state, state);
    }

    @Action
    public void scriptNew() {
        // A changed script is not discarded here: the dialog answer goes to the editor together
        // with the Save button and this button, and the action returns without clearing.
        if (jEditor.isChanged()) {
            jEditor.switchConfirmAnswer(jEditor.showSaveConfirmDialog(), jButtonSave, jButtonNew);
            return;
        }
        setEditorText("", null);
        consoleModel.clear();
        jConsole.setNormalColor();
    }

    @Action
    public void scriptOpen() {
        if (jEditor.isChanged()) {
            jEditor.switchConfirmAnswer(jEditor.showSaveConfirmDialog(), jButtonSave, jButtonOpen);
            return;
        }
        String path = new BGCJFileLoader(groupScripting, FILE_EXT, resourceMap.getString("file_type.script"), SETTINGS_DIR).getFilePath();
        // A null path ends the action with editor and console unchanged.
        if (path == null) return;
        try {
            // The file is read completely before setEditorText runs, so a failed read leaves the
            // editor text and filePath as they were.
            setEditorText(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8), path);
            consoleMessage(resourceMap.getString("console.opened", path), false);
        } catch (Exception e) {
            mainView.showErrorMessage(errorText(e));
        }
    }

    @Action
    public void scriptSave() {
        // A script without a file takes the Save As path, which asks for a location.
        if (filePath == null) {
            scriptSaveAs();
        } else {
            saveFile(filePath);
        }
    }

    @Action
    public void scriptSaveAs() {
        String path = new BGCJFileSaver(groupScripting, FILE_EXT, resourceMap.getString("file_type.script"), SETTINGS_DIR)
                .getFilePath(filePath, true);
        if (path != null) {
            saveFile(path);
        }
    }

    private void saveFile(String path) {
        try {
            new FileHelper().writeString(path, getEditorText());
            // filePath and the changed flag are updated only after the write succeeds; on failure
            // both keep their old values.
            filePath = path;
            jEditor.setIsChanged(false);
            mainView.updateStatus(resourceMap.getString("status.file_saved", path));
        } catch (Exception e) {
            mainView.showErrorMessage(errorText(e));
        }
    }

    @Action
    public void scriptCheck() {
        // The returned bytes are discarded; the check runs only for its console output.
        checkScript();
    }

    /**
     * Parse and verify the editor text; the result goes to the console.
     * @return the bytes for the slot, or null on errors
     */
    private byte[] checkScript() {
        try {
            ScriptProgram program = new ScriptParser().parse(getEditorText());
            program.verify();
            byte[] data = program.toByteArray();
            // A script that compiles to zero bytes counts as a failure, so slotWrite never sends
            // an empty file.
            if (data.length == 0) {
                consoleMessage(resourceMap.getString("console.empty"), true);
                return null;
            }
            consoleMessage(resourceMap.getString("console.ok", data.length), false);
            return data;
        } catch (ParserException e) {
            // Each parser error becomes its own console line, built from its line number and
            // message, and the exception is handed to the console along with them.
            jConsole.setParserException(e);
            consoleModel.clear();
            for (CommandException error : e.getErrors()) {
                consoleModel.addElement(resourceMap.getString("console.error", error.getLineNum(), error.getMessage()));
            }
            jConsole.setErrorColor();
        } catch (Exception e) {
            // Also catches BadLocationException from getEditorText and failures in verify or
            // toByteArray, shown as a single red line.
            consoleMessage(errorText(e), true);
        }
        return null;
    }

    @Action(enabledProperty = "connectedScripting")
    public void slotWrite() {
        // The check runs on the Swing thread before the job starts, so a script with errors never
        // reaches the board.
        final byte[] data = checkScript();
        if (data == null) return;
        // The slot is read here, on the Swing thread, and captured as final for the worker.
        final int slot = jComboBoxSlot.getSlotNumber();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainView.onProgressStart(resourceMap.getString("progress.write", slot), false);
                boolean ok = false;
                String msg;
                try {
                    // Slot N maps to file id SCRIPT_FILE_ID + N - 1, for example slot 3 gives
                    // 0x100 + 2 = 0x102.
                    SerialCommandProcessor.writeFile(SCRIPT_FILE_ID + slot - 1, data, mainView);
                    msg = resourceMap.getString("console.written", data.length, slot);
                    ok = true;
                } catch (Exception e) {
                    msg = errorText(e);
                } finally {
                    // Progress ends in finally even when writeFile throws; msg is set in both
                    // branches, so it is always assigned.
                    mainView.onProgressFinish(ok);
                }
                // A null text leaves the editor as it is; only the console and the status change.
                showResult(msg, !ok, null);
                // board info carries the slot sizes
                SerialCommandProcessor.sendCommand(new SerialCommand(20));
            }
        }).start();
    }

    @Action(enabledProperty = "connectedScripting")
    public void slotRead() {
        // Reading replaces the editor text, so unsaved changes are offered for saving first and
        // the read does not start.
        if (jEditor.isChanged()) {
            jEditor.switchConfirmAnswer(jEditor.showSaveConfirmDialog(), jButtonSave, jButtonRead);
            return;
        }
        final int slot = jComboBoxSlot.getSlotNumber();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainView.onProgressStart(resourceMap.getString("progress.read", slot), false);
                boolean ok = false;
                String msg;
                String text = null;
                try {
                    byte[] data = SerialCommandProcessor.readFile(SCRIPT_FILE_ID + slot - 1, mainView);
                    // The bytes are decoded back into script text; showResult later passes it to
                    // setEditorText with a null path, so a later Save asks for a new file.
                    text = ScriptProgram.read(data).toScriptString();
                    msg = resourceMap.getString("console.read", data.length, slot);
                    ok = true;
                } catch (FileNotFoundException e) {
                    // A missing file counts as success: the slot is reported empty and text stays
                    // null, so the editor keeps its content.
                    msg = resourceMap.getString("console.slot_empty", slot);
                    ok = true;
                } catch (Exception e) {
                    msg = errorText(e);
                } finally {
                    mainView.onProgressFinish(ok);
                }
                showResult(msg, !ok, text);
            }
        }).start();
    }

    @Action(enabledProperty = "connectedScripting")
    public void slotClear() {
        final int slot = jComboBoxSlot.getSlotNumber();
        // Clearing asks for confirmation first; declining starts no thread.
        if (!mainView.showConfirmDialog(resourceMap.getString("confirm.clear_slot", slot))) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                String msg;
                try {
                    // Null data is what this action passes to writeFile to clear the slot; unlike
                    // write and read, no progress is shown.
                    SerialCommandProcessor.writeFile(SCRIPT_FILE_ID + slot - 1, null, mainView);
                    msg = resourceMap.getString("console.cleared", slot);
                    ok = true;
                } catch (Exception e) {
                    msg = errorText(e);
                }
                showResult(msg, !ok, null);
                SerialCommandProcessor.sendCommand(new SerialCommand(20));
            }
        }).start();
    }

    @Action(enabledProperty = "connectedScripting")
    public void scriptRun() {
        // The command index is offset by the 1-based slot, for example slot 2 sends
        // CMD_RUN_SCRIPT1 + 1. Nothing is checked or written first, so it runs whatever the slot
        // already holds.
        SerialCommandProcessor.sendCmdExecuteMenu(BoardParams.CMD_RUN_SCRIPT1 + jComboBoxSlot.getSlotNumber() - 1);
    }

    @Action(enabledProperty = "connectedScripting")
    public void scriptStop() {
        SerialCommandProcessor.sendCmdExecuteMenu(BoardParams.CMD_STOP_SCRIPT);
    }

    /**
     * May throw BadLocationException; checkScript and saveFile catch it along with their other
     * exceptions.
     */
    private String getEditorText() throws javax.swing.text.BadLocationException {
        // the document text, so that error offsets are caret positions
        return jEditor.getDocument().getText(0, jEditor.getDocument().getLength());
    }

    private void setEditorText(String text, String path) {
        // Caret at the start and the changed flag cleared, since the text now matches its source;
        // a null path marks a script with no file.
        jEditor.setText(text);
        jEditor.setCaretPosition(0);
        jEditor.setIsChanged(false);
        filePath = path;
    }

    /**
     * One console line that does not point into the text
     */
    private void consoleMessage(String msg, boolean error) {
        // Clearing the parser exception keeps this message from being linked to errors from an
        // earlier check.
        jConsole.setParserException(null);
        consoleModel.clear();
        consoleModel.addElement(msg);
        if (error) {
            jConsole.setErrorColor();
        } else {
            jConsole.setNormalColor();
        }
    }

    /**
     * Show the result of a slot job in the UI thread; text, if not null, replaces the editor text
     */
    private void showResult(final String msg, final boolean error, final String text) {
        // Called from worker threads, so the editor, console and status are all touched only
        // inside invokeLater.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (text != null) {
                    setEditorText(text, null);
                }
                consoleMessage(msg, error);
                mainView.updateStatus(msg); // replaces the progress text of the job
            }
        });
    }

    private static String errorText(Exception e) {
        // Falls back to toString when there is no message, so an exception without a message still
        // shows its class name.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    @Override
    public void updateBoardParams(BoardParams params) {
        // scripts are not part of the parameters
    }

    @Override
    public void applyBoardParams(BoardParams params) {
        // scripts are not part of the parameters
    }

    @Override
    public void updateBoardVerUI() {
        BoardInfo info = BoardInfo.getBoardInfo();
        // null when there is no board info or the board lacks scripting, which the combo box is
        // given below.
        int[] slots = info != null && BoardInfo.hasScripting() ? info.scriptSize : null;
        // The selection is reset before the slot list changes, for example index 3 with only 2
        // slots reported becomes -1, and then 0 once items exist.
        if (slots == null || jComboBoxSlot.getSelectedIndex() >= slots.length) {
            jComboBoxSlot.setSelectedIndex(-1);
        }
        jComboBoxSlot.updateScriptSlotsInfo(slots);
        if (jComboBoxSlot.getSelectedIndex() < 0 && jComboBoxSlot.getItemCount() > 0) {
            jComboBoxSlot.setSelectedIndex(0);
        }
        // Slot actions follow board changes as well as the connection.
        fireConnectedScripting();
    }

    @Override
    public void onConnected(boolean connected) {
        fireConnectedScripting();
    }

    /**
     * Offer to save a changed script
     */
    @Override
    public boolean onBeforeClose() {
        // Cancel or closing the dialog returns false, which keeps the tab from closing; any other
        // answer goes to the editor with no button to resume, then closing proceeds.
        if (jEditor.isChanged()) {
            int reply = jEditor.showSaveConfirmDialog();
            if (reply == JOptionPane.CANCEL_OPTION || reply == JOptionPane.CLOSED_OPTION) {
                return false;
            }
            jEditor.switchConfirmAnswer(reply, jButtonSave, null);
        }
        return true;
    }

    // Variables declaration - do not modify
    private javax.swing.JPanel groupScripting;
    private javax.swing.JButton jButtonCheck;
    private javax.swing.JButton jButtonClear;
    private javax.swing.JButton jButtonNew;
    private javax.swing.JButton jButtonOpen;
    private javax.swing.JButton jButtonRead;
    private javax.swing.JButton jButtonRun;
    private javax.swing.JButton jButtonSave;
    private javax.swing.JButton jButtonSaveAs;
    private javax.swing.JButton jButtonStop;
    private javax.swing.JButton jButtonWrite;
    /**
     * Its getSlotNumber gives the slot number that the file id and run command arithmetic above
     * subtract 1 from.
     */
    private DeviceSlotJComboBox jComboBoxSlot;
    private ConsoleJList jConsole;
    private EditorJTextPane jEditor;
    private javax.swing.JLabel jLabelHelp;
    private javax.swing.JLabel jLabelSlot;
    private javax.swing.JScrollPane jScrollPaneConsole;
    private javax.swing.JScrollPane jScrollPaneEditor;
    // End of variables declaration
}
