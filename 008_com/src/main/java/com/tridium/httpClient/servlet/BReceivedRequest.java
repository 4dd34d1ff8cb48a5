package com.tridium.httpClient.servlet;

import java.util.Optional;

import javax.baja.httpClient.IHttpRequest;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletRequest;

/**
 * Encapsulates an incoming request to an HTTP server
 *
 */
@NiagaraType
@NiagaraProperty(
   name = "body",
   type = "String",
   defaultValue = "BString.DEFAULT"
)
public class BReceivedRequest
   extends BComponent
   implements IHttpRequest
{
//region Type

   /* ------------------------------------------------------------------------
    * Types
    * ------------------------------------------------------------------------ */

   public static final Type TYPE = Sys.loadType(BReceivedRequest.class);

   @Override
   public Type getType() { return TYPE; }
//endregion Type

//region Properties

   /* ------------------------------------------------------------------------
    * Properties
    * ------------------------------------------------------------------------ */

   /**
    * Slot for the {@code body} property.
    *
    * Current contents of the incoming request body, if any.
    *
    */
   public static final Property body = newProperty(0, BString.DEFAULT, null);

   /**
    * Get the {@code body} property.
    */
   @Override
   public String getBody() { return getString(body); }

   /**
    * Set the {@code body} property.
    */
   public void setBody(String v) { setString(body, v, null); }

//endregion Properties


//region Fields
   private final HttpServletRequest servletRequest;
//endregion Fields

//region Constructors
   /**
    * Default constructor; leaves the servlet request unset.
    *
    */
   public BReceivedRequest()
   {
      // With this constructor getParameter and getHeader throw a NullPointerException, because
      // there is no servlet request to read.
      this.servletRequest = null;
   }

   /**
    * The servlet request is kept by reference; parameters and headers are read from it on demand,
    * not copied here.
    */
   public BReceivedRequest(HttpServletRequest request, String body)
   {
      this.servletRequest = request;
      // The body is stored in the body property, so it travels with the component when fired as a
      // topic event.
      setBody(body);
   }
//endregion Constructors

//region Public Interface

   /**
    * {@inheritDoc}
    */
   @Override
   public Optional<String> getParameter(String name)
   {
      // An absent parameter becomes an empty Optional rather than null.
      return Optional.ofNullable(servletRequest.getParameter(name));
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Optional<String> getHeader(String name)
   {
      // An absent header becomes an empty Optional rather than null.
      return Optional.ofNullable(servletRequest.getHeader(name));
   }
//endregion Public Interface
}
