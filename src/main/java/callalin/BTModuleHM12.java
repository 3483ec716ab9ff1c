package callalin;

/**
 * HM-12 (dual mode, classic + BLE), HM-10 command family: no line end, no delimiter.
 * Name and PIN are set for both the classic and the BLE side. New settings apply after reset.
 */
public class BTModuleHM12 extends BTModule {

  static final int[] BAUD_RATES = { 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 };

  public BTModuleHM12(UartCmdSender sender) {
    super(sender, "", 0);
  }

  @Override
  public String getTitle() {
    return "HM-12";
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
    return isEmpty(pin) ? null : new String[] { "AT+PINE" + pin, "AT+PINB" + pin };
  }

  @Override
  public String[] cmdSetName(String name) {
    return isEmpty(name) ? null : new String[] { "AT+NAME" + name, "AT+NAMB" + name };
  }

  @Override
  public String[] cmdSetSpeedParity(int speedIdx, int parityIdx) throws Exception {
    checkParity(parityIdx);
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
