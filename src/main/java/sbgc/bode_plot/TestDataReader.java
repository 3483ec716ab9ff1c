/*
 * Reads test data: a header into a BodeResult, then float rows one at a time or buffered.
 */
package sbgc.bode_plot;

import java.io.IOException;

public interface TestDataReader {
    static final String HEADER_SIGNATURE= "%sbgc_test_data";
    void readHeader(BodeResult result) throws Exception;
    float[] readNextRow() throws IOException;
    float[][] readBuffer(float[][] buf) throws IOException;
}
