/*
 * Parcelable creator that walks a length-prefixed object in a parcel and skips every field.
 */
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
        // The header gives the data position where this object ends.
        int end = ParcelReader.readObjectHeader(parcel);
        // The loop relies on skipField moving the position forward past each field, whatever its
        // id.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
                case 1:
                    ParcelReader.skipField(parcel, header);
                    break;
                case 2:
                    ParcelReader.skipField(parcel, header);
                    break;
                case 3:
                    ParcelReader.skipField(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the object's end.
        ParcelReader.ensureAtEnd(parcel, end);
        return parcel;
    }
}
