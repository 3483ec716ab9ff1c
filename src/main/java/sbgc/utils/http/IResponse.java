/*
 * Getters for a server reply, built by ResponseFactory from the body text a transport reads: error
 * status, result data, keys, firmware and account fields.
 */
package sbgc.utils.http;

import java.util.ArrayList;
import java.util.HashMap;

import sbgc.common.IFirmwareInfo;

/**
 * Interface for server transport response
 */
public interface IResponse {

    Integer getErrorCode();

    String getErrorMessage();

    HashMap<String, String> getResultData();

    HashMap<Integer, String> getKeys();

    ArrayList<IFirmwareInfo> getFirmwareInfo();

    byte[] getFirmware();

    boolean isAllowReg();

    String getEmail();

    String getCountry();

    String getBoardId();

}
