package callalin;

/**
 * Sends data through a board UART in bypass mode (CMD 60).
 */
public interface UartCmdSender {

  /**
   * @param data bytes to send
   * @param needResponse 1 to collect the answer of the device
   * @param delimiter byte that ends the answer, 0 - collect until timeout
   * @param waitTimeout answer timeout, ms
   */
  public void sendUartCmd(byte[] data, int needResponse, int delimiter, int waitTimeout) throws Exception;
}
