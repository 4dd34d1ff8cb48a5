package com.tridium.event.recipients;

import java.util.logging.Level;

import javax.baja.email.BEmail;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailService;
import javax.baja.email.BOutgoingAccount;
import javax.baja.email.BTextPart;
import javax.baja.event.BEvent;
import javax.baja.event.BEventRecipient;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.util.BFormat;

/**
 * Event recipient will send event as an email to an list
 * of email addresses.
 */

@NiagaraType

@NiagaraProperties( {

  // Property order here sets slot order; the empty emailAccount default matches no account until
  // one is chosen.
  @NiagaraProperty(
    name                   = "to",
    type                   = "BEmailAddressList",
    defaultValue           = "BEmailAddressList.DEFAULT"
  ),
  @NiagaraProperty(
    name                   = "cc",
    type                   = "BEmailAddressList",
    defaultValue           = "BEmailAddressList.DEFAULT"
  ),
  @NiagaraProperty(
    name                   = "bcc",
    type                   = "BEmailAddressList",
    defaultValue           = "BEmailAddressList.DEFAULT"
  ),
  @NiagaraProperty(
    name                   = "language",
    type                   = "String",
    defaultValue           = "en",
    facets                 = @Facet("BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(6))")
  ),
  @NiagaraProperty(
    name                   = "emailAccount",
    type                   = "String",
    defaultValue           = "",
    facets                 = @Facet("BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"email:OutgoingAccountFE\"))")
  ),
  @NiagaraProperty(
    name                   = "subject",
    type                   = "BFormat",
    defaultValue           = "BFormat.make(\"Niagara Event\")"
  ),
  @NiagaraProperty(
    name                   = "body",
    type                   = "BFormat",
    defaultValue           = "makeDefaultEmailFormat()",
    facets                 = @Facet("BFacets.make(BFacets.MULTI_LINE, BBoolean.make(true))")
  )
} )
public class BEmailRecipient extends BEventRecipient
{

  /**
   * Slot for the {@code to} property.
   * Who to send the email to.
   * @see BEmailRecipient#getTo
   * @see BEmailRecipient#setTo
   */
  public static final Property to = newProperty(0, BEmailAddressList.DEFAULT, null);

  /**
   * Get the {@code to} property.
   * Who to send the email to.
   * @see BEmailRecipient#to
   */
  public BEmailAddressList getTo() { return (BEmailAddressList)get(to); }

  /**
   * Set the {@code to} property.
   * Who to send the email to.
   * @see BEmailRecipient#to
   */
  public void setTo(BEmailAddressList v) { set(to, v, null); }

  /**
   * Slot for the {@code cc} property.
   * Who to cc the email to.
   * @see BEmailRecipient#getCc
   * @see BEmailRecipient#setCc
   */
  public static final Property cc = newProperty(0, BEmailAddressList.DEFAULT, null);

  /**
   * Get the {@code cc} property.
   * Who to cc the email to.
   * @see BEmailRecipient#cc
   */
  public BEmailAddressList getCc() { return (BEmailAddressList)get(cc); }

  /**
   * Set the {@code cc} property.
   * Who to cc the email to.
   * @see BEmailRecipient#cc
   */
  public void setCc(BEmailAddressList v) { set(cc, v, null); }

  /**
   * Slot for the {@code bcc} property.
   * Who to bcc the email to.
   * @see BEmailRecipient#getBcc
   * @see BEmailRecipient#setBcc
   */
  public static final Property bcc = newProperty(0, BEmailAddressList.DEFAULT, null);

  /**
   * Get the {@code bcc} property.
   * Who to bcc the email to.
   * @see BEmailRecipient#bcc
   */
  public BEmailAddressList getBcc() { return (BEmailAddressList)get(bcc); }

  /**
   * Set the {@code bcc} property.
   * Who to bcc the email to.
   * @see BEmailRecipient#bcc
   */
  public void setBcc(BEmailAddressList v) { set(bcc, v, null); }

  /**
   * Slot for the {@code language} property.
   * Language to use when creating the text of the email.
   * @see BEmailRecipient#getLanguage
   * @see BEmailRecipient#setLanguage
   */
  public static final Property language = newProperty(0, "en", BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(6)));

  /**
   * Get the {@code language} property.
   * Language to use when creating the text of the email.
   * @see BEmailRecipient#language
   */
  public String getLanguage() { return getString(language); }

  /**
   * Set the {@code language} property.
   * Language to use when creating the text of the email.
   * @see BEmailRecipient#language
   */
  public void setLanguage(String v) { setString(language, v, null); }

  /**
   * Slot for the {@code emailAccount} property.
   * Which outgoing email account to use to send the email.
   * @see BEmailRecipient#getEmailAccount
   * @see BEmailRecipient#setEmailAccount
   */
  public static final Property emailAccount = newProperty(0, "", BFacets.make(BFacets.FIELD_EDITOR, BString.make("email:OutgoingAccountFE")));

  /**
   * Get the {@code emailAccount} property.
   * Which outgoing email account to use to send the email.
   * @see BEmailRecipient#emailAccount
   */
  public String getEmailAccount() { return getString(emailAccount); }

  /**
   * Set the {@code emailAccount} property.
   * Which outgoing email account to use to send the email.
   * @see BEmailRecipient#emailAccount
   */
  public void setEmailAccount(String v) { setString(emailAccount, v, null); }

  /**
   * Slot for the {@code subject} property.
   * The subject string with bound Event properties.
   * @see BEmailRecipient#getSubject
   * @see BEmailRecipient#setSubject
   */
  public static final Property subject = newProperty(0, BFormat.make("Niagara Event"), null);

  /**
   * Get the {@code subject} property.
   * The subject string with bound Event properties.
   * @see BEmailRecipient#subject
   */
  public BFormat getSubject() { return (BFormat)get(subject); }

  /**
   * Set the {@code subject} property.
   * The subject string with bound Event properties.
   * @see BEmailRecipient#subject
   */
  public void setSubject(BFormat v) { set(subject, v, null); }

  /**
   * Slot for the {@code body} property.
   * The body string with bound Event properties.
   * @see BEmailRecipient#getBody
   * @see BEmailRecipient#setBody
   */
  public static final Property body = newProperty(0, makeDefaultEmailFormat(), BFacets.make(BFacets.MULTI_LINE, BBoolean.make(true)));

  /**
   * Get the {@code body} property.
   * The body string with bound Event properties.
   * @see BEmailRecipient#body
   */
  public BFormat getBody() { return (BFormat)get(body); }

  /**
   * Set the {@code body} property.
   * The body string with bound Event properties.
   * @see BEmailRecipient#body
   */
  public void setBody(BFormat v) { set(body, v, null); }

////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

  /**
   * Get the {@code Type} instance.
   */
  @Override
public Type getType() { return TYPE; }

  // Registers the class with the type system so the slots declared above can be resolved.
  public static final Type TYPE = Sys.loadType(BEmailRecipient.class);

  @Override
  public void eventReceived(BEvent event) 
  {
    // The email service must be installed, otherwise the cast or the lookup below fails and the
    // exception reaches the caller.
    BEmailService service = (BEmailService)Sys.getService(BEmailService.TYPE);
    // The account is found by slot name on the email service, so renaming the account breaks this
    // recipient.
    BOutgoingAccount account = (BOutgoingAccount)service.loadSlots().get(getEmailAccount());
    // A missing account drops the event and logs it; nothing is retried.
    if (account == null)
    {
      BEmailService.log.log(Level.SEVERE, "Event email recipient can not find '" +
                            getEmailAccount() + "' outgoing account.");
      return;
    }

    String lang = getLanguage();
    // An empty language setting falls back to the station's language.
    if (lang.equals("")) lang = Sys.getLanguage();
    // The context supplies the language and the showSeconds time facet to the formats.
    Context cx = new EmailContext(lang);

    BEmail m = new BEmail();
    m.setTo(getTo());
    m.setCc(getCc());
    m.setBcc(getBcc());
    m.setDate(BAbsTime.now());
    // Formatted twice: the first pass can yield text that still holds %...% fields, for example a
    // bound property that itself holds a pattern, and the second pass resolves them.
    m.setSubject(BFormat.make(getSubject().format(event, cx)).format(event, cx));
    // The body is expanded in two passes the same way as the subject.
    String body = BFormat.make(getBody().format(event, cx)).format(event, cx);
    m.setBody(new BTextPart("", body));
    // The Message-ID is built from the event uuid, so each event gives its own id.
    m.getHeaders().addHeader("Message-ID", "alarm." + event.getUuid().toString(cx));
    // Sending errors are not caught here.
    account.send(m);
  }

/**
 * Dummy context object use in formatting event emails.
 */
class EmailContext implements Context
  {
  /**
   * Only the language varies per email; the facets are fixed.
   */
  public EmailContext(String lang)
  {
    this.lang = lang;
  }

  @Override
public Context getBase() { return null; }
  /**
   * A fresh default user is returned on every call.
   */
  @Override
public BUser getUser() { return new BUser(); }
  @Override
public BFacets getFacets() { return BEmailRecipient.TIME_FACETS; }
  @Override
public BObject getFacet(String key) { return getFacets().get(key); }
  @Override
public String getLanguage() { return lang; }

  String lang;
  }

  // Gives the default body: timestamp and value, one per line.
  public static BFormat makeDefaultEmailFormat()
  {
    StringBuilder buf = new StringBuilder();
    buf.append("Timestamp:   %timestamp%\n");
    buf.append("Value:       %value.toString%\n");
    return BFormat.make(buf.toString());
  }

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.make(BIcon.std("email.png"), BIcon.make("module://event/icons/eventBadge.png"));

  // Makes timestamps in subject and body show seconds.
  public static final BFacets TIME_FACETS = BFacets.make("showSeconds", true);

}
