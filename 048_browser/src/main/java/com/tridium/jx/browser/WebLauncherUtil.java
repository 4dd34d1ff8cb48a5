package com.tridium.jx.browser;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This class provides shim code interact with various class loaders to handle
 * the Web launcher use case.
 */
public final class WebLauncherUtil
{
  // Intentionally private due to class having only static methods
  private WebLauncherUtil() { /* Nothing to do here */ }

  /**
   * Invokes VerifyCertificateCallbackUtil.checkApproval with the given parameters through
   * a dedicated nre class loader.  Any exception is passed through to the caller.
   *
   * @see com.tridium.wblite.VerifyCertificateCallbackUtil#checkApproval
   */
  public static boolean checkCert(X509Certificate[] certs, URI uri, String mainFrameUrl, boolean shouldAsk) throws Exception
  {
    return AccessController.doPrivileged(
      (PrivilegedExceptionAction<Boolean>) () ->
    {
      // Saved so the finally block can restore the caller's context class loader even if the check
      // throws.
      final ClassLoader ccl = Thread.currentThread().getContextClassLoader();

      // Use the nre class loader as the context class loader while the check runs
      final ClassLoader clForWebLauncher = getNreClassLoader();

      Thread.currentThread().setContextClassLoader(clForWebLauncher);

      try
      {
        // Loaded through the isolated loader, so the class and its dependencies come from the
        // listed jars and not from the application class path.
        final Class<?> clazz = clForWebLauncher.loadClass("com.tridium.wblite.VerifyCertificateCallbackUtil");

        final Method m = clazz.getMethod(
            "checkApproval",
            new Class[]{certs.getClass(), URI.class, String.class, boolean.class});

        return (boolean) m.invoke(null, certs, uri, mainFrameUrl, shouldAsk);
      }
      finally
      {
        Thread.currentThread().setContextClassLoader(ccl);
      }
    }
    );
  }

  private static URLClassLoader getNreClassLoader() throws Exception
  {
    // Built once and reused; the field is read and written without synchronization.
    if (nreClassLoader != null)
    {
      return nreClassLoader;
    }

    // Build the class loader from the jars under the working directory
    final String root = System.getProperty("user.dir");

    // Must add in jetty jars and bcstd jars
    final List<URL> urls = new ArrayList<>();
    // Paths are relative to user.dir, so the process must start in the directory that holds ext.
    urls.add(new URL("file:" + root + "/ext/nre.jar"));
    urls.add(new URL("file:" + root + "/ext/wblite.jar"));
    // If niagara.jetty.version is unset the jar name contains the text "null".
    urls.add(new URL("file:" + root + "/ext/jetty-all-compact3-" + JETTY_VERSION + ".jar"));

    final File bcDirectory = new File(root + "/ext/bcstd");
    // requireNonNull fails when ext/bcstd is missing or cannot be listed, and that exception
    // reaches checkCert's caller.
    for (final File file : Objects.requireNonNull(bcDirectory.listFiles()))
    {
      final String fileName = file.getName();
      // Only regular files named bc*.jar are added; subdirectories and other files are skipped.
      if (file.isFile() && fileName.startsWith("bc") && fileName.endsWith(".jar"))
      {
        urls.add(new URL("file:" + root + "/ext/bcstd/" + fileName));
      }
    }

    // Send null for the classLoader so the delegation model is not used.  That way we can fully
    // control the class loading for this case.
    nreClassLoader = new URLClassLoader(urls.toArray(EMPTY_URL_ARRAY), null);

    return nreClassLoader;
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  public static final URL[] EMPTY_URL_ARRAY = new URL[0];

  private static URLClassLoader nreClassLoader;
  private static final String JETTY_VERSION = AccessController.doPrivileged((PrivilegedAction<String>) () -> System.getProperty("niagara.jetty.version"));
}
