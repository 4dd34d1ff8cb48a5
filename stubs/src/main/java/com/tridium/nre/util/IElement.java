// Stand-in for the host framework's read view of a parsed element: its name and attributes (the framework core is absent).
package com.tridium.nre.util;

public interface IElement
{
  String name();
  String get(String attr);
  String get(String attr, String def);
  int geti(String attr);
  int geti(String attr, int def);
  double getd(String attr);
  double getd(String attr, double def);
  float getf(String attr);
  float getf(String attr, float def);
  long getl(String attr);
  long getl(String attr, long def);
  int attrSize();
  String attrName(int index);
  String attrValue(int index);
  IElement copy();
}
