/*
 * Identifies one cached user-info entry by component, uid and extra parameters, and can be passed
 * between processes as a Parcelable. Equality compares all three fields. The hash is computed once
 * from the same three fields, both when the key is built directly and when it is rebuilt from a
 * Parcel. The protected Parcel constructor, which CREATOR calls, reads fields back in the order
 * writeToParcel wrote them.
 */
package com.nd.sdp.userinfoview.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.ent.MapUtil;
import com.nd.ent.StringUtil2;
import com.nd.sdp.imapp.fix.Hack;

import java.util.HashMap;
import java.util.Map;

/**
 * User Info索引
 */
public class InfoKey implements Parcelable {
    /**
     * 索引的组件
     */
    private final String mComponent;

    /**
     * 索引的UID
     */
    private final long mUid;

    /**
     * 额外参数
     */
    private final Map<String, String> mExtraParams;

    /**
     * Holds the cached result of hashCodeInternal. The map is kept by reference and is not copied,
     * so changing its contents after construction leaves this value stale.
     */
    private int mHashCode;

    public InfoKey(String pComponent, long pUid, Map<String, String> pExtraParams) {
        mComponent = pComponent;
        mUid = pUid;
        mExtraParams = pExtraParams;
        mHashCode = hashCodeInternal();
        if(Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getComponent() {
        return mComponent;
    }

    public long getUid() {
        return mUid;
    }

    public Map<String, String> getExtraParams() {
        return mExtraParams;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }

        InfoKey objItem = (InfoKey) o;

        // Compares the cheapest field first (the primitive uid), then the component, then the map.
        if (mUid != objItem.mUid) {
            return false;
        }

        if (!StringUtil2.isEqual(mComponent, objItem.mComponent)) {
            return false;
        }

        return MapUtil.mapsEqual(mExtraParams, objItem.mExtraParams);
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    private int hashCodeInternal() {
        int result;
        result = (mComponent != null ? mComponent.hashCode() : 0);
        // Folds the 64-bit uid into an int by XOR of its high and low halves. For uid 5 the high
        // half is 0, so the result is 5.
        result = 31 * result + (int) (mUid ^ (mUid >>> 32));
        result = 31 * result + (mExtraParams != null ? mExtraParams.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mComponent);
        dest.writeLong(this.mUid);
        if (this.mExtraParams == null) {
            // -1 marks absent extra params
            dest.writeInt(-1);
            return;
        }
        // The size prefix tells the reader how many key/value string pairs follow. An empty map
        // writes 0 and no pairs, unlike the -1 written for null.
        dest.writeInt(this.mExtraParams.size());
        for (Map.Entry<String, String> entry : this.mExtraParams.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    protected InfoKey(Parcel in) {
        this.mComponent = in.readString();
        this.mUid = in.readLong();
        // Must read in exactly the order writeToParcel wrote: component, uid, then size. Any
        // negative size restores a null map, not an empty one.
        int mExtraParamsSize = in.readInt();
        if (mExtraParamsSize < 0) {
            this.mExtraParams = null;
        } else {
            this.mExtraParams = new HashMap<>(mExtraParamsSize);
            for (int i = 0; i < mExtraParamsSize; i++) {
                String key = in.readString();
                String value = in.readString();
                this.mExtraParams.put(key, value);
            }
        }
        mHashCode = hashCodeInternal();
    }

    public static final Creator<InfoKey> CREATOR = new Creator<InfoKey>() {
        {
            if(Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public InfoKey createFromParcel(Parcel source) {
            return new InfoKey(source);
        }

        @Override
        public InfoKey[] newArray(int size) {
            return new InfoKey[size];
        }
    };
}
