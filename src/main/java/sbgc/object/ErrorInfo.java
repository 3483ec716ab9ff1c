/*
 * Holds the current error state in static fields: a bitmask of board and GUI error codes, a
 * sub-code, free text and an external sensor code. Setters change the state only when a value
 * differs, and then schedule a main view refresh on the Swing event thread through updateError.
 * getCurErrors and getCurErrorsDescr build the status text and its description from resource keys
 * derived from the codes, with fallbacks for missing entries. formatCmdErrorInfo separately turns
 * a command error reply into text.
 */
package sbgc.object;

import javax.swing.SwingUtilities;

import sbgc.service.SerialCommand;

import callalin.CallaLinApp;

public class ErrorInfo {
    
    /* Error codes sent by board */

    public static final int ERR_NO_SENSOR                    = 0x0001;
    public static final int ERR_CALIB_ACC                    = 0x0002;
    public static final int ERR_SET_POWER                    = 0x0004;
    public static final int ERR_CALIB_POLES                  = 0x0008;
    public static final int ERR_PROTECTION                   = 0x0010;
    public static final int ERR_SERIAL_DATA_CORRUPTED        = 0x0020;
    public static final int ERR_LOW_BAT1                     = 0x0040;
    public static final int ERR_LOW_BAT2                     = 0x0080;
    public static final int ERR_GUI_VERSION                  = 0x0100;
    public static final int ERR_MISS_STEPS                   = 0x0200;
    public static final int ERR_SYTEM_ERROR                  = 0x0400;
    public static final int ERR_EMERGENCY_STOP               = 0x0800;
    public static final int ERR_MOTOR_OVERTEMPERATURE_WARN   = 0x1000;
    /**
     * Bit 16 lies above the 15 bits that getCurErrors and getCurErrorsDescr scan, and above the
     * 0xFFFF that clearAllErrors clears.
     */
    public static final int ERR_MISSED_DATA                  = 0x10000;
    
    /**
     * Bits in this mask survive setBoardError, which replaces only the other bits with the board's
     * value.
     */
    public static final int GUI_ERRORS_MASK                  = 0x10000;
    
    private static int curError = 0;
    private static int curSubError = 0;
    private static String curErrorText = null;
    private static int curExtSensError = 0;
    
    public ErrorInfo() {
    }
    
    public static String getCurErrors() {
        // A sub-code alone, with no error bits, text or sensor code, still gives an empty string.
        if (curError == 0 && curErrorText == null && curExtSensError == 0) {
            return "";
        }
        
        StringBuffer res = new StringBuffer();
        String title;
        
        for (int i = 0; i < 15; i++) {
            // Codes 1 to 0x4000 map to keys such as "error4.title"; for curError 0x0006 the result
            // is the titles of codes 2 and 4 joined by "; ".
            int code = 1 << i;
            if ((code & curError) != 0) {
                title = CallaLinApp.getResourceMap(ErrorInfo.class).getString("error" + code + ".title");
                if (title == null) {
                    title = "UNKNOWN ERROR: " + code;
                }
                if (res.length() > 0) {
                    res.append("; ");
                }
                res.append(title);
            }
        }
        
        if (curErrorText != null) {
            if (res.length() > 0) {
                res.append("; ");
            }
            res.append(curErrorText);
        }
        
        if (curSubError != 0) {
            title = getSubErrorTitle(curSubError);
            if (res.length() > 0) {
                // The sub-code title is joined to the text before it with ": " rather than "; ".
                res.append(": ");
            }
            res.append(title);
        }
        
        if (curExtSensError != 0) {
            title = CallaLinApp.getResourceMap(ErrorInfo.class).getString("ext_sens_error" + curExtSensError + ".name");
            if (title == null) {
                title = "EXT_SENS_ERR_" + curExtSensError;
            }
            if (res.length() > 0) {
                res.append("; ");
            }
            res.append(title);
        }
        
        return res.toString();
    }
    
    public static String getSubErrorTitle(int subCode) {
        String title = CallaLinApp.getResourceMap(ErrorInfo.class).getString("sub_error" + subCode + ".title");
        if (title != null) {
            // Known sub-codes are prefixed with their number; unknown ones read "SUB-CODE n".
            title = subCode + " " + title;
        } else {
            title = "SUB-CODE " + subCode;
        }
        return title;
    }
    
    public static String getSubErrorDescr(int subError) {
        String descr = CallaLinApp.getResourceMap(ErrorInfo.class).getString("sub_error" + subError + ".descr");
        if (descr == null) {
            descr = "";
        }
        return descr;
    }
    
    public static String getCurErrorsDescr() {
        StringBuffer res = new StringBuffer();
        String descr;
        
        // Descriptions appear only while error bits are set; the sub-code description comes first,
        // and codes without a description are left out.
        if (curError != 0) {

            if (curSubError != 0) {
                res.append(getSubErrorDescr(curSubError));
            }
                    
            for (int i = 0; i < 15; i++) {
                int code = 1 << i;
                if ((code & curError) != 0) {
                    descr = CallaLinApp.getResourceMap(ErrorInfo.class).getString("error" + code + ".descr");
                    if (descr != null) {
                        if (res.length() > 0) {
                            res.append("; ");
                        }
                        res.append(descr);
                    }
                }
            }
        }        
        
        return res.toString();
    }

    public static void setBoardError(int error) {
        // Keeps the current sub-code.
        setBoardError(error, curSubError);
    }
    
    public static void setBoardError(int error, int subError) {
        // Example: curError 0x10004 and a board value of 0x0001 give 0x10001, so the GUI bit stays
        // and the old board bit 0x0004 is dropped.
        int newCodes = (curError&GUI_ERRORS_MASK)|error;
        if ((curError^newCodes) != 0 || subError != curSubError) {
            curError = newCodes;
            curSubError = subError;
            updateError();
        }
    }
    
    public static void setExtSensError(int error) {
        if (curExtSensError != error) {
            curExtSensError = error;
            updateError();
        }
    }

    public static void addError(int error) {
        // Acts only when no bit of error is set yet.
        if ((curError&error) == 0) {
            curError |= error;
            updateError();
        }
    }
    
    public static void clearError(int error) {
        // Acts when any bit of error is set, and clears all of them.
        if ((curError&error) != 0) {
            curError &= ~error;
            updateError();
        }
    }
    
    public static void clearAllErrors() {
        // Clears bits 0 to 15 and leaves bit 16 (GUI_ERRORS_MASK); the sub-code and sensor code
        // are then zeroed without a refresh of their own.
        clearError(65535);
        curSubError = 0;
        curExtSensError = 0;
    }
    
    public static boolean checkError(int error) {
        return (error&curError) != 0;
    } 
    
    public static void updateStatus(final String text) {
        if (CallaLinApp.mainView != null) {
            try {
                // invokeLater queues the update on the Swing event thread, so this may be called
                // from any thread; it does nothing before mainView exists.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        CallaLinApp.mainView.updateStatus(text);
                    }
                });
            } catch (Exception ex) {
            }
        }
    }
   
    public static void updateError() {
        if (CallaLinApp.mainView != null) {
            try {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        CallaLinApp.mainView.updateError();
                    }
                });
            } catch (Exception ex) {
            }
        }
    }
    
    public static boolean isError() {
        return curError != 0;
    }
    
    public static void setErrorText(String text) {
        // Always refreshes; null removes the text from getCurErrors.
        curErrorText = text;
        updateError();
    }

    public static int getCurError() {
        return curError;
    }
    
    public static int getCurSubError() {
        return curSubError;
    }
    
    public static String formatCmdErrorInfo(SerialCommand cmd) throws Exception {
        cmd.startReading();
        int forCmdId = cmd.readByte();
        int errCode = cmd.readByte();
        // The two parameter words are optional and default to 0 when fewer than two bytes remain.
        int p1 = cmd.getBytesAvailable() >= 2? cmd.readWordUnsigned() : 0;
        int p2 = cmd.getBytesAvailable() >= 2? cmd.readWordUnsigned() : 0;
        
        // Rewinds the command so that a caller can read it again from the start.
        cmd.startReading();
        
        // The message under "cmd_error<code>.title" receives the command id and both parameters as
        // format arguments.
        String str = CallaLinApp.getResourceMap(ErrorInfo.class).getString("cmd_error" + errCode + ".title", forCmdId, p1, p2);
        if (str == null) {
            str = "Unknown error code (" + errCode + ")";
        }
        return str;
    }
    
}
