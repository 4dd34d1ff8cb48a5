/*
 * Holds the string and index constants that the ISOM servlet uses to route requests and build JSON
 * replies. Request URIs are split on "/", and the four index constants pick tokens from that list,
 * so changing them changes which path segment is read as the action, entity, id or associated
 * entity. Entity names also serve as keys for the per-entity validator maps. The error strings are
 * passed with STATUS_CODE to the failure response builder.
 */
package com.norderio.isom;

/**
 * This interface is used to list all the constants used in ISOM
 */
public interface IsomConstants {
  //    URI index Constants
  public static final int ACTION_URI_INDEX = 1;
  /**
   * For "/ISOM/UserMgmt/CredentialHolders/tenant1/config" the tokens are ISOM, UserMgmt,
   * CredentialHolders, tenant1 and config, so index 1 is the action and index 2 is the entity;
   * token 0 is never checked.
   */
  public static final int ENTITY_URI_INDEX = 2;
  /**
   * Token 3 is the id echoed in PUT and DELETE replies when no externalSystemID query value is
   * given.
   */
  public static final int PARAMETER_URI_INDEX = 3;
  /**
   * Token 4 counts as an associated entity only when more than four tokens exist and it is not
   * "config" in any case; because the last token must equal "config", this needs six tokens, as in
   * ".../tenant1/Credentials/config".
   */
  public static final int ASSOCIATED_ENTITY_URI_INDEX = 4;

  //    Constant Types
  String CONFIG = "config";
  String ID = "id";
  String RELATION = "Relation";

  //    Constant JSON property type
  String STATUS_CODE = "StatusCode";

  //    Response JSON values
  String RESOURCE_NOT_FOUND = "ResourceInstanceNotPresent";
  String INVALID_INPUT_DATA_FORMAT = "InvalidInputDataFormat";
  String RESOURCE_OK = "ResponseOk";
  String UNKNOWN_ERROR = "UnknownErrorOccurred";

  //    Error Messages
  String EMPTY_INPUT = "Invalid input: Empty input Json object";
  String REQUESTING_SYSTEM = "RequestingSystem";
  String EXTERNAL_SYSTEM = "External";
  /**
   * Only the first value of this query parameter is used, and it replaces the URI id in the reply.
   */
  String EXTERNAL_SYSTEM_ID = "externalSystemID";
  String DO_INSTANT_REPLICATION_TO_JACE = "replicateInstantlyToJace";
  String CREDENTIAL_HOLDER_ENTITY_NAME = "CredentialHolders";
  //    Credential Holder Constants
  String CREDENTIAL_HOLDER_NAME = "Name";
  String CREDENTIAL_HOLDER_LAST_NAME = "LastName";
  String CREDENTIAL_HOLDER_MIDDLE_INITIAL = "MiddleInitial";
  String CREDENTIAL_HOLDER_CONTACT = "ContactNo";
  String CREDENTIAL_HOLDER_EMAIL = "EmailId";
  String CREDENTIAL_HOLDER_PHOTO = "PhotoRef";
  String CREDENTIAL_HOLDER_EID = "EmployeeId";
  String CREDENTIAL_HOLDER_DEPARTMENT = "Department";
  String CREDENTIAL_HOLDER_PERSON_TYPE = "PersonType";
  String CREDENTIAL_HOLDER_TO_PERMISSIONS_REF = "PermissionToCredentialHolder";
  String PERMISSIONS_FROM_OTHER_CREDENTIAL_HOLDER_REF = "PermissionsFromOtherCredentialHolderRef";

  //    Request content type
  String REQUEST_CONTENT_TYPE_JSON = "application/json";
  //    Error Messages
  String UNSUPPORTED_CONTENT_TYPE = "Unsupported content type. API supports only \"" + REQUEST_CONTENT_TYPE_JSON +
                                    "\".";

  /**
   * Accepted as a URL entity, but unlike the other two entity names it has no POST or PUT
   * validator entry.
   */
  String PERMISSION_ENTITY_NAME = "Permissions";
  String PERMISSION_NAME = "name";

  //    Error Messages
  String PERMISSIONS_NOT_FOUND = "Permissions not found";
//      Credential
//      Constants
  String CREDENTIAL_ENTITY_NAME = "Credentials";

  //    Credential properties
  String CREDENTIAL_ENABLE = "Enable";
  String CREDENTIAL_TO_CREDENTIAL_HOLDER_REF = "CredentialAssignedToCredentialHolder";
  String CREDENTIAL_VALIDITY = "Validity";
  String CREDENTIAL_VALID_FROM = "ValidFrom";
  String CREDENTIAL_VALID_TO = "ValidTo";
  String CREDENTIAL_CREDENTIAL_NUMBER = "CredentialNumber";
  String CREDENTIAL_FACILITY_CODE = "FacilityCode";
  String CREDENTIAL_WIEGAND_FORMAT_ID = "WiegandFormatId";
  String CREDENTIAL_WIEGAND_FORMAT_NAME = "WiegandFormatName";

  //    Error Messages
  String CREDENTIAL_HOLDER_NOT_FOUND = "Credential Holder not found";

  //    Error Messages
  String WIEGAND_FORMAT_NOT_FOUND = "Wiegand format not found";

  //    Error Message
  String INVALID_VALIDITY_INFO_FOR_BADGE = "The badge expiration date should be after issue date and time.";

  //    Property files
  String PROPERTIES_CREDENTIAL_HOLDER_ENTITY_NAME_POST =
    "/rc/properties/credentialHoldersJSONPost.properties";
  /**
   * Passed to ValidatorsManager in the servlet's static block, one file per entity and HTTP
   * method.
   */
  String PROPERTIES_CREDENTIAL_HOLDER_ENTITY_NAME_PUT =
    "/rc/properties/credentialHoldersJSONPut.properties";
  String PROPERTIES_CREDENTIAL_ENTITY_NAME_POST = "/rc/properties/credentialJSONPost.properties";
  String PROPERTIES_CREDENTIAL_ENTITY_NAME_PUT = "/rc/properties/credentialJSONPut.properties";

  //    Request scheme
  String ALLOWED_REQUEST_PROTOCOL_AND_SCHEME = "https";
  /**
   * Sent when the request scheme is not exactly "https"; the comparison is case-sensitive.
   */
  String NON_SECURE_PROTOL_USED = "Service is accessible only through HTTPS";

  /**
   * Sent when the license check throws FeatureNotLicensedException, which happens before any
   * scheme or URL check.
   */
  String FEATURE_NOT_LICENSED = "Feature is not licensed";
}
