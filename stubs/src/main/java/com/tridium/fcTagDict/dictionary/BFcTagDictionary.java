// Stand-in for the cloud tag dictionary module's dictionary (module absent): a smart tag dictionary with its tag rules.
package com.tridium.fcTagDict.dictionary;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tagdictionary.BSmartTagDictionary;

public class BFcTagDictionary
  extends BSmartTagDictionary
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFcTagDictionary.class);
}
