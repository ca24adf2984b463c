/*
 * Walks one field-tagged record in a Parcel in the same way: the object header yields the end
 * offset, and each field id from 2 to 10 gets a typed read (mostly boolean, plus an int at 4, a
 * float at 6 and a long at 7) that advances past the value without keeping it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdSizeParcelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        // Reads field after field until the position reaches the end offset from the header.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    ParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    ParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    ParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    ParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    ParcelReader.readFloat(parcel, header);
                    break;
                case 7:
                    ParcelReader.readLong(parcel, header);
                    break;
                case 8:
                    ParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    ParcelReader.readBoolean(parcel, header);
                    break;
                case 10:
                    ParcelReader.readBoolean(parcel, header);
                    break;
                // Ids outside 2 to 10 go to skipField so the loop can move on to the next field
                // header.
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        return parcel;
    }

    public final Object[] newArray(int i) {
        return null;
    }
}
