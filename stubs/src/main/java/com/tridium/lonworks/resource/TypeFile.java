// Stand-in for the LonWorks driver's resource type file (driver module absent): its scope, the program id it applies to and its type definitions.
package com.tridium.lonworks.resource;

import com.tridium.lonworks.xml.XTypeDef;

import java.util.ArrayList;
import java.util.List;

public class TypeFile
{
  public String fileName = "";
  public int scope;
  public byte[] refId = new byte[8];
  public final List<XTypeDef> types = new ArrayList<>();
}
