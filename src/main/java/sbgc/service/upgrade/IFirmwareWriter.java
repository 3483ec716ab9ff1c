package sbgc.service.upgrade;

import java.io.File;

/**
 * Interface for implementations that flash a firmware file to the mcu
 */
public interface IFirmwareWriter {
    
    void write(File firmwareFile, byte[] firmwareData, int writeAddr, int runAddr) throws Exception;

}
