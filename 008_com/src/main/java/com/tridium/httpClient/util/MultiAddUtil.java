package com.tridium.httpClient.util;

import com.tridium.httpClient.datatypes.options.BMultiAddOptions;
import com.tridium.json.JSONObject;
import com.tridium.util.PrefixLogUtil;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.util.BWsAnnotation;
import javax.baja.util.CannotValidateException;

/**
 * This class contains helpers for add multi action.
 *
 *
 */
public final class MultiAddUtil
{
  private MultiAddUtil()
  {

  }

  private static final int ADD_MORE_COORD_SPACING = 4;

  /**
   * Create the new point/component based on inputs specified in the options array
   * @param sourceComponent The slot which will be duplicated to create a new component
   * @param options The options chosen within a dialog, ie the targeted slots and new values for these slots
   */
  public static void addMulti(BComponent sourceComponent, BMultiAddOptions options)
  {
    // Validation runs on the caller's thread, so bad options throw before any copy is made.
    options.validateOutput();
    final JSONObject toCreateJson = new JSONObject(options.getToCreate());

    final boolean includeParent = options.getIncludeParent();

    // With includeParent, the whole parent is duplicated, so copies go into the grandparent.
    final BComponent componentToAddto = includeParent ? sourceComponent
      .getParent()
      .getParent()
      .asComponent()
      : sourceComponent.getParent().asComponent();

    // Starts at 0 and is incremented before use, so the first copy is offset by 4 and the third by
    // 12.
    AtomicInteger index = new AtomicInteger();
    final Iterator<?> jsonKeys = toCreateJson.keys();
    // Copies are created on a separate thread, so addMulti returns before they exist. A failed
    // copy is logged and the loop moves on to the next name.
    new Thread(() -> {
    while (jsonKeys.hasNext())
    {
      try
      {
        String newName = (String) jsonKeys.next();
        JSONObject propertiesToPopulate = toCreateJson.getJSONObject(newName);

        BComplex newInstance = addNewInstance(newName, componentToAddto, sourceComponent, options, propertiesToPopulate);

        // With includeParent the annotation is moved on the parent copy, since that is what lands
        // on the wiresheet.
        updateCoords(includeParent ? newInstance.getParent() : newInstance, index.incrementAndGet());
      }
      catch (Exception e)
      {
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.SEVERE, "Failed to add copy", e, sourceComponent);
      }
    }
    }, "addMoreThread").start();
  }

  /**
   * Add a new instance of the sourceComponent to the componentToAddTo
   * @param name A unique name to be assigned to the new component
   * @param componentToAddto The destination hierarchy to be a parent to the created instance
   * @param sourceComponent The template component which the user is copying
   * @param options A number of actions which should be perfomed on the clone
   * @param propertiesToPopulate Property paths mapped to the encoded values to set on the clone
   */
  private static BComplex addNewInstance(
    String name,
    BComponent componentToAddto,
    BComponent sourceComponent,
    BMultiAddOptions options,
    JSONObject propertiesToPopulate)
    throws IOException
  {
    // The copy is made inside doPrivileged, so it runs with this code's permissions rather than
    // the caller's.
    BComplex newInstance = AccessController
      .doPrivileged((PrivilegedAction<BComplex>)() -> sourceComponent.newCopy()
        .asComplex());

    final Iterator<?> properties = propertiesToPopulate.keys();
    while (properties.hasNext())
    {
      String propertyPath = (String) properties.next();
      setValueAtDottedPath(
        newInstance,
        propertyPath,
        propertiesToPopulate.getString(propertyPath));
    }

    // Runs after the requested values are set, so an "enabled" entry in the options is always
    // overridden to false.
    disable(newInstance);

    if (options.getIncludeParent())
    {
      BComponent parentCopy = sourceComponent.getParent()
        .asComponent()
        .newCopy()
        .asComponent();
      // The configured copy replaces the source's slot in the parent copy before the parent copy
      // is added.
      parentCopy.set(sourceComponent.getPropertyInParent(), newInstance);
      componentToAddto.add(name, parentCopy);
    }
    else
    {
      componentToAddto.add(name, newInstance);
    }

    return newInstance;
  }

  /**
   * Retrieve a slot at the path separated by '.', ie: displayValue.value
   *
   * @param complex The component to extract the slot from
   * @param propPath The desired slot path from, not including, the complex
   * @return The slot at the provided propPath
   */
  public static BSimple getSimpleAtDottedPath(BComplex complex, String propPath)
  {
    // Each segment is loaded before descending, e.g. "displayValue.value" loads displayValue and
    // then reads value.
    while (propPath.contains("."))
    {
      int firstDot = propPath.indexOf('.');
      String childName = propPath.substring(0, firstDot);
      propPath = propPath.substring(firstDot + 1);
      complex = complex.get(childName).asComplex().loadSlots();
    }
    complex.loadSlots();
    return complex.get(propPath).asSimple();
  }

  /**
   * Assign a new value to a slot by traversing a path separated by periods.
   *
   * @param propPath The name of the slot or its path, ie: "face" or "displayTest.whatValue.showMe.etc"
   */
  private static void setValueAtDottedPath(BComplex complex, String propPath, String encodedValue) throws IOException
  {
    if (propPath.contains("."))
    {
      int firstDot = propPath.indexOf('.');
      String childName = propPath.substring(0, firstDot);
      propPath = propPath.substring(firstDot + 1);
      setValueAtDottedPath(complex.get(childName).asComplex(), propPath, encodedValue);
    }
    else
    {
      Property property = complex.getProperty(propPath);
      // The value is decoded through a fresh instance of the property's declared type. Non-simple
      // types are rejected.
      final BObject obj = property.getType().getInstance();
      if (!obj.isSimple())
      {
        throw new CannotValidateException("Only Simple types supported by addMore");
      }
      complex.set(propPath, obj.asSimple().decodeFromString(encodedValue).asSimple());
    }
  }

  /**
   * Search the complex for the enabled property, if present, set it to false.
   * This disables any readers, formulas, etc by default
   *
   * @param newInstance The component which will be disabled
   */
  private static void disable(BComplex newInstance)
  {
    // Only the instance's own "enabled" slot is changed. With includeParent the parent copy keeps
    // its state.
    if (newInstance.get("enabled") != null)
    {
      newInstance.set("enabled", BBoolean.FALSE);
    }
  }

  /**
   * Modify the coordinates of a new instance to be slightly offset to the original sourceComponent
   *
   * @param newInstance The component which will be offset on both axes
   * @param multiplier A multiplier to create a unique offset for each new instance
   */
  private static void updateCoords(BComplex newInstance, int multiplier)
  {
    BValue value = newInstance.get("wsAnnotation");
    if (value instanceof BWsAnnotation)
    {
      BWsAnnotation annotation = (BWsAnnotation) value.as(BWsAnnotation.class);
      // Each copy is shifted diagonally by 4 times its index, e.g. copy 2 lands at p+8, q+8. The
      // size is unchanged.
      int newP = annotation.p + (ADD_MORE_COORD_SPACING * multiplier);
      int newQ = annotation.q + (ADD_MORE_COORD_SPACING * multiplier);
      newInstance.set("wsAnnotation",
        BWsAnnotation.make(newP, newQ, annotation.wixelWidth, annotation.wixelHeight));
    }
  }
}
