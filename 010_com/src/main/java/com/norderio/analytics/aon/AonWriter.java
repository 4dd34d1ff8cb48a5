package com.norderio.analytics.aon;

/**
 * AonWriter writes AON text, optionally minified or zipped; the calls chain.
 */
public interface AonWriter
{
  public void close();
  public boolean isMinify();
  public boolean isZip();
  public AonWriter flush();
  public AonWriter print(String s);
  public AonWriter println(String s);
  public AonWriter println();
  public AonWriter setMinify(boolean minify);
  /**
   * Writes the value in AON form, minified when that is set.
   */
  public AonWriter write(Aobj obj);
  /** Writes the string as an AON string value. */
  public AonWriter write(String str);
}
