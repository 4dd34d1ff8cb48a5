package com.tridium.ui.awt;

import com.tridium.ui.UiEnv;

import javax.baja.ui.transfer.TransferEnvelope;

/**
 * TransferManager holds the clipboard shared by the shells of the process.
 */
public final class TransferManager
{
  private TransferManager() {}

  /**
   * One clipboard serves the whole process. It is synchronized so shells on other threads see the
   * latest contents, and it is null until set.
   */
  public static final UiEnv.ClipboardManager defaultClipboardManager = new UiEnv.ClipboardManager()
  {
    public synchronized TransferEnvelope getContents() { return contents; }
    public synchronized void setContents(TransferEnvelope c) { contents = c; }
    private TransferEnvelope contents;
  };
}
