/*
 * Parcelable.Creator for DefaultFinishEvent. createFromParcel rebuilds an event through
 * DefaultFinishEvent.fromParcel, and newArray returns a typed DefaultFinishEvent array, not a
 * plain Object array.
 */
package anetwork.channel.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.sdp.imapp.fix.Hack;

final class DefaultFinishEventCreator implements Parcelable.Creator {

    DefaultFinishEventCreator() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DefaultFinishEvent createEvent(Parcel parcel) {
        return DefaultFinishEvent.fromParcel(parcel);
    }

    public DefaultFinishEvent[] newEventArray(int size) {
        return new DefaultFinishEvent[size];
    }

    @Override
    public Object[] newArray(int size) {
        return this.newEventArray(size);
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return this.createEvent(source);
    }
}
