/*
 * Captures cookies from HTTP responses. It narrows the inherited header capture to Set-Cookie
 * headers and splits each header value into its first name/value pair, which it hands to the
 * parent's processing, so each cookie name becomes its own captured property. Names are matched
 * case-sensitively, and with concatenation off a cookie name that repeats in one response keeps
 * its last value.
 */
package com.tridium.httpClient.util;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
   name = "concatDuplicates",
   type = "boolean",
   defaultValue = "false",
   flags = 4,
   override = true
)
public class BResponseCookieCapture extends BResponseHeaderCapture
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

   /**
    * concatDuplicates is hidden and defaults to false for the response cookie capture since
    * each Set-Cookie header is broken up into its first name/value pair.
    */
   public static final Property concatDuplicates = newProperty(4, false, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

   @Override
   public Type getType()
   {
      return TYPE;
   }
   public static final Type TYPE = Sys.loadType(BResponseCookieCapture.class);

////////////////////////////////////////////////////////////////
// BIHttpConsumer
////////////////////////////////////////////////////////////////

   @Override
   protected boolean acceptHeader(String name)
   {
      return "Set-Cookie".equalsIgnoreCase(name);
   }

   @Override
   protected void processHeader(String headerName, List<String> headerValues)
   {
      headerValues.forEach(headerValue ->
      {
         // Each header value is parsed on its own, so a response with several Set-Cookie headers
         // yields one pair per header; values that yield no pair are skipped.
         final Optional<String[]> tokenPair = HttpClientUtils.getFirstHeaderTokenPair(headerValue);
         tokenPair.ifPresent(tokens ->
         {
            final String name = tokens[0];
            final String value = tokens[1];
            // Passing the cookie name as the header name makes the parent look up or create a slot
            // for that cookie rather than for Set-Cookie itself.
            super.processHeader(name, Collections.singletonList(value));
         });
      });
   }

   @Override
   protected boolean isCaseSensitive()
   {
      // Cookie names that differ only in case stay separate properties.
      return true;
   }

////////////////////////////////////////////////////////////////
// BIcon
////////////////////////////////////////////////////////////////

   @Override
   public BIcon getIcon()
   {
      return ICON;
   }
   private static final BIcon ICON = BIcon.std("jar.png");
}
