/*
 * Handles the video event recall action for a Milestone DVR. It finds the ancestor BMilestoneDvr
 * and sends a refresh-around request, built from the action parameter, over the DVR's TCP session.
 * It then parses the reply into video events and passes them to eventListRetrieved. Any exception
 * inside the request block is printed and reported through fireRetrieveFailed with the same
 * parameter.
 */
package com.tridium.nmilestone.event;

import com.tridium.driver.util.DrUtil;
import com.tridium.nmilestone.BMilestoneDvr;
import com.tridium.nmilestone.messages.MilestoneEventRefreshAroundReq;
import com.tridium.nmilestone.messages.MilestoneEventRefreshAroundRsp;
import com.tridium.videoDriver.event.BRetrieveActionParam;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.event.BVideoEventRecall;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BMilestoneEventRecall
extends BVideoEventRecall {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  //////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  /** This Type instance. */
  public static final Type TYPE = Sys.loadType(BMilestoneEventRecall.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

	 public void doRetrieveEvents(BRetrieveActionParam param)
	  {
	    // The ancestor lookup and cast sit outside the try block, so an exception here is not
	    // routed to fireRetrieveFailed.
	    BMilestoneDvr dvr = (BMilestoneDvr)DrUtil.getParent(this, BMilestoneDvr.TYPE);

	    try
	    {
	      MilestoneEventRefreshAroundReq reqst = new MilestoneEventRefreshAroundReq();
	      reqst.setAddress(dvr.httpAddress());
	      reqst.setRetrieveActionParam(param);

	      // 20 second response timeout, retried twice
	      reqst.setResponseTimeOut(20000);
	      reqst.setRetryCount(2);

	      // The cast assumes the session returns the matching response type; a mismatch throws
	      // ClassCastException, which the catch below handles.
	      MilestoneEventRefreshAroundRsp rsp = (MilestoneEventRefreshAroundRsp)dvr.getTcpIsSession().sendRequest(reqst);
	      // Parsing is told the number of events requested in the action parameter.
	      rsp.fromInputStream(param.getNumEvents());
	      BVideoEvent ves[] = rsp.getVideoEvents();

	      eventListRetrieved(ves, param);
	    }
	    catch (Exception e)
	    {
		  e.printStackTrace();
	      // Listeners receive the failure with the original parameter so they can match it to
	      // their request.
	      fireRetrieveFailed(param);
	    }
	  }	
}
