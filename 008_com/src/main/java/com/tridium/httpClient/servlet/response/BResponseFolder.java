package com.tridium.httpClient.servlet.response;

import com.tridium.httpClient.servlet.BReceivedRequest;

import java.util.Arrays;
import java.util.Optional;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Holds an ordered list of conditional responses plus a fallback; the child order is significant
 * because the first match wins.
 */
@NiagaraType
@NiagaraProperty(
  name = "defaultResponse",
  type = "BResponse",
  defaultValue = "new BResponse()"
)
public class BResponseFolder
  extends BFolder
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "defaultResponse"

  /**
   * Slot for the {@code defaultResponse} property.
   * @see #getDefaultResponse
   * @see #setDefaultResponse
   */
  public static final Property defaultResponse = newProperty(0, new BResponse(), null);

  /**
   * Get the {@code defaultResponse} property.
   * @see #defaultResponse
   */
  public BResponse getDefaultResponse() { return (BResponse)get(defaultResponse); }

  /**
   * Set the {@code defaultResponse} property.
   * @see #defaultResponse
   */
  public void setDefaultResponse(BResponse v) { set(defaultResponse, v, null); }

//endregion Property "defaultResponse"

//region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Type registration for the component framework.
   */
  public static final Type TYPE = Sys.loadType(BResponseFolder.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BResponse matchResponse(BReceivedRequest request)
  {
    // Only direct children of this exact class are scanned, and they come back in slot order,
    // which is the priority order.
    BConditionalResponse[] conditionalResponses = getChildren(BConditionalResponse.class);
    // Starts from the default, so a folder with no children, or with no enabled matching child,
    // still returns a response and never returns null.
    BResponse match = getDefaultResponse();

    // Guards the stream for the empty case; without it the result is the same, just reached by a
    // longer path.
    if (conditionalResponses.length > 0)
    {
      // Get the first match starting at the top of the BConditionalResponse list or fall back to the default BResponse
      Optional<BConditionalResponse> firstMatch = Arrays.stream(conditionalResponses)
        .filter(possibleResp -> possibleResp.getEnabled() && possibleResp.getConditions().accept(request))
        .findFirst();

      // Conditions are evaluated lazily, so entries after the first match are never tested.
      if (firstMatch.isPresent())
      {
        // Uses the winning entry's response; if several entries match, only the topmost is used.
        match = firstMatch.get().getResponse();
      }
    }

    // Never null as long as the defaultResponse slot holds a value.
    return match;
  }

  /**
   * A composite folder icon with an export badge, to mark it apart from plain folders.
   */
  @Override
  public BIcon getIcon()
  {
    // The icon is built once and shared by every instance.
    return ICON;
  }

  /**
   * A standard folder image with the export badge laid over it.
   */
  private static final BIcon ICON = BIcon.make(BIcon.std("folder.png"), BIcon.make("module://icons/x16/badges/export.png"));
}
