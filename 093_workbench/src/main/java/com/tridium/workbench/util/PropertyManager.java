/*
 * Keeps string properties in memory and reads or writes them to one file on request; the typed
 * getters and setters convert through strings.
 */
package com.tridium.workbench.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * PropertyManager reads and writes a set of properties backed by a file.
 *
 */
public class PropertyManager
{
  public PropertyManager(File file, String name)
  {
    this.file = file; this.name = name;
  }

  public void loadProperties()
  {
    // Any read error, including a missing file, is swallowed and leaves the properties as they
    // were.
    try { try (FileInputStream in = new FileInputStream(file)) { props.load(in); } }
    catch(Exception e) {}
  }

  public void saveProperties()
  {
    try { try (FileOutputStream out = new FileOutputStream(file)) { props.store(out, name); } }
    catch(Exception e) {}
  }

  public String get(String name, String defval)
  {
    String s = props.getProperty(name);
    if (s != null) return s;

    // A missing key is stored with its default, so a later save writes it out.
    props.put(name, defval);
    return defval;
  }

  public int geti(String name, int defval)
  {
    // A stored value that doesn't parse makes parseInt throw NumberFormatException, whereas getb
    // yields false for anything but "true", ignoring case.
    return Integer.parseInt(get(name, String.valueOf(defval)));
  }

  public double getd(String name, double defval)
  {
    return Double.parseDouble(get(name, String.valueOf(defval)));
  }

  public boolean getb(String name, boolean defval)
  {
    return Boolean.valueOf(get(name, String.valueOf(defval)));
  }

  public void set(String name, String val)
  {
    props.put(name, val);
  }

  public void seti(String name, int val)
  {
    props.put(name, String.valueOf(val));
  }

  public void setd(String name, double val)
  {
    props.put(name, String.valueOf(val));
  }

  public void setb(String name, boolean val)
  {
    props.put(name, String.valueOf(val));
  }

  private File file;
  private String name;
  private Properties props = new Properties();
}
