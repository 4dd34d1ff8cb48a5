/*
 * Turns OPC UA exceptions and status codes into user-facing text from the opcUaCore lexicon.
 * getLocalizedMessage picks a message shape for each exception kind and hands status-code text to
 * getLocalizedDescription. getLocalizedDescription looks up the code's value in a static map,
 * which initializeStatusCodesLocalizedDescriptionMap fills from the lexicon. Codes absent from the
 * map fall back to the stack's own description.
 */
package com.tridium.opcUaCore.util;

import com.galbevo.ua.ServiceException;
import com.galbevo.ua.StatusException;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.core.StatusCodes;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.util.Lexicon;

public final class OpcUaCoreUtil
{
  /**
   * Not instantiable; every member is static.
   */
  private OpcUaCoreUtil()
  {

  }

  /**
   * For exceptions other than ServiceException and StatusException the result is just
   * getLocalizedMessage, which may be null.
   */
  public static String getLocalizedMessage(Exception e)
  {
    String failureMessage;
    if (e instanceof ServiceException)
    {
      StatusCode messageStatusCode = ((ServiceException) e).getServiceResult();
      // The shape depends on which of message and service result are present. Both give 'message
      // (description)', one gives that part alone, and neither gives the generic text under
      // opcUaCore.util.unexpectedServiceException.
      if (e.getMessage() != null && messageStatusCode != null)
        failureMessage = e.getLocalizedMessage() + " (" + getLocalizedDescription(messageStatusCode) + ')';
      else if (e.getMessage() != null)
        failureMessage = e.getLocalizedMessage();
      else if (messageStatusCode != null)
        failureMessage = getLocalizedDescription(messageStatusCode);
      else
        failureMessage = LEX.getText("opcUaCore.util.unexpectedServiceException");
    }
    else if (e instanceof StatusException)
    {
      String messageStatusCodeDescription = getLocalizedDescription(((StatusException) e).getStatusCode());
      // The description is appended only if the message does not already contain it, so status
      // text the message already quotes is not doubled. With a null message the description alone
      // is returned.
      if (e.getMessage() != null && !e.getMessage().contains(messageStatusCodeDescription))
        failureMessage = e.getLocalizedMessage() + " (" + messageStatusCodeDescription + ')';
      else
        failureMessage = messageStatusCodeDescription;
    }
    else
    {
      failureMessage = e.getLocalizedMessage();
    }
    return failureMessage;
  }

  public static String getLocalizedDescription(StatusCode statusCode)
  {
    // The map is refilled on every call, not once. Each put overwrites the same keys with freshly
    // read lexicon text, so the map never holds more than the 20 listed codes.
    initializeStatusCodesLocalizedDescriptionMap();
    String localizedDescription = statusCodeDescriptionMap.get(statusCode.getValue());

    // A miss means the code is not one of the mapped ones; the FINE log names it and the stack's
    // unlocalized description is returned instead.
    if (localizedDescription == null)
    {
      // The provided StatusCode could not be found, let's return the default description
      LOGGER.log(Level.FINE, "Localization not supported for Status Code: " + statusCode.getName());
      return statusCode.getDescription();
    }

    return localizedDescription;
  }

  /**
   * Each lexicon key is the prefix plus the name StatusCodes.getStatusCodeErrorName gives for the
   * code. A code added here needs a matching opcUaCore lexicon entry to get localized text. Values
   * are stored under the same UnsignedInteger constants that getLocalizedDescription matches
   * against statusCode.getValue().
   */
  private static void initializeStatusCodesLocalizedDescriptionMap()
  {
    statusCodeDescriptionMap.put(StatusCodes.Good,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Good)));

    statusCodeDescriptionMap.put(StatusCodes.Bad,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_UnexpectedError,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_UnexpectedError)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_InvalidArgument,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_InvalidArgument)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_InvalidState,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_InvalidState)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_OutOfService,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_OutOfService)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_ServerNotConnected,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_ServerNotConnected)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_UserAccessDenied,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_UserAccessDenied)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_IdentityTokenInvalid,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_IdentityTokenInvalid)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_SubscriptionIdInvalid,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_SubscriptionIdInvalid)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_ConditionBranchAlreadyConfirmed,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_ConditionBranchAlreadyConfirmed)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_EventIdUnknown,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_EventIdUnknown)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_HistoryOperationUnsupported,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_HistoryOperationUnsupported)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_NoData,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_NoData)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_CertificateTimeInvalid,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_CertificateTimeInvalid)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_SecurityChecksFailed,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_SecurityChecksFailed)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_CertificateInvalid,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_CertificateInvalid)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_CertificateUntrusted,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_CertificateUntrusted)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_CertificateUriInvalid,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_CertificateUriInvalid)));

    statusCodeDescriptionMap.put(StatusCodes.Bad_CertificateChainIncomplete,
        LEX.getText(STATUS_CODES_LEXICON_KEY_PREFIX + StatusCodes.getStatusCodeErrorName(StatusCodes.Bad_CertificateChainIncomplete)));
  }

  /**
   * Keyed by the raw status-code value, so a StatusCode matches only when its value equals one of
   * the mapped constants exactly.
   */
  private static final HashMap<UnsignedInteger, String> statusCodeDescriptionMap = new HashMap<>();
  private static final String STATUS_CODES_LEXICON_KEY_PREFIX = "opcUaCore.util.statusCodes.";
  /**
   * Supplies both the generic unexpected-service-exception text and every status-code description.
   */
  private static final Lexicon LEX = Lexicon.make("opcUaCore");
  private static final Logger LOGGER = Logger.getLogger("opcUaCore.util");
}
