/*
 * Starts the shared push service unless a running service already has its class name. The running
 * services are scanned first. If none matches, the installed packages are scanned for one that
 * declares a service with that name, and it is started through the ISDGPushService action bound to
 * that package. Class names are compared case-insensitively, and only the first match is used.
 * Nothing happens when the service is already running or when no package declares it.
 */
package com.belvatro.sdgpushnotificationservice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.List;

public class GPushInterfaceExtend
{
    public static final String GPUSH_SERVICE_CLASS_NAME = "com.belvatro.sdgpushnotificationservice.GPushService";
    /**
     * The same action string that both push receivers use for the service intent.
     */
    public static final String GPUSH_SERVICE_ACTION_NAME = "com.belvatro.sdgpushnotificationservice.ISDGPushService";

    public static void startGPushService(Context context)
    {
        if (context == null)
            return;

        ActivityManager oActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String strRunningGPushServicePkgName = null;

        if (oActivityManager != null)
        {
            // Integer.MAX_VALUE asks for every running service rather than a capped number.
            List<ActivityManager.RunningServiceInfo> oRunningServices = oActivityManager.getRunningServices(Integer.MAX_VALUE);

            if (oRunningServices != null)
            {
                for (ActivityManager.RunningServiceInfo oServiceInfo : oRunningServices)
                {
                    String strServiceClassName = oServiceInfo.service.getClassName();

                    if (strServiceClassName.equalsIgnoreCase(GPUSH_SERVICE_CLASS_NAME))
                    {
                        strRunningGPushServicePkgName = oServiceInfo.service.getPackageName();
                        break;
                    }
                }
            }
        }

        // The package scan runs only when no running instance was found.
        if (strRunningGPushServicePkgName == null || strRunningGPushServicePkgName.isEmpty())
        {
            PackageManager oPackageManager = context.getPackageManager();
            Intent oGPushServiceIntent = null;

            if (oPackageManager != null)
            {
                // GET_SERVICES fills PackageInfo.services. Packages that declare no services leave
                // it null and are skipped.
                List<PackageInfo> oInstalledPackages = oPackageManager.getInstalledPackages(PackageManager.GET_SERVICES);

                if (oInstalledPackages != null)
                {
                    for (PackageInfo oPackageInfo : oInstalledPackages)
                    {
                        boolean bIsFindGPushServiceComponent = false;

                        if (oPackageInfo.services == null)
                            continue;

                        for (ServiceInfo oServiceInfo : oPackageInfo.services)
                        {
                            if (oServiceInfo.name.equalsIgnoreCase(GPUSH_SERVICE_CLASS_NAME))
                            {
                                // The intent names only the action and the package, and the
                                // platform resolves the service inside that package.
                                oGPushServiceIntent = new Intent(GPUSH_SERVICE_ACTION_NAME);
                                oGPushServiceIntent.setPackage(oServiceInfo.packageName);
                                bIsFindGPushServiceComponent = true;
                                break;
                            }
                        }

                        // Ends the outer scan at the first package found, so when several packages
                        // declare the service, the earliest one in the list wins.
                        if (bIsFindGPushServiceComponent)
                            break;
                    }

                    if (oGPushServiceIntent != null)
                        context.startService(oGPushServiceIntent);
                }
            }
        }
    }
}
