/*
 * Board > Backup manager: saves the board's whole EEPROM image to a backup file (type 1) and
 * writes such a file back. Before a restore it warns when the file comes from another firmware or
 * board version; after it the board is reset and all parameters are read again. The work runs on
 * a worker thread with the dialog's own progress bar; Cancel stops it between parts.
 */
package callalin;

import java.awt.Frame;
import java.io.File;

import javax.swing.SwingUtilities;

import org.jdesktop.application.Action;

import sbgc.object.BackupData;
import sbgc.object.BoardInfo;
import sbgc.service.SerialCommandProcessor;
import sbgc.service.upgrade.IProgressListener;
import sbgc.service.upgrade.VersionImpl;
import sbgc.utils.FileUtil;

/**
 * A modal dialog that is also the progress listener of its own serial transfer. The worker
 * thread's calls to onProgressChange move the bar and carry Cancel back to the transfer through
 * the returned boolean.
 */
public class DialogBackupManager extends MyDialog implements IProgressListener {

    /**
     * Taken once in the constructor. eeprom_size sets how many bytes a backup reads, and boardVer
     * plus the firmware version are what a restore file is checked against.
     */
    final BoardInfo boardInfo;
    /**
     * isBusy is set in startJob and cleared in jobDone, both on the event thread. isCancelled is
     * written there but read by the worker through onProgressChange, so both are volatile.
     */
    volatile boolean isBusy = false;
    volatile boolean isCancelled = false;

    public DialogBackupManager(Frame parent) throws Exception {
        super(DialogBackupManager.class, parent, CallaLinApp.getResourceMap(DialogBackupManager.class).getString("Form.title"));
        boardInfo = BoardInfo.getBoardInfo();
        // A board with no EEPROM size (zero or negative) or no board info ends construction with
        // an exception, so the caller never gets a dialog it can't use.
        if (boardInfo == null || boardInfo.eeprom_size <= 0)
            throw new Exception(resourceMap.getString("error.no_eeprom"));
        initComponents();
        jLabelBoardInfo.setText(resourceMap.getString("jLabelBoardInfo.text",
                BoardInfo.getBoardVerName(boardInfo.boardVer), new VersionImpl(boardInfo.getFrwVer()).toString(), boardInfo.eeprom_size));
        // Hidden until startJob shows it, and hidden again by jobDone.
        jProgressBar.setVisible(false);
    }

    @Action
    public void buttonBackup() {
        // A null result means the user dismissed the file chooser, and nothing is started.
        File f = CallaLinApp.mainView.showProfileSaveDialog(resourceMap.getString("file_type.backup"), "data", "EEPROM_backup.data");
        if (f == null) return;
        // A final copy lets the anonymous Runnable below capture the chosen file.
        final File file = f;
        startJob(resourceMap.getString("status.reading"), new Runnable() {
            public void run() {
                try {
                    // Reads from address 0 for the full eeprom_size bytes. Passing this dialog as
                    // listener is the only way a Cancel can reach the read.
                    byte[] data = SerialCommandProcessor.readEEPROM(0, boardInfo.eeprom_size, DialogBackupManager.this);
                    // The file is tagged as an EEPROM image, the same type buttonRestore asks for
                    // when reading it back.
                    FileUtil.saveBackupData(FileUtil.BACKUP_DATA_EEPROM_IMAGE, file, data);
                    logger.info("EEPROM backup saved to " + file.getPath());
                    // Every path of the worker ends in jobDone: a status with a null error on
                    // success, or a null status with the exception on failure. That call
                    // re-enables the buttons and clears isBusy.
                    jobDone(resourceMap.getString("status.backup_done", file.getName()), null);
                } catch (Exception e) {
                    jobDone(null, e);
                }
            }
        });
    }

    @Action
    public void buttonRestore() {
        File f = CallaLinApp.mainView.showProfileLoadDialog(resourceMap.getString("file_type.backup"), "data");
        if (f == null) return;
        final BackupData d;
        try {
            // An unreadable file or one of another backup type is reported here, before any
            // confirmation or board access.
            d = FileUtil.readBackupData(FileUtil.BACKUP_DATA_EEPROM_IMAGE, f);
        } catch (Exception e) {
            showErrorMessage(e.getMessage());
            return;
        }
        // A difference in either the firmware or the board version switches to the warning that
        // names both sides. The user must confirm in both branches before anything is written.
        if (d.frwVer != boardInfo.getFrwVer() || d.boardVer != boardInfo.boardVer) {
            if (!CallaLinApp.mainView.showConfirmDialog(resourceMap.getString("confirm.version_mismatch",
                    BoardInfo.getBoardVerName(d.boardVer), new VersionImpl(d.frwVer).toString(),
                    BoardInfo.getBoardVerName(boardInfo.boardVer), new VersionImpl(boardInfo.getFrwVer()).toString()), true))
                return;
        } else if (!CallaLinApp.mainView.showConfirmDialog(resourceMap.getString("confirm.restore"), true)) {
            return;
        }
        startJob(resourceMap.getString("status.writing"), new Runnable() {
            public void run() {
                try {
                    // The write starts at address 0 and takes its length from the file's data, not
                    // from the board's eeprom_size.
                    SerialCommandProcessor.writeEEPROM(0, d.data, DialogBackupManager.this);
                    setStatus(resourceMap.getString("status.resetting"));
                    // The reset comes only after the write returns without an exception.
                    // waitForReset then blocks until the board is back, so readAllParams fetches
                    // every profile from the restored EEPROM rather than the old values in memory.
                    SerialCommandProcessor.sendCmdReset();
                    SerialCommandProcessor.waitForReset(DialogBackupManager.this);
                    SerialCommandProcessor.readAllParams(SerialCommandProcessor.PROFILE_ID_ALL_PROFILES);
                    logger.info("EEPROM restored from backup (" + d.data.length + " bytes)");
                    jobDone(resourceMap.getString("status.restore_done"), null);
                } catch (Exception e) {
                    jobDone(null, e);
                }
            }
        });
    }

    @Action
    public void buttonClose() {
        cancelDialog();
    }

    @Override
    protected boolean onBeforeCloseDialog() {
        // Returning false vetoes the close. The request only raises isCancelled, which
        // onProgressChange hands to the running transfer.
        if (isBusy) {
            // stop the running job at its next part; the dialog closes when it ends
            isCancelled = true;
            return false;
        }
        return true;
    }

    @Override
    public void onCloseDialog() {
    }

    private void startJob(String status, Runnable job) {
        // Both flags are set before the thread starts, so a Cancel left over from an earlier job
        // can't stop this one at its first progress step.
        isBusy = true;
        isCancelled = false;
        // Backup and Restore stay disabled so a second job can't start alongside this one. Close
        // stays enabled because it becomes the Cancel.
        jButtonBackup.setEnabled(false);
        jButtonRestore.setEnabled(false);
        jLabelStatus.setText(status);
        jProgressBar.setValue(0);
        jProgressBar.setVisible(true);
        new Thread(job, "BackupManager").start();
    }

    /**
     * Called from the worker thread, so the label change is posted to the event thread.
     */
    private void setStatus(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                jLabelStatus.setText(text);
            }
        });
    }

    private void jobDone(final String status, final Exception error) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The cancel flag is read once, on the event thread, and that snapshot drives both
                // the message and the final close.
                boolean cancelled = isCancelled;
                isBusy = false;
                jButtonBackup.setEnabled(true);
                jButtonRestore.setEnabled(true);
                jProgressBar.setVisible(false);
                if (error != null) {
                    logger.error("Backup manager: " + error.toString());
                    // When Cancel was pressed, an error is treated as the cancel itself. For
                    // example, Close during a read sets isCancelled, onProgressChange returns
                    // false, and if the read then throws, the label shows the cancelled text with
                    // no error popup.
                    jLabelStatus.setText(cancelled ? resourceMap.getString("status.cancelled") : "");
                    if (!cancelled) showErrorMessage(error.getMessage());
                } else {
                    jLabelStatus.setText(status);
                    CallaLinApp.mainView.updateStatus(status);
                }
                // The dialog closes after a cancel even when the job still succeeded. isBusy is
                // already false here, so onBeforeCloseDialog lets the close through.
                if (cancelled) cancelDialog();
            }
        });
    }

    @Override
    public void onProgressStart(String action, boolean modal) {
    }

    @Override
    public boolean onProgressChange(final int progress) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                jProgressBar.setValue(progress);
            }
        });
        // Called on the worker thread, so the value is posted to the event thread. The return is
        // false once Cancel was pressed.
        return !isCancelled;
    }

    @Override
    public void onProgressFinish(boolean success) {
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabelBoardInfo = new javax.swing.JLabel();
        jLabelInfo = new javax.swing.JLabel();
        jButtonBackup = new javax.swing.JButton();
        jButtonRestore = new javax.swing.JButton();
        jProgressBar = new javax.swing.JProgressBar();
        jLabelStatus = new javax.swing.JLabel();
        jButtonClose = new javax.swing.JButton();

        // The window's close box does nothing by itself, leaving closing to the dialog's own close
        // handling.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setModal(true);
        setName("Form"); // NOI18N
        setResizable(false);
        getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getResourceMap(DialogBackupManager.class);
        jLabelBoardInfo.setName("jLabelBoardInfo"); // NOI18N
        // A height of -1 in AbsoluteConstraints keeps the label's preferred height.
        getContentPane().add(jLabelBoardInfo, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 15, 420, -1));

        jLabelInfo.setText(resourceMap.getString("jLabelInfo.text")); // NOI18N
        jLabelInfo.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jLabelInfo.setName("jLabelInfo"); // NOI18N
        getContentPane().add(jLabelInfo, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 420, 50));

        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(callalin.CallaLinApp.class).getContext().getActionMap(DialogBackupManager.class, this);
        // Bound by name to the @Action method buttonBackup. The next line then overrides the
        // action's text.
        jButtonBackup.setAction(actionMap.get("buttonBackup")); // NOI18N
        jButtonBackup.setText(resourceMap.getString("jButtonBackup.text")); // NOI18N
        jButtonBackup.setName("jButtonBackup"); // NOI18N
        getContentPane().add(jButtonBackup, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 100, 205, 30));

        jButtonRestore.setAction(actionMap.get("buttonRestore")); // NOI18N
        jButtonRestore.setText(resourceMap.getString("jButtonRestore.text")); // NOI18N
        jButtonRestore.setName("jButtonRestore"); // NOI18N
        getContentPane().add(jButtonRestore, new org.netbeans.lib.awtextra.AbsoluteConstraints(235, 100, 205, 30));

        jProgressBar.setName("jProgressBar"); // NOI18N
        // Painting the string shows the percentage text on the bar.
        jProgressBar.setStringPainted(true);
        getContentPane().add(jProgressBar, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 145, 420, 15));

        jLabelStatus.setName("jLabelStatus"); // NOI18N
        getContentPane().add(jLabelStatus, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 165, 420, 20));

        jButtonClose.setAction(actionMap.get("buttonClose")); // NOI18N
        jButtonClose.setText(resourceMap.getString("jButtonClose.text")); // NOI18N
        jButtonClose.setName("jButtonClose"); // NOI18N
        getContentPane().add(jButtonClose, new org.netbeans.lib.awtextra.AbsoluteConstraints(330, 195, 110, 30));

        getContentPane().setPreferredSize(new java.awt.Dimension(460, 240));
        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonBackup;
    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonRestore;
    private javax.swing.JLabel jLabelBoardInfo;
    private javax.swing.JLabel jLabelInfo;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JProgressBar jProgressBar;
    // End of variables declaration//GEN-END:variables
}
