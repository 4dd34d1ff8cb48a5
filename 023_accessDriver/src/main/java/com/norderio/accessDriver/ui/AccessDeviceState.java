/*
 * Keeps the device manager's learn job across navigation. saveForOrd stores the job and drops
 * every discovery subscription. restoreForOrd puts the job back into the learn pane and
 * resubscribes, but only if the job is still mounted.
 */
package com.norderio.accessDriver.ui;

import javax.baja.driver.ui.device.DeviceState;
import javax.baja.job.BJob;
import javax.baja.workbench.mgr.BAbstractManager;

public class AccessDeviceState  extends DeviceState {
	BJob jobToRemember;


	@Override
	protected void restoreForOrd(BAbstractManager m)
	{
		super.restoreForOrd(m);

		BAccessDeviceManager Xm = (BAccessDeviceManager)m;

		// With no saved job, or one no longer mounted, the restored manager gets no learn job.
		if (jobToRemember != null)
		{
			if (jobToRemember.isMounted())
			{
				Xm.getLearn().setJob(jobToRemember);
				Xm.discoveryListSubscriber.subscribe(jobToRemember, 2);
			}
		}
	}



	@Override
	protected void saveForOrd(BAbstractManager m)
	{
		super.saveForOrd(m);

		BAccessDeviceManager Xm = (BAccessDeviceManager)m;

		jobToRemember = Xm.getLearn().getJob();

		Xm.discoveryListSubscriber.unsubscribeAll();	//Don't care about this job anymore...
	}



}
