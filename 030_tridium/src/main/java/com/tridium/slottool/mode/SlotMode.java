package com.tridium.slottool.mode;

import com.tridium.slottool.CodeGenerator;
import com.tridium.slottool.parsers.baja.AstAction;
import com.tridium.slottool.parsers.baja.AstActionBlock;
import com.tridium.slottool.parsers.baja.AstProperty;
import com.tridium.slottool.parsers.baja.AstPropertyBlock;
import com.tridium.slottool.parsers.baja.AstTopic;
import com.tridium.slottool.parsers.baja.AstTopicBlock;

/**
 * SlotMode defines a plugin to process the slot parse
 * tree and emit generated output: property getters/setters,
 * action constants/signatures, and topics constants/signatures.
 * The block and slot methods return void, and are expected to use the
 * CodeGenerator APIs to emit their output.
 */
public class SlotMode
{

  /**
   * Source expression used by generated code for the class type; subclasses may replace it.
   */
  public String getType()
  {
    return "TYPE";
  }

  /**
   * Every hook here emits nothing, so a subclass overrides only the parts it extends.
   */
  public void typeDeclaration(CodeGenerator g)
  {
  }

  public void propertyBlock(CodeGenerator g, AstPropertyBlock node)
  {
  }

  public void actionBlock(CodeGenerator g, AstActionBlock node)
  {
  }

  public void topicBlock(CodeGenerator g, AstTopicBlock node)
  {
  }

  public void property(CodeGenerator g, AstProperty node)
  {
  }

  public void action(CodeGenerator g, AstAction node)
  {
  }

  public void topic(CodeGenerator g, AstTopic node)
  {
  }

}
