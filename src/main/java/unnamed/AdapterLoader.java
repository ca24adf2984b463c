package unnamed;

import android.os.RemoteException;

@AdComponent
public class AdapterLoader {
    public static RtbAdapter createAdapter(String className)
            throws RemoteException {
        try {
            Object adapterClass = Class.forName(className, false, AdapterLoader.class.getClassLoader());
            RtbAdapterBase adapter = (RtbAdapterBase) ((Class) adapterClass).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            RtbAdapterWrapper wrapper = new RtbAdapterWrapper(adapter);
            return wrapper;
        } catch (Throwable e) {
            throw new RemoteException();
        }
    }
}
