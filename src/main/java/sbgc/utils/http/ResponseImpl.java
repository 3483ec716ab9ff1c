/*
 * Holds the fields of one parsed server response. ResponseFactory fills it through the setters and
 * by adding straight into the collections returned by getFirmwareInfo and getKeys, so those
 * getters must keep returning the live fields. Scalar fields stay null or false until their
 * element is seen.
 */
package sbgc.utils.http;

import java.util.ArrayList;
import java.util.HashMap;

import sbgc.common.IFirmwareInfo;

/**
 * Implementation of IResponse for store processed server response.
 */
public class ResponseImpl implements IResponse {

	/**
	 * Stays null unless the response carries an error_code element, so null means no error code
	 * was reported.
	 */
	private Integer errorCode = null;

	private String errorMessage = null;

	private HashMap<String,String> resultData = new HashMap<String,String>();

	private HashMap<Integer,String> keys = new HashMap<Integer,String>();

	private ArrayList<IFirmwareInfo> firmwares = new ArrayList<IFirmwareInfo>();

	private byte[] firmware = null;

	/**
	 * ResponseFactory sets this true only when allow_reg holds exactly "1"; any other text gives
	 * false.
	 */
	private boolean allowReg = false;

	private String email = null;

	private String country = null;

	String boardId;

	/*
	 * Public methods
	 */

	public ResponseImpl() {
	}


	/*
	 * (non-Javadoc)
	 * @see sbgc.utils.http.IResponse#getErrorCode()
	 */
	@Override
	public Integer getErrorCode() {
		return errorCode;
	}

	/*
	 * (non-Javadoc)
	 * @see sbgc.utils.http.IResponse#getErrorMessage()
	 */
	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	/*
	 * (non-Javadoc)
	 * @see sbgc.utils.http.IResponse#getResultData()
	 */
	@Override
	public HashMap<String, String> getResultData() {
		return resultData;
	}


	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * A repeated name replaces the earlier value, since the map keeps one entry per name.
	 */
	public void addResultData(String name, String value) {
		resultData.put(name, value);
	}

	/*
	 * (non-Javadoc)
	 * @see sbgc.utils.http.IResponse#getKeys()
	 */
	@Override
	public HashMap<Integer,String> getKeys() {
		return keys;
	}

	/**
	 * The type must be a decimal integer, or new Integer throws NumberFormatException; for example
	 * "3" maps to key 3, and a later key of type 3 overwrites the first.
	 */
	public void addKey(String type, String data) {
		keys.put(new Integer(type), data);
	}

	/*
	 * (non-Javadoc)
	 * @see sbgc.utils.http.IResponse#getFirmwareInfo()
	 */
	@Override
	public ArrayList<IFirmwareInfo> getFirmwareInfo() {
		return firmwares;
	}

	public void setFirmware(byte[] firmware) {
		this.firmware = firmware;
	}

	/*
	 * (non-Javadoc)
	 * @see sbgc.utils.http.IResponse#getFirmware()
	 */
	@Override
	public byte[] getFirmware() {
		return firmware;
	}

	public void setAllowReg(boolean allowReg) {
		this.allowReg = allowReg;
	}

	/*
	 * (non-Javadoc)
	 * @see sbgc.utils.http.IResponse#isAllowReg()
	 */
	@Override
	public boolean isAllowReg() {
		return allowReg;
	}

	/*
	 * (non-Javadoc)
	 * @see sbgc.utils.http.IResponse#getEmail()
	 */
	@Override
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/*
	 * (non-Javadoc)
	 * @see sbgc.utils.http.IResponse#getCountry()
	 */
	@Override
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}


	@Override
	public String getBoardId() {
		return boardId;
	}


	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

}
