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
        int paramParcel = ParcelFieldReader.validateHeader(parcel);
        while (parcel.dataPosition() < paramParcel) {
            int k = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(k)) {
                default:
                    ParcelFieldReader.skipField(parcel, k);
                    break;
                case 1:
                    ParcelFieldReader.readField(parcel, k);
                    break;
                case 2:
                    ParcelFieldReader.readField(parcel, k);
                    break;
                case 3:
                    ParcelFieldReader.readField(parcel, k);
            }
        }
        ParcelFieldReader.ensureAtEnd(parcel, paramParcel);
        return parcel;
    }
}
