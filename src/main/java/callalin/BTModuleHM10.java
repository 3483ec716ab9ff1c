/*
 * Gives the HM-10 AT commands to the BTModule base, which sends each one as written because the
 * terminator is empty and the delimiter is 0; needReset returns true and cmdReset gives AT+RESET.
 */
package callalin;

/**
 * HM-10 (BLE): commands without line end, answers "OK+..." without delimiter.
 * New settings apply after reset.
 */
public class BTModuleHM10 extends BTModule {

  static final int[] BAUD_RATES = { 9600, 19200, 38400, 57600, 115200 };

  public BTModuleHM10(UartCmdSender sender) {
    super(sender, "", 0);
  }

  @Override
  public String getTitle() {
    return "HM-10";
  }

  @Override
  public void validateName(String name) throws Exception {
    checkText("Name", name, 12);
  }

  @Override
  public void validatePin(String pin) throws Exception {
    checkDigits("PIN", pin, 6, 6);
  }

  @Override
  public String[] cmdSetPin(String pin) {
    return cmdIfSet("AT+PASS", pin);
  }

  @Override
  public String[] cmdSetName(String name) {
    return cmdIfSet("AT+NAME", name);
  }

  @Override
  public String[] cmdSetSpeedParity(int speedIdx, int parityIdx) throws Exception {
    checkParity(parityIdx);
    // The baud code counts from 0 in BAUD_RATES, so 38400 gives AT+BAUD2 and 1200 throws;
    // parityIdx goes out as is, so odd (2) gives AT+PARI2.
    return new String[] { "AT+BAUD" + getBaudCode(speedIdx, BAUD_RATES), "AT+PARI" + parityIdx };
  }

  @Override
  public boolean needReset() {
    return true;
  }

  @Override
  public String[] cmdReset() {
    return new String[] { "AT+RESET" };
  }

  @Override
  public String[] cmdFactoryDefaults() {
    return new String[] { "AT+RENEW", "AT+RESET" };
  }
}
