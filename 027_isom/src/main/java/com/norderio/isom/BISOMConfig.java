package com.norderio.isom;

import com.tridium.json.JSONObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.BSqlJoin;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The base BISOMConfig which is meant to be extended for the implementation of the REST service for the specific station.
 * The BISOMConfig object is accesible as slot in the BISOMServlet object.
 * All methods here are no-op defaults returning null or false.
 */
@NiagaraType
public class BISOMConfig
  extends BComponent {
  /*+ <BEGIN AX BLOCK> - DO NOT EDIT THIS BLOCK. - <@onstreamax1@> +*/
  // <editor-fold desc="static members">
  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BISOMConfig.class);
  // </editor-fold>
  /*+ <END AX BLOCK> +*/
  /**
   * BISOMServlet checks only for the "HTTPS" request and the supported parts of the URL, for example
   * "UserMgmt/CredentialHolders/tenant1/config"; everything else is left to the implementing class.
   * @param	entityName
   *          Entity name from the request URI, e.g. CredentialHolders, Credentials or Permissions
   */
  public OrionType getOrionType(String entityName) {
    return null;
  }

  public Property getIdentifierProperty(String entityName) {
    return null;
  }

  /**
   * Returns Property object of the BOrionObject mapped to the given field of the entity.
   * @param	entityName
   *          Entity name from the request URI, e.g. CredentialHolders, Credentials or Permissions
   * @param	fieldName
   *          Name of the field in the input
   * @return the property. In case of bad input null will  be returned
   */
  public Property getObjectProperty(String entityName, String fieldName)
    throws InvalidInputDataException {
    return null;
  }

  /**
   * Runs the query against the station database.
   * @param	query
   *          BQuery built from the request uri
   * @return the objects found. null in case of error
   *
   */
  public BOrionObject[] queryObjects(BQuery query) {
    return null;
  }

  /**
   * This method will construct the OrionObject by parsing the input Json object
   * it should validate mandatory fields to be present. To be called from POST operation
   * @param	jsonObject
   *          Json object constructed from input data (from POST request)
   * @param	isomEntityName
   *          Entity name from the request URI, e.g. CredentialHolders or Credentials
   *
   * @return the BOrionObject
   *
   */
  public BOrionObject orionObjectFromJson(JSONObject jsonObject, String isomEntityName)
    throws Exception {
    return null;
  }

  /**
   * This method will populate the OrionObject by parsing the input Json object
   * it should modify and return the BOrionObject.
   * @param	jsonObject
   *          Json object constructed from input data (from PUT request)
   * @param	orionObject
   *          The existing object to be modified
   *
   * @return the BOrionObject with modified value
   *
   */
  public BOrionObject populateOrionObjectFromJson(JSONObject jsonObject, BOrionObject orionObject)
    throws Exception {
    return null;
  }

  /**
   * This method will construct the  OrionObject for "AdditionalInfo" methods
   * From the input Json object Object
   * @param	jsonObject
   *          Json object constructed from input data (from POST request)
   * @param	masterOrionObject
   *          The newly created object the additional info belongs to
   * @return the BOrionObject
   *
   */
  public BOrionObject additionalInfoOrionObjectFromJson(JSONObject jsonObject, BOrionObject masterOrionObject) {
    return null;
  }

  /**
   * Returns the objects associated with the queried object.
   * @param	query
   *          BQuery built from the request uri
   * @param	isomEntityName
   *          Associated entity name from the request URI
   *
   * @return the associated BOrionObjects
   *
   */
  public BOrionObject[] getRefObject(BQuery query, String isomEntityName)
    throws Exception {
    return null;
  }

  /**
   * Creates the new objects in the station database.
   * @param	orionObjects
   *          Objects that need to be persisted to data base
   *
   * @return the created BOrionObjects
   *
   */
  public BOrionObject[] createNewObjects(BOrionObject[] orionObjects)
    throws Exception {
    return null;
  }

  /**
   * Creates the new additional info objects in the station database.
   * @param	associatedOrionObjects
   *          BOrionObject.
   *
   * @return the created BOrionObjects
   *
   */
  public BOrionObject[] createAdditionalInfoObjects(BOrionObject[] associatedOrionObjects) {
    return null;
  }

  /**
   * Updates the given object in the station database.
   * @param	jsonObject
   *          Json object constructed from input data (from PUT request)
   * @param	orionObject
   *          The object holding the updated values
   * @return the updated BOrionObjects; null or empty if the update failed
   */

  public BOrionObject[] updateObjects(JSONObject jsonObject, BOrionObject orionObject)
    throws Exception {
    return null;
  }

  public boolean deleteObjects(BQuery query) {
    return false;
  }

  /**
   * API to get the specific OrionObject of the request
   * @param	isomEntityName
   *          Entity name from the request URI
   * @return the BOrionObject
   *
   */
  public BOrionObject getRequiredRefTypeInfo(String isomEntityName) {
    return null;
  }

  public boolean checkIfOrionObjectHasAdditionalInfo(BOrionObject orionObject) {
    return false;
  }

  public BSqlJoin getJoinQuery(Property pxyProp, BSimple simple) {
    return null;
  }

  public boolean isLikeSearch(OrionType orionRefType, Property property) {
    return false;
  }

//////////////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////////////

  /**
   * Default constructor.
   */
  public BISOMConfig() {
  }

}
