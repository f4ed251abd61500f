/*
 * Stand-in for the IM SDK's public-account part (nd.sdp.android.im.contact.psp), the maker's separate library:
 * publishes the followed accounts each time the account list is (re)loaded; a new subscriber gets the latest list.
 * (The constant's spelling is the SDK's.)
 */
package nd.sdp.android.im.contact.psp;

import java.util.List;

import nd.sdp.android.im.contact.psp.bean.OfficialAccountDetail;
import rx.Observable;
import rx.subjects.BehaviorSubject;

public enum PspInitPublisher {
    INTSANCE;

    private final BehaviorSubject<List<OfficialAccountDetail>> mPublisher = BehaviorSubject.create();

    public Observable<List<OfficialAccountDetail>> getInitPublisher() {
        return mPublisher;
    }

    public void publish(List<OfficialAccountDetail> accounts) {
        mPublisher.onNext(accounts);
    }
}
