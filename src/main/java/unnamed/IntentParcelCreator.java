/*
 * Walks one field-tagged record in a Parcel: ids 2 to 8 each hold an int and id 9 holds an Intent
 * read through Intent.CREATOR, with each read moving the position past its value. Unknown ids are
 * skipped, and the final position is checked against the end offset from the object header.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentParcelCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel p) {
        int end = ParcelReader.readObjectHeader(p);
        // Stops when the position reaches the end offset, leaving any data that follows untouched.
        while (p.dataPosition() < end) {
            int header = ParcelReader.readFieldHeader(p);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    ParcelReader.readInt(p, header);
                    break;
                case 3:
                    ParcelReader.readInt(p, header);
                    break;
                case 4:
                    ParcelReader.readInt(p, header);
                    break;
                case 5:
                    ParcelReader.readInt(p, header);
                    break;
                case 6:
                    ParcelReader.readInt(p, header);
                    break;
                case 7:
                    ParcelReader.readInt(p, header);
                    break;
                case 8:
                    ParcelReader.readInt(p, header);
                    break;
                case 9:
                    Intent intent = ParcelReader.readParcelable(p, header, Intent.CREATOR);
                    break;
                default:
                    // Unlisted ids, such as 1 or 10, are handed to skipField so later fields still
                    // line up.
                    ParcelReader.skipField(p, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(p, end);
        return p;
    }

    public final Object[] newArray(int size) {
        return null;
    }
}
