package com.tridium.platform.ui.util;

import java.nio.charset.StandardCharsets;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;

/**
 * BTextOutputPane shows read-only text that grows at its end, such as a
 * program's output, optionally scrolled to its end as it grows.
 */
@NiagaraType
public class BTextOutputPane
  extends BTextEditorPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextOutputPane.class);

  public BTextOutputPane() { this(20, 80); }

  public BTextOutputPane(int rows, int cols)
  {
    // The editor starts empty.
    super(new BTextEditor("", true), rows, cols);
    this.rows = rows;
    this.cols = cols;
    getEditor().setEditable(false);
  }

  public void setUseAutoScroll(boolean autoScroll) { this.autoScroll = autoScroll; }
  public boolean getUseAutoScroll() { return autoScroll; }

  public String getText() { return text.toString(); }

  public synchronized void setText(String s)
  {
    text.setLength(0);
    text.append(s);
    // The editor always gets the whole buffer, not only the new part.
    getEditor().setText(text.toString());
  }

  public synchronized void append(String s)
  {
    text.append(s);
    // Each append pushes the whole text again, so the cost grows with the total length.
    getEditor().setText(text.toString());
  }

  /**
   * Bytes are decoded as UTF-8 per call. A character split across two calls decodes as replacement
   * characters.
   */
  public void append(byte[] buf, int off, int len) { append(new String(buf, off, len, StandardCharsets.UTF_8)); }

  public void clear() { setText(""); }

  public int getRows() { return rows; }
  public int getColumns() { return cols; }

  private final StringBuilder text = new StringBuilder();
  private final int rows;
  private final int cols;
  private boolean autoScroll;
}
