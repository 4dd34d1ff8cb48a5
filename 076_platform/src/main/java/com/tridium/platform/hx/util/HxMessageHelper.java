package com.tridium.platform.hx.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.gx.BColor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.util.LexiconText;

/**
 * HxMessageHelper keeps the message an Hx editor shows after a save, by
 * editor key, until the page is written next.
 */
public final class HxMessageHelper
{
  private HxMessageHelper() {}

  public static void addMessage(String key, LexiconText text, HxOp op) { addMessage(key, text, null, null, op); }

  /** Sets the editor's message: the lexicon text, or the given html, in a colour. */
  public static void addMessage(String key, LexiconText text, String html, BColor color, HxOp op)
  {
    // Lexicon text, made html-safe, wins over the html when both are given; the html is written as
    // given.
    String m = text != null ? text.getHtmlSafeText(op) : html;
    // Stored as { html, colour }; an empty colour means writeMessage adds no style.
    messages.put(key, new String[] { m, color == null ? "" : color.encodeToString() });
  }

  /** Adds the text to the editor's message. */
  public static void appendMessage(String key, LexiconText text, HxOp op)
  {
    String[] old = messages.get(key);
    String m = text.getHtmlSafeText(op);
    // Appending joins with a line break and keeps the earlier colour; with no earlier message the
    // colour is empty.
    messages.put(key, new String[] { old == null ? m : old[0] + "<br/>" + m, old == null ? "" : old[1] });
  }

  /** Writes and forgets the editor's message, if any. */
  public static void writeMessage(String key, HxOp op)
    throws Exception
  {
    // Removed, not read, so each message is written once only.
    String[] m = messages.remove(key);
    if (m == null) return;
    HtmlWriter out = op.getHtmlWriter();
    out.w("<div class='hxMessage'").w(m[1].isEmpty() ? "" : " style='color:" + m[1] + "'").w(">").w(m[0]).w("</div>");
  }

  /** The editor's message waiting to be written, or null. */
  public static String getMessage(String key) { String[] m = messages.get(key); return m == null ? null : m[0]; }

  /**
   * One map for all editors and requests, keyed only by editor key; concurrent because requests
   * run on different threads.
   */
  private static final Map<String, String[]> messages = new ConcurrentHashMap<>();
}
