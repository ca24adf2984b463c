/*
 * Stand-in for a part of the ad SDK's internals (an ad service, not rebuilt): the reader of the
 * fields of a parcelled object. Here an object is its length in bytes, then its fields; each field
 * is a header (field id in the low 16 bits, the value's length in bytes in the high 16) and its
 * value as the Parcel writes it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelReader {
    static int readObjectHeader(Parcel parcel) {
        int length = parcel.readInt();
        return parcel.dataPosition() + length;
    }

    static int readFieldHeader(Parcel parcel) {
        return parcel.readInt();
    }

    static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    static String readString(Parcel parcel, int header) {
        return parcel.readString();
    }

    static int readInt(Parcel parcel, int header) {
        return parcel.readInt();
    }

    static boolean readBoolean(Parcel parcel, int header) {
        return parcel.readInt() != 0;
    }

    static long readLong(Parcel parcel, int header) {
        return parcel.readLong();
    }

    static float readFloat(Parcel parcel, int header) {
        return parcel.readFloat();
    }

    static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return creator.createFromParcel(parcel);
    }

    static void skipField(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + (header >>> 16));
    }

    static void ensureAtEnd(Parcel parcel, int end) {
        parcel.setDataPosition(end);
    }
}
