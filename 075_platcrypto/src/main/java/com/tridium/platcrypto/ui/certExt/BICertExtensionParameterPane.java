package com.tridium.platcrypto.ui.certExt;

import com.tridium.crypto.core.cert.CertificateParseException;
import com.tridium.crypto.core.cert.ext.NX509Extension;

import java.io.IOException;
import java.util.Map;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface that describes the contract for forms that edit certificate extensions.
 *
 * @param <T> Represents the target extension type.
 */
@NiagaraType
public interface BICertExtensionParameterPane<T extends NX509Extension> extends BInterface
{
  /**
   * @return The OID of the extension.
   */
  String getExtensionOid();

  /**
   * @return The name of the extension.
   */
  String getExtensionName();

  /**
   * @return The lexicon key that describes this extension.
   */
  String getHelpLexiconKey();

  /**
   * Loads the extension data from the given JSON String for editing.
   *
   * @param json A JSON String representing the content of the extension.
   * @throws CertificateParseException
   * @throws IOException
   */
  void loadFromJson(String json, Map<String, Object> properties) throws CertificateParseException, IOException;

  /**
   * @param isCritical Whether the extension should be marked as critical.
   * @return An instance of the edited extension.
   * @throws IOException
   */
  T toExtension(boolean isCritical) throws IOException;

  /**
   * @return The presentation text for this extension.
   */
  String toDisplayText(Context cx) throws Exception;

  /**
   * Niagara type for this interface. Implementing panes expose their own TYPE and return it from
   * getType.
   */
  Type TYPE = Sys.loadType(BICertExtensionParameterPane.class);
}
