package com.norderio.jsonToolkit.outbound.schema.support.exporter;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.file.types.text.BJsonFile;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Registers this exporter as an agent on JsonSchema components, so the schema can be exported as a
 * file.
 */
@NiagaraType(
    agent = @AgentOn(
        types = "jsonToolkit:JsonSchema"
    )
)
public class BJsonExporter extends BExporter
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonExporter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  // We need to associate our file type with the exporter so it can be discoverable to applications with a particular file type
  @Override
  public TypeInfo getFileType()
  {
    return BJsonFile.TYPE.getTypeInfo();
  }

  // The file extension of this exporter.
  @Override
  public String getFileExtension()
  {
    return "json";
  }

  @Override
  public void export(ExportOp op)
  {
    // The agent registration limits the exported object to a JsonSchema, so this cast relies on
    // that registration.
    BJsonSchema schema = (BJsonSchema)op.get();
    // The try-with-resources closes the writer, which also closes the operation's output stream.
    // Output is always written as UTF-8.
    try (OutputStreamWriter osw = new OutputStreamWriter(op.getOutputStream(), StandardCharsets.UTF_8))
    {
      osw.write(schema.getOutput());
    }
    catch (IOException e)
    {
      // The failure is only logged, so the export operation finishes normally even if the file is
      // incomplete.
      log.log(Level.WARNING, "Exporting Schema "+schema.getName(), e);

    }
  }

  @Override
  public BIcon getIcon()
  {
    return BIcon.std("braces.png");
  }

  private final static Logger log = BJsonSchemaService.childLogger(TYPE.getTypeName());
}
