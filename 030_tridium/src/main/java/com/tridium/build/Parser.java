/*
 * Finds a module's build file in a directory, parses it, and builds the Module from it. parse
 * rejects a file whose name or preferredSymbol attribute is empty, or whose root element is not
 * "module". It uses vendorVersion as the module version when that is present, and otherwise Env's
 * build version. getBuildFile picks the single file to parse.
 */
package com.tridium.build;

import com.tridium.build.xml.XElem;
import com.tridium.build.xml.XParser;

import java.io.File;

/**
 * Parser
 */
public class Parser
  extends Env
{

//////////////////////////////////////////////////////////////////////////
// Parser
//////////////////////////////////////////////////////////////////////////

  public static Module parse(File dir, boolean isBootstrap)
  {
    try 
    {
      // get the build.xml file
      File f = getBuildFile(dir);
      // parse the build.xml file
      log("Parsing [" + f + "]");
      
      XElem x = null;
      try
      {
	x = XParser.make(f).parse();
	if(x.get("name").length() == 0)
	  fatal("Invalid module name defined in build.xml");
	if(x.get("preferredSymbol").length() == 0)
	  fatal("Invalid prefered symbol defined in build.xml");	
      }
      catch(Exception e)
      {
	fatal("Invalid build.xml", e);
      }   
      if (!x.name().equals("module"))
        fatal("Module must be root: " + f);
      
      // create user's Module instance
      Version v = Parser.buildVersion;
      // vendorVersion, when present, replaces the global build version for this module only.
      String modVer = x.get("vendorVersion", null);
      if(modVer != null)
        v = new Version(modVer);
      // The module directory is the build file's parent, and the file's timestamp is passed along
      // with it.
      return new Module(x, f.getParentFile(), v, f.lastModified(), isBootstrap);
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
      fatal("Parser exception!");
    }
    return null;
  }                        

  public static File getBuildFile(File dir)
  {
    File f = null;
    
    // check if build.xml file(s) present
    File[] found = Env.findBuildXmls(dir);
    // With no matches the directory itself is used if it is a build file, and with one match that
    // file is used. With several, the first is used only if it is named build.xml; so [build.xml,
    // a.xml] picks build.xml, while [a.xml, build.xml] is fatal.
    if (found.length == 0)
    {
      if (Env.isBuildXml(dir))
         f = dir;
      else
        fatal("Cannot find a valid module build file: " + dir);
    }
    else if (found.length == 1)
    {
      f = found[0];
    }
    else if (found[0].getName().equals("build.xml"))
    {
      f = found[0];
    }
    else
    {
      StringBuffer msg = new StringBuffer();
      msg.append("Found (").append(found.length).append(") module build files:\n");
      for(int i=0; i<found.length; ++i)
        msg.append("  ").append(i+1).append(") ").append(found[i]).append('\n');
      msg.append("Only one module build file allowed, or one must be the default build.xml.\n");
      fatal(msg.toString());
    }
    
    return f;
  }

  public static Version getVersion(XElem x, String name)
  {
    // Returns null when the attribute is absent, so callers can tell "not given" apart from a
    // parsed version.
    String str = x.get(name, null);
    if (str == null) return null;
    else return new Version(str);
  }
}
