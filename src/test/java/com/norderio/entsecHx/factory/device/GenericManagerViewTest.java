package com.norderio.entsecHx.factory.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.HxPage;
import com.norderio.entsecHx.factory.SmartCommandArray;
import com.norderio.entsecHx.factory.handlers.CommandHandler;
import com.norderio.entsecHx.factory.handlers.StepHandler;
import com.tridium.nrio.BNrio16Module;
import com.tridium.smartTableHx.DialogWizardCommand;
import com.tridium.smartTableHx.SmartCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.control.BNumericWritable;
import javax.baja.hx.HxOp;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Test;

/** A device's manager made from the generic manager view: its wizard offers the registered steps in turn, and the last step's command adds a point to the device. */
public class GenericManagerViewTest
{
  /** The manager a driver module makes from the generic view: a choice of what to do, then a step whose OK adds a numeric point of the posted name. */
  static class PointsManagerView extends BHxGenericManagerView
  {
    PointsManagerView()
    {
      StepHandler add = new StepHandler(this).stepName("addPoint").registerCommandHandler(new CommandHandler(this)
      {
        public void handle(HxOp op)
        {
          ((BNrio16Module)op.get()).getPoints().add(op.getFormValue("pointName"), new BNumericWritable());
        }
      });
      StepHandler choose = new StepHandler(this).stepName("choose").stepComment("What to do").addNextStep(add);
      registerStepHandler(choose);
      registerStepHandler(add);
    }
  }

  @Test
  public void wizardStepsLeadToTheCommandThatAddsAPoint() throws Exception
  {
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    BNrio16Module module = new BNrio16Module();
    module.setAddress(3);
    st.add("module", module);
    PointsManagerView view = new PointsManagerView();
    HxPage page = new HxPage();

    view.write(page.op(module));
    assertTrue(page.out(), page.out().startsWith("<button id='save' ") && page.out().contains("'>GenericManageCommand</button>")
      && page.out().contains("name=\"sheet.address.value\"  value=\"3\""));
    assertEquals("choose", view.getManageCommand().getFirstStepName(page.op(module)));

    DialogWizardCommand.Step choose = view.getManageCommand().getStep("choose", page.op(module));
    choose.open(page.op(module));
    assertTrue(page.out(), page.out().contains("<p>What to do</p>") && page.out().contains("value=\\'addPoint\\' checked"));
    assertEquals("addPoint", choose.handle(page.op(module, "nextStep", "addPoint")));

    view.getManageCommand().getStep("addPoint", page.op(module)).open(page.op(module));
    Matcher ok = Pattern.compile("hx.fireEvent\\(&quot;[^&]*&quot;,&quot;(\\w+)&quot;\\)").matcher(page.out());
    assertTrue(page.out(), ok.find());
    view.getCommand(ok.group(1)).handle(page.op(module, "pointName", "Flow"));
    assertTrue(module.getPoints().get("Flow") instanceof BNumericWritable);
  }

  /** A command appended at the back of an empty command list is its only command. */
  @Test
  public void appendBackOnAnEmptyCommandListAddsTheCommand()
  {
    SmartCommand cmd = new SmartCommand(new PointsManagerView());
    assertArrayEquals(new SmartCommand[] { cmd }, SmartCommandArray.make(new SmartCommand[0]).appendBack(cmd));
  }

  @After
  public void stop()
  {
    Sys.setStation(null);
  }

  private BStation st;
}
