/*
 * Looks up a stored ticket for the verify object named by the first task parameter. If one exists,
 * it posts that ticket, the device source, the language and the manufacturer to the server's
 * gotoverify endpoint in the background. The task's result is the server's result code, -202 when
 * no ticket is stored, or -203 when the request throws a ServerException.
 */
package com.lenovo.lsf.lenovoid.userauth.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lenovo.lsf.lenovoid.data.DataStore;
import com.lenovo.lsf.lenovoid.net.HttpMethod;
import com.lenovo.lsf.lenovoid.net.RequestSender;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.lenovo.lsf.lenovoid.net.ServerException;
import com.lenovo.lsf.lenovoid.net.ServerResponse;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.Logger;

public abstract class GotoVerifyTask extends AsyncTask {
	private Context mContext;

	public GotoVerifyTask(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Callers must pass String values; only the first element is read, as both the lookup key
		// and the verifyobject value.
		String[] verifyObject = (String[])params;
		int result;
		Context ctx = mContext;
		String lsfuTgt = DataStore.getInstance().getValue(ctx, "TgtData", verifyObject[0]);
		if(lsfuTgt == null){
			result = -202;
		}else{
			String source = DeviceInfo.getSource(ctx);
			String language = DeviceInfo.getLanguage(ctx);
			String devicevendor =  Build.MANUFACTURER;
			String controller = "accounts/1.2/v/gotoverify";
			// Names and values alternate, so each even index holds a parameter name and the index
			// after it holds that parameter's value.
			String[] params_COVERT = new String[] {
					"source", source, "lang", language, "lpsutgt", lsfuTgt, "verifyobject",verifyObject[0],"devicevendor",devicevendor
			};
			String requesturl = ResourceHelper.getServerUrl(ctx);
			ServerResponse response = null;
			try {
				response = RequestSender.sendRequest(ctx, HttpMethod.POST, requesturl, controller, params_COVERT, null);
				result = RequestSender.getResultCode(response);
			}  catch (ServerException e1) {
				Logger.error("LenovoIdServerApi", "getVerifyCodeOrLink", e1);
				result = -203;
			}
		}
			return result;
	}
}
