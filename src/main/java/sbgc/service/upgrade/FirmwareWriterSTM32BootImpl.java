/*
 * Flashes firmware through the STM32 system bootloader over a given data port. The image is loaded
 * from file unless bytes are supplied. The bootloader is then set up at a configured baud rate and
 * identified, after which the listed pages or the whole flash are erased, the image is written,
 * and execution jumps to the run address. Progress goes to 10 after identification, is then
 * advanced by write_flash, and finishes only if every step succeeds.
 */
package sbgc.service.upgrade;

import java.io.File;
import java.util.Arrays;

import org.apache.log4j.Logger;

import sbgc.STM32.STM32Boot;
import sbgc.service.IDataPort;
import sbgc.utils.FileUtil;
import sbgc.utils.ILogListener;
import sbgc.utils.Log;
import sbgc.utils.OSUtil;
import sbgc.utils.Settings;

public class FirmwareWriterSTM32BootImpl implements IFirmwareWriter {

	public final static int BAUD_RATE_NORMAL = 115200;
	/**
	 * The fast rate depends on the operating system.
	 */
	public final static int BAUD_RATE_HIGH = OSUtil.isWindows() ? 256000 : 230400;
	private static final Log logger = new Log(Logger.getLogger(FirmwareWriterSTM32BootImpl.class.getName()));

	IDataPort dataPort;
	/**
	 * Null selects a mass erase instead of erasing pages.
	 */
	int[] erasePages;
	private final ILogListener logListener;
	private final IProgressListener progressListener;

	public FirmwareWriterSTM32BootImpl(IDataPort dataPort, ILogListener logListener, IProgressListener progressListener, int[] erasePages) {
        this.dataPort = dataPort;
        this.logListener = logListener;
		this.progressListener = progressListener;
        this.erasePages = erasePages;
	}

    @Override
    public void write(File firmwareFile, byte[] firmwareData, int writeAddress, int runAddress) throws Exception {
		// logListener is used without a null check throughout, so it must be non-null;
		// progressListener is optional.
		logger.trace("Writing firmware to STM32 bootloader...", logListener);

        if (firmwareData == null) {
            logListener.append("Reading firmware from file..");
            // The file is read only when the caller passes no bytes, and writeAddress is passed
            // along to the reader.
            firmwareData = FileUtil.readFirmwareFromFile(firmwareFile, writeAddress);
            logListener.append("OK, " + firmwareData.length + " bytes\n");
        }

        logListener.append("Connecting bootloader..");
        STM32Boot stm32 = new STM32Boot(dataPort);
        // The flag picks the high or normal rate, and each rate can be overridden by its own
        // setting.
        int baudRate = Settings.is("firmware_update.flash_high_speed") ?
                    Settings.getInt("frw_update.baud.high", BAUD_RATE_HIGH) :
                    Settings.getInt("frw_update.baud.normal", BAUD_RATE_NORMAL);
        stm32.init(baudRate);
		logListener.append("OK\n");

		int ver = stm32.get_version();
		int mcu_id = stm32.get_chip_id();

		// The high byte is printed as the major version and the low byte as the minor, so 0x0301
		// shows as "3.1".
		logListener.append("Bootloader version: " + (ver >> 8) + "." + (ver & 0xff) + ", MCU_ID: " + mcu_id + "\n");
		if (progressListener != null)
			progressListener.onProgressChange(10);

		if (erasePages != null) {
            logListener.append("Erasing pages " + Arrays.toString(erasePages) + "..");

            // Bootloader major version 3 or higher gets the extended page erase.
            if ((ver >> 8) >= 0x03)
                stm32.extended_erase_pages(erasePages);
            else
                stm32.erase_pages(erasePages);
        } else {
            logListener.append("Mass-erasing FLASH..");

            // 0x44 = EXTENDED_ERASE_FLASH, 0x43 = ERASE_FLASH
            if (stm32.is_command_supported(0x44))
                stm32.extended_erase_flash();
            else if (stm32.is_command_supported(0x43))
                stm32.erase_flash();
            else
                throw new Exception("ERASE_FLASH or EXTENDED_ERASE_FLASH command is not supported");
        }

		logListener.append("OK\n");

		logListener.append("Writing firmware..");
		stm32.write_flash(firmwareData, writeAddress, progressListener);
		logListener.append("OK\n");

        logListener.append("Starting main program..");
        // Any exception before this point propagates without calling onProgressFinish.
        stm32.go_cmd(runAddress);
        logListener.append("OK\n");

		if (progressListener != null)
			progressListener.onProgressFinish(true);
	}
}
