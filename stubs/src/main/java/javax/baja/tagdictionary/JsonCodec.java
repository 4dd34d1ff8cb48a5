// Stand-in for the host framework's JSON form of tag dictionary parts (tag dictionary framework absent): each part writes and reads its own fields.
package javax.baja.tagdictionary;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;

interface JsonCodec
{
  /** Writes the part's fields into the open JSON object; the caller writes its "type". */
  void encodeToJson(JSONWriter w);

  /** Reads the part's fields from its JSON object. */
  void decodeFromJson(JSONObject o);
}
