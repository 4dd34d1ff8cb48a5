/*
 * Turns an exception raised while serving an Hx request into one whose message can be shown to a
 * user. localize prints the stack trace, then tests the exception against a chain of types in a
 * fixed order. The result is one of these: a lexicon-keyed LocalizableException, the wrapped
 * cause, a shortened or rebuilt exception of the same kind, or the original exception.
 * UnknownHostException and ConnectException both extend IOException, so they are tested first to
 * keep their own handling.
 */
package com.norderio.entsecHx.securityUtilHx;

import com.tridium.fox.session.FoxAuthenticationException;
import com.tridium.obix.util.WrapperException;
import com.tridium.rdb.exception.PasswordCipherException;
import com.norderio.entsec.BEnterpriseSecurityService;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.baja.naming.SlotPath;
import javax.baja.security.AuthenticationException;
import javax.baja.security.PermissionException;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.DuplicateSlotException;
import javax.baja.sys.LocalizableException;
import javax.baja.util.LexiconModule;

/**
 * Use to wrap an exception thrown within the hx context to something readable to the user
 */
public abstract class HxLocalizableExceptionTranslator {

	/**
	 * Used only to look up messages for PasswordCipherException error codes.
	 */
	private static LexiconModule LEX_MODULE = LexiconModule.make("entsecHx");

	/**
	 * @param e the exception to translate
	 * @return an exception with a user readable message
	 */
	public static Exception localize(Exception e) {
		// Every exception is printed, including ones returned unchanged.
		e.printStackTrace();

		if (e instanceof PermissionException) {
			return new LocalizableException("entsec", "permissionException", e);
		} else if (e instanceof DuplicateSlotException) {
			// Duplicate slot messages carry escaped slot names, so they are unescaped for display.
			return new Exception(SlotPath.unescape(e.getMessage()), e);
		} else if (e instanceof ActionInvokeException && (e.getCause() instanceof Exception) && (e.getMessage() == null || e.getMessage().length() == 0)) {
			// if its an action invoke with no message just throw the exception
			return (Exception) e.getCause();
		} else if (e instanceof LocalizableException) {
			return e;
		} else if (e instanceof WrapperException) {
			// Keeps only the first line and then drops everything up to the last "Exception: ".
			// For example, "a.b.ObixException: Bad point\n..." becomes "Bad point". A remainder of
			// two characters or fewer leaves the first line as it was.
			String obixError = e.toString();
			int index = obixError.indexOf('\n');
			if (index > -1) {
				obixError = obixError.substring(0, index);
			}

			index = obixError.lastIndexOf("Exception: ");
			if (index > -1) {
				// remove obix packages from exception
				String temp = obixError.substring(index + "Exception: ".length());
				if (temp.length() > 2) {
					obixError = temp;
				}
			}

			return new Exception(obixError, e);
		} else if (e instanceof FoxAuthenticationException) {
			// The original message and cause are dropped and replaced by a fixed text.
			return new FoxAuthenticationException("FoxAuthenticationException: Authentication Failed ", null);
		} else if (e instanceof AuthenticationException) {
			return new AuthenticationException("AuthenticationException: Authentication Failed ");
		} else if (e instanceof UnknownHostException) {
			return new UnknownHostException(e.getMessage());
		} else if (e instanceof ConnectException) {
			return new ConnectException("ConnectException: fox/foxs Port connection failed");
		} else if (e instanceof IOException) {
			// Rebuilt with the same message but without the original as its cause.
			return new IOException(e.getMessage());
		} else if (e instanceof PasswordCipherException) {
			String errorMessage = null;
			String errorCode = ((PasswordCipherException) e).getErrorCode();
			if (errorCode != null) {
				// An error code of abc looks up the key passwordCipherException.abc.message.
				errorMessage = LEX_MODULE.getText("passwordCipherException." + errorCode + ".message", (javax.baja.sys.Context)null);
			} else {
				errorMessage = e.getMessage();
			}
			return new PasswordCipherException(errorMessage);
		} else if (e instanceof BajaRuntimeException) {
			return new BajaRuntimeException(e.getMessage());
		}

		// Any type not matched above is logged at fine level and passed back as it is.
		BEnterpriseSecurityService.LOG.fine("Localization needed:"+ e.getClass() +":" + e.getMessage());
		return e;
	}


}
