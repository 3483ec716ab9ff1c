/*
 * Holds the board's password-protection flags and reserved bytes, with bit helpers for silent
 * mode, parameter encryption, per-channel protection and per-channel service permission. read
 * sends command 136 and waits up to 3 s for a reply with the same id; write sends command 137 with
 * the current flags and an optional new password, and expects reply id 67 within 5 s. The copy
 * constructor duplicates reserved so that an edited copy can be compared with isNewPortEnabled.
 */
package sbgc.object;

import java.util.Arrays;

import sbgc.service.CommandResponseListener;
import sbgc.service.SerialCommand;

public class PasswordProtection {

    public final static long FLAG_ENCRYPT_PARAMS        = 0x0002;
    public final static long FLAG_IS_SILENT             = 0x0004;
    /**
     * Channel protection bits start here, and ch_idx shifts the bit left: index 0 is 0x0010, index
     * 1 is 0x0020, and so on up to 0x0200 within ENABLED_MASK.
     */
    public final static long FLAG_CH_ENABLED            = 0x0010;
    public final static long ENABLED_MASK               = 0x03f0;
    // allow service commands
    public final static long FLAG_CH_SERVICE_ALLOW      = 0x0400;
    /**
     * Declared as a long literal, so the bit fits in flags without a sign extension into the upper
     * 32 bits.
     */
    public final static long FLAG_PASSWORD_IS_SET       = 0x80000000L;

    public long flags;
    public int[] reserved = new int[4];

    public PasswordProtection() {
    }

    public PasswordProtection(PasswordProtection ref) {
        this.flags = ref.flags;
        this.reserved = Arrays.copyOf(ref.reserved, ref.reserved.length);
    }

    public boolean isEnabled() {
        return (flags & ENABLED_MASK) != 0;
    }

    public boolean isSilent() {
        return (flags & FLAG_IS_SILENT) != 0;
    }


    public void setSilent(boolean val) {
        flags = BoardParams.updateBitL(flags, FLAG_IS_SILENT, val);
    }


    public boolean isEncryptParams() {
        return (flags & FLAG_ENCRYPT_PARAMS) != 0;
    }


    public void setEncryptParams(boolean val) {
        flags = BoardParams.updateBitL(flags, FLAG_ENCRYPT_PARAMS, val);
    }


    public boolean isChProtected(int ch_idx) {
        return (flags & (FLAG_CH_ENABLED << ch_idx)) != 0;
    }


    public void setChProtected(int ch_idx, boolean val) {
        flags = BoardParams.updateBitL(flags, FLAG_CH_ENABLED << ch_idx, val);
    }


    public boolean isChAllow(int ch_idx) {
        return (flags & (FLAG_CH_SERVICE_ALLOW << ch_idx)) != 0;
    }


    public void setChAllow(int ch_idx, boolean val) {
        flags = BoardParams.updateBitL(flags, FLAG_CH_SERVICE_ALLOW << ch_idx, val);
    }


    public boolean isPasswordSet() {
        return (flags & FLAG_PASSWORD_IS_SET) != 0;
    }


    /*
     * Returns true if protection for port is enabled.
     * In other words true if old instance is not protected and new instance has protection.
     */
    public boolean isNewPortEnabled(PasswordProtection old) {
        // It keeps the mask bits that are set in this instance but clear in old. For example, old
        // 0x0010 and new 0x0030 give 0x0020, so the method returns true.
        return (flags & ~old.flags & ENABLED_MASK) != 0;
    }


    public void read() throws Exception {
        SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(
                new SerialCommand(136), 3000);
        if (resp != null && resp.getId() == 136) {
            // The flags word is read as unsigned into a long, which keeps the FLAG_PASSWORD_IS_SET
            // bit positive.
            this.flags = resp.readDWordUnsigned();
            resp.readByteArr(reserved);
        } else {
            throw new Exception("Timeout waiting answer.");
        }
    }

    /* Write password and sets new flags */
    public void write(String newPassword) throws Exception {
        SerialCommand cmd = new SerialCommand(137);
        cmd.writeDWord(flags);
        cmd.writeByteArr(reserved);
        // A null or empty password adds nothing, so only the flags and reserved bytes are sent.
        if (newPassword != null && newPassword.length() > 0) {
            cmd.writeString(newPassword);
        }
        SerialCommand resp = CommandResponseListener.sendCommandAndWaitAnswer(cmd, 5000);
        if (resp != null && resp.getId() == 67) {
            return;
        }
        // Any null reply or reply with a different id is reported as a timeout.
        throw new Exception("Timeout waiting answer.");
    }

}
