/*
 * Checks that IMU calibration files survive a round trip through a backup file. The board is
 * started and connected once for the whole class. Each test runs the backup thread into a
 * temporary file, then overwrites the board's three calibration files, then runs the restore
 * thread on the data read back from that file. Afterwards it compares the board's files with the
 * expected bytes. The second test damages one record of the backup first and expects the restore
 * to write nothing at all.
 */
package sbgc.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import sbgc.object.IMUCalib;
import sbgc.service.upgrade.IProgressListener;
import sbgc.service.upgrade.ProgressListenerImpl;
import sbgc.utils.FileUtil;
import standin.board.BoardStandIn;

import callalin.CallaLinApp;

/**
 * IMU calibration backup to a file and its restore (BackupIMUCalibThread, RestoreIMUCalibThread), as
 * the Backup/Restore menu items run them once the file is chosen.
 */
public class IMUCalibBackupTest {

    static BoardStandIn board;
    static final IProgressListener progress = new ProgressListenerImpl(0, 100, null);

    @BeforeClass
    public static void connect() throws Exception {
        board = BoardConnection.start(null);
        assertTrue(BoardConnection.connect(board));
        // Both thread classes take their resource map from a static field, so it is assigned here,
        // before any thread of either class is created.
        BackupIMUCalibThread.resourceMap = RestoreIMUCalibThread.resourceMap = CallaLinApp.getResourceMap();
    }

    @AfterClass
    public static void disconnect() throws Exception {
        BoardConnection.disconnect(board);
    }

    static byte[][] calibFiles() throws Exception {
        byte[][] files = new byte[3][];
        // Calibration types run from 1 to 3 and are stored one slot lower; for example, type 3
        // lands in files[2].
        for (int type = 1; type <= 3; type++) {
            files[type - 1] = SerialCommandProcessor.readFile(IMUCalib.getCalibFileId(type, false), null);
        }
        return files;
    }

    /** The board's calibration changes (as by a new calibration) */
    static byte[][] changeCalibFiles() throws Exception {
        for (int type = 1; type <= 3; type++) {
            // Each file gets four bytes that start with its type number, so the three new contents
            // differ from one another.
            SerialCommandProcessor.writeFile(IMUCalib.getCalibFileId(type, false), new byte[]{(byte) type, 2, 3, 4}, null);
        }
        return calibFiles();
    }

    /**
     * join waits at most ten seconds and throws nothing if the thread is still running, so the
     * checks that follow run either way.
     */
    static void run(Thread t) throws Exception {
        t.start();
        t.join(10000);
    }

    @Test
    public void backupIsRestored() throws Exception {
        byte[][] calib = calibFiles();
        File f = File.createTempFile("imu-calib", ".data");
        f.deleteOnExit();
        run(new BackupIMUCalibThread(false, f, progress));
        changeCalibFiles();

        run(new RestoreIMUCalibThread(false, FileUtil.readBackupData(FileUtil.BACKUP_DATA_IMU_CALIB, f).data, progress));
        assertArrayEquals(calib, calibFiles());
    }

    @Test
    public void corruptedBackupIsRefused() throws Exception {
        File f = File.createTempFile("imu-calib", ".data");
        f.deleteOnExit();
        run(new BackupIMUCalibThread(false, f, progress));
        byte[] backup = FileUtil.readBackupData(FileUtil.BACKUP_DATA_IMU_CALIB, f).data;
        // XOR with 1 flips only the lowest bit of the final byte.
        backup[backup.length - 1] ^= 1; // in the last record
        FileUtil.saveBackupData(FileUtil.BACKUP_DATA_IMU_CALIB, f, backup); // the file itself is sound
        // Captured after the damage and before the restore, so the assertion expects the board's
        // files exactly as they were before the refused restore.
        byte[][] changed = changeCalibFiles();

        run(new RestoreIMUCalibThread(false, FileUtil.readBackupData(FileUtil.BACKUP_DATA_IMU_CALIB, f).data, progress));
        assertArrayEquals(changed, calibFiles()); // not even the sound records are written
    }
}
