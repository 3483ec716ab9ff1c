/*
 * Restores IMU calibration from a backup file on a worker thread. restoreIMUCalib asks for a file,
 * reads it with FileUtil and starts a thread unless an earlier one is still alive. The thread
 * decodes the data as records of [u8 type][u16 length][64-bit CRC32][data], big-endian through
 * DataInputStream, and checks every record before writing any. It then writes each record to the
 * board file chosen by type and by frame or main IMU, reports progress, and sends menu command 7.
 * The static resourceMap is set by restoreIMUCalib and read by run.
 */
package sbgc.service;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.util.ArrayList;
import java.util.zip.CRC32;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.application.ResourceMap;

import sbgc.object.BackupData;
import sbgc.object.ErrorInfo;
import sbgc.object.IMUCalib;
import sbgc.service.upgrade.IProgressListener;
import sbgc.utils.FileUtil;

import callalin.CallaLinApp;

/**
 * Writes back the IMU calibration files saved by BackupIMUCalibThread and resets the board.
 */
public class RestoreIMUCalibThread extends Thread {

    final static Logger logger = Logger.getLogger(RestoreIMUCalibThread.class.getName());

    /**
     * Handle of the last started thread, which lets only one restore run at a time.
     */
    static RestoreIMUCalibThread restoreIMUCalibThread = null;

    /**
     * run needs this set, which restoreIMUCalib does before it starts the thread.
     */
    static ResourceMap resourceMap = null;

    final boolean isFrameIMU;
    final byte[] backup;
    final IProgressListener progressListener;


    public static void restoreIMUCalib(boolean isFrameIMU, IProgressListener progressListener) {

        resourceMap = CallaLinApp.getResourceMap();

        // While a restore is running, a second call does nothing, not even showing the dialog.
        if (restoreIMUCalibThread == null || !restoreIMUCalibThread.isAlive()) {
            File f = CallaLinApp.mainView.showProfileLoadDialog(resourceMap.getString("title.dialog_IMU_calib_file"), "data");
            if (f != null) {
                BackupData d;
                try {
                    d = FileUtil.readBackupData(FileUtil.BACKUP_DATA_IMU_CALIB, f);
                } catch (Exception e) {
                    // A read failure is shown to the user and nothing is started; a null result
                    // also starts nothing.
                    CallaLinApp.mainView.showErrorMessage(e.getMessage(), resourceMap.getString("error.restore_IMU_calib"));
                    return;
                }
                if (d != null) {
                    restoreIMUCalibThread = new RestoreIMUCalibThread(isFrameIMU, d.data, progressListener);
                    restoreIMUCalibThread.start();
                }
            }
        }
    }

    public RestoreIMUCalibThread(boolean isFrameIMU, byte[] backup, IProgressListener progressListener) {
        this.isFrameIMU = isFrameIMU;
        this.backup = backup;
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        progressListener.onProgressStart(resourceMap.getString("progress.restore_IMU_calib"), false);

        try {
            // check all records before writing any of them
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(backup));
            ArrayList<Integer> types = new ArrayList<Integer>();
            ArrayList<byte[]> files = new ArrayList<byte[]>();
            try {
                // On a ByteArrayInputStream, available() is the number of bytes left, so the loop
                // ends exactly at the end of the data. A record cut short throws EOFException,
                // which is reported as truncated.
                while (dis.available() > 0) {
                    int type = dis.readUnsignedByte();
                    byte[] data = new byte[dis.readUnsignedShort()];
                    long crcStored = dis.readLong();
                    dis.readFully(data);
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    // The type must be 1..3 and the stored value must equal the CRC32 of the data.
                    // The record number is 1-based: after two good records, a bad one is reported
                    // as record 3.
                    if (type < 1 || type > 3 || crc.getValue() != crcStored) {
                        throw new Exception("Backup data is corrupted (record " + (types.size() + 1) + ")");
                    }
                    types.add(type);
                    files.add(data);
                }
            } catch (EOFException e) {
                throw new Exception("Backup data is truncated");
            }
            // An empty backup is rejected before anything is written to the board.
            if (types.isEmpty()) {
                throw new Exception("Backup data is empty");
            }

            for (int i = 0; i < types.size(); i++) {
                int type = types.get(i);
                logger.debug("Restoring IMU calibration type " + type);
                SerialCommandProcessor.writeFile(IMUCalib.getCalibFileId(type, isFrameIMU), files.get(i), progressListener);
                // Progress follows the type, not the position: types 1, 2 and 3 give 30, 60 and
                // 90.
                progressListener.onProgressChange(type * 30);
            }
            // Sent only after every file has been written without error.
            SerialCommandProcessor.sendCmdExecuteMenu(7); // reset to apply
            ErrorInfo.updateStatus(resourceMap.getString("status.restore_IMU_calib.done"));
        } catch (InterruptedException e) {
        } catch (final Exception e) {
            // Runs on the worker thread, so the dialog is posted to the Swing event thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    CallaLinApp.mainView.showErrorMessage(e.getMessage(), resourceMap.getString("error.restore_IMU_calib"));
                }
            });
        } finally {
            // Called after success, error or interrupt alike.
            progressListener.onProgressFinish(true);
        }
    }
}
