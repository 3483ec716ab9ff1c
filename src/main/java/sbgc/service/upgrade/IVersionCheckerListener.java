/*
 * Callbacks around a check: its start, its end with the HTTP response, the latest version found
 * and the loaded list of firmware entries.
 */
package sbgc.service.upgrade;

import java.util.ArrayList;

import sbgc.common.IFirmwareInfo;
import sbgc.utils.http.IResponse;

public interface IVersionCheckerListener {
  
  void onStartCheck();
  
  void onEndCheck(IResponse response);
  
  void onLatestFirmwareVersion(VersionImpl version);
  
  void onVersionsLoaded(ArrayList<IFirmwareInfo> items);

}
