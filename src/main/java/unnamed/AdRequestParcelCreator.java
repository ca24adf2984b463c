/*
 * Walks one field-tagged record in a Parcel: the object header gives the end position, then each
 * field header is read and its id picks a typed read (string, int, boolean or long) that moves the
 * position past the value. The values read are not stored anywhere, unknown ids are skipped whole,
 * and a final check ties the position to the recorded end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class AdRequestParcelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        // The loop stops once the read position reaches the end offset taken from the object
        // header, so fields of a following record are never consumed.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                case 14:
                case 17:
                    break;
                case 3:
                    ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    ParcelReader.readString(parcel, header);
                    break;
                case 6:
                    ParcelReader.readString(parcel, header);
                    break;
                case 7:
                    ParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    ParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    ParcelReader.readInt(parcel, header);
                    break;
                case 10:
                    ParcelReader.readString(parcel, header);
                    break;
                case 11:
                    ParcelReader.readLong(parcel, header);
                    break;
                case 12:
                    ParcelReader.readLong(parcel, header);
                    break;
                case 13:
                    ParcelReader.readInt(parcel, header);
                    break;
                case 16:
                    ParcelReader.readInt(parcel, header);
                    break;
                case 18:
                    ParcelReader.readString(parcel, header);
                    break;
                // Any field id not listed, such as 15 or 19, is handed to skipField with its
                // header so later fields can still be read.
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // Checks the final read position against the recorded end once the loop has finished.
        ParcelReader.ensureAtEnd(parcel, end);
        return parcel;
    }

    public final Object[] newArray(int i) {
        return null;
    }
}
