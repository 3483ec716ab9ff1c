/*
 * Single operation that takes a firmware File, returns a File and may throw any exception.
 */
package sbgc.service.upgrade;

import java.io.File;

public interface IFirmwareDownloader {
  File download(File firmwareFile) throws Exception;
}
