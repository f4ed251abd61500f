package com.nd.smartcan.core.restful;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nd.smartcan.core.security.BeforeSendHandler;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.Request;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.core.standin.RestStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClientResourceSecurityTest {

    private RestStandInServer server;
    private String base;
    private final List<String> sent = new ArrayList<String>();
    private BeforeSendHandler before;
    private ErrorHandler onError;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        base = server.start();
        ClientResource.putGlobalParam("SecTestBaseUrl", base);
        before = new BeforeSendHandler() {
            @Override
            public void handle(Request request) {
                sent.add(request.getType() + " " + request.getUrl() + " " + request.getBody());
            }
        };
        SecurityDelegate.getInstance().addBeforeSendHandler(before);
    }

    @After
    public void tearDown() {
        SecurityDelegate.getInstance().deleteBeforeSendHandler(before);
        if (onError != null) {
            SecurityDelegate.getInstance().deleteErrorHandler(onError);
        }
        ClientResource.removeGlobalParam("SecTestBaseUrl");
        server.stop();
    }

    @Test
    public void beforeSendSeesFinalRequestAndNoAuthOptionSkipsIt() throws Exception {
        ClientResource cr = new ClientResource("${SecTestBaseUrl}users/${uid}/notes");
        cr.bindArgument("uid", 5);
        cr.addField("text", "hi");
        cr.post();
        assertEquals(Collections.singletonList("1 " + base + "users/5/notes {\"text\":\"hi\"}"), sent);

        ClientResource anonymous = new ClientResource("${SecTestBaseUrl}users/5/notes");
        anonymous.setOptions(Collections.<String, Object>singletonMap(CRConstant._MAF_NO_AUTHORIZATION, true));
        anonymous.get();
        assertEquals(1, sent.size());
    }

    @Test
    public void handledErrorResendsOnceUnhandledErrorThrows() throws Exception {
        final ClientResource creator = new ClientResource(base + "tokens");
        creator.setNotifyEnabled(false);
        onError = new ErrorHandler() {
            @Override
            public int handle(Request request, ResourceException e) {
                if (!"NOT_FOUND".equals(e.getExtraErrorInfo().getCode())) {
                    return 0;
                }
                try {
                    creator.setStringBody("{\"id\":\"t1\"}");
                    creator.post();
                } catch (ResourceException ex) {
                    return 0;
                }
                return 1;
            }
        };
        SecurityDelegate.getInstance().addErrorHandler(onError);

        Map<?, ?> token = new ClientResource(base + "tokens/t1").get(Map.class);
        assertEquals("t1", token.get("id"));

        ClientResource quiet = new ClientResource(base + "tokens/t2");
        quiet.setNotifyEnabled(false);
        try {
            quiet.get();
            fail("missing item answered");
        } catch (ResourceException e) {
            assertEquals(404, e.getStatus().getCode());
            assertTrue(e.getMessage().contains("not found"));
        }
    }
}
