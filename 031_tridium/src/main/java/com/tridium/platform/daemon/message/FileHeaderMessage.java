/*
 * Builds a HEAD request for a daemon file's header, addressed either by a path string or by a
 * FilePath that a daemon file space turns into a URI. Every constructor appends a sendCrc flag,
 * which defaults to false.
 */
package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;

import javax.baja.file.FilePath;

/**
 * FileHeaderMessage 
 *
 */  
public class FileHeaderMessage extends DaemonMessage
{                           
  public FileHeaderMessage(String path)
  {     
    this(path, false);
  }             
  
  public FileHeaderMessage(String path, boolean sendCrc)
  {
    // For example, path "x" with sendCrc true gives "x?sendCrc=true".
    this.path = new StringBuilder(path);
    this.path.append("?sendCrc=");
    this.path.append(sendCrc);
  }             

  public FileHeaderMessage(FilePath fp, BDaemonFileSpace space)
  {
    this(fp, space, false);
  }             
  
  public FileHeaderMessage(FilePath fp, BDaemonFileSpace space, boolean sendCrc)
  {
    this.path = new StringBuilder(space.filePathToUri(fp));   
    this.path.append("?sendCrc=");
    this.path.append(sendCrc);
  }             

  public String getMessageString() { return path.toString(); }
  
  public String getMethod() { return "HEAD"; }
  
  protected StringBuilder path;
}
