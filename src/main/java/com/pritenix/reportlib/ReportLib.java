/*
 * Starts an upload as soon as it is constructed, with callbacks that ignore both the result and
 * any error.
 */
package com.pritenix.reportlib;

import android.app.Activity;

public class ReportLib {
	Activity mContext;

	public ReportLib(Activity context,ParamBuilder paramBuild) {
		mContext=context;
		
		UploadLog log=new UploadLog(paramBuild, new UploadLog.UploadResult() {
			
			@Override
			public void onFinish(String resultString) {
								
			}
			
			@Override
			public void onError(String errorCauses) {
								
			}
		});
		log.start();
	}
}
