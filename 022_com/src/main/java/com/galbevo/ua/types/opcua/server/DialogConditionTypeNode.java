/*
 * Dialog condition node that labels its dialog state and handles responses. A response is accepted
 * only while the dialog is active and its index lies within the response options; the dialog is
 * then closed, the choice recorded and an event fired.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.core.StatusCodes;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2830")
public class DialogConditionTypeNode extends DialogConditionTypeNodeBase {

  /**
   * @see DialogConditionTypeNodeBase#DialogConditionTypeNodeBase(UaNode.Parameters)
   */
  protected DialogConditionTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }

  /**
   * Call the super.afterCreate and then sets the state fields.
   */
  @Override
  public void afterCreate() {
    super.afterCreate();

    // Labels for the two values of the dialog state, set once the inherited setup has run.
    getDialogStateNode().setTrueState(new LocalizedText("Active"));
    getDialogStateNode().setFalseState(new LocalizedText("Inactive"));
  }

  @Override
  protected void onRespond(ServiceContext context, Integer selectedResponse) throws StatusException {
    // An id of true means the dialog is active; answering a closed dialog is refused.
    if (!getDialogStateNode().isId()) {
      throw new StatusException(StatusCodes.Bad_DialogNotActive);
    }


    // Indexes the response options: with three options, 0 to 2 pass and 3 is rejected. The Integer
    // is unboxed, so a null throws NullPointerException.
    if (selectedResponse >= getResponseOptionSet().length) {
      throw new StatusException(StatusCodes.Bad_DialogResponseInvalid);
    }

    // The state is closed and the response stored before the event, so the event carries both.
    getDialogStateNode().setId(false);
    setLastResponse(selectedResponse);
    triggerEvent(DateTime.currentTime(), null, null);
  }

  @Override
  protected void onRespond2(ServiceContext context, Integer selectedResponse, LocalizedText okResponse) throws StatusException {
    // This response variant is always refused.
    throw new StatusException(StatusCodes.Bad_NotImplemented);
  }

}
