package callalin;

/**
 * HC-04 / HC-06 (classic): commands without line end, answers "OK..." without delimiter.
 * Settings apply at once, so parity goes before the baud rate while the old speed still works.
 */
public class BTModuleHC04_06 extends BTModule {

  /** AT+BAUD codes 1..8 */
  static final int[] BAUD_RATES = { 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 };
  static final String[] PARITY_CMDS = { "AT+PN", "AT+PE", "AT+PO" };

  public BTModuleHC04_06(UartCmdSender sender) {
    super(sender, "", 0);
  }

  @Override
  public String getTitle() {
    return "HC-04, HC-06";
  }

  @Override
  public void validateName(String name) throws Exception {
    checkText("Name", name, 20);
  }

  @Override
  public void validatePin(String pin) throws Exception {
    checkDigits("PIN", pin, 4, 4);
  }

  @Override
  public String[] cmdSetPin(String pin) {
    return cmdIfSet("AT+PIN", pin);
  }

  @Override
  public String[] cmdSetName(String name) {
    return cmdIfSet("AT+NAME", name);
  }

  @Override
  public String[] cmdSetSpeedParity(int speedIdx, int parityIdx) throws Exception {
    checkParity(parityIdx);
    return new String[] { PARITY_CMDS[parityIdx], "AT+BAUD" + (getBaudCode(speedIdx, BAUD_RATES) + 1) };
  }

  /** The module takes a new parity at once: the commands after it go with that parity */
  @Override
  public void sendAtCmd(String at) throws Exception {
    super.sendAtCmd(at);
    for (int i = 0; i < PARITY_CMDS.length; i++) {
      if (at.equals(PARITY_CMDS[i]) && sender instanceof DialogBluetooth) {
        ((DialogBluetooth) sender).setCurParity(i);
      }
    }
  }
}
