/*
 * Builds a signing request from a 32-byte message, sends it over the serial link and turns the
 * reply into a hex string. signMessage gets the request from getCommandSignMessage and sends it
 * through CommandResponseListener.sendCommandAndWaitAnswer with a 5000 ms wait. It then hands the
 * reply to parse, which reads 32 bytes into a new instance and calls checkFinished on the reply
 * before getSign renders the bytes with HexUtil.
 */
package sbgc.serial.command;

import java.io.IOException;

import org.apache.log4j.Logger;

import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;
import sbgc.utils.HexUtil;
import sbgc.utils.Log;

import callalin.CallaLinApp;

public class SerialCommandSignMessageImpl {

	
    private static final Log logger = new Log(Logger.getLogger(SerialCommandSignMessageImpl.class.getName()));

    /**
     * Holds one reply byte per int, as read by parse.
     */
    private int[] sign = new int[32];


    public String getSign() {
        return HexUtil.toHex(sign);
    }

    public void setSign(int[] sign) {
        this.sign = sign;
    }

    public static SerialCommandSignMessageImpl parse(SerialCommand c) throws IOException {
        SerialCommandSignMessageImpl command = new SerialCommandSignMessageImpl();
        int[] signData = new int[32];
        for(int j = 0; j < 32; ++j)
        	signData[j] = c.readByte();
        command.setSign(signData);
        c.checkFinished();
        return command;
    }

    
    @Override
    public String toString() {
        return "sign: " + getSign().substring(0, 5) + "..";
    }
    
    
    public static  SerialCommand getCommandSignMessage(String message, int signType) throws Exception {

    	SerialCommand command = new SerialCommand(50);

        // The signType byte goes ahead of the message, so the request payload is 33 bytes.
        command.writeByte(signType);

        	byte data[] = HexUtil.fromHex(message);
            // Any message whose decoded length is not 32 is rejected before anything is sent.
            if (data.length != 32) {
           	
                throw new Exception("Signed message should be exactly 32 bytes long!");
            }
            command.write(data);
            
       

        return command;
    }

    public static String signMessage(String message, int signType) throws Exception {

    	SerialCommand command = getCommandSignMessage(message, signType);
    	
        SerialCommand resp =  CommandResponseListener.sendCommandAndWaitAnswer(command, 5000);

        // A null reply (timeout or interrupted thread) or a reply with a different id both end in
        // the localized error.
        if (resp != null && resp.getId() == command.getId()) {
            logger.trace("Parsing sign message result...");
            SerialCommandSignMessageImpl signImpl = SerialCommandSignMessageImpl.parse(resp);
            String sign = signImpl.getSign();
            logger.trace("Sign: " + sign.substring(0, 5) + "...");
            return sign;
        } else {
            throw new Exception(CallaLinApp.getResourceMap().getString("error.failed_to_sign"));
        }

    }


}
