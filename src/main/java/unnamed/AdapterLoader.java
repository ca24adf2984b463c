/*
 * Creates a bidding adapter from a class name given at runtime and returns it wrapped in
 * RtbAdapterWrapper.
 */
package unnamed;

import android.os.RemoteException;

@AdComponent
public class AdapterLoader {
    public static RtbAdapter createAdapter(String className)
            throws RemoteException {
        try {
            // The false flag loads the class without running its static initializers. This class's
            // own loader is used.
            Class<?> adapterClass = Class.forName(className, false, AdapterLoader.class.getClassLoader());
            RtbAdapterBase adapter = (RtbAdapterBase) adapterClass.getDeclaredConstructor().newInstance();
            return new RtbAdapterWrapper(adapter);
        } catch (Throwable e) {
            throw new RemoteException();
        }
    }
}
