package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCreator
        implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return null;
    }

    // Fields 1-3 are read and discarded; the parcel itself is returned.
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int paramParcel = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < paramParcel) {
            int k = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(k)) {
                default:
                    ParcelReader.skipField(parcel, k);
                    break;
                case 1:
                    ParcelReader.skipField(parcel, k);
                    break;
                case 2:
                    ParcelReader.skipField(parcel, k);
                    break;
                case 3:
                    ParcelReader.skipField(parcel, k);
            }
        }
        ParcelReader.ensureAtEnd(parcel, paramParcel);
        return parcel;
    }
}
