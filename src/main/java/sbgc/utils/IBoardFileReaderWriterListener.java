/*
 * Result of reading or writing a file on the board (FileUtil).
 */
package sbgc.utils;

public interface IBoardFileReaderWriterListener {

    void onFileRead(int fileId, byte[] data) throws Exception;

    void onFileWritten(int fileId);

    void onError(int fileId, String message);
}
