package com.tridium.build;

import java.io.File;

/**
 * JavahCommand handles executing javah.
 */
public class JavahCommand
  extends Env
{  

////////////////////////////////////////////////////////////////
// Javah
////////////////////////////////////////////////////////////////

  /**
   * Execute javah to build JNI C header files.
   */
  public static void execute(Module module)
  {
    // skip
    if (module.javah.length == 0) return;

    // resolve dependencies
    module.resolveDependencies();

    // set environment properties
    MacroProperties props = Env.props.copy();
    // javah needs the module's dependencies on its classpath to load the classes it is given.
    props.put("javah.classpath", module.getDependencyClassPath(null));
    
    // iterate through all the jni Java source files
    for (int i=0; i<module.javah.length; ++i)
    {
      // compile output directory
      String dstDir = (module.javah[i].npsdk ?
        "npsdk" + sep + "include" + sep + "jni" : "tridium" + sep + "include" + sep + "jni");
      File dir = new File(module.srcNative, dstDir);
      if (!dir.exists()) dir.mkdirs();

      String src = module.javah[i].name;
      // The header is named after the simple class name, e.g. "a.b.Foo" becomes "Foo.h"; a name
      // with no dot is used whole.
      String name = src.substring(src.lastIndexOf('.')+1);
      props.put("javah.out", module.srcNative + sep + dstDir + sep + name + ".h");
      props.put("javah.src", src);
      // The command line is built by resolving the "javah" macro against the properties set just
      // above.
      String cmd = props.resolve("javah");
      log("Javah [" + src + "]");
      // A nonzero exit status from javah stops the build.
      if (Exec.execute(cmd) != 0) 
        fatal("Could not javah: " + src);
    }   
  }

}
