/*
 * Copies headers from HTTP responses into dynamic properties of this component, which may only sit
 * under an HTTP client or a proxy extension. For each consumed response, consume clears the shared
 * captureValues map, runs every accepted header through processHeader to build one value per
 * property name, and only then writes each value to a matching slot, adding a string slot for
 * unmatched names when captureAll is set. Subclasses narrow the capture by overriding
 * acceptHeader, processHeader and isCaseSensitive. The actions add, blank or remove slots, and
 * turn a chosen string slot into a password that later captures keep as a password.
 */
package com.tridium.httpClient.util;

import com.tridium.httpClient.BHttpClient;
import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.datatypes.options.BAddOptionDetail;
import com.tridium.httpClient.driver.point.BHttpClientProxyExt;
import com.tridium.util.PrefixLogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
({
   @NiagaraProperty(
      name = "captureAll",
      type = "boolean",
      defaultValue = "false"
   ),
   @NiagaraProperty(
      name = "concatDuplicates",
      type = "boolean",
      defaultValue = "true"
   )
})
@NiagaraActions
({
   @NiagaraAction(
      name = "add",
      parameterType = "BAddOptionDetail",
      defaultValue = "new BAddOptionDetail()"
   ),
   @NiagaraAction(
      name = "clearAll"
   ),
   @NiagaraAction(
      name = "reset"
   ),
   @NiagaraAction(
      name = "convertToPassword",
      parameterType = "BString",
      defaultValue = "BString.DEFAULT",
      facets = {@Facet(name = "BFacets.FIELD_EDITOR", value = "\"httpClient:PropertyPickerFE\""),
         @Facet(name = "BFacets.UX_FIELD_EDITOR", value = "\"httpClient:PropertyPicker\"")}
   )
})
public class BResponseHeaderCapture extends BComponent
   implements BIHttpConsumer
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

   /**
    * Slot: captureAll
    */
   public static final Property captureAll = newProperty(0, false, null);

   public boolean getCaptureAll() { return getBoolean(captureAll); }
   public void setCaptureAll(boolean v) { setBoolean(captureAll, v, null); }

   /**
    * Slot: concatDuplicates
    */
   public static final Property concatDuplicates = newProperty(0, true, null);

   public boolean getConcatDuplicates() { return getBoolean(concatDuplicates); }
   public void setConcatDuplicates(boolean v) { setBoolean(concatDuplicates, v, null); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

   /**
    * Slot: add
    */
   public static final Action add = newAction(0, new BAddOptionDetail(), null);

   public void add(BAddOptionDetail parameter) { invoke(add, parameter, null); }

   /**
    * Slot: clearAll
    */
   public static final Action clearAll = newAction(0, null);

   public void clearAll() { invoke(clearAll, null, null); }

   /**
    * Slot: reset
    */
   public static final Action reset = newAction(0, null);

   public void reset() { invoke(reset, null, null); }

   /**
    * Slot: convertToPassword
    */
   public static final Action convertToPassword = newAction(0, BString.DEFAULT, BFacets.make(BFacets.make("fieldEditor", "httpClient:PropertyPickerFE"),BFacets.make("uxFieldEditor", "httpClient:PropertyPicker")));

   public void convertToPassword(BString parameter) { invoke(convertToPassword, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

   @Override
   public Type getType()
   {
      return TYPE;
   }
   public static final Type TYPE = Sys.loadType(BResponseHeaderCapture.class);

////////////////////////////////////////////////////////////////
// BComponent
////////////////////////////////////////////////////////////////

   @Override
   public boolean isParentLegal(BComponent component)
   {
      return component instanceof BHttpClient || component instanceof BHttpClientProxyExt;
   }

   public void doAdd(BAddOptionDetail detail)
   {
      PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, () -> "Adding " + detail.getSlotName() + ' ' + detail.getSlotType(), this);
      // The name is escaped so a header name with characters not allowed in slot names can still
      // become a slot.
      add(SlotPath.escape(detail.getSlotName()), detail.getSlotDefaultValue());
   }

   public void doClearAll()
   {
      // Slots are kept; a password slot gets an empty password so it stays a password, and any
      // other slot is set to BString.DEFAULT.
      Arrays.stream(getDynamicPropertiesArray()).forEach(property ->
         set(property, get(property) instanceof BPassword ? BPassword.DEFAULT : BString.DEFAULT));
   }

   public void doReset()
   {
      // Unlike clearAll, this removes the slots themselves, so later responses only fill slots
      // again when captureAll is set.
      removeAll();
   }

   public void doConvertToPassword(BString slotName)
   {
      // The default parameter is a comma-joined list of candidate names, so a value still holding
      // a comma means no single slot was picked and nothing is changed.
      if (slotName.equals(BString.DEFAULT) || slotName.getString().contains(","))
      {
         return;
      }

      // Names in the default list are unescaped, so the chosen name is escaped again to find the
      // slot.
      final String safeName = SlotPath.escape(slotName.getString());
      final BValue existing = get(safeName);
      if (existing != null)
      {
         set(safeName, BPassword.make(existing.toString()));
      }
      else
      {
         throw new IllegalArgumentException("Header property not found: " + safeName);
      }
   }

   @Override
   public BValue getActionParameterDefault(Action action)
   {
      if (action.equals(convertToPassword))
      {
         // Lists the dynamic slots that are not yet passwords, e.g. string slots ETag and Server
         // beside a password slot token give "ETag,Server", for the property picker editor.
         String nonPasswordProps = Arrays.stream(getDynamicPropertiesArray())
            .filter(p -> !get(p).getType().is(BPassword.TYPE))
            .map(p -> SlotPath.unescape(p.getName()))
            .sorted()
            .collect(Collectors.joining(","));
         return BString.make(nonPasswordProps);
      }

      return super.getActionParameterDefault(action);
   }

////////////////////////////////////////////////////////////////
// BIHttpConsumer
////////////////////////////////////////////////////////////////

   @Override
   public void consume(HttpConsumable consumable)
   {
      if (consumable instanceof HttpCommResponse)
      {
         final HttpCommResponse response = (HttpCommResponse)consumable;
         // The map is one instance reused for every response, so concurrent consume calls would
         // otherwise interleave their clear, puts and writes.
         synchronized (captureValues)
         {
            captureValues.clear();
            response.getHeaders().forEach((name, value) ->
            {
               if (acceptHeader(name))
               {
                  processHeader(name, value);
               }
            });

            // Writing happens only after all headers are processed, so values merged from several
            // headers reach each slot once.
            captureValues.forEach(this::captureHeader);
            PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, "Captured: " + captureValues.keySet(), this);
         }
      }
   }

   protected boolean acceptHeader(String name)
   {
      // Any header with a non-null name is captured; subclasses override this to narrow the set.
      return name != null;
   }

   protected void processHeader(String headerName, List<String> headerValues)
   {
      // Headers whose escaped name is empty are ignored.
      String slotName = SlotPath.escape(headerName);
      if (!slotName.isEmpty())
      {
         // Reusing a matching name means, without case sensitivity, a header etag updates an
         // existing slot ETag instead of adding a second one.
         String propertyName = findMatchingProperty(slotName, isCaseSensitive());
         propertyName = propertyName == null ? slotName : propertyName;
         // Seeding an empty string lets getSlotValue read the earlier value without a null check
         // and treat empty as the first occurrence.
         captureValues.putIfAbsent(propertyName, "");
         final String valueToSet = getSlotValue(propertyName, headerValues);
         captureValues.put(propertyName, valueToSet);
      }
   }

   protected boolean isCaseSensitive()
   {
      return false;
   }

   private String getSlotValue(String headerName, List<String> headerValues)
   {
      if (headerValues.isEmpty())
      {
         return null;
      }

      // Concatenation joins this header's values with ", " and appends them to any earlier value
      // for the same property, e.g. an earlier "a" then values b and c give "a, b, c".
      if (getConcatDuplicates())
      {
         String valueToSet = String.join(", ", headerValues);
         final String existingValue = captureValues.get(headerName);
         if (!existingValue.isEmpty())
         {
            valueToSet = String.join(", ", existingValue, valueToSet);
         }

         return valueToSet;
      }

      // Without concatenation only the last value of this header is kept, replacing any earlier
      // one for the property.
      return headerValues.get(headerValues.size() - 1);
   }

   private void captureHeader(String propertyName, String value)
   {
      Property property = getProperty(propertyName);
      // A name with no slot is dropped unless captureAll is set.
      if (property == null && getCaptureAll())
      {
         add(propertyName, BString.make(value));
      }
      else if (property != null)
      {
         // A slot converted to a password keeps receiving passwords.
         final BValue valueToSet = get(property) instanceof BPassword ?
            BPassword.make(value) : BString.make(value);
         set(property, valueToSet);
      }
   }

   private String findMatchingProperty(String name, boolean caseSensitive)
   {
      // Existing slots are searched first, so a slot's spelling wins over a spelling seen earlier
      // in the same response.
      for (Property property : getDynamicPropertiesArray())
      {
         if (namesMatch(property.getName(), name, caseSensitive))
         {
            return property.getName();
         }
      }

      // Matching earlier captures merges case variants of one header within a response under the
      // first spelling seen.
      for (String captureName : captureValues.keySet())
      {
         if (namesMatch(captureName, name, caseSensitive))
         {
            return captureName;
         }
      }

      return null;
   }

   private static boolean namesMatch(String candidate, String name, boolean caseSensitive)
   {
      return candidate.equals(name) ||
         (!caseSensitive && candidate.equalsIgnoreCase(name));
   }

   /**
    * The header values captured from the last consumed response, keyed by property name.
    */
   protected final Map<String, String> captureValues = new HashMap<>();

////////////////////////////////////////////////////////////////
// BIcon
////////////////////////////////////////////////////////////////

   @Override
   public BIcon getIcon()
   {
      return ICON;
   }
   private static final BIcon ICON = BIcon.std("control/control.png");
}
