/*
 * Parcelable.Creator for DefaultProgressEvent. createFromParcel rebuilds an event through
 * DefaultProgressEvent.fromParcel, and newArray returns a typed DefaultProgressEvent array, not a
 * plain Object array.
 */
package anetwork.channel.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.imapp.fix.Hack;

final class DefaultProgressEventCreator implements Parcelable.Creator {

    DefaultProgressEventCreator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DefaultProgressEvent createProgressEvent(Parcel parcel) {
        return DefaultProgressEvent.fromParcel(parcel);
    }

    public DefaultProgressEvent[] newProgressEventArray(int size) {
        return new DefaultProgressEvent[size];
    }

    @Override
    public Object[] newArray(int size) {
        return this.newProgressEventArray(size);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createProgressEvent(source);
    }
}
