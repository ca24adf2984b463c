package unnamed;

import android.os.RemoteException;

@AdComponent
public class AdapterLoader {
    public static RtbAdapter createAdapter(String paramString)
            throws RemoteException {
        try {
            Object localObject = Class.forName(paramString, false, AdapterLoader.class.getClassLoader());
            RtbAdapterBase localAdapter = (RtbAdapterBase) ((Class) localObject).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            RtbAdapterWrapper localWrapper = new RtbAdapterWrapper(localAdapter);
            return localWrapper;
        } catch (Throwable localThrowable) {
            throw new RemoteException();
        }
    }
}
