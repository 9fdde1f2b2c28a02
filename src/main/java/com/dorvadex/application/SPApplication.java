/*
 * Keeps the running application reachable as a static instance and owns its DataManager. The
 * DataManager is built in onCreate. The first non-null context passed to setAppContext binds
 * SPDownloadService, and the connection callbacks then give the service from its binder to that
 * DataManager, or clear it on disconnect.
 */
package com.dorvadex.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalnomex.applicationstorage.DataManager;
import com.fenvilia.service.SPDownloadService;

/**
 * An Extension to 'Application', to hold context data
 *
 */
public class SPApplication extends Application
{
    private static SPApplication Instance;
    public Context Context;
    public DataManager DataManager;

    public SPApplication()
    {
        // Recording the instance at construction lets getInstance return it from anywhere once the
        // framework has created the application.
        Instance = this;
    }

    public static SPApplication getInstance()
    {
        return Instance;
    }

    public void setAppContext(Context context)
    {
        // Binding happens only once, and later calls made while a context is already stored only
        // replace that context.
        if ((context != null) && (Context == null))
        {
            Intent intent = new Intent(context, SPDownloadService.class);
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }

        Context = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DataManager = new DataManager(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unbindService(mConnection);
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder binder) {
            SPDownloadService.SPBinder b = (SPDownloadService.SPBinder)binder;
            DataManager.setDownloadService(b.getService());
        }

        public void onServiceDisconnected(ComponentName className) {
            DataManager.setDownloadService(null);
        }
    };
}
