/*
 * Parses dotted non-negative integers into an array and orders versions component by component,
 * where the longer version sorts higher when one is a prefix of the other; equals and hashCode use
 * the same components, so 1.2 and 1.2.0 are distinct.
 */
package com.tridium.build;

import java.util.StringTokenizer;

/**
 * Version represents a module version via
 * integer tuples with a dot (1.2.3).  If
 * an invalid version string is passed an
 * exception is thrown.
 */
public class Version
  implements Comparable
{
  public Version(String str)
  {
    try
    {
      // Up to 16 components fit; a 17th overflows the array and, like a negative or non-numeric
      // part, is rethrown as IllegalArgumentException.
      int[] temp = new int[16];
      int sofar = 0;
      // StringTokenizer skips empty tokens, so "1..2" parses as 1.2.
      StringTokenizer st = new StringTokenizer(str, ".");
      while(st.hasMoreTokens())
      {
        int num = Integer.parseInt(st.nextToken());
        if (num < 0) throw new IllegalArgumentException();
        temp[sofar++] = num;
      }
      versions = new int[sofar];
      System.arraycopy(temp,0,versions,0,sofar);
    }
    catch(Exception e)
    {
      throw new IllegalArgumentException("Invalid version string \"" + str + "\"");
    }
  }

  public int compareTo(Object that)
  {
    Version v1 = this;
    // A String argument is parsed first, so compareTo("1.2") works; any other non-Version type
    // fails the cast.
    Version v2 = that instanceof String ? new Version((String)that) : (Version)that;

    int n1 = v1.versions.length;
    int n2 = v2.versions.length;
    for (int i=0; i<n1 && i<n2; ++i)
    {
      if (v1.versions[i] > v2.versions[i]) return 1;
      if (v1.versions[i] < v2.versions[i]) return -1;
    }

    // All shared components are equal here, so 1.2 against 1.2.0 returns -1 because the shorter
    // one sorts first.
    if (n1 == n2) return 0;
    if (n1 > n2) return 1;
    return -1;
  }

  public boolean equals(Object that)
  {
    if (that instanceof Version)
    {
      Version a = (Version)that;
      if (this.versions.length != a.versions.length) return false;
      for(int i=0; i<versions.length; ++i)
        if (versions[i] != a.versions[i]) return false;
      return true;
    }
    else
    {
      return false;
    }
  }

  public int hashCode()
  {
    int h = 1;
    for(int i=0; i<versions.length; ++i)
      h = 31*h + versions[i];
    return h;
  }

  public String toString()
  {
    StringBuffer s = new StringBuffer();
    for(int i=0; i<versions.length; ++i)
    {
      if (i > 0) s.append('.');
      s.append(versions[i]);
    }
    return s.toString();
  }

  public static void main(String[] args)
  {
    Version v1 = new Version(args[0]);
    Version v2 = new Version(args[1]);

    System.out.println("v1: " + v1);
    System.out.println("v2: " + v2);
    System.out.println("v1.equals(v2):    " + v1.equals(v2));
    System.out.println("v1.compareTo(v2): " + v1.compareTo(v2));
    // Lexical string order for contrast: "1.10" against "1.9" gives a negative value while
    // compareTo gives 1.
    System.out.println("str:              " + v1.toString().compareTo(v2.toString()));
  }

  public static Version ZERO = new Version("0");

  public int[] versions;

}
