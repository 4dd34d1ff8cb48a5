/*
 * Builds, from an XML element, a list of JavaScript source files to merge and minify, plus where
 * the results go. The constructor picks either single output files (minified, non-minified or
 * both) or an output directory. It then expands each "js" child into Js entries through makeJs,
 * which may locate another module's source directory through resolveModuleSrc. getInputFiles and
 * getOutputFiles map those entries to paths; getOutputFiles relies on outputDir, which is null
 * whenever either output file attribute is given.
 */
package com.tridium.build;

import com.tridium.build.xml.XElem;

import java.io.File;
import java.util.ArrayList;

/** JsMinify is used to merge and minify a directory of JavaScript files */
public class JsMinify
  extends Env
{

  public JsMinify(Module module, XElem x)
  {
    this.module = module;

    String outFile    = x.get("outputResourceFile", null);
    String outNonMin  = x.get("outputNonMinResourceFile", null);
    // Only when both file attributes are absent does the directory attribute get read, so the two
    // output styles never mix.
    if (outFile == null && outNonMin == null)
    {
      this.outputFile    = null;
      this.outputNonMinFile = null;
      this.outputDir     = new File(module.src, x.get("outputResourceDir"));
    }
    else
    {
      this.outputFile    = (outFile != null) ? new File(module.src, outFile) : null;
      this.outputNonMinFile = (outNonMin != null) ? new File(module.src, outNonMin) : null;
      this.outputDir     = null;
    }

    XElem[] xjs = x.elems("js");
    ArrayList list = new ArrayList();
    for (int i=0; i<xjs.length; ++i)
    {
      Js[] jsList = makeJs(xjs[i]);
      for (int n=0; n<jsList.length; ++n)
        list.add(jsList[n]);
    }
    this.js = (Js[])list.toArray(new Js[0]);
  }

  public File[] getInputFiles()
  {
    File[] files = new File[js.length];
    for (int i=0; i<js.length; ++i)
      files[i] = js[i].srcFile;
    return files;
  }

  public File[] getOutputFiles()
  {
    File[] files = new File[js.length];
    for (int i=0; i<js.length; ++i)
      files[i] = new File(outputDir, js[i].srcFile.getName().replace(".js", ".min.js"));
    return files;
  }

  private File resolveModuleSrc(String uses)
  {
    try
    {
      // absolute
      if (uses.charAt(0) == '/')
        return new File(projectHome, uses.replace('/', File.separatorChar)+File.separatorChar+"src");

      // relative
      String relativeTo     = uses;
      // The parent of the module home is normalised to forward slashes so that the "../" walk
      // below can cut segments by '/'.
      String canonicalPath  = new File(module.moduleHome.getCanonicalPath()).getParent().replace(File.separatorChar, '/');
      while (relativeTo.startsWith("../"))
      {
        relativeTo    = relativeTo.substring(3);
        // Each "../" drops one trailing segment; searching from length-2 skips a trailing slash.
        // Example: parent "/p/a/b" with "../c/x" gives "/p/a", then "/p/a/src/c/x".
        canonicalPath = canonicalPath.substring(0, canonicalPath.lastIndexOf('/', canonicalPath.length()-2));
      }
      String base = canonicalPath + "/src";
      return new File(new File(base), relativeTo.replace('/', File.separatorChar));
    }
    catch (Exception e)
    {
    }

    fatal("Cannot resolve uses: " + uses);
    return null;
  }

  private Js[] makeJs(XElem x)
  {
    String baseMod = x.get("module", null);
    File baseModSrc = (baseMod == null) ? module.src : resolveModuleSrc(baseMod);

    String inputFile = x.get("name");
    // The name must contain a '/', since the text before the last slash is the directory under the
    // base module's source.
    int rslash = inputFile.lastIndexOf('/');
    File baseJs = new File(baseModSrc, inputFile.substring(0,rslash));

    String neededFile = inputFile.substring(rslash+1);

    // Only the exact pattern "*.js" lists the directory; any other name is taken as one literal
    // file.
    if (neededFile.equals("*.js"))
    {
      ArrayList list = new ArrayList();
      String[] files = baseJs.list();
      // Matching files come in File.list order, which is not guaranteed to be sorted.
      for (int i=0; i<files.length; ++i)
        if (files[i].endsWith(".js"))
          list.add(new Js(this, new File(baseJs, files[i])));
      return (Js[]) list.toArray(new Js[0]);
    }
    else
    {
      return new Js[] { new Js(this, new File(baseJs, neededFile)) };
    }
  }

  public static final class Js
    extends Env
  {
    public Js(JsMinify module, File srcFile)
    {
      this.parent = module;
      this.srcFile = srcFile;
    }

    public final JsMinify parent;
    public final File srcFile;
  }

  public final Module module;
  public final File outputFile;
  public final File outputNonMinFile;

  public final File outputDir;
  public final Js[] js;

}
