/*
 * Reads three IMU calibration blocks from the device on a background thread and saves them to a
 * file the user picks. backupIMUCalib shows the save dialog on the calling thread and starts a
 * worker only if none is still running. The worker packs each block with a type, length and CRC32
 * header into one buffer and passes it to FileUtil.saveBackupData. resourceMap is static and set
 * by backupIMUCalib, so run relies on that call coming first.
 */
package sbgc.service;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.zip.CRC32;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.application.ResourceMap;

import sbgc.object.ErrorInfo;
import sbgc.object.IMUCalib;
import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.FileUtil;

import callalin.CallaLinApp;

public class BackupIMUCalibThread extends Thread {

    final static Logger logger = Logger.getLogger(BackupIMUCalibThread.class.getName());

    /**
     * The single worker shared across calls; its liveness decides whether a new backup may start.
     */
    static BackupIMUCalibThread backupIMUCalibThread = null;

    static ResourceMap resourceMap = null;

    final boolean isFrameIMU;
    final File file;
    final IProgressListener progressListener;


    public static void backupIMUCalib(boolean isFrameIMU, IProgressListener progressListener) {

        resourceMap = CallaLinApp.getResourceMap();

        // While a previous backup is alive the call does nothing, not even show the dialog.
        if (backupIMUCalibThread == null || !backupIMUCalibThread.isAlive()) {
            File f = CallaLinApp.mainView.showProfileSaveDialog(resourceMap.getString("title.dialog_IMU_calib_file"), "data", "sbgc_IMU_calib.data");
            if (f != null) {
                backupIMUCalibThread = new BackupIMUCalibThread(isFrameIMU, f, progressListener);
                backupIMUCalibThread.start();
            }
        }
    }

    public BackupIMUCalibThread(boolean isFrameIMU, File file, IProgressListener progressListener) {
        this.isFrameIMU = isFrameIMU;
        this.file = file;
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        progressListener.onProgressStart(resourceMap.getString("progress.backup_IMU_calib"), false);

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);

            // Each record is a 1-byte type, a 2-byte length (writeShort keeps only the low 16
            // bits), the 8-byte CRC32 value and the data, all big-endian as DataOutputStream
            // writes them.
            for (int type = 1; type <= 3; type++) {
                int fileId = IMUCalib.getCalibFileId(type, isFrameIMU);
                byte[] data = SerialCommandProcessor.readFile(fileId, progressListener);
                dos.writeByte(type);
                dos.writeShort(data.length);
                CRC32 crc = new CRC32();
                crc.update(data);
                dos.writeLong(crc.getValue());
                dos.write(data);
                // Reports 30, 60 and 90 after types 1, 2 and 3.
                progressListener.onProgressChange(type * 30);
            }
            dos.close();
            FileUtil.saveBackupData(2, file, bos.toByteArray());
            ErrorInfo.updateStatus(resourceMap.getString("status.backup_IMU_calib.done"));
        } catch (InterruptedException e) {
        } catch (final Exception e) {
            // An InterruptedException ends silently; any other failure is shown on the Swing event
            // thread because run executes on the worker thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    CallaLinApp.mainView.showErrorMessage(e.getMessage(), resourceMap.getString("error.backup_IMU_calib"));
                }
            });
        } finally {
            // Runs on success, interruption and failure alike, so the listener is always told the
            // work is over.
            progressListener.onProgressFinish(true);
        }
    }
}
