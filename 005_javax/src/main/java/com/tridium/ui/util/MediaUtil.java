/*
 * Reads and changes the Px media type of whatever an ord target resolves to: a Px file, or a
 * component whose agents include a Px view. Both getMedia and setMedia first check for a Px file,
 * and otherwise call getAbstractPxView, which picks the view named in the ord's view query or else
 * the default Px view agent. For a view, setMedia writes its media property. For a Px file,
 * setMediaInPxFile re-encodes the whole document with the new media. getValidationWarnings turns
 * the validator's warnings for a candidate media into one text block.
 */
package com.tridium.ui.util;

import com.tridium.file.util.PxFileUtil;

import java.io.OutputStream;
import java.util.Map;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.agent.BAbstractPxView;
import javax.baja.agent.BPxView;
import javax.baja.file.BFileSystem;
import javax.baja.file.types.text.BPxFile;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxMedia;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.util.BTypeSpec;

public final class MediaUtil
{
  private MediaUtil() {}

  public static BTypeSpec getMedia(OrdTarget target, Context cx) throws Exception
  {
    BObject o = target.get();
    if (o instanceof BPxFile)
    {
      return BTypeSpec.make(PxFileUtil.getMedia((BPxFile) o));
    }
    else
    {
      BAbstractPxView pxView = getAbstractPxView(target, cx);
      if (pxView != null)
      {
        return pxView.getMedia();
      }
      else
      {
        // Used when the target is not a Px file and has no Px view agent.
        return BTypeSpec.make("workbench:WbPxMedia");
      }
    }
  }

  public static void setMedia(OrdTarget target, String mediaType, boolean preserveIdentities, Context cx) throws Exception
  {
    BObject o = target.get();
    BAbstractPxView pxView = getAbstractPxView(target, cx);
    // The requested type is resolved and checked against BPxMedia before the view or the file is
    // touched.
    Type type = BTypeSpec.make(mediaType).getResolvedType();
    if (!type.is(BPxMedia.TYPE))
    {
      throw new LocalizableException("bajaui", "media.unknownMedia");
    }
    else if (pxView != null)
    {
      // A readonly flag on the view's media slot blocks the change even though the view exists.
      if (Flags.isReadonly(pxView, pxView.getProperty(BAbstractPxView.media.getName())))
      {
        throw new LocalizableException("bajaui", "media.readonly");
      }
      pxView.set(BPxView.media, BTypeSpec.make(mediaType), cx);
    }
    else if (pxView != null || !(o instanceof BPxFile))
    {
      // Reached when there is no Px view and the target is not a Px file, so nothing can hold the
      // media.
      throw new LocalizableException("bajaui", "media.unknownMedia");
    }
    else
    {
      if (o.toString().contains("^nstations/")) // if it is in stations directory
      {
        throw new LocalizableException("bajaui", "media.readonly"); // do not allow user to change their media type
      }
      setMediaInPxFile((BPxFile) o, BTypeSpec.make(mediaType), preserveIdentities, cx);
    }
  }

  ///////////////////////////////////////////////////////////////
  // Validations
  ///////////////////////////////////////////////////////////////

  public static String getValidationWarnings(BTypeSpec mediaType, OrdTarget target, Context cx) throws Exception
  {
    StringBuilder b = new StringBuilder();
    // The resolved type is instantiated and cast, so it must be a BPxMedia subtype.
    BPxMedia media = (BPxMedia) mediaType.getResolvedType().getInstance();

    Map<String, String> warnings = ValidationUtil.getValidationWarnings(media, target, getAbstractPxView(target, cx), cx);
    // The ord keys are dropped and each message is followed by a newline. An empty map yields an
    // empty string.
    warnings.forEach((ord, message) ->
    {
      b.append(message);
      b.append("\n");
    });
    return b.toString();
  }

  ///////////////////////////////////////////////////////////////
  // Helper Methods
  ///////////////////////////////////////////////////////////////

  public static BAbstractPxView getAbstractPxView(OrdTarget target, Context cx) throws Exception
  {
    BObject object = target.get();
    BAbstractPxView pxView = null;
    if (object instanceof BComponent)
    {
      AgentInfo info = null;
      ViewQuery viewQuery = target.getViewQuery();
      AgentList list = object.getAgents(cx);

      // A non-empty view id in the ord selects that agent directly. Otherwise the default agent
      // among the Px view agents is used.
      if (viewQuery != null && viewQuery.getViewId() != null && !viewQuery.getViewId().isEmpty())
      {
        info = list.get(viewQuery.getViewId());
      }
      else
      {
        list = list.filter(AgentFilter.is(BAbstractPxView.TYPE));
        if (list.size() > 0)
        {
          info = list.filter(AgentFilter.is(BAbstractPxView.TYPE)).getDefault();
        }
      }
      // Only an agent that is itself a BAbstractPxView is returned. A view id naming another agent
      // type, or a target that is not a component, gives null.
      if (info instanceof BAbstractPxView)
      {
        pxView = (BAbstractPxView) info;
      }
    }
    return pxView;
  }

  public static void setMediaInPxFile(BPxFile pxFile, BTypeSpec media, boolean preserveIdentities, Context cx) throws Exception
  {
    // The permission check runs first. The document is fully decoded before the output stream is
    // opened, because opening the stream overwrites the file. The same properties and layers are
    // written back, with only the media replaced.
    BFileSystem.INSTANCE.checkWritePermission(pxFile.getFilePath(), cx);
    PxDecoder decoder = new PxDecoder(pxFile, cx);
    BWidget widget = decoder.decodeDocument(true);
    try (OutputStream out = pxFile.getOutputStream())
    {
      new PxEncoder(out)
        .setPreserveIdentities(preserveIdentities)
        .encodeDocumentWithMedia(widget, decoder.getPxProperties(), decoder.getPxLayers(), media);
    }
  }
}
