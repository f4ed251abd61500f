/*
 * Base text view for one user-info particle, kept to a single line with an ellipsis at the end. It
 * stores the user info entity, an InfoKey and a create id through IParticle setters and keeps them
 * across state save and restore through the nested SavedState. Unlike the icon counterpart, it
 * does not override measuring, and its setMaxWidth does nothing, so layout follows plain TextView
 * rules.
 */
package com.nd.sdp.userinfoview.single.internal.view.types.s;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.nd.ent.ViewIdGenerator;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.InfoKey;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.single.internal.view.types.IParticle;

/**
 * text的超类
 */
public abstract class TSupper extends AppCompatTextView implements IParticle {

    /**
     * Protected so subclasses can read it; null until setDbUserInfo or a restore sets it, and
     * isMono and isAuto then return false.
     */
    protected DBUserInfo mInfo;
    private InfoKey mInfoKey;
    private long mCreateId;

    public TSupper(Context context) {
        super(context);
        // A view id is needed for Android to save and restore this view's instance state.
        setId(ViewIdGenerator.generateId());
        setMaxLines(1);
        // Together with the one-line limit, text that is too long is cut at the end and shows an
        // ellipsis instead of wrapping.
        setEllipsize(TextUtils.TruncateAt.END);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    @CallSuper
    protected void onAttachedToWindow() {
        // @CallSuper: overrides must call through so TextView's attach handling still runs.
        super.onAttachedToWindow();
    }

    @Override
    @CallSuper
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // TextView's own state is wrapped inside SavedState so the super class keeps its part.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.mDBUserInfo = mInfo;
        savedState.mInfoKey = mInfoKey;
        savedState.mCreateId = mCreateId;

        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any state that is not this SavedState is handed to the super class untouched, and the
        // three fields keep their current values.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        // The unwrapped super state goes back to TextView first, then the fields are copied out.
        super.onRestoreInstanceState(savedState.getSuperState());
        mInfo = savedState.mDBUserInfo;
        mInfoKey = savedState.mInfoKey;
        mCreateId = savedState.mCreateId;
    }

    @Override
    @CallSuper
    public void setDbUserInfo(DBUserInfo info) {
        // Marked @CallSuper: an override that skips this leaves mInfo unchanged for isMono, isAuto
        // and state saving.
        mInfo = info;
    }

    @Override
    public void setInfoKey(InfoKey key) {
        mInfoKey = key;
    }

    @Override
    public InfoKey getInfoKey() {
        return mInfoKey;
    }

    @Override
    public void setCreateId(long reqId) {
        mCreateId = reqId;
    }

    @Override
    public long getCreateId() {
        return mCreateId;
    }

    @Override
    public DBUserInfo getDbUserInfo() {
        return mInfo;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * Empty here, so reset clears no stored field.
     */
    @Override
    public void reset() {

    }

    @Override
    public void setMaxWidth(float maxWidth) {
    }

    @Override
    public int getType() {
        // TYPE_UNDEFINED unless a subclass overrides this.
        return TYPE_UNDEFINED;
    }

    @Override
    public boolean isMono() {
        // A null info entity gives false.
        return mInfo != null && mInfo.isMono();
    }

    @Override
    public boolean isAuto() {
        return mInfo != null && mInfo.isAuto();
    }

    /**
     * Writes and reads in one fixed order (super state, info, key, create id); both sides must
     * stay in step.
     */
    public static class SavedState extends BaseSavedState {
        private DBUserInfo mDBUserInfo;
        private InfoKey mInfoKey;
        private long mCreateId;

        SavedState(Parcelable superState) {
            super(superState);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        private SavedState(Parcel in) {
            super(in);
            // Uses each entity's class loader so the parcel can rebuild that Parcelable type.
            mDBUserInfo = in.readParcelable(DBUserInfo.class.getClassLoader());
            mInfoKey = in.readParcelable(InfoKey.class.getClassLoader());
            mCreateId = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(mDBUserInfo, flags);
            out.writeParcelable(mInfoKey, flags);
            out.writeLong(mCreateId);
        }

        /**
         * Parcelable requires this static CREATOR field; the framework calls it to rebuild saved
         * state from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
