package callalin;

/**
 * HC-03 / HC-05 (classic) in AT mode: commands end with CR LF, answers with LF.
 * New settings apply after reset.
 */
public class BTModuleHC03_05 extends BTModule {

  /** AT+UART parity codes for none, even, odd */
  static final int[] PARITY_CODES = { 0, 2, 1 };

  public BTModuleHC03_05(UartCmdSender sender) {
    super(sender, "\r\n", '\n');
  }

  @Override
  public String getTitle() {
    return "HC-03, HC-05";
  }

  @Override
  public void validateName(String name) throws Exception {
    checkText("Name", name, 32);
  }

  @Override
  public void validatePin(String pin) throws Exception {
    checkDigits("PIN", pin, 4, 16);
  }

  @Override
  public String[] cmdSetPin(String pin) {
    return cmdIfSet("AT+PSWD=", pin);
  }

  @Override
  public String[] cmdSetName(String name) {
    return cmdIfSet("AT+NAME=", name);
  }

  @Override
  public String[] cmdSetOtherParams() {
    return new String[] { "AT+ROLE=0" }; // slave
  }

  @Override
  public String[] cmdSetSpeedParity(int speedIdx, int parityIdx) throws Exception {
    checkParity(parityIdx);
    return new String[] { "AT+UART=" + getBaudRate(speedIdx) + ",0," + PARITY_CODES[parityIdx] };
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
    return new String[] { "AT+ORGL", "AT+RESET" };
  }
}
