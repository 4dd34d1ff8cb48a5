package com.tridium.platform.daemon.file;

import javax.baja.sys.BAbsTime;

/**
 * The headers the daemon answers a HEAD request of a file path with.
 */
public class FileHeaderInfo
{
  public void setContentType(String contentType) { this.contentType = contentType; }
  public String getContentType() { return contentType; }

  public void setContentLength(long contentLength) { this.contentLength = contentLength; }
  public long getContentLength() { return contentLength; }

  public void setLastModified(BAbsTime lastModified) { this.lastModified = lastModified; }
  public BAbsTime getLastModified() { return lastModified; }

  public void setCrc(long crc) { this.crc = crc; }
  public long getCrc() { return crc; }

  /**
   * True when the path is a directory, which the daemon reports as its content type.
   */
  public boolean isDirectory() { return DIRECTORY_CONTENT_TYPE.equals(contentType); }

  /**
   * isDirectory() compares with equals(), so the daemon's content type must match this exactly,
   * case included.
   */
  public static final String DIRECTORY_CONTENT_TYPE = "x-niagara/directory";

  private String contentType;
  /**
   * -1 until set, which is how a header that reported no length reads.
   */
  private long contentLength = -1;
  private BAbsTime lastModified;
  /**
   * -1 until set, so a missing CRC is told apart from a CRC of 0.
   */
  private long crc = -1;
}
