/*
 * Collects serial replies for one command id and lets a caller block until they arrive. The static
 * helpers register the listener with SerialCommandDispatcher before sending, so a quick reply
 * cannot arrive unheard. The dispatcher pushes replies through onCommandReceived, which buffers
 * them and wakes waiters, while waitFor and waitForCount sleep in 100 ms steps up to the timeout.
 * Both then unregister the listener and take what is buffered, giving null when nothing came.
 * getErrorResponseListener returns a separate listener that shows an error dialog for replies with
 * id 255.
 */
package sbgc.service;

import java.util.LinkedList;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import sbgc.object.ErrorInfo;
import sbgc.service.upgrade.IProgressListener;

import callalin.CallaLinApp;

public class CommandResponseListener implements Runnable, ICommandResponseListener {

    /**
     * Replies beyond this many buffered ones are dropped with a warning.
     */
    public static final int CMD_BUF_MAX_SIZE = 100;
    final static Logger logger = Logger.getLogger(CommandResponseListener.class.getName());
    private int commandId = -1;
    private LinkedList<SerialCommand> cmdBuf = new LinkedList<SerialCommand>();
    /**
     * Total wait in ms; with the default 0 the waiting loops never run and only replies already
     * buffered are returned.
     */
    private long timeout = 0;

    public boolean supressLogs = false;

    public CommandResponseListener(int commandId) {
        this.commandId = commandId;
    }

    public CommandResponseListener(int commandId, long timeout) {
        this.commandId = commandId;
        this.timeout = timeout;
    }

    /**
     * Unregisters a listener that is discarded without any wait call having removed it.
     */
    @Override
    protected void finalize() throws Throwable {
        SerialCommandDispatcher.getInstance().removeResponseListener(this);

        super.finalize();
    }

    public int getCommandId() {
        return commandId;
    }

    public void onCommandReceived(SerialCommand cmd) {
        synchronized (this) {
            // Trace logging is skipped for commands that report isHeavyDutyCommand and when
            // supressLogs is set.
            if (!cmd.isHeavyDutyCommand(false) && !supressLogs) {
                logger.trace("onCommandReceived " + cmd.toHeaderString());
            }
            if (cmdBuf.size() < CMD_BUF_MAX_SIZE) {
                cmdBuf.add(cmd);
                notifyAll();
            } else {
                logger.warn("buffer is overflown, command (" + cmd.id + ") is lost!");
            }
        }
    }

    private boolean isResponseReceived() {
        return cmdBuf.size() > 0;
    }

    /**
     * Waits once, at most timeout ms, and does not unregister, so it can be called repeatedly; a
     * timeout of 0 or less just polls, and an empty buffer yields null.
     */
    public synchronized SerialCommand waitShort(long timeout) throws InterruptedException {
        if (!isResponseReceived()) {
            if (timeout > 0) {
                wait(timeout);
            }
        }
        return cmdBuf.poll();
    }

    public SerialCommand waitFor(IProgressListener progressListener) throws InterruptedException {

        SerialCommand res = null;
        try {
            // i approximates elapsed ms; with timeout 5000 there are up to 50 waits and progress
            // runs 0, 2, ... 98, e.g. 50 at i = 2500.
            for (long i = 0; i < timeout; i += 100) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }

                synchronized (this) {

                    if (isResponseReceived()) {
                        break;
                    }

                    // wait releases the monitor so onCommandReceived can add a reply, and its
                    // notifyAll cuts the 100 ms short.
                    wait(100);

                    if (progressListener != null) {
                        // A listener returning false aborts the wait through InterruptedException;
                        // the finally block still unregisters.
                        if (!progressListener.onProgressChange((int) ((i * 100) / timeout))) {
                            throw new InterruptedException("Interrupted by user!");
                        }

                    }
                }
            }
        } finally {
            // Runs after a reply, timeout, thread interrupt or abort, so the listener never stays
            // registered; poll gives null when nothing arrived.
            synchronized (this) {
                SerialCommandDispatcher.getInstance().removeResponseListener(this);
                res = cmdBuf.poll();
            }
        }

        return res;
    }

    public SerialCommand[] waitForCount(IProgressListener progressListener, int count) throws InterruptedException {
        SerialCommand[] res = null;
        try {
            for (long i = 0; i < timeout; i += 100) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }

                synchronized (this) {

                    // Stops early only once count replies are buffered, e.g. three for count 3.
                    if (cmdBuf.size() >= count) {
                        break;
                    }

                    wait(100);
                    if (progressListener != null) {
                        if (!progressListener.onProgressChange((int) ((i * 100) / timeout))) {
                            throw new InterruptedException("Interrupted by user!");
                        }
                    }
                }

            }
        } finally {
            synchronized (this) {
                SerialCommandDispatcher.getInstance().removeResponseListener(this);
                if (cmdBuf.size() > 0) {
                    // Returns at most count replies, fewer after a timeout, and null when none
                    // came; extras stay in the discarded buffer.
                    res = new SerialCommand[Math.min(cmdBuf.size(), count)];
                    for (int i = 0; i < res.length; i++) {
                        res[i] = cmdBuf.poll();
                    }
                }
            }

        }

        return res;
    }

    public static  SerialCommand waitFor(int command, long timeout, IProgressListener progressListener) throws InterruptedException {
        CommandResponseListener cmdResponseListener = registerResponseListener(command, timeout);
        SerialCommand res = cmdResponseListener.waitFor(progressListener);
        return res;
    }

    public static  SerialCommand waitFor(int command, long timeout) throws InterruptedException {
        return waitFor(command, timeout, null);
    }

    public static  CommandResponseListener registerResponseListener(int command, long timeout) {
        CommandResponseListener cmdResponseListener = new CommandResponseListener(command, timeout);
        SerialCommandDispatcher.getInstance().addResponseListener(cmdResponseListener);
        return cmdResponseListener;
    }

    public static  SerialCommand sendCommandAndWaitAnswer(SerialCommand cmd, long timeout, IProgressListener progressListener) throws InterruptedException {

        // An interrupted thread sends nothing and gets null; the interrupt flag is left set.
        if (Thread.currentThread().isInterrupted()) {
            logger.debug("Thread is interrupted, skipping..");
            return null;
        }

        // Registering before sendCommand means a reply arriving during the send is already
        // buffered.
        CommandResponseListener listener = registerResponseListener(cmd.id, timeout);
        SerialCommandProcessor.sendCommand(cmd);
        SerialCommand res = listener.waitFor(progressListener);
        return res;
    }

    public static  SerialCommand sendCommandAndWaitAnswer(SerialCommand command, long timeout) throws InterruptedException {
        return sendCommandAndWaitAnswer(command, timeout, null);
    }

    public static  boolean sendCommandAndWaitConfirm(SerialCommand command, long timeout) throws InterruptedException {
        SerialCommand resp = sendCommandAndWaitAnswer(command, timeout);
        // Only a reply with id 67 counts as confirmed; any other reply or null gives false.
        boolean res = resp != null && resp.getId() == 67;
        return res;
    }

    public static  SerialCommand[] sendCommandAndWaitAnswers(SerialCommand cmd, long timeout, IProgressListener progressListener, int count) throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            logger.debug("Thread is interrupted, skipping..");
            return null;
        }

        CommandResponseListener listener = registerResponseListener(cmd.id, timeout);
        SerialCommandProcessor.sendCommand(cmd);
        SerialCommand[] res = listener.waitForCount(progressListener, count);
        return res;
    }


    @Override
    public void run() {
        logger.trace("Waiting command result...");
        synchronized (this) {
            try {
                wait(timeout);
            } catch (InterruptedException e) {

            }
            logger.trace("Out from command waiting.");

        }
    }

    public static  ICommandResponseListener getErrorResponseListener(final int cmdId) {
        return new ICommandResponseListener() {

            @Override
            public void onCommandReceived(SerialCommand cmd) {
                // Id 255 is formatted by ErrorInfo and shown on the event thread, with formatting
                // failures ignored; id 67 and all other ids are ignored.
                if (cmd.id == 255) {
                    try {
                        final String errInfo = ErrorInfo.formatCmdErrorInfo(cmd);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                CallaLinApp.mainView.showErrorMessage(errInfo);
                            }
                        });
                    } catch (Exception e) {}
                } else if (cmd.id == 67) {
                }
            }

            @Override
            public int getCommandId() {
                return cmdId;
            }
        };
    }
}
