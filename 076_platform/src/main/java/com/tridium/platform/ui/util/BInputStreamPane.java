package com.tridium.platform.ui.util;

import com.tridium.util.ThrowableUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidgetShell;
import javax.baja.util.Lexicon;

/**
 * BInputStreamPane is an extension to the BTextOutputPane
 * for inputstream access and control
 *
 */
@NiagaraType
public abstract class BInputStreamPane extends BTextOutputPane {
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BInputStreamPane.class);

    /**
     * The default amount of time in milliseconds to buffer incoming text
     * before display.
     */
    public final static int BUFFER_TIME_MAX = 3000;

    /**
     * Creates a BInputStreamPane using the default values of 20 rows and 80 columns.
     */
    protected BInputStreamPane() {
        this(20, 80);
    }

    /**
     * Creates a BInputStreamPane using the values specified for rows and columns to define the number of
     * text characters that may be displayed.
     *
     * @param rows The number of rows to format in the text area.
     * @param cols The number of character columns to format in the text area.
     */
    protected BInputStreamPane(int rows, int cols) {
        super(rows, cols);
        setUseAutoScroll(true);
    }

    /**
     * @return The InputStream used to provide text for display in this Pane. If the implementation returns a null
     * reference, it is assumed that the Stream shall be null and no data shall be read.
     */
    protected abstract InputStream getInputStream();

    /**
     * Starts a watcher that reads the input and displays the stream in the text area of this Pane.  If previous threads were started,
     * they are stopped.
     */
    public void load() {
        InputStream stream = getInputStream();
        // A null stream leaves any running watcher untouched.
        synchronized (this) {
            if (stream != null) {
                // The old watcher is stopped and joined before the new one starts, so two watchers
                // never write to the pane at once.
                this.stopUpdates();
                startUpdates(new OutputWatcher(this, stream));
            }
        }
    }

    /**
     * Sets the amount of time in milliseconds, measured from the start of
     * reading, during which incoming text is buffered before display.  After
     * that time, text is displayed as soon as it is read.  The default value
     * is 3000 milliseconds, which is interpreted as 3 seconds.
     */
    public void setBufferTime(int value) {
        // Measured in ticks from the start of the watcher's run. The watcher reads it on every
        // read, so a change affects a running watcher.
        bufferTime = value;
    }

    /**
     * See explanation in setBufferTime.
     */
    public int getBufferTime() {
        return bufferTime;
    }


    protected synchronized void startUpdates(OutputWatcher value) {
        watcher = value;
        watcher.start();
    }

    public synchronized void stopUpdates() {
        if (watcher != null) {
            watcher.stopWatcher();
            watcher = null;
        }
    }

    /**
     * Stops the updating of the text pane and clears its text.
     */
    public void clearValue() {
        stopUpdates();
        this.clear();
    }

    /**
     * This destroys all text in the output.  This does not stop updating
     * of the text.
     */
    public synchronized void clearText() throws Exception {
        // With a running watcher, the watcher clears the pane so it can also discard the bytes of
        // the read in progress.
        if (watcher == null)
            clear();
        else
            watcher.clearOutput();
    }

    /**
     * Stops updates on the output.
     */
    public void deactivated() {
        this.stopUpdates();
    }

    /**
     * Stops updates on the output.
     */
    @Override
    public void stopped() throws Exception {
        super.stopped();
        this.stopUpdates();
    }

////////////////////////////////////////////////////////////////
// inner
////////////////////////////////////////////////////////////////
    protected static class OutputWatcher extends Thread {
        public OutputWatcher(BInputStreamPane pPane, InputStream pIn) {
            super("InputStreamPane:OutputWatcher");
            pane = pPane;
            in = pIn;
        }

        @Override
        public void run() {
            // Tracks whether enterBusy is still outstanding, so exitBusy is called exactly once on
            // every path.
            boolean busyShowing = true;  // Must be set to correct value prior to finally execution!
            byte[] buf = new byte[8192];
            StringBuilder pendingDisplay = new StringBuilder();
            long startTicks = Clock.ticks();

            // Each watcher starts from empty text.
            pane.setText("");

            try {
                this.shell = pane.getShell();

                if (shell != null)
                    shell.enterBusy();

                while (!this.stopped) {
                    synchronized (CLEAR_SYNC) {
                        // Reset before each read, so only a clear requested during this read
                        // discards its bytes.
                        clearBuffer = false;
                    }

                    long lastRead;
                    int numRead;

                    try  {
                        lastRead = Clock.ticks();
                        // Blocking read. stopWatcher closes the stream from another thread to
                        // release it.
                        numRead = in.read(buf, 0, 8192);

                        if (busyShowing) {
                            if (shell != null) {
                                shell.exitBusy();
                            }
                            busyShowing = false;
                        }
                    }
                    catch(NullPointerException npe) {
                        // A null stream ends the busy state and then falls into the IOException
                        // handling below.
                        if (busyShowing) {
                            if (shell != null) {
                                shell.exitBusy();
                            }
                            busyShowing = false;
                        }

                        // Treat a failed read as an I/O error
                        throw new IOException();
                    }
                    catch(InterruptedIOException iioe)  {
                        // A timed-out read flushes buffered text, ends the busy state, and reads
                        // again.
                        if (pendingDisplay.length() > 0) {
                            pane.append(pendingDisplay.toString());
                            pendingDisplay = new StringBuilder();
                        }

                        if (busyShowing) {
                            if (shell != null) {
                                shell.exitBusy();
                            }
                            busyShowing = false;
                        }
                        continue;
                    }

                    synchronized (CLEAR_SYNC) {
                        // A clear that arrived during the read drops the bytes just read.
                        if (clearBuffer) {
                            numRead = 0;
                            clearBuffer = false;
                        }
                    }

                    if (!this.stopped) {
                        if (numRead >= 0) {
                            // Within bufferTime of the start, text is collected; after that,
                            // pending text is flushed and each read is shown at once. Example:
                            // with 3000, a read at 1000 is buffered and a read at 3500 flushes it.
                            if (lastRead - startTicks > pane.bufferTime) {
                                if (pendingDisplay.length() > 0) {
                                    pane.append(pendingDisplay.toString());
                                    pendingDisplay = new StringBuilder();
                                }

                                pane.append(new String(buf, 0, numRead, StandardCharsets.UTF_8));
                            }
                            else {
                                pendingDisplay.append(new String(buf, 0, numRead, StandardCharsets.UTF_8));
                            }
                        }
                        else {
                            if (pendingDisplay.length() > 0) {
                                pane.append(pendingDisplay.toString());
                                pendingDisplay = new StringBuilder();
                            }

                            // read returned -1. The watcher must not wait on itself, because
                            // joining the current thread never returns.
                            stopWatcher(false);  // end of input stream
                        }
                    }
                    // else: input stream closing.
                }
            }
            catch (EOFException eof) {
                pane.append(pendingDisplay.toString());

                String message = "\n" + lex.getText("InputStreamPane.eof");

                byte[] messageBytes = message.getBytes();
                pane.append(messageBytes, 0, messageBytes.length);
            }
            catch (IOException ioe) {
                pane.append(pendingDisplay.toString());

                // An IOException after stopping is expected, since closing the stream is what ends
                // a blocked read; it is neither shown nor logged.
                if (!stopped) {
                    String message = "\n" +
                            lex.getText("InputStreamPane.ioe", new Object[]{ThrowableUtil.dumpToString(ioe)});

                    byte[] messageBytes = message.getBytes();
                    pane.append(messageBytes, 0, messageBytes.length);

                    log.log(Level.SEVERE, "Error occurred reading output", ioe);
                }
            }
            finally {
                // Covers failures before the first read returned, when the busy state is still
                // active.
                if (busyShowing && shell != null)
                    shell.exitBusy();

                // A no-op if the watcher was already stopped.
                stopWatcher(false);
            }
        }

        /**
         * Stops the watcher thread.
         */
        public void stopWatcher() { stopWatcher(true); }

        public void stopWatcher(final boolean waitForNotify) {
            // Repeated calls return at once, so stop paths from the pane and the watcher can
            // overlap.
            if (stopped) return;
            clearBuffer = false;
            stopped = true;
            // The stream is closed on its own thread so the caller is not held up by a close that
            // blocks.
            new Thread(() -> {
                try {
                    in.close();
                } catch (IOException e) {
                    log.log(Level.SEVERE, "Failed to close input stream when stopping output watcher", e);
                }
            }, "InputStreamPaneCloseThread").start();

            if (waitForNotify) {
                try {
                    // Waits for run() to end. Only other threads may use this path; the watcher
                    // itself always passes false.
                    join();
                } catch (Exception e) {
                    log.log(Level.SEVERE, "Exception occurred while waiting for output watcher thread to stop", e);
                }
            }
        }

        /**
         * Discards any previous output.
         */
        public void clearOutput() {
            synchronized (CLEAR_SYNC) {
                pane.clear();
                clearBuffer = true;
            }
        }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
        private final BInputStreamPane pane;
        private final InputStream in;
        /**
         * Starts false and becomes true when the watcher is stopped, including before run() begins.
         */
        private volatile boolean stopped = false;
        private BWidgetShell shell;
        private boolean clearBuffer = false;
        /**
         * Static, so one lock is shared by every watcher of every pane.
         */
        private static final Object CLEAR_SYNC = new Object();
    }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
    protected int bufferTime = BUFFER_TIME_MAX;
    protected OutputWatcher watcher = null;
    private static final Logger log = Logger.getLogger("platform.inputStreamPane");
    private static final Lexicon lex = Lexicon.make("platform");
}
