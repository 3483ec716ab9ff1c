/*
 * Parses semicolon-separated test data from a character stream into a BodeResult and rows of
 * floats. readHeader must run first: it checks the marker line, fills the result's fields and
 * fixes the column count. Until then dataCols is -1 and no row can be sized. readNextRow turns
 * each later line into one float row. readBuffer builds on it to return 2048-row windows, each
 * overlapping the previous one by 1024 rows.
 */
package sbgc.bode_plot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class TestDataReaderCSVImpl implements TestDataReader {

    BufferedReader reader;
    /**
     * Column count per data row: 3 after a sensor header, 2 after a motor header, -1 before
     * readHeader.
     */
    int dataCols = -1;

    public TestDataReaderCSVImpl(Reader rdr) throws IOException {
        reader = new BufferedReader(rdr);
    }

    @Override
    public void readHeader(BodeResult bodeResult) throws Exception {
        String line = reader.readLine();
        // indexOf must be 0, so the marker has to open the line, not merely appear in it.
        if(line == null || (line.indexOf("%sbgc_test_data") != 0)) throw new Exception("Header line is missed!");

        String arr[] = line.split(";");

        try {
            bodeResult.system = Integer.parseInt(arr[1]);

            if(bodeResult.system == 0x8000) {
                // Sensor data
                bodeResult.type = 2;
                dataCols = 3;
                bodeResult.sensor = Integer.parseInt(arr[2]);
            } else {
                // Motor data
                bodeResult.type = 1;
                dataCols = 2;
                // A motor header needs at least marker, system, axis, stimulus and gain; the
                // frequency range is read only when both fields 5 and 6 exist.
                if(arr.length < 5) {
                    throw new Exception("Incomplete data.");
                }
                bodeResult.axis = Integer.parseInt(arr[2]);
                bodeResult.stimulus = Integer.parseInt(arr[3]);
                bodeResult.stimulus_gain = Integer.parseInt(arr[4]);

                if(arr.length > 6) {
                    bodeResult.startFreq = Float.parseFloat(arr[5]);
                    bodeResult.endFreq = Float.parseFloat(arr[6]);
                }
            }
        } catch(Exception e) {
            // Every parse or index failure is rewrapped here, including a sensor header with no
            // third field and the incomplete-data case above.
            throw new Exception("Wrong header line: " + e.toString());
        }
    }

    @Override
    public float[] readNextRow() throws IOException {
        String line = reader.readLine();
        if(line == null) return null;
        String lineArr[] = line.split(";");
        // The assert runs only with assertions enabled; otherwise extra fields are ignored and
        // missing ones throw ArrayIndexOutOfBoundsException.
        assert(lineArr.length == dataCols);

        float res[] = new float[dataCols];
        for(int i = 0; i < dataCols; i++)
            res[i] = Float.parseFloat(lineArr[i]);

       return res;
    }

    /**
     * Reads a buffer of 2048 rows. If a previous buffer is given, its last 1024 rows
     * are reused at the start of the new one.
     * @param lastBuf previous buffer or null
     * @return the filled buffer, or null when the data ends before it is full
     * @throws IOException on read error
     */
    @Override
    public float[][] readBuffer(float[][] lastBuf) throws IOException {
        float[][] dataBuf = new float[2048][];
        // Example: on a later call, rows 1024..2047 of lastBuf become rows 0..1023 here, and 1024
        // new rows are read; the row arrays themselves are shared, not copied.
        int overlapSize = lastBuf == null ? 0 : 1024;
        int lastBufStart = 2048 - overlapSize;
        if(overlapSize != 0)
            System.arraycopy(lastBuf, lastBufStart, dataBuf, 0, overlapSize);

        for(int i = overlapSize; i < 2048; i++) {
            float[] rowArray = readNextRow();
            // Rows already read into an unfilled buffer are dropped.
            if(rowArray == null) return null;
            dataBuf[i] = rowArray;
        }

        return dataBuf;
    }
}
