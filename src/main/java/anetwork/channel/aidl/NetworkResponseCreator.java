/*
 * Parcelable.Creator for NetworkResponse. createFromParcel rebuilds a response through
 * NetworkResponse.fromParcel, and newArray returns a typed NetworkResponse array, not a plain
 * Object array.
 */
package anetwork.channel.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.imapp.fix.Hack;

final class NetworkResponseCreator implements Parcelable.Creator {

    NetworkResponseCreator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public NetworkResponse createNetworkResponse(Parcel parcel) {
        return NetworkResponse.fromParcel(parcel);
    }

    public NetworkResponse[] newNetworkResponseArray(int size) {
        return new NetworkResponse[size];
    }

    @Override
    public Object[] newArray(int size) {
        return this.newNetworkResponseArray(size);
    }

    @Override
    public Object createFromParcel(Parcel source){
        return this.createNetworkResponse(source);
    }
}
