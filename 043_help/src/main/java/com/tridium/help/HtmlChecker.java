/*
 * Command-line tool that walks the nav tree of one module, or of every installed module, and
 * parses each file with extension html to check every anchor href. Each file gets its own parser
 * whose base is the file's absolute ord. Links that don't start with http: or mailto: are
 * converted to ords and resolved, and failures are printed as errors. http: and mailto: links are
 * only printed as warnings.
 */
package com.tridium.help;

import com.tridium.html.util.HtmlTokenizer;
import com.tridium.sys.Nre;
import com.tridium.sys.module.ModuleManager;
import com.tridium.util.Href2Ord;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.Map;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BModule;
import javax.baja.sys.Sys;

/**
 * Quick utility to parse HTML docs, verifying all links.
 */
public abstract class HtmlChecker
{

  private static class HtmlParser
    extends HtmlTokenizer
  {

    private HtmlParser(String ordStr)
    {
      super();
      base = BOrd.make(ordStr);
      // The converter is built from this file's ord, so each file needs its own parser.
      conv = new Href2Ord(base);
    }
  
    ////////////////////////////////////////////////////////////////
    // HtmlTokenizer Cases
    ////////////////////////////////////////////////////////////////
  
    public void handleText(String str)
    {
    }
  
    public void handleComment(String str)
    {
    }
  
    /**
     * Only a tag named exactly "A" with an "HREF" attribute is checked. A failed conversion
     * returns early, since there is then no ord to resolve.
     */
    public void handleStartTag(int row, String str, Map<String, String> attribs)
    {
      if (str.equals("A"))
      {
        String href = attribs.get("HREF");
        if (href != null)
        {
          // Any other scheme, https: included, goes through ord conversion.
          if (!href.startsWith("http:") && !href.startsWith("mailto:"))
          {
            BOrd ord = null;
            try
            {
              ord = conv.hrefToOrd(href);
            }
            catch (Exception e)
            {
              System.out.println("ERROR in " + base + ": could not create Ord for '" + href + "', near line " + row);
              return;
            }
            try
            {
              // resolve() is called only for its exception; the result is discarded.
              ord.resolve();
            }
            catch (Exception e)
            {
              System.out.println("ERROR in " + base + ": could not resolve Ord for '" + href + "', near line " + row);
            }
          }
          else
          {
            System.out.println("WARNING in " + base + ": found '" + href + "', near line " + row);
          }
        }
      }
    }
  
    public void handleEndTag(int row, String str)
    {
    }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
    private BOrd base;
    private Href2Ord conv;
  }

  /**
   * Checks the links in every HTML file of the given module.
   */
  private static void checkModule(BModule module)
    throws Exception
  {
    for(Iterator<BINavNode> i = module.iterateNavDescendants(); i.hasNext(); )
    {
      BINavNode n = i.next();
      // The extension match is exact, so a file with extension htm or HTML is skipped.
      if (n instanceof BIFile && "html".equals(((BIFile)n).getExtension()))
      {
        try (InputStream entryIn = ((BIFile)n).getInputStream()) {
          try (BufferedInputStream bin = new BufferedInputStream(entryIn)) {
            new HtmlParser(((BIFile)n).getAbsoluteOrd().toString()).parse(bin, false);
          }
        }
      }
    }
    System.gc();
  }
  
  private static void usage()
  {
    System.out.println("usage: ");
    System.out.println("  HtmlChecker <module>");
    System.out.println("  use 'all' to check every module");
  }
  
  public static void main(String[] args)
  {
    System.out.println();
    if (args.length != 1)
    {
      usage();
      // Exits with -1 whenever the argument count is not exactly one.
      System.exit(-1);
    }
  
    try
    {
      if (args[0].equals("all"))
      {
        // doPrivileged runs the module-manager lookup with this code's own permissions.
        ModuleManager mm = AccessController.doPrivileged((PrivilegedAction<ModuleManager>)()-> Nre.getModuleManager()); 
        String[] mlist = mm.getModuleNames();
        for(String module : mlist)
        {
          // An exception from one module ends the whole run through the catch below, so later
          // modules are not checked.
          checkModule(Sys.loadModule(module));
        }
      }
      else
      {
        checkModule(Sys.loadModule(args[0]));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(1);
    }
  }
  
}
