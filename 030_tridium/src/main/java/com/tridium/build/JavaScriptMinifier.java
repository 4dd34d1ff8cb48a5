/*
 * Minifies JavaScript through a pluggable IMinificationEngine. When given a directory, the code
 * walks it recursively and writes each .js file, except .min.js files, to a sibling "min"
 * directory under the name name.min.js. When given a list of input files, it joins them into one
 * stream and produces a single output file. Both streams are wrapped in byte-counting streams so
 * that sizes and the compression percentage can be reported after the engine runs. There are three
 * engines: a byte-for-byte copy, an HTTP POST to the Closure Compiler web service, and the default
 * one, which loads the Closure Compiler library by reflection from lib/gcCompiler.jar under the
 * baja.home system property.
 */
package com.tridium.build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class JavaScriptMinifier
{

////////////////////////////////////////////////////////////////
//Public APIs
////////////////////////////////////////////////////////////////

  /**
   * @param file if input is a directory, minify all .js files. Else minify single file.
   */
  public static void minify(File file)
    throws Exception
  {
    // The default engine is created on first use, and creating it requires the baja.home property.
    minify(file, getDefaultEngine());
  }

  /**
   * @param file if input is a directory, minify all .js files. Else minify single file.
   */
  public static void minify(File file, IMinificationEngine engine)
    throws Exception
  {
    if(!file.exists())
    {
      throw new IOException("Input file does not exist: " + file);
    }

    if(!file.isDirectory())
    {
      // Non-.js files and files already named .min.js are skipped, so the generated "min"
      // directories are passed over when a tree is walked again.
      if((file.getName().endsWith(".js") == false) ||
        file.getName().endsWith(".min.js"))
        return;
    } else
    {
      File[] children = file.listFiles();
      // listFiles returns null for an unreadable directory, and the guard makes that case add no
      // files.
      for(int i = 0; (children != null) && (i < children.length); i++)
      {
        minify(children[i], engine);
      }
      return;
    }

    // The output goes next to the source, e.g. "src/app.js" becomes "src/min/app.min.js".
    File oparent = new File(file.getParentFile(), "min");
    if(!oparent.exists())
      oparent.mkdirs();
    minify(file, new File(oparent, file.getName().replaceAll("\\.js$", ".min.js")), engine);
  }

  public static void minify(File input, File output)
    throws Exception
  {
    minify(new File[]{input}, output, getDefaultEngine());
  }

  public static void minify(File input, File output, IMinificationEngine engine)
    throws Exception
  {
    minify(new File[]{input}, output, engine);
  }

  public static void minify(File[] inputs, File output)
    throws Exception
  {
    minify(inputs, output, getDefaultEngine());
  }

  /**
   * Concatenate the input files and write their minified form to the output file.
   */
  public static void minify(File[] inputs, File output, IMinificationEngine engine)
    throws Exception
  {
    if(inputs.length == 0)
    {
      throw new IllegalArgumentException("Must specify JavaScript input files!");
    }

    System.out.println();
    System.out.println("Minification Engine: " + engine);
    for(int i = 0; i < inputs.length; i++)
    {
      System.out.println("Input: " + inputs[i]);
      // Every input is checked before the output file is deleted or created.
      if(!inputs[i].exists())
      {
        throw new IOException("Input file does not exist: " + inputs[i]);
      }
    }
    System.out.println("Output File: " + output);

    TraceInputStream input = null;
    TraceOutputStream out = null;
    try
    {
      input = new TraceInputStream(createInputStream(inputs));
      if(output.exists())
        output.delete();

      {
        File oparent = output.getParentFile();
        if(oparent != null)
          oparent.mkdirs();
      }

      output.createNewFile();
      out = new TraceOutputStream(new FileOutputStream(output));

      engine.minify(input, out);

      out.flush();
      // The byte counts are doubles, so 20480 bytes gives 20.00 kb.
      double inputKb = input.getByteCount() / 1024;
      double outputKb = out.getByteCount() / 1024;
      // This is the percentage saved: 1000 bytes in and 250 out give 100 - 0.25 * 100 = 75.
      double result = 100 - out.getByteCount() / input.getByteCount() * 100;
      System.out.println("\nSize of input:  " + formatDouble(inputKb) + " kb");
      System.out.println("Size of output: " + formatDouble(outputKb) + " kb");
      System.out.println("Compression: " + formatDouble(result) + " %\n");
      System.out.println("*** JavaScript Build Success ***");
    } finally
    {

      // Close failures are swallowed so that they neither hide an exception from the engine nor
      // stop the other stream from closing.
      try
      {
        if(input != null)
          input.close();
      } catch(Exception e)
      {
      }
      try
      {
        if(out != null)
          out.close();
      } catch(Exception ignore)
      {
      }

    }

  }

  private static String formatDouble(double d)
  {
    return DOUBLE_FORMAT.format(d);
  }

  private static InputStream createInputStream(File[] inputs)
    throws Exception
  {
    // Files are chained as nested SequenceInputStreams, so inputs a, b and c are read as ((a, b),
    // c) in array order. Every file stream is opened here, before any reading starts.
    InputStream in = new FileInputStream(inputs[0]);
    if(inputs.length > 1)
    {
      for(int i = 1; i < inputs.length; i++)
      {
        in = new SequenceInputStream(in,
          new FileInputStream(inputs[i]));
      }
    }

    return in;
  }


  /**
   * Sends the form-encoded body as a POST and returns the trimmed response body, logging the
   * request size first.
   */
  private static String post(URL url, String post)
    throws Exception
  {
    HttpURLConnection connection;
    final int byteCount = post.getBytes().length;
    System.out.println("Sending number of bytes: " + byteCount);
    System.out.println("Please wait while Web Service is invoked...");

    connection = (HttpURLConnection)url.openConnection();
    // Redirects are not followed, so a redirect response is read as it stands.
    connection.setInstanceFollowRedirects(false);
    connection.setDoOutput(true);
    connection.setDoInput(true);
    connection.setUseCaches(false);
    connection.setAllowUserInteraction(true);
    connection.addRequestProperty("content-type", "application/x-www-form-urlencoded");
    connection.addRequestProperty("content-length", String.valueOf(byteCount));
    connection.setRequestMethod("POST");
    OutputStream out = connection.getOutputStream();
    out.write(post.getBytes(), 0, byteCount);
    out.flush();
    try
    {
      out.close();
    } catch(Exception ignore)
    {
    }
    StringWriter sw = new StringWriter();
    int c = -1;
    InputStream in = connection.getInputStream();
    try
    {
      // The response is read one byte at a time, and each byte is stored as one char.
      while((c = in.read()) > -1)
      {
        sw.write(c);
      }
    } catch(Exception e)
    {
      e.printStackTrace();
      System.out.println("responseCode=" + connection.getResponseCode());
      // If reading fails, a response code outside 2xx becomes an IOException carrying the server's
      // message; otherwise the original exception is rethrown.
      if(connection.getResponseCode() / 100 != 2)
      {
        throw new IOException(connection.getResponseMessage());
      } else
      {
        throw e;
      }
    }
    try
    {
      in.close();
    } catch(Exception ignore)
    {
    }
    return sw.toString().trim();
  }

  public static synchronized IMinificationEngine getDefaultEngine()
  {
    // Synchronization ensures that concurrent first calls create only one default engine.
    if(defaultEngine == null)
    {
      defaultEngine = new GoogleClosure();
    }
    return (defaultEngine);
  }


////////////////////////////////////////////////////////////////
//Main
////////////////////////////////////////////////////////////////

  public static void main(String[] args)
    throws Exception
  {
    if(args.length < 1)
    {
      throw new IOException("Please specify a JS file or directory to start minification");
    }
    // Only the first argument is used, and it may be a file or a directory.
    minify(new File(args[0]));
  }


////////////////////////////////////////////////////////////////
//Inner Classes
////////////////////////////////////////////////////////////////

  static Class classForName(String className)
  {
    try
    {
      // A missing class is turned into NoClassDefFoundError, an unchecked Error, so callers do not
      // need to handle a checked exception.
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private static final class TraceOutputStream
    extends OutputStream
  {
    private TraceOutputStream(OutputStream out)
    {
      this.out = out;
    }

    public void write(int i)
      throws IOException
    {
      // Only the single-byte write is overridden; OutputStream's array writes call write(int) for
      // each byte, so every byte written is counted.
      out.write(i);
      count++;
    }

    public double getByteCount()
    {
      return count;
    }

    public void close()
      throws IOException
    {
      // Closing the wrapper also closes the wrapped stream, so the caller only has to close the
      // wrappers.
      super.close();
      out.close();
    }

    /**
     * The count is a double so that the size and ratio arithmetic in minify is done in floating
     * point.
     */
    private double count = 0;

    private OutputStream out;
  }

  private static final class TraceInputStream
    extends InputStream
  {
    private TraceInputStream(InputStream in)
    {
      this.in = in;
    }

    /**
     * InputStream's default array reads call read() repeatedly, so this counts every byte the
     * engine consumes.
     */
    public int read()
      throws IOException
    {
      int i = in.read();
      // End of stream (-1) is returned without being counted.
      if(i > -1)
      {
        count++;
      }
      return i;
    }

    public double getByteCount()
    {
      return count;
    }

    public void close()
      throws IOException
    {
      super.close();
      // For concatenated inputs, this closes the whole SequenceInputStream chain and every file in
      // it.
      in.close();
    }

    private double count = 0;

    private InputStream in;
  }

  private static final class NoMinify
    implements IMinificationEngine
  {

    public String toString()
    {
      return ("No Minify");
    }

    public void minify(InputStream input,
                       OutputStream out)
      throws Exception
    {
      int c;
      // Output equals input, so the reported compression is 0 %.
      while((c = input.read()) != -1)
      {
        out.write(c);
      }
    }

  }

  /**
   * Uses Web Service interface to Google Closure Compiler.
   */
  public static final class GoogleClosureWebService
    implements IMinificationEngine
  {

    public String toString()
    {
      return ("Web Google Closure");
    }

    public void minify(InputStream input, OutputStream out)
      throws Exception
    {
      System.out.println("*** Making Google Closure Web Service Call ***");
      StringBuffer text = new StringBuffer();
      int c = -1;
      InputStreamReader reader = new InputStreamReader(input, "UTF-8");
      while((c = reader.read()) > -1)
      {
        // The source is decoded as UTF-8, so multi-byte characters stay whole before URL encoding.
        text.append((char)c);
      }
      StringBuffer postData = new StringBuffer();
      // The same level used by the library engine is sent as the compilation_level form field.
      final String compilationLevel = "SIMPLE_OPTIMIZATIONS";
      postData.append("js_code=");
      postData.append(URLEncoder.encode(text.toString(), "UTF-8"));
      postData.append("&compilation_level=").append(compilationLevel);
      // Repeating output_info asks the service for code, warnings, errors and statistics in a
      // single JSON reply.
      postData.append("&output_format=json");
      postData.append("&output_info=compiled_code");
      postData.append("&output_info=warnings");
      postData.append("&output_info=errors");
      postData.append("&output_info=statistics");

      String response = JavaScriptMinifier.post(new URL("https://closure-compiler.appspot.com/compile"),
        postData.toString());
      System.out.println("Received number of bytes: " + response.length());

      final JSONObject json = new JSONObject(new JSONTokener(response));
      // Errors, warnings and server errors are only printed. The call still writes compiledCode,
      // and org.json's getString throws if that key is missing.
      if(json.has("errors"))
      {
        System.out.println("Detected Errors...");
        System.out.println(json.getJSONArray("errors").toString(2));
      }

      if(json.has("warnings"))
      {
        System.out.println("Detected Warnings...");
        System.out.println(json.getJSONArray("warnings").toString(2));
      }
      if(json.has("serverErrors"))
      {
        System.out.println("Detected Server Errors...");
        System.out.println(json.getJSONArray("serverErrors").toString(2));
      }

      if(json.has("statistics"))
      {
        System.out.println("Compilation Statistics");
        System.out.println(json.getJSONObject("statistics").toString(2));
      }

      out.write(json.getString("compiledCode").getBytes("UTF-8"));
    }


  }

  /**
   * Invoke Google Closure Standalone Java Library
   */
  public final static class GoogleClosure
    implements IMinificationEngine
  {
    public GoogleClosure()
    {
      final String prop = "baja.home";
      final String bajaHomeStr = System.getProperty(prop);
      if(bajaHomeStr == null)
      {
        // Failing in the constructor makes a missing baja.home show up when the engine is created
        // rather than at the first minify call.
        throw new RuntimeException("Missing system property \"" + prop + "\".  Has initEnv() been called?");
      }
      bajaHome = new File(bajaHomeStr);
    }

    public String toString()
    {
      return ("Google Closure");
    }

    public void minify(InputStream in, OutputStream out)
      throws Exception
    {
      System.out.println("*** Starting Google Closure Minification ***");
      final String compilationMode = "SIMPLE_OPTIMIZATIONS";
      {
        final Class cls;
        // The Class object is cached only to avoid looking it up again. Every lookup returns the
        // same object, so all threads lock the same monitor below.
        if(googleClosureClass == null)
        {
          cls = classForName("com.tridium.build.JavaScriptMinifier$GoogleClosure");
          googleClosureClass = cls;
        } else
        {
          cls = googleClosureClass;
        }
        // The lock ensures that threads racing on first use create only one class loader.
        synchronized(cls)
        {
          if(cachedGoogleClosureClassLoader == null)
          {
            URL url = new File(bajaHome, "lib/gcCompiler.jar").toURI().toURL();
            // The loader is static, so all GoogleClosure instances and calls share it and the jar
            // is opened only once.
            cachedGoogleClosureClassLoader = new URLClassLoader(new URL[]{url});
          }
        }
      }
      Class cls = cachedGoogleClosureClassLoader.loadClass("com.google.javascript.jscomp.Compiler");
      Object compiler = cls.newInstance();
      Class optionsClass = cachedGoogleClosureClassLoader.loadClass("com.google.javascript.jscomp.CompilerOptions");
      Object options = optionsClass.newInstance();

      Class compClass = cachedGoogleClosureClassLoader.loadClass("com.google.javascript.jscomp.CompilationLevel");
      // The compilation level is read from the CompilationLevel field with that name, and applied
      // to the options by setOptionsForCompilationLevel.
      Field f = compClass.getDeclaredField(compilationMode);
      Object compObj = f.get(compClass);
      Method m = compClass.getMethod("setOptionsForCompilationLevel", optionsClass);
      m.invoke(compObj, options);
      Class jsSourceFile = cachedGoogleClosureClassLoader.loadClass("com.google.javascript.jscomp.JSSourceFile");
      // Parameter types are resolved once and cached in the static Class fields, so later calls
      // skip classForName.
      m = jsSourceFile.getMethod("fromInputStream",
        stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
        inputStreamClass == null ? (inputStreamClass = classForName("java.io.InputStream")) : inputStreamClass);
      Object input = m.invoke(null, "newMinifiedCode.js", in);
      m = jsSourceFile.getMethod("fromCode",
        stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
        stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
      // The extern source declares alert so that compilation accepts calls to it without it being
      // defined in the input.
      Object extern = m.invoke(null, "externs.js", "function alert(x) {}");
      try
      {
        // compile takes the externs first, then the input, then the options.
        m = cls.getMethod("compile", jsSourceFile, jsSourceFile, optionsClass);
        m.invoke(compiler, extern, input, options);
        m = cls.getMethod("toSource");
        String optimizedCode = (String)m.invoke(compiler);
        byte[] data = optimizedCode.getBytes("UTF-8");
        // Bytes are written one at a time, and TraceOutputStream counts each one.
        for(int i = 0; i < data.length; i++)
        {
          out.write(data[i]);
        }
      } finally
      {
        // The finally block releases the cached source of both files even when compile or toSource
        // throws.
        m = jsSourceFile.getMethod("clearCachedSource");
        m.invoke(input);
        m.invoke(extern);
      }

    }

    private File bajaHome;
    private static URLClassLoader cachedGoogleClosureClassLoader;
  }

////////////////////////////////////////////////////////////////
//Static Attributes
////////////////////////////////////////////////////////////////

  private static IMinificationEngine defaultEngine;
  /**
   * Sizes and percentages are always shown with two decimal places.
   */
  private static final DecimalFormat DOUBLE_FORMAT = new DecimalFormat("0.00");
  /**
   * Callers can pass this engine to any minify overload to copy files without minifying them.
   */
  public static final IMinificationEngine noMinify = new NoMinify();

  static Class googleClosureClass;
  static Class stringClass;
  static Class inputStreamClass;

  /**
   * An engine reads the whole input and writes its result to out. Closing both streams is left to
   * the caller, as minify does.
   */
  public interface IMinificationEngine
  {
    void minify(InputStream input, OutputStream out)
      throws Exception;
  }
}
