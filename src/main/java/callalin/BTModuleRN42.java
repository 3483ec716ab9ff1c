package callalin;

import java.nio.charset.StandardCharsets;

/**
 * RN-42 (classic): "$$$" without line end enters command mode, commands end with CR,
 * answers with LF. New settings apply after reboot, which also leaves command mode.
 */
public class BTModuleRN42 extends BTModule {

  static final String CMD_MODE = "$$$";
  static final int[] BAUD_RATES = { 115200, 57600, 38400, 19200, 9600 };
  static final String[] BAUD_CODES = { "11", "57", "38", "19", "96" };
  static final String[] PARITY_CODES = { "N", "E", "O" };

  public BTModuleRN42(UartCmdSender sender) {
    super(sender, "\r", '\n');
  }

  @Override
  public String getTitle() {
    return "RN-42";
  }

  @Override
  public void validateName(String name) throws Exception {
    checkText("Name", name, 20);
  }

  @Override
  public void validatePin(String pin) throws Exception {
    checkText("PIN", pin, 20);
  }

  /** Enters command mode first: this is the first command group sent */
  @Override
  public String[] cmdSetPin(String pin) {
    return isEmpty(pin) ? new String[] { CMD_MODE } : new String[] { CMD_MODE, "SP," + pin };
  }

  @Override
  public String[] cmdSetName(String name) {
    return cmdIfSet("SN,", name);
  }

  @Override
  public String[] cmdSetSpeedParity(int speedIdx, int parityIdx) throws Exception {
    checkParity(parityIdx);
    return new String[] { "SU," + BAUD_CODES[getBaudCode(speedIdx, BAUD_RATES)], "SL," + PARITY_CODES[parityIdx] };
  }

  @Override
  public boolean needReset() {
    return true;
  }

  @Override
  public String[] cmdReset() {
    return new String[] { "R,1" };
  }

  @Override
  public String[] cmdFactoryDefaults() {
    return new String[] { CMD_MODE, "SF,1", "R,1" };
  }

  @Override
  public void sendAtCmd(String at) throws Exception {
    if (CMD_MODE.equals(at)) {
      sender.sendUartCmd(at.getBytes(StandardCharsets.ISO_8859_1), 1, delimiter, RESPONSE_TIMEOUT);
    } else {
      super.sendAtCmd(at);
    }
  }
}
