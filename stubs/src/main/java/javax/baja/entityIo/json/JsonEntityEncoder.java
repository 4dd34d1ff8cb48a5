// Stand-in for the host framework's JSON writer of tagged entities (the framework core is absent): tags as {id: value}, relations as [{id, endpoint}].
package javax.baja.entityIo.json;

import com.tridium.json.JSONWriter;

import java.io.IOException;
import java.io.StringWriter;

import javax.baja.sys.BObject;
import javax.baja.tag.Entity;
import javax.baja.tag.Relation;
import javax.baja.tag.Tag;
import javax.baja.tag.util.RelationSet;
import javax.baja.tag.util.TagSet;

public final class JsonEntityEncoder
{
  private JsonEntityEncoder() {}

  /** Encoding flags: the entity alone, with no tags or relations. */
  public static final int NO_TAGS_OR_RELATIONS = 0;

  public static void encodeTags(JSONWriter out, TagSet tags)
  {
    out.object();
    for (Tag t : tags.getAll()) out.key(t.getId().toString()).value(String.valueOf(t.getValue()));
    out.endObject();
  }

  public static void encodeRelations(JSONWriter out, RelationSet relations)
  {
    out.array();
    for (Relation r : relations.getAll())
    {
      Entity e = r.getEndpoint();
      out.object().key("id").value(r.getId().toString());
      if (e instanceof BObject) out.key("e").value(((BObject)e).toString());
      out.endObject();
    }
    out.endArray();
  }

  /** The JSON text of an entity: its type and name. */
  public static String encodeToString(Entity entity)
    throws IOException
  {
    StringWriter s = new StringWriter();
    JSONWriter out = new JSONWriter(s);
    out.object().key("e").value(String.valueOf(entity)).endObject();
    return s.toString();
  }
}
