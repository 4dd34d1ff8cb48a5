/*
 * Serves security dashboard data as JSON for GET and POST requests. handleRequest refuses
 * non-secure requests, requires an ord parameter, resolves it against the station and requires
 * read access. It then marks the context with whether the Referer names a bajaux page before
 * dispatching on the lower-cased request URI. GET paths return dashboard status, station data, all
 * system data, or one station's system data; the one POST path refreshes one station's system
 * data. Each helper resolves the ord again and checks the component's dashboard interface,
 * throwing InvalidDashboardOrdException on a mismatch, which becomes a 400.
 */
package com.tridium.nss.dashboard;

import com.tridium.json.JSONObject;

import java.io.IOException;
import java.util.Locale;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.util.LexiconModule;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet to serve security dashboard data as JSON.
 */
public final class SecurityDashboardServlet extends HttpServlet
{
  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
  {
    handleRequest(req, resp);
  }

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException
  {
    handleRequest(req, resp);
  }

  private static void handleRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException
  {
    // Taken from a request attribute and used for lexicon text and ord resolution; it is wrapped
    // with the workbenchBrowser facet once the Referer is checked.
    Context cx = (Context)req.getAttribute("niagara.context");

    try
    {
      // Plain HTTP is refused with 403 before the ord is even read, so no dashboard data is
      // produced for an insecure request.
      if (!req.isSecure())
      {
        resp.sendError(403, LEX.get(NO_HTTP_KEY, cx));
        return;
      }

      String ord = req.getParameter(ORD_PARAM);
      if (ord == null)
      {
        resp.sendError(400, LEX.get(NO_ORD_KEY, cx));
        return;
      }

      OrdTarget target = BOrd.make(ord).resolve(Sys.getStation(), cx);
      // An unreadable target gets the same bare 404 as an unknown path, so the response does not
      // tell the two apart.
      if (!target.canRead())
      {
        resp.sendError(404);
        return;
      }

      /* Determine whether this was sent from workbench or web browser  */
      String referer = req.getHeader("Referer");
      // The match ignores case, so a Referer containing "BAJAUX" counts as Workbench; a missing or
      // empty Referer gives workbenchBrowser false.
      if (referer != null
          && !referer.isEmpty()
          && referer.toLowerCase(Locale.ENGLISH).contains("bajaux"))
      {
        // This came from Workbench
        cx = new BasicContext(cx, BFacets.make("workbenchBrowser", true));
      }
      else
      {
        cx = new BasicContext(cx, BFacets.make("workbenchBrowser", false));
      }

      resp.setContentType("application/json");
      // Stays false for any other HTTP method and for unmatched paths, which both end in 404.
      boolean handled = false;
      if (req.getMethod().equalsIgnoreCase("GET"))
      {
        handled = handleGetRequest(req, resp, cx);
      }
      else if (req.getMethod().equalsIgnoreCase("POST"))
      {
        handled = handlePostRequest(req, resp, cx);
      }

      if (!handled)
      {
        resp.sendError(404);
      }
    }
    catch (InvalidDashboardOrdException e)
    {
      // The client gets only the generic message, while e.log records the exception under the same
      // context.
      resp.sendError(400, e.getGenericErrorMessage(cx));
      e.log(cx);
    }
    catch (DashboardException e)
    {
      // All other dashboard exceptions are logged individually, but respond with 404
      // without detailing the cause.
      resp.sendError(404);
      e.log(cx);
    }
    catch (Exception e)
    {
      // Any other unexpected failure
      resp.sendError(404);
      // Unexpected failures are visible only at FINE, since the client sees just a 404.
      LOGGER.log(Level.FINE, "Could not handle dashboard servlet request. Cause is: " + e.getMessage(), e);
    }
  }

  private static boolean handleGetRequest(HttpServletRequest req, HttpServletResponse resp, Context cx)
      throws IOException, DashboardException
  {
    // Paths are lower-cased first, so "/NSS/Station/Data" also matches. The exact
    // "/nss/system/data" test comes before the "/nss/system/data/station" prefix test, so the bare
    // path returns all stations and a longer one returns a single station.
    String requestURI = req.getRequestURI().toLowerCase(Locale.ENGLISH);
    if (requestURI.equals("/nss/dashboardstatus"))
    {
      JSONObject jsonObject = getDashboardStatus(req, cx);
      jsonObject.write(resp.getWriter());
      resp.getWriter().flush();
      return true;
    }
    else if (requestURI.equals("/nss/station/data"))
    {
      JSONObject jsonObject = getStationDashboardData(req, cx);
      jsonObject.write(resp.getWriter());
      resp.getWriter().flush();
      return true;
    }
    else if (requestURI.equals("/nss/system/data"))
    {
      // Headers must be set before the body is written; only the all-stations response is marked
      // chunked.
      resp.setHeader("transfer-encoding", "chunked");
      JSONObject jsonObject = getSystemDataAll(req, cx);
      jsonObject.write(resp.getWriter());
      resp.getWriter().flush();
      return true;
    }
    else if (requestURI.startsWith("/nss/system/data/station"))
    {
      JSONObject jsonObject = getSystemDataSingle(req, cx);
      jsonObject.write(resp.getWriter());
      resp.getWriter().flush();
      return true;
    }

    return false;
  }

  /**
   * Takes everything after the last slash, for example "/nss/system/data/station/East" gives
   * "East"; a URI ending in a slash gives an empty name.
   */
  private static String getStationName(String uri)
  {
    int lastSlash = uri.lastIndexOf('/');
    return uri.substring(lastSlash + 1);
  }

  private static JSONObject getDashboardStatus(HttpServletRequest req, Context cx) throws DashboardException
  {
    // Relies on handleRequest having already checked that the ord is present and readable, so
    // these helpers must only be reached through it.
    String ord = req.getParameter(ORD_PARAM);
    OrdTarget target = BOrd.make(ord).resolve(Sys.getStation(), cx);
    BComponent component = target.getComponent();
    return getDashboardStatusForComponent(component, cx).orElseThrow(
        () -> new InvalidDashboardOrdException(
              target + " must be a BIStationSecurityDashboard or BISystemSecurityDashboard.",
              false));
  }

  /**
   * Get the dashboard status for a given component.
   * @param component   BComponent to get dashboard status for
   * @param cx          Context
   * @return Optional containing JSONObject if valid for dashboard, an empty optional if invalid
   */
  private static Optional<JSONObject> getDashboardStatusForComponent(BComponent component, Context cx)
  {
    // For example, a component that implements only BIStationSecurityDashboard with its dashboard
    // on yields version 1, stationDashboardStatus "enabled" and systemDashboardStatus
    // "notSupported".
    if ((component instanceof BISystemSecurityDashboard) || (component instanceof BIStationSecurityDashboard))
    {
      JSONObject status = new JSONObject();
      status.put("version", 1);
      status.put("stationDashboardStatus",
          component instanceof BIStationSecurityDashboard
              ? convertToStatus(((BIStationSecurityDashboard) component).isStationDashboardEnabled())
              : "notSupported");
      status.put("systemDashboardStatus",
          component instanceof BISystemSecurityDashboard
              ? convertToStatus(((BISystemSecurityDashboard) component).isSystemDashboardEnabled())
              : "notSupported");
      return Optional.of(status);
    }
    // An empty result makes getDashboardStatus throw InvalidDashboardOrdException, which
    // handleRequest answers with 400.
    return Optional.empty();
  }

  private static String convertToStatus(boolean enabled)
  {
    return enabled ? "enabled" : "disabled";
  }

  private static JSONObject getStationDashboardData(HttpServletRequest req, Context cx) throws DashboardException
  {
    String ord = req.getParameter(ORD_PARAM);
    OrdTarget target = BOrd.make(ord).resolve(Sys.getStation(), cx);
    BComponent component = target.getComponent();
    if (component instanceof BIStationSecurityDashboard)
    {
      BIStationSecurityDashboard dashboard = (BIStationSecurityDashboard) component;
      return dashboard.getStationDashboardData(cx);
    }

    throw new InvalidDashboardOrdException(target + " must be a BIStationSecurityDashboard.", false);
  }

  private static JSONObject getSystemDataAll(HttpServletRequest req, Context cx) throws DashboardException
  {
    String ord = req.getParameter(ORD_PARAM);
    OrdTarget target = BOrd.make(ord).resolve(Sys.getStation(), cx);
    BComponent component = target.getComponent();
    if (component instanceof BISystemSecurityDashboard)
    {
      BISystemSecurityDashboard systemDashboard = (BISystemSecurityDashboard) component;
      return systemDashboard.getSystemDashboardData(cx);
    }

    throw new InvalidDashboardOrdException(target + " must be a BISystemSecurityDashboard.", true);
  }

  private static JSONObject getSystemDataSingle(HttpServletRequest req, Context cx) throws DashboardException
  {
    String ord = req.getParameter(ORD_PARAM);
    OrdTarget target = BOrd.make(ord).resolve(Sys.getStation(), cx);
    BComponent component = target.getComponent();
    if (component instanceof BISystemSecurityDashboard)
    {
      BISystemSecurityDashboard systemDashboard = (BISystemSecurityDashboard) component;
      // The raw URI is used here rather than the lower-cased one from dispatch, so the station
      // name keeps its original case.
      String stationName = getStationName(req.getRequestURI());
      // Null when the request has no lastDataTimestamp parameter; the value is passed on
      // unchanged.
      String timestamp = req.getParameter(TIMESTAMP_PARAM);
      return systemDashboard.getSystemDashboardDataForStation(stationName, timestamp, cx);
    }

    throw new InvalidDashboardOrdException(target + " must be a BISystemSecurityDashboard.", true);
  }

  private static boolean handlePostRequest(HttpServletRequest req, HttpServletResponse resp, Context cx)
      throws IOException, DashboardException
  {
    String requestURI = req.getRequestURI().toLowerCase(Locale.ENGLISH);
    // The prefix is compared in lower case, while the station name is again taken from the raw URI
    // in refreshSystemDataForStation.
    if (requestURI.startsWith("/nss/system/refresh/station"))
    {
      JSONObject jsonObject = refreshSystemDataForStation(req, cx);
      jsonObject.write(resp.getWriter());
      return true;
    }

    return false;
  }

  private static JSONObject refreshSystemDataForStation(HttpServletRequest req, Context cx) throws DashboardException
  {
    String ord = req.getParameter(ORD_PARAM);
    OrdTarget target = BOrd.make(ord).resolve(Sys.getStation(), cx);
    BComponent component = target.getComponent();
    if (component instanceof BISystemSecurityDashboard)
    {
      BISystemSecurityDashboard dashboard = (BISystemSecurityDashboard) component;
      String stationName = getStationName(req.getRequestURI());
      return dashboard.refreshSystemDashboardDataForStation(stationName, cx);
    }

    throw new InvalidDashboardOrdException(target + " must be a BISystemSecurityDashboard.", true);
  }

  private static final Logger LOGGER = Logger.getLogger("securityDashboard");
  /**
   * Supplies the localized text for the 403 and 400 error responses, looked up with the request
   * context.
   */
  private static final LexiconModule LEX = LexiconModule.make(SecurityDashboardServlet.class);
  private static final String NO_HTTP_KEY = "servlet.noHTTP";
  private static final String NO_ORD_KEY = "servlet.noOrd";
  /**
   * Read by handleRequest and again by each data helper, so every path takes the target from the
   * same parameter.
   */
  private static final String ORD_PARAM = "ord";
  /**
   * Read only for the single-station system data request.
   */
  private static final String TIMESTAMP_PARAM = "lastDataTimestamp";
}
