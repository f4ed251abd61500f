/*
 * Parcelable.Creator for ParcelableHeader. createFromParcel rebuilds a header through
 * ParcelableHeader.fromParcel, and newArray returns a typed ParcelableHeader array, not a plain
 * Object array.
 */
package anetwork.channel.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.imapp.fix.Hack;

final class ParcelableHeaderCreator implements Parcelable.Creator {

    ParcelableHeaderCreator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ParcelableHeader createHeader(Parcel parcel) {
        return ParcelableHeader.fromParcel(parcel);
    }

    public ParcelableHeader[] newHeaderArray(int size) {
        return new ParcelableHeader[size];
    }

    @Override
    public Object[] newArray(int size) {
        return this.newHeaderArray(size);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createHeader(source);
    }
}
