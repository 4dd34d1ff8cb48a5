/*
 * Validates Px widget trees against a BPxMedia and collects a map from ord strings to warning
 * messages. The ord key is the widget ord, or the widget ord plus "/" and the binding name for
 * bindings. The first overload decodes the tree with loadPx and then validates. findWidgetWarnings
 * recurses through the children the media selects, all writing into one shared map. getWebWarnings
 * separately scans a single widget's own properties for radial focal points and gradient or image
 * borders, and returns newline-joined lexicon messages.
 */
package com.tridium.ui.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.baja.agent.BAbstractPxView;
import javax.baja.agent.BDynamicPxView;
import javax.baja.agent.BPxView;
import javax.baja.file.BIFile;
import javax.baja.gx.BBrush;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.ui.BBinding;
import javax.baja.ui.BBorder;
import javax.baja.ui.BWidget;
import javax.baja.ui.naming.BWidgetScheme;
import javax.baja.ui.px.BPxMedia;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxProperty;
import javax.baja.util.LexiconModule;

/**
 * ValidationUtil provides methods for walking the widget tree and gathering
 * validation warnings.
 *
 */
public final class ValidationUtil
{
  private ValidationUtil() {}

  ///////////////////////////////////////////////////////////////////////////
  // Warnings
  ///////////////////////////////////////////////////////////////////////////

  public static Map<String, String> getValidationWarnings(BPxMedia media, OrdTarget target, BAbstractPxView pxView, Context cx)
          throws Exception
  {
    Map<String, String> warnings = new HashMap<>();
    // The decoded root is validated with child validation always on, so the whole Px document is
    // checked.
    BWidget root = loadPx(pxView, target, cx);
    findWidgetWarnings(media, root, warnings, true, cx);
    return warnings;
  }

  public static Map<String, String> getValidationWarnings(BPxMedia media,
                                                          BWidget widget,
                                                          Context cx)
  {
    // The single widget is wrapped as the only root, and its children are validated too.
    return getValidationWarnings(media, new BWidget[] { widget }, true, cx);
  }

  /**
   * Walk the widget trees and gather validation warnings for widgets,
   * child widgets and bindings.
   *
   * @param media The media to validate against.
   * @param roots The root widgets to begin searching.
   * @param validateChildren Whether child widgets are validated too.
   * @param cx The Context.
   * @return A map of ord strings to warning messages.
   */
  public static Map<String, String> getValidationWarnings(BPxMedia media,
                                                          BWidget[] roots,
                                                          boolean validateChildren,
                                                          Context cx)
  {
    Map<String, String> warnings = new HashMap<>();

    // All roots write into the same map, so a later warning for an ord already present replaces
    // the earlier one.
    for (BWidget root : roots)
      findWidgetWarnings(media, root, warnings, validateChildren, cx);

    return warnings;
  }

  private static void findWidgetWarnings(BPxMedia media,
                                        BWidget widget,
                                        Map<String, String> warnings,
                                        boolean validateChildren,
                                        Context cx)
  {
    // check the widget itself
    TypeInfo info = widget.getType().getTypeInfo();
    // This string is the map key for the widget itself and the prefix for each of its binding
    // keys.
    String widgetOrd = BWidgetScheme.makeWidgetOrd(widget).toString();

    // fast way out the door
    if (!media.isWidgetSupported(info))
    {
      warnings.put(widgetOrd, LEX.getText("validateMedia.unsupportedType", cx, new Object[] { info }));
      // An unsupported widget type yields just this one warning, and its bindings and children are
      // skipped entirely.
      return;
    }

    // check the widget specifically
    String warning = media.validateWidget(widget, cx);
    if (warning != null)
    {
      // The key equals widgetOrd, so this replaces any earlier warning stored for the same widget.
      warnings.put(BWidgetScheme.makeWidgetOrd(widget).toString(), warning);
    }

    // process the bindings
    for (BBinding binding : widget.getBindings())
    {
      // Bindings the media does not require are skipped without any check.
      if (media.isBindingValidationRequired(widget, binding, cx))
      {
        TypeInfo bindingInfo = binding.getType().getTypeInfo();
        String bindingOrd = widgetOrd + '/' + binding.getName();

        if (!media.isBindingSupported(bindingInfo))
        {
          warnings.put(bindingOrd, LEX.getText("validateMedia.unsupportedType", cx, new Object[] { bindingInfo }));
        }

        String bindingWarning = media.validateBinding(binding, cx);
        if (bindingWarning != null) {
          // This uses the same key as the unsupported-type warning, so a non-null result here
          // overwrites that message.
          warnings.put(bindingOrd, bindingWarning);
        }
      }
    }

    // process the children
    if (validateChildren)
    {
      // The media decides which children to visit, so the recursion follows its list rather than
      // the raw widget tree.
      for (BWidget child : media.getChildWidgetsToValidate(widget, cx))
      {
        if (media.isChildWidgetValidationRequired(widget, child, cx))
        {
          findWidgetWarnings(media, child, warnings, validateChildren, cx);
        }
      }
    }
  }

  public static BWidget loadPx(BAbstractPxView agent, OrdTarget target, Context cx) throws Exception
  {
    BWidget widget = null;
    PxDecoder decoder;
    if (agent != null)
    {
      if (agent instanceof BPxView) {
        BPxView view = (BPxView) agent;
        BOrd pxOrd = view.getPxFile();
        // A view with a null Px file ord fails with a plain Exception that carries no message.
        if (pxOrd.isNull()) {
          throw new Exception();
        }
        // The resolved target is cast to BIFile, so any other object type throws
        // ClassCastException.
        BIFile pxFile = (BIFile) pxOrd.get(null, cx);
        decoder = new PxDecoder(pxFile, cx);
      }
      else if (agent instanceof BDynamicPxView)
      {
        // XML is generated from the target's object and turned into bytes with the platform
        // default charset before decoding.
        String pxSource = ((BDynamicPxView) agent).generateXml(target.get(), cx);
        InputStream in = new ByteArrayInputStream(pxSource.getBytes());
        decoder = new PxDecoder(target.getOrd(), in, cx);
      }
      else
      {
        throw new IllegalStateException("Don't know how to load from agent " + agent.getType());
      }
    }
    else
    {
      // With no agent, the target itself must resolve to a Px file.
      if (!(target.get() instanceof BIFile))
      {
        throw new IllegalStateException("Don't know how to load from "+ target.get().getType());
      }
      BIFile pxFile = (BIFile)target.get();
      decoder = new PxDecoder(pxFile, cx);
    }

    // widget is still null at this point, so the document is decoded on every call.
    if (widget == null)
    {
      widget = decoder.decodeDocument();
      // The decoded Px properties are applied to the root after decoding, so the returned tree
      // already has them set.
      PxProperty[] pxProperties = decoder.getPxProperties();
      for (PxProperty pxProperty : pxProperties)
        pxProperty.apply(widget);
    }

    return widget;
  }

  public static String getWebWarnings(BWidget widget, Context cx)
  {
    boolean focusWarning = false;
    boolean differentGradientBorders = false;
    boolean imageBorders = false;

    StringBuilder b = new StringBuilder();
    // Only this widget's direct property values are examined; child widgets are not visited.
    SlotCursor<Property> c = widget.getProperties();
    while(c.next())
    {
      BValue value = c.get();
      if (value instanceof BBrush)
      {
        BBrush brush = (BBrush)value;
        if (brush.getPaint() instanceof BBrush.RadialGradient)
        {
          BBrush.RadialGradient radial = ((BBrush.RadialGradient) brush.getPaint());
          // A radial gradient whose focal point differs from its center sets the focal warning.
          if (!radial.getFocal().equals(radial.getCenter()))
          {
            focusWarning = true;
          }
        }
      }

      if (value instanceof BBorder)
      {
        BBorder border = (BBorder)value;

        try
        {
          // This is flagged when the border's encoded text contains "bottom(" and at least one of
          // the four side brushes paints a gradient.
          if (border.encodeToString().contains("bottom(")
              && (border.topBrush.getPaint() instanceof BBrush.Gradient
              ||  border.leftBrush.getPaint() instanceof BBrush.Gradient
              ||  border.rightBrush.getPaint() instanceof BBrush.Gradient
              ||  border.bottomBrush.getPaint() instanceof BBrush.Gradient))
          {
            differentGradientBorders = true;
          }

          if ((border.topBrush.getPaint() instanceof BBrush.Image
              ||  border.rightBrush.getPaint() instanceof BBrush.Image
              ||  border.bottomBrush.getPaint() instanceof BBrush.Image
              ||  border.leftBrush.getPaint() instanceof BBrush.Image))
          {
            imageBorders = true;
          }
        }
        catch(Exception e)
        {
        }
      }
    }

    // Messages are appended in a fixed order (focal, gradient borders, image borders) and
    // separated by newlines.
    if (focusWarning)
    {
      b.append(LEX.getText("validateMedia.radialFocalWarning", cx));
    }

    if (differentGradientBorders)
    {
      if (b.length() > 0)
        b.append('\n');
      b.append(LEX.getText("validateMedia.differentGradientBorders", cx));
    }

    if (imageBorders)
    {
      if (b.length() > 0)
        b.append('\n');
      b.append(LEX.getText("validateMedia.imageBorders", cx));
    }

    if (b.length() > 0)
      return b.toString();

    // A widget that raises no warnings gets null rather than an empty string.
    return null;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  private static final LexiconModule LEX = LexiconModule.make(ValidationUtil.class);
}
