/*
 * Progress listener extended with callbacks for upgrade end with an optional error, a saved file,
 * flash start and a liveness query.
 */
package sbgc.service.upgrade;

import java.io.File;

import sbgc.common.IFirmwareInfo;

public interface IFirmwareUpgradeListener extends IProgressListener{
    
    void onFirmwareUpgradeEnd(Throwable tr, IFirmwareInfo firmwareInfo);
    
    void onFirmwareSaved(File file);
    
    boolean isAlive();        

    void onFlashStart();
}
