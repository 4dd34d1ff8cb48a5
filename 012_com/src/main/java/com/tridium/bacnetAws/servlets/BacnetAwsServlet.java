/*
 * Serves HTTP backup and restore of a BACnet network. POST /backup decodes a BBackupConfig,
 * submits a BBackupJob and replies with the job's ord and device directory name. POST /restore
 * submits a BRestoreJob fed by an uploaded multipart "file" part. GET /download/... looks the
 * backup job up by its ord, hands it the response, and waits until the job stops so the job can
 * write its output to the client. Passwords arrive as plain request parameters, so POST is refused
 * over plain HTTP when the web service requires HTTPS for passwords.
 */
package com.tridium.bacnetAws.servlets;

import com.tridium.bacnetAws.BBacnetAwsNetwork;
import com.tridium.bacnetAws.datatypes.BBackupConfig;
import com.tridium.bacnetAws.datatypes.BRestoreConfig;
import com.tridium.bacnetAws.job.BBackupJob;
import com.tridium.bacnetAws.job.BRestoreJob;
import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.web.RestUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.security.BPassword;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.web.BWebService;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

public final class BacnetAwsServlet
  extends HttpServlet
{

  ////////////////////////////////////////////////////////////////
  // GET
  ////////////////////////////////////////////////////////////////

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    // chunked transfer encoding on responses
    resp.setHeader("transfer-encoding", "chunked");
    resp.setContentType("application/octet-stream");

    final Context cx = (Context) req.getAttribute("niagara.context");

    final RestUtil util = new RestUtil(req, resp);
    try
    {
      // Accepts any path of the form /download/<something>. util.get(1) and util.get(2) give the
      // slot-path-escaped job ord and file name, matching the two lines the backup POST reply
      // escapes.
      if (util.matches(downloadPattern))
      {
        util.respondNoCache();

        String ord = SlotPath.unescape(util.get(1));
        String fileName = SlotPath.unescape(util.get(2));
        // The file name goes through toHeaderFileName so that its characters cannot end or break
        // the quoted filename value.
        resp.setHeader("Content-Disposition", "attachment; filename=\"" + toHeaderFileName(fileName) + "\"");

        // The ord is resolved inside the station with the request's Niagara context. An object
        // that is not a BBackupJob fails this cast and lands in the catch below.
        BBackupJob job = (BBackupJob) BOrd.make("station:|" + ord).get(null, cx);

        // The job gets the live response and writes to it. This thread has to stay in the method
        // until the job stops, because returning would end the request.
        job.setResponse(resp);

        // busy-wait until sent
        while (job.isAlive())
        {
          // Polls every 500 ms. An interrupt aborts the wait as a ServletException.
          try
          {
            Thread.sleep(500L);
          }
          catch (InterruptedException ie)
          {
            throw new ServletException("InterruptedException while waiting for Job To Complete", ie);
          }
        }
      }
      else
      {
        resp.sendError(HttpServletResponse.SC_NOT_FOUND);
      }
    }
    catch (Exception e)
    {
      // Every failure is logged. Only exceptions other than ServletException and IOException are
      // rethrown, wrapped in a ServletException.
      log.log(Level.SEVERE, "ServletException", e);
      if (!(e instanceof ServletException) && !(e instanceof IOException))
      {
        throw new ServletException(e.getMessage(), e);
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // POST
  ////////////////////////////////////////////////////////////////

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp)
    throws ServletException, IOException
  {
    try
    {
      final Context cx = (Context) req.getAttribute("niagara.context");
      final RestUtil util = new RestUtil(req, resp);
      // This check runs before path dispatch, so both backup and restore are refused over plain
      // HTTP when HTTPS is required. The plain Exception is wrapped by the outer catch.
      if ("http".equals(req.getScheme()))
      {
        BWebService webService = (BWebService) Sys.getService(BWebService.TYPE);
        if (webService.getRequireHttpsForPasswords())
        {
          throw new Exception("HTTPS connection required for setting passwords.");
        }
      }

      Writer writer = null;
      try
      {
        if (util.matches(backupPattern))
        {
          util.respondNoCache();

          String networkOrd = req.getParameter("networkOrd");
          String valueEncoding = req.getParameter("config");
          String password = req.getParameter("password");

          // the marshalled object has the transient backup/restore config object. we set the password from the servlet since we get it as plaintext
          BBackupConfig c = (BBackupConfig) BsonDecoderPlugin.unmarshal(valueEncoding, cx).asComplex();
          c.set("password", BPassword.make(password));

          // The network ord is resolved relative to the requesting session, not with the context
          // cx.
          BBacnetAwsNetwork network = (BBacnetAwsNetwork) BOrd.make(networkOrd).relativizeToSession().get();

          // submit a backup job for async processing
          BBackupJob job = new BBackupJob(network, c, true);
          // submit starts the job asynchronously and returns its ord at once. The backup data is
          // fetched later through the download GET.
          BOrd ord = job.submit(cx);

          // The reply body has two lines: the escaped job ord, then the escaped device directory
          // name.
          writer = resp.getWriter();
          writer.write(SlotPath.escape(ord.toString()));
          writer.write("\n");
          writer.write(SlotPath.escape(c.getDeviceDirectoryName()));
        }
        else if (util.matches(restorePattern))
        {

          util.respondNoCache();

          InputStream inputStream = null;

          // Only parts named file are kept. If several arrive, the last one wins and each earlier
          // stream is closed first.
          for (Part part : req.getParts())
          {
            String name = part.getName();
            if (name.equals("file"))
            {
              if (inputStream != null)
              {
                log.warning("More than one 'file' specified in restore operation, closing previous stream");
                try
                {
                  inputStream.close();
                }
                catch (Exception e)
                {
                }
              }
              inputStream = part.getInputStream();
            }
          }

          BRestoreConfig c = null;
          BBacnetAwsNetwork network = null;
          try
          {

            String networkOrd = req.getParameter("networkOrd");
            String valueEncoding = req.getParameter("config");
            String password = req.getParameter("password");

            c = (BRestoreConfig) BsonDecoderPlugin.unmarshal(valueEncoding, cx).asComplex();
            c.set("password", BPassword.make(password));

            network = (BBacnetAwsNetwork) BOrd.make(networkOrd).relativizeToSession().get();

          }
          catch (Exception e)
          {
            // No restore job owns the upload stream yet, so it is closed here before the original
            // exception is rethrown.
            if (inputStream != null)
            {
              try
              {
                inputStream.close();
              }
              catch (Exception ee)
              {
              }
            }
            throw e;
          }

          // The job takes the upload stream, which is still null when no file part was sent.
          BRestoreJob job = new BRestoreJob(network, c, inputStream);

          BOrd ord = job.submit(cx);

          writer = resp.getWriter();
          // Returns only the job ord, without the slot-path escaping used in the backup reply.
          writer.write(ord.toString());
        }
        else
        {
          resp.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
      }
      finally
      {
        // Closes the writer only when a branch obtained it. The 404 paths never open it.
        if (writer != null)
        {
          writer.close();
        }
      }
    }
    catch (Exception e)
    {
      log.log(Level.SEVERE, "ServletException", e);
      if (!(e instanceof ServletException) && !(e instanceof IOException))
      {
        throw new ServletException(e.getMessage(), e);
      }
    }
  }

  /**
   * Replaces each control character below 0x20, DEL, double quote and backslash with an
   * underscore, keeping the length, so the name stays inside the quoted filename parameter. For
   * example, a"b\c becomes a_b_c.
   */
  private static String toHeaderFileName(String name)
  {
    StringBuilder sb = new StringBuilder(name.length());
    for (int i = 0; i < name.length(); i++)
    {
      char ch = name.charAt(i);
      if (ch < 0x20 || ch == 0x7f || ch == '"' || ch == '\\')
      {
        sb.append('_');
      }
      else
      {
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  ////////////////////////////////////////////////////////////////
  // Private Fields
  ////////////////////////////////////////////////////////////////

  private static final Pattern downloadPattern = Pattern.compile("/download/.+");
  private static final Pattern backupPattern = Pattern.compile("/backup");
  private static final Pattern restorePattern = Pattern.compile("/restore");

  private static final Logger log = Logger.getLogger("bacnetAws");
}
