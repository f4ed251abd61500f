/*
 * Stand-in for the IM SDK (nd.sdp.android.im.sdk.group.roles), the maker's separate library: the roles of each
 * group, kept in memory as the group service defines them (setRole); a role not defined comes as null.
 */
package nd.sdp.android.im.sdk.group.roles;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import nd.sdp.android.im.sdk.group.roles.http.RoleInfo;
import rx.Observable;

public enum GroupRoleManager {
    INSTANCE;

    private final Map<String, RoleInfo> mRoles = new ConcurrentHashMap<>();

    public void setRole(String gid, RoleInfo role) {
        mRoles.put(gid + "/" + role.getId(), role);
    }

    public Observable<RoleInfo> getRoleByIdObservable(Context context, final String gid, final int roleId) {
        return Observable.fromCallable(new Callable<RoleInfo>() {
            @Override
            public RoleInfo call() {
                return mRoles.get(gid + "/" + roleId);
            }
        });
    }
}
