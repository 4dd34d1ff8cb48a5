/*
 * Starts as a JavaFX application that opens a Swing window with a single tab holding an
 * off-screen-rendered browser, to check that the engine boots. Every HTTPS request from the engine
 * goes to loadModuleResource. Only a GET for the test page is answered with a built-in HTML page,
 * and every other request proceeds normally. Engine crashes, unresponsive pages and render process
 * exits with a nonzero code are logged as severe. main calls launch, which runs start, and start
 * finishes by loading the test page.
 */
package com.tridium.jx.browser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.event.BrowserBecameUnresponsive;
import com.teamdev.jxbrowser.browser.event.RenderProcessTerminated;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.Language;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.engine.event.EngineCrashed;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.HttpStatus;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Application;
import javafx.stage.Stage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class StandaloneJxBrowser
  extends Application
{
  /**
   * Matched as a prefix, so the test URL with a query string or fragment is served as well.
   */
  private static final String LOAD_HTML_URL = JxBrowserUtil.WORKBENCH_HOST + "/standaloneTest.html";
  private static final Logger LOGGER = Logger.getLogger(StandaloneJxBrowser.class.getName());

  @Override
  public void start(Stage primaryStage)
    throws Exception
  {
    AccessController.doPrivileged((PrivilegedAction<Void>)() ->
    {
      JFrame frame = new JFrame();
      // Closing the window ends the whole JVM.
      frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      final JTabbedPane jtp = new JTabbedPane();
      frame.getContentPane().add(jtp);
      frame.add(jtp);
      frame.setSize(1200, 720);
      frame.setLocationRelativeTo(null);
      frame.setVisible(true);

      final Engine engine = AccessController.doPrivileged((PrivilegedAction<Engine>)() -> Engine.newInstance(
        EngineOptions.newBuilder(RenderingMode.OFF_SCREEN)
          .language(Language.ENGLISH_US)
          .licenseKey(WbJxBrowserUtil.getLicenseKey())
          .addScheme(Scheme.HTTPS, params ->
          {
            // Any failure in the handler is printed and the request is let through, so one bad
            // request does not break loading.
            try
            {
              return loadModuleResource(params);
            }
            catch(Throwable t)
            {
              t.printStackTrace();
              return InterceptUrlRequestCallback.Response.proceed();
            }
          })
          .build()));

      engine.on(EngineCrashed.class, event -> {
        String errorMessage = "EngineCrashed detected: " + event;
        LOGGER.severe(errorMessage);
      });

      final Browser browser = engine.newBrowser();

      browser.on(BrowserBecameUnresponsive.class, event -> {
        String errorMessage = "Web Browser Unresponsive: " + event;
        LOGGER.severe(errorMessage);
      });

      browser.on(RenderProcessTerminated.class, event -> {
        // An exit code of zero is treated as a normal shutdown and is not logged.
        if (event.exitCode() == 0)
        {
          return;
        }
        String errorMessage = "RenderProcessTerminated: " + event;
        LOGGER.severe(errorMessage);
      });

      BrowserView browserView = BrowserView.newInstance(browser);
      JPanel jp1 = new JPanel();
      jp1.add(browserView);
      // The browser view itself is the tab's content.
      jtp.addTab("Browser", browserView);

      // Loading happens last, after the scheme handler and listeners are in place, so the test
      // page is intercepted and any failures are logged.
      browser.navigation().loadUrl(LOAD_HTML_URL);
      return null;
    });
  }

  private static InterceptUrlRequestCallback.Response loadModuleResource(InterceptUrlRequestCallback.Params params)
  {
    final UrlRequest request = params.urlRequest();
    // A non-GET request, such as a POST to the test URL, goes to the network untouched.
    if (!"GET".equalsIgnoreCase(request.method()))
    {
      return InterceptUrlRequestCallback.Response.proceed();
    }

    final String url = request.url();
    if (url.startsWith(LOAD_HTML_URL))
    {
      final UrlRequestJob job = params.newUrlRequestJob(
        UrlRequestJob.Options.newBuilder(HttpStatus.OK)
          .addHttpHeader(HttpHeader.of("Content-Type", "text/html"))
          .build());

      try
      {
        String content = "<!DOCTYPE html><html>"
          + "<head></head><body>"
          + "<div>JxBrowser standalone test has booted JxBrowser successfully.</div>"
          + "</body></html>";
        // The page text is plain ASCII, so the platform default charset gives the same bytes
        // everywhere.
        byte[] bytes = content.getBytes();

        job.write(bytes);
        job.complete();

        return InterceptUrlRequestCallback.Response.intercept(job);
      }
      catch(Throwable t)
      {
        // On failure the error is logged and control falls through to let the request proceed.
        LOGGER.log(Level.SEVERE, "Cannot intercept URL:"+url, t);
      }
    }
    return InterceptUrlRequestCallback.Response.proceed();
  }

  public static void main(String[] args)
    throws IOException
  {
    // launch starts the JavaFX toolkit, creates an instance of this class and calls start on the
    // JavaFX application thread.
    Application.launch(StandaloneJxBrowser.class);
  }

}
