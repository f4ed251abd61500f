/*
 * Checks colour and font-size resolution. A null colour gives transparent, a six-digit hex colour
 * gets full alpha, and malformed hex throws UIVException. Font sizes grow with their number, and a
 * missing size resolves the same as "4".
 */
package com.nd.sdp.userinfoview.single.internal.view.types;

import android.app.Application;
import android.graphics.Color;

import com.nd.sdp.userinfoview.UivTestSupport;
import com.nd.sdp.userinfoview.sdk.UIVException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParticleUtilTest {

    // UIV-13: images and styling
    @Test
    public void colorsAndFontSizesResolveByValueOrName() throws Exception {
        Application app = UivTestSupport.start();
        assertEquals(Color.TRANSPARENT, ParticleUtil.getColor(app, null));
        // "#336699" resolves to 0xFF336699, the RGB digits with an opaque alpha byte added.
        assertEquals(0xFF336699, ParticleUtil.getColor(app, "#336699"));
        try {
            // Five hex digits are rejected with UIVException; fail() runs if nothing is thrown.
            ParticleUtil.getColor(app, "#33669");
            fail();
        } catch (UIVException expected) {
        }
        // no size given: fontsize4; larger numbers are larger
        assertEquals(ParticleUtil.getFontSize(app, "4"), ParticleUtil.getFontSize(app, null), 0f);
        assertTrue(ParticleUtil.getFontSize(app, "6") > ParticleUtil.getFontSize(app, "4"));
    }
}
