package com.nd.uc.thirdLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nd.uc.thirdLogin.common.ThirdLoginParam;
import com.nd.uc.thirdLogin.platform.LoginCallback2;
import com.nd.uc.thirdLogin.platform.LoginParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The third-party platform registry without platform plug-ins (their sign-in SDKs are not part of
 * this build, and no class here is a platform factory).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginManagerTest {

    // ACC-27: with no platform factory loaded, a platform login fails through the callback with code 6 at step 1, and the platform list is empty
    @Test
    public void loginOnAnUnloadedPlatformFailsWithCode6() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] failed = new Object[2];
        ThirdLoginManager.getInstance().login(activity,
                new ThirdLoginParam.ThirdLoginParamBuilder().platformType("qq").build(), new LoginCallback2() {
                    @Override
                    public void onFail(int errID, int status, LoginParam param) {
                        failed[0] = errID;
                        failed[1] = status;
                    }
                });
        assertEquals(6, failed[0]);
        assertEquals(1, failed[1]);
        assertTrue(ThirdLoginManager.getInstance().getFactories().isEmpty());
    }
}
