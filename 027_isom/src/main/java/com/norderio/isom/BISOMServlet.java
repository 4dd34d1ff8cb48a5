package com.norderio.isom;

import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.orion.BOrionObject;
import com.norderio.isom.factory.DataObjectFactory;
import com.norderio.isom.validation.validators.ValidatorsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQuery;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BWebServlet;
import javax.baja.web.WebOp;
import javax.servlet.http.HttpServletResponse;

@NiagaraType
@NiagaraProperty(
  name = "config",
  type = "BISOMConfig",
  defaultValue = "new BISOMConfig() "
)
public class BISOMServlet
    extends BWebServlet {

  public static final String DELIMITER = "/";
  public static final Logger LOG = Logger.getLogger("isom");
  private static final Set<String> SUPPORTED_ACTION_TYPES = new HashSet<String>();
  private static final Set<String> SUPPORTED_ENTITY_TYPES;
  private static final Set<String> SUPPORTED_PROJECTION_TYPES;
  private static final String[] UNSUPPORTED_PATTERNS_IN_URL;
  private static final Map<String, ValidatorsManager> POST_REQUEST_JSON_DATA_PROPERTIES;
  private static final Map<String, ValidatorsManager> PUT_REQUEST_JSON_DATA_PROPERTIES;
  private static final String TRIDIUM = "tridium";
  private static final String ENTSEC_ISOM = "entsecISOM";

  static {
    SUPPORTED_ACTION_TYPES.addAll(Arrays.asList("UserMgmt"));
    SUPPORTED_ENTITY_TYPES = new HashSet<String>();
    SUPPORTED_ENTITY_TYPES.addAll(Arrays.asList(IsomConstants.CREDENTIAL_HOLDER_ENTITY_NAME, IsomConstants.CREDENTIAL_ENTITY_NAME, IsomConstants.PERMISSION_ENTITY_NAME));

    SUPPORTED_PROJECTION_TYPES = new HashSet<String>();
    SUPPORTED_PROJECTION_TYPES.addAll(Arrays.asList(IsomConstants.CONFIG));
    UNSUPPORTED_PATTERNS_IN_URL = new String[]{"./", "/.", "../", "/.."};
    POST_REQUEST_JSON_DATA_PROPERTIES = new HashMap<String, ValidatorsManager>();
    //    Input JSON of POST requests is validated per entity against the rules in the given properties file.
    POST_REQUEST_JSON_DATA_PROPERTIES.put(IsomConstants.CREDENTIAL_HOLDER_ENTITY_NAME, new ValidatorsManager(IsomConstants.PROPERTIES_CREDENTIAL_HOLDER_ENTITY_NAME_POST));
    POST_REQUEST_JSON_DATA_PROPERTIES.put(IsomConstants.CREDENTIAL_ENTITY_NAME, new ValidatorsManager(IsomConstants.PROPERTIES_CREDENTIAL_ENTITY_NAME_POST));
    //    Same for PUT requests.
    PUT_REQUEST_JSON_DATA_PROPERTIES = new HashMap<String, ValidatorsManager>();
    PUT_REQUEST_JSON_DATA_PROPERTIES.put(IsomConstants.CREDENTIAL_HOLDER_ENTITY_NAME, new ValidatorsManager(IsomConstants.PROPERTIES_CREDENTIAL_HOLDER_ENTITY_NAME_PUT));
    PUT_REQUEST_JSON_DATA_PROPERTIES.put(IsomConstants.CREDENTIAL_ENTITY_NAME, new ValidatorsManager(IsomConstants.PROPERTIES_CREDENTIAL_ENTITY_NAME_PUT));
  }

  /*+ <BEGIN AX BLOCK> - DO NOT EDIT THIS BLOCK. - <@onstreamax2@> +*/
  // <editor-fold desc="slot 1: config">
  public static final Property config = newProperty(0, new BISOMConfig(), null);

  public BISOMConfig getConfig() { return (BISOMConfig)get(config); }

  public void setConfig(BISOMConfig v) { set(config, v, null); }
  // </editor-fold>

  // <editor-fold desc="static members">
  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BISOMServlet.class);
  // </editor-fold>
  /*+ <END AX BLOCK> +*/

  private static final String ISOM_SERVLET_NAME = "ISOM";

  public BISOMServlet() {
    setServletName(ISOM_SERVLET_NAME);
  }

  @Override public void doGet(WebOp webOp) throws Exception {
    try {
      isLicensed();
    } catch (FeatureNotLicensedException feature) {
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, IsomConstants.FEATURE_NOT_LICENSED));
      return;
    }
    //        Only HTTPS requests are served.
    if (!webOp.getRequest().getScheme().equals(IsomConstants.ALLOWED_REQUEST_PROTOCOL_AND_SCHEME)) {
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, IsomConstants.NON_SECURE_PROTOL_USED));
      return;
    }
    String uri = webOp.getRequest().getRequestURI();
    if (urlHasInappropriateContent(uri)) {
      throw new InvalidURLFormatException(uri);
    }
    List<String> uriItems = splitURI(uri);
    if (!checkURL(uriItems)) {
      sendInvalidURLResponse(webOp);
      return;
    }
    try {
      Map<String, String[]> queryStringMap = webOp.getRequest().getParameterMap();
      BQuery query = DataObjectFactory.createQueryObject(uriItems, queryStringMap, getConfig());
      BOrionObject[] orionObjects = null;
      if (urlHasAssociatedEntity(uriItems)) {
        String associatedOrionObjectInfoInUri = uriItems.get(IsomConstants.ASSOCIATED_ENTITY_URI_INDEX);
        orionObjects = getConfig().getRefObject(query, associatedOrionObjectInfoInUri);
        if (orionObjects == null) {
          LOG.log(Level.FINE, "No Ref found for the OrionObject");
        }
      } else {
        orionObjects = getConfig().queryObjects(query);
      }
      if (orionObjects != null && orionObjects.length > 0) {
        sendResponse(webOp, DataObjectFactory.createResponseJSONString(getConfig(), orionObjects));
      } else {
        sendResponse(webOp, DataObjectFactory.createResourceNotFoundJSONString());
      }
    } catch (InvalidInputDataException ex) {
      LOG.log(Level.FINE, "Invalid input received in the request", ex);
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, ex.getMessage()));
    }
  }

  @Override public void doPost(WebOp webOp) throws Exception {
    try {
      isLicensed();
    } catch (FeatureNotLicensedException feature) {
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, IsomConstants.FEATURE_NOT_LICENSED));
      return;
    }
    if (!webOp.getRequest().getScheme().equals(IsomConstants.ALLOWED_REQUEST_PROTOCOL_AND_SCHEME)) {
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, IsomConstants.NON_SECURE_PROTOL_USED));
      return;
    }
    //    Only JSON request bodies are accepted.
    if (!IsomConstants.REQUEST_CONTENT_TYPE_JSON.equalsIgnoreCase(webOp.getRequest().getContentType())) {
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, IsomConstants.UNSUPPORTED_CONTENT_TYPE));
      return;
    }
    String uri = webOp.getRequest().getRequestURI();
    if (urlHasInappropriateContent(uri)) {
      throw new InvalidURLFormatException(uri);
    }
    List<String> uriItems = splitURI(uri);
    if (!checkURL(uriItems)) {
      sendInvalidURLResponse(webOp);
      return;
    }
    JSONObject jsonObject = null;
    String entityName = uriItems.get(IsomConstants.ENTITY_URI_INDEX);
    BOrionObject[] newOrionObjects;
    try {
      jsonObject = JSONUtil.getJSONObjectFromWebOp(webOp);
      //    Validating here before going to next layer
      DataObjectFactory.validateInputJSONObject(POST_REQUEST_JSON_DATA_PROPERTIES.get(entityName), jsonObject);
      BOrionObject orionObject = getConfig().orionObjectFromJson(jsonObject, entityName);
      newOrionObjects = getConfig().createNewObjects(new BOrionObject[]{orionObject});
      if (getConfig().checkIfOrionObjectHasAdditionalInfo(newOrionObjects[0])) {
        BOrionObject additionalInfoOrionObjects =
          getConfig().additionalInfoOrionObjectFromJson(jsonObject, newOrionObjects[0]);
        if (additionalInfoOrionObjects != null) {
          getConfig().createAdditionalInfoObjects(new BOrionObject[]{additionalInfoOrionObjects});
        }
      }

    } catch (JSONException je) {
      LOG.log(Level.FINE, "Exception occurred while parsing the input Json", je);
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, "Invalid JSON Object"));
      return;
    } catch (InvalidInputDataException ex) {
      LOG.log(Level.FINE, "Exception occurred while processing the input Json", ex);
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, ex.getMessage()));
      return;
    } catch (Exception ex) {
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, ex.getMessage()));
      return;
    }
    JSONObject response = JSONUtil.getJSONObjectWithIds(newOrionObjects, getConfig().getIdentifierProperty(entityName));
    sendResponse(webOp, response.toString());
  }

  @Override public void doPut(WebOp webOp) throws Exception {
    try {
      isLicensed();
    } catch (FeatureNotLicensedException feature) {
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, IsomConstants.FEATURE_NOT_LICENSED));
      return;
    }
    //        Only HTTPS requests are served.
    if (!webOp.getRequest().getScheme().equals(IsomConstants.ALLOWED_REQUEST_PROTOCOL_AND_SCHEME)) {
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, IsomConstants.NON_SECURE_PROTOL_USED));
      return;
    }
    if (!IsomConstants.REQUEST_CONTENT_TYPE_JSON.equalsIgnoreCase(webOp.getRequest().getContentType())) {
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, IsomConstants.UNSUPPORTED_CONTENT_TYPE));
      return;
    }
    String uri = webOp.getRequest().getRequestURI();
    if (urlHasInappropriateContent(uri)) {
      throw new InvalidURLFormatException(uri);
    }
    List<String> uriItems = splitURI(uri);
    if (!checkURL(uriItems)) {
      sendInvalidURLResponse(webOp);
      return;
    }

    boolean result = false;
    BOrionObject[] orionObjectsAfterUpdate = null;
    JSONObject jsonObject = null;
    String entityName = uriItems.get(IsomConstants.ENTITY_URI_INDEX);
    Map<String, String[]> queryStringMap;
    try {
      jsonObject = JSONUtil.getJSONObjectFromWebOp(webOp);
      //    Validating here before going to next layer
      DataObjectFactory.validateInputJSONObject(PUT_REQUEST_JSON_DATA_PROPERTIES.get(entityName), jsonObject);
      queryStringMap = webOp.getRequest().getParameterMap();
      BQuery query = DataObjectFactory.createQueryObject(uriItems, queryStringMap, getConfig());
      //        The entity to update must already exist; its properties are then overridden from the JSON
      //        and the entity is written back to the DB.
      BOrionObject[] orionObjects = getConfig().queryObjects(query);
      if (orionObjects == null || orionObjects.length == 0) {
        LOG.log(Level.FINE, "Update operation failed. OrionObject in the request is not found in the DB");
        sendResponse(webOp, DataObjectFactory.createResourceNotFoundJSONString());
        return;
      }
      BOrionObject orionObjectToBeUpdated = getConfig().populateOrionObjectFromJson(jsonObject, orionObjects[0]);
      orionObjectsAfterUpdate = getConfig().updateObjects(jsonObject, orionObjectToBeUpdated);
    } catch (JSONException je) {
      LOG.log(Level.FINE, "Exception occurred while parsing the input Json", je);
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, "Invalid JSON Object"));
      return;
    } catch (InvalidInputDataException ex) {
      LOG.log(Level.FINE, "Invalid input received in the request", ex);
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, ex.getMessage()));
      return;
    } catch (Exception ex) {
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, ex.getMessage()));
      return;
    }
    if (orionObjectsAfterUpdate == null || orionObjectsAfterUpdate.length == 0) {
      LOG.log(Level.FINE, "Update operation failed.");
      sendResponse(webOp, DataObjectFactory.createResourceNotFoundJSONString());
      return;
    }
    result = true;
    prepareAndSendResponse(result, queryStringMap, uriItems, webOp);
  }

  @Override public void doDelete(WebOp webOp) throws Exception {
    try {
      isLicensed();
    } catch (FeatureNotLicensedException feature) {
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, IsomConstants.FEATURE_NOT_LICENSED));
      return;
    }
    if (!webOp.getRequest().getScheme().equals(IsomConstants.ALLOWED_REQUEST_PROTOCOL_AND_SCHEME)) {
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, IsomConstants.NON_SECURE_PROTOL_USED));
      return;
    }
    String uri = webOp.getRequest().getRequestURI();
    if (urlHasInappropriateContent(uri)) {
      throw new InvalidURLFormatException(uri);
    }
    List<String> uriItems = splitURI(uri);
    if (!checkURL(uriItems)) {
      sendInvalidURLResponse(webOp);
      return;
    }
    try {
      Map<String, String[]> queryStringMap = webOp.getRequest().getParameterMap();
      BQuery query = DataObjectFactory.createQueryObject(uriItems, queryStringMap, getConfig());
      boolean result = getConfig().deleteObjects(query);
      prepareAndSendResponse(result, queryStringMap, uriItems, webOp);
    } catch (InvalidInputDataException ex) {
      LOG.log(Level.FINE, "Invalid input received in the request", ex);
      sendResponse(webOp, DataObjectFactory.createFailureModeJSONString(IsomConstants.STATUS_CODE, ex.getMessage()));
    }

  }

  //    Responds with the external system id if one was given in the query, otherwise with the id from the URI.
  private void prepareAndSendResponse(boolean result, Map<String, String[]> queryStringMap, List<String> uriItems,
                                      WebOp webOp) throws IOException {
    if (result) {
      String externalSystemId = null;
      if (queryStringMap != null) {
        externalSystemId = queryStringMap.get(IsomConstants.EXTERNAL_SYSTEM_ID) == null ?
                           null : queryStringMap.get(IsomConstants.EXTERNAL_SYSTEM_ID)[0];
      }
      if (externalSystemId == null) {
        sendResponse(webOp, DataObjectFactory.createResponseJSONString(uriItems.get(IsomConstants.PARAMETER_URI_INDEX),
                                                                       IsomConstants.ID));
      } else {
        sendResponse(webOp, DataObjectFactory.createResponseJSONString(externalSystemId.toString(),
                                                                       IsomConstants.EXTERNAL_SYSTEM_ID));
      }
    } else {
      sendResponse(webOp, DataObjectFactory.createResourceNotFoundJSONString());
    }
  }

  private boolean urlHasAssociatedEntity(List<String> uriItems) {
    return (uriItems.size() > 4 &&
            uriItems.get(IsomConstants.ASSOCIATED_ENTITY_URI_INDEX) != null &&
            !uriItems.get(IsomConstants.ASSOCIATED_ENTITY_URI_INDEX).toString().equalsIgnoreCase(IsomConstants.CONFIG));
  }

  private void sendResponse(WebOp webOp, String jsonString) throws IOException {
    webOp.getResponse().setContentType("text/json");
    webOp.getResponse().setStatus(HttpServletResponse.SC_OK);
    webOp.getResponse().getWriter().println(jsonString);
  }

  private void sendInvalidURLResponse(WebOp webOp) throws IOException {
    webOp.getResponse().setContentType("text/plain");
    webOp.getResponse().setStatus(HttpServletResponse.SC_NOT_FOUND);
    webOp.getResponse().getWriter().println("The URI is not formed correctly. Please refer to the ISOM specification");
  }

  private boolean checkURL(List<String> uriItems) {
    if (uriItems.size() < 4) {
      return false;
    }
    return (SUPPORTED_ACTION_TYPES.contains(uriItems.get(IsomConstants.ACTION_URI_INDEX)) &&
            SUPPORTED_ENTITY_TYPES.contains(uriItems.get(IsomConstants.ENTITY_URI_INDEX)) &&
            SUPPORTED_PROJECTION_TYPES.contains(uriItems.get(uriItems.size() - 1)));
  }

  // Check for path traversal patterns
  private boolean urlHasInappropriateContent(String uri) {
    for (int iCntr = 0; iCntr < UNSUPPORTED_PATTERNS_IN_URL.length; iCntr++) {
      if (uri.contains(UNSUPPORTED_PATTERNS_IN_URL[iCntr])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Splitting the String based on the delimiter
   */
  private static List<String> splitURI(String uri) {
    List<String> items = new ArrayList<String>();
    StringTokenizer tokenizer = new StringTokenizer(uri, DELIMITER);
    while (tokenizer.hasMoreTokens()) {
      items.add(tokenizer.nextToken());
    }
    return items;
  }

  //    License feature check
  private void isLicensed() {
    Feature feature = Sys.getLicenseManager().checkFeature(TRIDIUM, ENTSEC_ISOM);
    feature.check();
  }

}
