package callalin;

import java.nio.charset.StandardCharsets;

import sbgc.service.SerialPortService;

/**
 * A type of Bluetooth module, configured by AT commands through a board UART.
 * Each cmd* method gives the AT commands to send one by one (null - nothing to send).
 * An empty PIN or name leaves it unchanged.
 */
public abstract class BTModule {

  /** Time the board waits for the answer of the module, ms */
  public static final int RESPONSE_TIMEOUT = 1000;

  final UartCmdSender sender;
  /** Appended to each AT command */
  final String terminator;
  /** Last byte of the module's answer, 0 - none */
  final int delimiter;

  public BTModule(UartCmdSender sender, String terminator, int delimiter) {
    this.sender = sender;
    this.terminator = terminator;
    this.delimiter = delimiter;
  }

  public abstract String getTitle();

  public abstract void validateName(String name) throws Exception;

  public abstract void validatePin(String pin) throws Exception;

  public abstract String[] cmdSetPin(String pin);

  public abstract String[] cmdSetName(String name);

  public String[] cmdSetOtherParams() {
    return null;
  }

  /**
   * @param speedIdx index in SerialPortService.SERIAL_BAUD_RATES
   * @param parityIdx 0 - none, 1 - even, 2 - odd
   */
  public abstract String[] cmdSetSpeedParity(int speedIdx, int parityIdx) throws Exception;

  public boolean needReset() {
    return false;
  }

  public String[] cmdReset() {
    return null;
  }

  public String[] cmdFactoryDefaults() {
    return null;
  }

  public void sendAtCmd(String at) throws Exception {
    sender.sendUartCmd((at + terminator).getBytes(StandardCharsets.ISO_8859_1), 1, delimiter, RESPONSE_TIMEOUT);
  }

  //---- helpers ----

  static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  static int getBaudRate(int speedIdx) throws Exception {
    if (speedIdx < 0 || speedIdx >= SerialPortService.SERIAL_BAUD_RATES.length) {
      throw new Exception("Select the new baud rate!");
    }
    return SerialPortService.SERIAL_BAUD_RATES[speedIdx];
  }

  /** Position of the baud rate in the module's own list of rates */
  static int getBaudCode(int speedIdx, int[] moduleRates) throws Exception {
    int baud = getBaudRate(speedIdx);
    for (int i = 0; i < moduleRates.length; i++) {
      if (moduleRates[i] == baud) {
        return i;
      }
    }
    throw new Exception("Baud rate " + baud + " is not supported by this module");
  }

  static void checkParity(int parityIdx) throws Exception {
    if (parityIdx < 0 || parityIdx > 2) {
      throw new Exception("Select the new parity!");
    }
  }

  static void checkDigits(String what, String s, int minLen, int maxLen) throws Exception {
    if (!isEmpty(s) && (!s.matches("[0-9]+") || s.length() < minLen || s.length() > maxLen)) {
      throw new Exception(what + " should be " + (minLen == maxLen ? "" + minLen : minLen + ".." + maxLen) + " digits");
    }
  }

  static void checkText(String what, String s, int maxLen) throws Exception {
    if (!isEmpty(s) && (!s.matches("[\\x21-\\x7E]+") || s.length() > maxLen)) {
      throw new Exception(what + " should be up to " + maxLen + " latin letters, digits or signs without spaces");
    }
  }

  static String[] cmdIfSet(String prefix, String value) {
    return isEmpty(value) ? null : new String[] { prefix + value };
  }
}
