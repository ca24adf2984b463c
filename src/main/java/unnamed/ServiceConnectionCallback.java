package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsService;

public abstract class ServiceConnectionCallback implements ServiceConnection {
	/**
	 * Invoked by the android framework, it redirects to the abstract method
	 * with a nicer API.
	 */
	public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		onConnected(componentName, new TabsClient(ICustomTabsService.Stub.asInterface(iBinder), componentName) {

		});

	}

	/** Notifies that the provided connection has been established. */
	public abstract void onConnected(ComponentName componentName, TabsClient connection);
}
