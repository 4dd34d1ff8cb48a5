/*
 * Encodes Baja values as a compact JSON stream by serving as the output plugin of a
 * ValueDocEncoder. Each start, end, key, attr, value and array call maps straight onto the
 * matching JSONWriter call, while comments, indentation, new lines and attribute ends do nothing.
 * DisplayEncoder adds extra attributes for each slot, value, facets and component: display names,
 * display strings, lists of type dependencies, action and topic types, and a nav-child flag. The
 * static marshal methods connect the two over an in-memory buffer, encode one value, close the
 * encoder so output is flushed, and return the text. JSON failures are rethrown as IOExceptions
 * that keep the original as their cause.
 */
package com.tridium.box.json;

import com.tridium.json.JSONException;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.json.quick.QuickJSONWriter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.baja.io.ValueDocEncoder;
import javax.baja.io.ValueDocEncoder.IEncoderPlugin;
import javax.baja.status.BStatus;
import javax.baja.sys.BAction;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BTopic;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Type;
import javax.baja.util.BNameMap;

/**
 * BsonEncoderPlugin
 *
 *    use a constructor like
 *      BsonEncoderPlugin(OutputStream)
 *      BsonEncoderPlugin(File)
 */
public final class BsonEncoderPlugin
  implements IEncoderPlugin
{

///////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////
  public BsonEncoderPlugin(File out) throws IOException {
    this(new FileOutputStream(out));
  }

  public BsonEncoderPlugin(OutputStream out) throws IOException {
    // The writer is created over the stream passed in, not over this buffered wrapper. flush and
    // close therefore handle both objects.
    this.out = new BufferedOutputStream(out);
    this.outw = new OutputStreamWriter(out);
    this.w = QuickJSONWriter.make(outw);
  }

  public BsonEncoderPlugin(JSONWriter w) throws IOException {
    // With this constructor out and outw stay null, so flush and close do nothing. The caller owns
    // whatever the writer writes to.
    this.w = w;
  }

///////////////////////////////////////////////////////////
// JSON Encoder Plugin
///////////////////////////////////////////////////////////
  public IEncoderPlugin encodeDocStart() throws IOException { return this; }
  public IEncoderPlugin encodeDocEnd() throws IOException { return this; }
  public IEncoderPlugin encodeDocument(ValueDocEncoder enc, BValue val) throws IOException {
    enc.encode(val);
    return this; }
  public IEncoderPlugin start(String type) throws IOException {
    try
    {
      // Every object opens with its type under the key "nm". Each start must be matched by end or
      // endProp, which close the object.
      this.w.object().key("nm").value(type);
      return this;
    }
    catch(JSONException e)
    {
      throw new BsonIoException(e);
    }
  }
  public IEncoderPlugin startArray(String key) throws IOException {
  try
  {
    // Writes the key and then opens an array, which must be closed with endArray before the
    // enclosing object ends.
    this.w.key(key).array();
    return this;
  }
  catch(JSONException e)
  {
    throw new BsonIoException(e);
  }
}
  public IEncoderPlugin endArray() throws IOException {
    try
    {
      this.w.endArray();
      return this;
    }
    catch(JSONException e)
    {
      throw new BsonIoException(e);
    }
  }
  public IEncoderPlugin end() throws IOException {
    try
    {
      this.w.endObject();
      return this;
    }
    catch(JSONException e)
    {
      throw new BsonIoException(e);
    }
  }
  public IEncoderPlugin end(String type) throws IOException {
    // The type name is ignored because JSON closes objects by position, not by name.
    return end();
  }
  public IEncoderPlugin endAttr() throws IOException {
    return this;
  }
  public IEncoderPlugin newLine() throws IOException { return this; }
  public IEncoderPlugin endProp() throws IOException {
    try
    {
      // Closes the current object, exactly as end() does.
      this.w.endObject();
      return this;
    }
    catch(JSONException e)
    {
      throw new BsonIoException(e);
    }

  }
  public IEncoderPlugin key(String key) throws IOException {
    try
    {
      this.w.key(key);
      return this;
    }
    catch(JSONException e)
    {
      throw new BsonIoException(e);
    }
  }
  public IEncoderPlugin attr(String name, boolean val) throws IOException {
    // Booleans and doubles are written as JSON strings, not as JSON literals. For example, true
    // becomes "true" and 1.5 becomes "1.5".
    attr(name, String.valueOf(val));
    return this;
  }

  public IEncoderPlugin attr(String name, double val) throws IOException {
    attr(name, String.valueOf(val));
    return this;
  }
  public IEncoderPlugin attr(String name, String str) throws IOException {
    try
    {
      this.w.key(name).value(str);
      return this;
    }
    catch(JSONException e)
    {
      throw new BsonIoException(e);
    }
  }
  public IEncoderPlugin attrSafe(String name, String str) throws IOException {
    // Gives the same output as attr, since the JSON writer handles escaping of every string.
    return attr(name, str);
  }
  public IEncoderPlugin value(String str) throws IOException {
    try
    {
      this.w.value(str);
      return this;
    }
    catch(JSONException e)
    {
      throw new BsonIoException(e);
    }
  }
  public IEncoderPlugin comment(String text) throws IOException {
    return this; }

  public IEncoderPlugin incrementIndent() throws IOException {
    return this; }

  public IEncoderPlugin decrementIndent() throws IOException {
    return this; }

  public IEncoderPlugin indent() throws IOException {
    return this; }

  public int getIndent()
  {
    // Indentation is never tracked, so this reports -1 rather than a depth.
    return -1;
  }

  public String encodeSimple(ValueDocEncoder enc, BSimple x, Context cx)
    throws IOException
  {
    // A simple value whose type is black-listed for encoding is replaced by its type's default
    // instance, so the real value is never written.
    if (BlackListedTypes.isTypeBlackListedForEncoding(x.getType()))
    {
      x = x.getType().getInstance().asSimple();
    }
    return IEncoderPlugin.super.encodeSimple(enc, x, cx);
  }

  public IEncoderPlugin encodeType(Type type) throws IOException {
    // Writes the type as a string attribute under "t".
    attr("t", type.toString());
    return this; }

  public void flush() throws IOException {
    // Pushes characters buffered in the writer first, then flushes the byte stream.
    if (this.outw != null) this.outw.flush();
    if (this.out != null) this.out.flush();
  }

  public void close() throws IOException {
    flush();
    if (this.outw != null) this.outw.close();
    if (this.out != null) this.out.close();
  }

  public boolean isZipped() { return false; }

  /**
   * Compression is not offered, matching isZipped always returning false.
   */
  public void setZipped(boolean on) throws IOException { throw new UnsupportedOperationException(); }

  public static String marshal(BValue val)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Closing the encoder before reading the buffer pushes out any characters still buffered. Both
    // the writer and toString use the platform default charset.
    ValueDocEncoder enc = new BsonEncoderPlugin.DisplayEncoder(new BsonEncoderPlugin(out));
    enc.encode(val);
    enc.close();
    return out.toString();
  }

  public static String marshal(BValue val, Context cx)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Same as the method above, except the context is handed to the encoder so display strings can
    // use it.
    ValueDocEncoder enc = new BsonEncoderPlugin.DisplayEncoder(new BsonEncoderPlugin(out), cx);
    enc.encode(val);
    enc.close();
    return out.toString();
  }

  public static final class DisplayEncoder
    extends ValueDocEncoder
  {
    public DisplayEncoder(IEncoderPlugin plugin)
      throws IOException
    {
      super(plugin);
      // Comments would be dropped by this plugin anyway. Transient slots are included so the
      // output shows live state.
      setEncodeComments(false);
      setEncodeTransients(true);
    }

    public DisplayEncoder(IEncoderPlugin plugin, Context cx)
      throws IOException
    {
      super(plugin, cx);
      setEncodeComments(false);
      setEncodeTransients(true);
    }

    @Override
    protected void encodingSlot(BComplex parent, Slot slot)
      throws IOException
    {
      encodingSlotBson(this, parent, slot);
    }

    @Override
    protected void encodingValue(BValue val, Context cx)
      throws IOException
    {
      encodingValueBson(this, val, cx);
    }

    @Override
    public boolean isTypeBlackListed(Type type)
    {
      return BlackListedTypes.isTypeBlackListed(type);
    }

    @Override
    protected void encodingFacets(BFacets f)
      throws IOException
    {
      encodingFacetsBson(this, f);
    }

    @Override
    protected void encodingComponent(BComponent c)
      throws IOException
    {
      // Components and component stubs add only the "nc" flag here.
      encodeIsNavChild(this, c);
    }

    @Override
    protected void encodingComponentStub(BComponent c)
      throws IOException
    {
      encodeIsNavChild(this, c);
    }

  }

  public static void encodingSlotBson(ValueDocEncoder enc, BComplex parent, Slot slot)
    throws IOException
  {
    // Each slot gets its display name under "dn", computed in the given context.
    enc.getPlugin().attr("dn", getSlotDisplayName(parent, slot, enc.getContext()));
  }

  public static String getSlotDisplayName(BComplex clx, Slot slot, Context cx)
  {
    // A dynamic property whose value is a mix-in takes its name from the mix-in; every other slot
    // uses its default display name.
    if(slot.isDynamic())
    {
      BValue val = clx.get((Property)slot);
      if(val instanceof BIMixIn)
      {
        return ((BIMixIn)val).getDisplayNameInParent(cx);
      }
    }

    return slot.getDefaultDisplayName(cx);
  }

  private static void detectEnumRangeTypes(ArrayList<Type> list, BEnumRange range)
  {
    // Null and default ranges add nothing. Only a range with a frozen type adds that type.
    if((range == null) || (range == BEnumRange.DEFAULT))
    {
      return;
    }
    Type frozenType = range.getFrozenType();
    if(frozenType != null)
    {
      list.add(frozenType);
    }
  }

  private static void detectDynEnumTypes(ArrayList<Type> list, BDynamicEnum dynEnum)
  {
    if(dynEnum == BDynamicEnum.DEFAULT)
    {
      return;
    }
    BEnumRange range = dynEnum.getRange();
    detectEnumRangeTypes(list, range);
  }

  /**
   * The list may arrive null and is only created once an enum-valued facet turns up. A null result
   * therefore means no such facet was found.
   */
  private static ArrayList<Type> detectFacetsTypes(ArrayList<Type> list, BFacets facets)
  {
    if((facets == null) || (facets == BFacets.DEFAULT))
    {
      return list;
    }

    String[] keys = facets.list();
    for(String key : keys)
    {
      BObject obj = facets.get(key);
      // Only BDynamicEnum and BEnumRange facet values are inspected; others are skipped. Two
      // facets with the same frozen type add that type twice.
      if(obj.getType().is(BDynamicEnum.TYPE))
      {
        if(list == null)
        {
          list = new ArrayList<Type>();
        }
        detectDynEnumTypes(list, (BDynamicEnum)obj);
      }
      else if(obj.getType().is(BEnumRange.TYPE))
      {
        if(list == null)
        {
          list = new ArrayList<Type>();
        }
        detectEnumRangeTypes(list, (BEnumRange)obj);
      }
    }
    return list;
  }

  private static void detectStatusTypes(ArrayList<Type> list, BStatus status)
  {
    if(status == BStatus.DEFAULT)
    {
      return;
    }

    // The status facets are scanned into the list the caller supplies, so the return value is not
    // needed.
    BFacets facets = status.getFacets();
    detectFacetsTypes(list, facets);
  }

  public static Type[] detectTypeDependencies(BObject val)
  {
    ArrayList<Type> list = null;

    // Only statuses, facets, dynamic enums and enum ranges that differ from their DEFAULT instance
    // are examined. Any other value gives an empty array.
    if(val instanceof BStatus)
    {
      if(val != BStatus.DEFAULT)
      {
        list = new ArrayList<Type>();
        detectStatusTypes(list, (BStatus)val);
      }
    }
    else if(val instanceof BFacets)
    {
      if(val != BFacets.DEFAULT)
      {
        list = new ArrayList<Type>();
        detectFacetsTypes(list, (BFacets)val);
      }
    }
    else if(val instanceof BDynamicEnum)
    {
      if(val != BDynamicEnum.DEFAULT)
      {
        list = new ArrayList<Type>();
        detectDynEnumTypes(list, (BDynamicEnum)val);
      }
    }
    else if(val instanceof BEnumRange)
    {
      if(val != BEnumRange.DEFAULT)
      {
        list = new ArrayList<Type>();
        detectEnumRangeTypes(list, (BEnumRange)val);
      }
    }


    // Returns the shared empty array when nothing was detected; otherwise toArray allocates an
    // array of the right size.
    return list == null ? emptyTypeArray : list.toArray(emptyTypeArray);
  }

  public static void encodingValueBson(ValueDocEncoder enc, BValue val, Context cx)
    throws IOException
  {
    final IEncoderPlugin plugin = enc.getPlugin();
    String display;
    try {
      Type vt = val.getType();
      // Types black-listed by the encoder or for encoding get an empty display string.
      if (enc.isTypeBlackListed(vt) || BlackListedTypes.isTypeBlackListedForEncoding(vt))
      {
        display = "";
      }
      else
      {
        if (val instanceof BNameMap)
        {
          BNameMap nMap = (BNameMap)val;
          JSONObject obj = new JSONObject();
          String [] keys = nMap.list();
          for (String key : keys)
          {
            // A name map is shown as a JSON object of formatted entries. For example, keys a and b
            // give {"a":"...","b":"..."}.
            obj.put(key, nMap.get(key).format(val, cx));
          }
          display = obj.toString();
        }
        else
        {
          display = val.toString(cx);
        }
      }
      plugin.attr("d", display);
    } catch (Exception x) {
      plugin.attr("d", "");
    }

    Type [] types = detectTypeDependencies(val);
    // The "td" array is written only when at least one dependent type was found.
    if ( types.length > 0)
    {
      plugin.startArray("td");
      for(Type type : types)
      {
        plugin.value(type.toString());
      }
      plugin.endArray();
    }

    // Actions also record their parameter, default and return types, and topics their event type.
    if(val.getType().is(BAction.TYPE))
    {
      final BAction action = (BAction)val;
      encodeActionBson(enc, action.getParameterType(), action.getParameterDefault(), action.getReturnType());
    }
    if(val.getType().is(BTopic.TYPE))
    {
      final BTopic topic = (BTopic)val;
      encodeTopicBson(enc, topic.getEventType());
    }
  }

  public static void encodingFacetsBson(ValueDocEncoder enc, BFacets f)
    throws IOException
  {
    // Facets list their enum dependencies under "xtd", kept apart from the "td" used for values.
    final ArrayList<Type> list = detectFacetsTypes(null, f);
    if((list != null) && (list.size() > 0))
    {
      final IEncoderPlugin plugin = enc.getPlugin();
      plugin.startArray("xtd");
      for(int i = 0; i < list.size(); ++i)
      {
        plugin.value(list.get(i).toString());
      }
      plugin.endArray();
    }
  }

  public static void encodeActionBson(ValueDocEncoder encoder, Type paramType, BValue paramDefault, Type returnType)
    throws IOException
  {
    final IEncoderPlugin plugin = encoder.getPlugin();
    if(paramType != null)
    {
      plugin.attr("apt", paramType.toString());
    }
    if(paramDefault != null)
    {
      // The default parameter value is encoded as a full nested value under "apd". It passes back
      // through the DisplayEncoder hooks.
      encoder.key("apd");
      encoder.encode(paramDefault);
    }
    if(returnType != null)
    {
      encoder.attr("art", returnType.toString());
    }
  }

  public static void encodeTopicBson(ValueDocEncoder encoder, Type eventType)
    throws IOException
  {
    if(eventType != null)
    {
      encoder.attr("tet", eventType.toString());
    }
  }

  public static void encodeIsNavChild(ValueDocEncoder enc, BComponent comp)
    throws IOException
  {
    // Records whether the component is a navigation child under "nc".
    enc.attr("nc", comp.isNavChild());
  }

///////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////
  private JSONWriter w;
  private OutputStream out;
  private OutputStreamWriter outw;

  /**
   * One shared zero-length array serves both as the empty result and as the type hint for toArray.
   */
  private static final Type[] emptyTypeArray = new Type[0];

  private static class BsonIoException
    extends IOException
  {
    private BsonIoException(JSONException e)
    {
      // Keeps the JSON error's message and sets it as the cause, so callers see an IOException
      // with the original detail.
      super(e.getMessage());
      initCause(e);
    }
  }
}
