/*
 * Forms the base of every node in a JSON schema tree. Each node finds its owning schema by walking
 * up the parent chain and caches it. At start, the node links the schema's schemaModified topic to
 * its handleSchemaEvent action, and while running it posts actions through the schema service.
 * Display-name changes and renames of member children fire schema events back to the schema. The
 * class also builds slash-separated schema paths and runs post processors over the subtree.
 */
package com.norderio.jsonToolkit.outbound.schema;

import com.norderio.jsonToolkit.outbound.schema.postprocess.BIPostProcessor;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.BSchemaEvent;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaConfigException;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;
import com.norderio.jsonToolkit.util.ParentLegal;

import java.util.Date;
import java.util.logging.Level;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

/**
 * The abstract base that both the schema itself and its nested members extend.
 */
@NiagaraType
@NiagaraAction(
  name = "handleSchemaEvent",
  parameterType = "BSchemaEvent",
  defaultValue = "BSchemaEvent.DEFAULT",
  flags = 2068)
 @SuppressWarnings("UnusedDeclaration")
public abstract class BJsonSchemaMember extends BComponent implements BIJsonSchemaMember {
  /*
  / ------------------------------------------------------------------------------------------
  / Slots - Actions
  / ------------------------------------------------------------------------------------------
   */

  /**
   * Slot for the {@code handleSchemaEvent} action.
   * @see #handleSchemaEvent(BSchemaEvent)
   */
  public static final Action handleSchemaEvent = newAction(2068, BSchemaEvent.DEFAULT, null);

  /**
   * Invoke the {@code handleSchemaEvent} action.
   * @see #handleSchemaEvent
   */
  public void handleSchemaEvent(BSchemaEvent parameter) {
    invoke(handleSchemaEvent, parameter, null);
  }

  /* ------------------------------------------------------------
      Type Information
     ------------------------------------------------------------ */

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaMember.class);

  /*
  / ------------------------------------------------------------------------------------------
  / Methods
  / ------------------------------------------------------------------------------------------
   */

  @Override
  public void started() {
    // receive schema events from the owning schema
    if (isRunning() && getLinks(handleSchemaEvent).length == 0) {
      // Linking the schema's schemaModified topic to handleSchemaEvent is what delivers schema
      // events to each member; the link is made once a run and is not saved with the member.
      setFlags(this.linkTo(getSchema(), BJsonSchema.schemaModified, handleSchemaEvent).getPropertyInParent(), Flags.TRANSIENT);
    }
  }

  @Override
  public void changed(Property property, Context context) {
    if (!isRunning()) return;
    // Only a slot named displayNames triggers an event; other changes are ignored at this level.
    if ("displayNames".equals(property.getName())) {
      getSchema().fireSchemaModified(BSchemaEvent.displayNameChanged);
    }
  }

  @Override
  public void added(Property property, Context context) {
    // Adding the displayNames slot counts as a display-name change, just like changing it.
    super.added(property, context);
    if ("displayNames".equals(property.getName())) {
      getSchema().fireSchemaModified(BSchemaEvent.displayNameChanged);
    }
  }

  @Override
  public boolean isChildLegal(BComponent child) {
    // Only schema members may be added as children, and a member that is a BIJsonProperty accepts
    // no children at all.
    return child instanceof BIJsonSchemaMember && !(this instanceof BIJsonProperty);
  }

  @Override
  public boolean isParentLegal(BComponent parent) {
    // The legality decision is delegated to ParentLegal with the schema and member types.
    return ParentLegal.is(getType(), parent.getType(), BJsonSchema.TYPE, BJsonSchemaMember.TYPE);
  }

  @Override
  public BIcon getIcon() {
    return BIcon.std("braces.png");
  }

  // actions are posted through the schema service while running
  @Override
  public IFuture post(Action action, BValue argument, Context cx) {
    // When not running, the action is not posted, and callers receive null instead of a future.
    if (isRunning()) {
      return BJsonSchemaService.post(this, action, argument, cx);
    }
    return null;
  }

  @Override
  public void renamed(Property property, String oldName, Context context) {
    // Only renames of slots holding schema members fire nameChanged; renaming any other slot does
    // not.
    if (property.getType().is(BIJsonSchemaMember.TYPE)) {
      getSchema().fireSchemaModified(BSchemaEvent.nameChanged);
    }
  }

  public java.lang.String getSchemaPath() {
    return getSchemaPath(null);
  }
  /**
   * Builds the path from the leaf upward. For a schema S containing obj, which contains val, val
   * calls obj with "val", obj calls S with "obj/val", and the result is "S/obj/val". A parent that
   * is not a member throws.
   */
  private java.lang.String getSchemaPath(java.lang.String pathAlreadyCreated) {
    if (!isRunning()) {
      return "unmounted";
    } else if (this instanceof BJsonSchema) {
      return getName() + (pathAlreadyCreated == null ? "" : '/' + pathAlreadyCreated);
    } else if (getParent() instanceof BJsonSchemaMember) {
      return ((BJsonSchemaMember)getParent()).getSchemaPath(
        getName() + (pathAlreadyCreated == null ? "" : '/' + pathAlreadyCreated)
      );
    }
    throw new JsonSchemaConfigException(getParent().getType() + " should not be parent of: " + getType());
  }

  void postProcessors(Exception e) {
    postProcessors(this, e);
  }

  /**
   * Walks the tree depth first, running a component's own post processors before descending into
   * each child component.
   */
  void postProcessors(BComponent component, Exception e) {
    for (BIPostProcessor postProcessor : component.getChildren(BIPostProcessor.class)) {
      postProcessor.postProcess(getSchema(), e);
    }
    for (BComponent child : component.getChildComponents()) {
      postProcessors(child, e);
    }
  }

  /*
  / ------------------------------------------------------------------------------------------
  / BIJsonSchemaMember
  / ------------------------------------------------------------------------------------------
   */

  private BJsonSchema mySchema;

  @Override
  public BJsonSchema getSchema() {
    // Once found, the schema is kept in mySchema and is not looked up again.
    if (mySchema != null) return mySchema;
    if (this instanceof BJsonSchema) {
      mySchema = (BJsonSchema)this;
    }
    else if (getParent() instanceof BIJsonSchemaMember) {
      mySchema = ((BIJsonSchemaMember) getParent()).getSchema();
    }
    if (mySchema != null) return mySchema;
    // A node with neither a schema ancestor nor a schema identity is a configuration error.
    throw new JsonSchemaConfigException(getParent().getType() + " should not be parent of: " + getType());
  }

  /**
   * Handles the linked action, so schema events normally arrive here asynchronously through post.
   */
  public void doHandleSchemaEvent(BSchemaEvent event) {
    onSchemaEvent(event);
  }

  /**
   * Visits descendants depth first in pre-order without handling the event on this node itself,
   * and runs on the caller's thread instead of being posted.
   */
  public void synchronousSchemaEvent(BSchemaEvent event) {
    for (BJsonSchemaMember child: getChildren(BJsonSchemaMember.class)) {
      child.onSchemaEvent(event);
      child.synchronousSchemaEvent(event);
    }
  }

  public java.lang.String schemaName() {
    return getSchema().getName();
  }

  void onSchemaEvent(BSchemaEvent event) {
    // The level check avoids building the message when FINE logging is off.
    if (JsonSchemaUtil.logger.isLoggable(Level.FINE)) JsonSchemaUtil.logger.fine(
      String.format(
        "%s: %s processing schema event %s",
        getSchema().getName(),
        getName(),
        event.getTag()
      )
    );
    // The time is updated for every event, including those subclasses do not act on.
    lastSchemaEventTime = new Date();
  }
  private Date lastSchemaEventTime = new Date();

  public Date getLastSchemaEventTime() {
    return lastSchemaEventTime;
  }
}
