// Stand-in for the LonWorks driver's cancel of an operation by the user (driver module absent).
package com.tridium.lonworks;

public class CancelOperationException
  extends RuntimeException
{
}
