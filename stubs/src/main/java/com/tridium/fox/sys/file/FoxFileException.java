// Stand-in for the fox module's file error (fox module absent): a file read or write over fox failed.
package com.tridium.fox.sys.file;

public class FoxFileException
  extends RuntimeException
{
  public FoxFileException(String message) { super(message); }
}
