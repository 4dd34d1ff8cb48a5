package com.tridium.build;

import java.util.Vector;

/**
 * Represents new-fangled command-line arguments:
 *   cmd value1 value2 -opt1 -opt2:value3
 */
public class Arguments
{
  /**
   * Return true if any help option was specified:
   * "?", "help" or "usage".
   */
  public boolean hasHelpOption()  
  { 
    if (hasOption("?")) return true; 
    if (hasOption("help")) return true;
    if (hasOption("usage")) return true;
    return false; 
  }
  
  /**
   * Return true if command line argument "-name" 
   * or "-name:value" is present.
   */
  public boolean hasOption(String name)
  {
    // Names match exactly and case-sensitively, without the leading dash.
    for(int i=0; i<options.length; ++i)
      if (options[i].equals(name))
        return true;
    return false;        
  }
  
  /**
   * Get the value for command line argument "-name:value".
   * @see getOption(String, String)
   */
  public String getOption(String name)
  {
    return getOption(name, null);
  }
  
    /**
   * Get the value for command line argument "-name:value".
   * If "-name" was specified without an argument, then 
   * return provided default.  If argument isn't specified
   * return default.  
   */
  public String getOption(String name, String def)
  {
    // The first matching option wins when a name is repeated.
    for(int i=0; i<options.length; ++i)
    {
      if (options[i].equals(name)) 
      {
        if (optionValues[i] != null) return optionValues[i];
        return def;
      }
    }
    return def;
  }

  /**
   * Get the value for command line argument "-name:value"
   * parsed as an integer.  If argument isn't specified
   * return default.  
   */
  public int getIntOption(String name, int def)
  {
    for(int i=0; i<options.length; ++i)
    {
      if (options[i].equals(name)) 
      {
        // A bare "-name" has a null value here, so parseInt throws NumberFormatException instead
        // of returning def; so does a non-numeric value.
        return Integer.parseInt(optionValues[i]);
      }
    }
    return def;
  }

  public void dump()
  {
    for(int i=0; i<parameters.length; ++i)
      System.out.println(parameters[i] + " [" + i + "]");

    for(int i=0; i<options.length; ++i)
    {
      if (optionValues[i] == null)
        System.out.println("-" + options[i]);
      else
        System.out.println("-" + options[i] + ":" + optionValues[i]);
    }
  }
  
  public static void main(String args[])
  {      
    (new Arguments(args)).dump();
  }

  /**
   * Splits args in order into parameters and options, e.g. "a -x:1 -y b" gives parameters [a, b],
   * options [x, y], optionValues ["1", null]. The options and optionValues arrays stay
   * index-aligned.
   */
  public Arguments(String[] args)
  {
    Vector par = new Vector();
    Vector opt = new Vector();
    Vector val = new Vector();
    for(int i=0; i<args.length; ++i)
    {    
      String s = args[i];      
      // A lone "-" is too short to be an option and becomes a parameter.
      if (s.length() > 1 && s.charAt(0) == '-')
      {
        s = s.substring(1);
        int colon = s.indexOf(':');
        // Only a colon after the first character splits off a value; "-:v" keeps ":v" as the
        // option name, and "-x:" gives an empty value rather than null.
        if (colon > 0) 
        { 
          opt.addElement(s.substring(0, colon));
          val.addElement(s.substring(colon+1));
        }
        else 
        {
          opt.addElement(s);
          val.addElement(null);
        }
      }
      else
        par.addElement(s);
    }
    
    parameters = new String[par.size()];
    par.copyInto(parameters);
    
    options = new String[opt.size()];
    opt.copyInto(options);

    optionValues = new String[val.size()];
    val.copyInto(optionValues);
  }
  
  public final String[] parameters;
  public final String[] options;
  public final String[] optionValues;
}
