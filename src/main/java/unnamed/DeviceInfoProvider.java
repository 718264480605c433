/*
 * Reports the device model, SDK level and brand from android.os.Build, and default-locale details;
 * the constructor ignores its holder.
 */
package unnamed;

import android.os.Build;

import java.util.Locale;

public class DeviceInfoProvider
{
	public DeviceInfoProvider(ContextHolder holder) {}

	public String getModel()
	{
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public int getSdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	public String getLanguage()
	{
		// Gives a display name such as "English", whereas getCountry gives a code such as "US".
		return Locale.getDefault().getDisplayLanguage();
	}

	public String getCountry()
	{
		return Locale.getDefault().getCountry();
	}

	public String getBrand()
	{
		return Build.BRAND;
	}
}
