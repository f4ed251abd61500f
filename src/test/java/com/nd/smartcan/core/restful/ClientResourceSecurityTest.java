/*
 * Exercises the SecurityDelegate hooks around ClientResource requests against a local REST server.
 * Before-send handlers see each outgoing request, error handlers can recover from a failure and
 * resend, and MafNoobInterceptor applies the same hooks to okhttp3 calls. setUp publishes the
 * server address as the global parameter SecTestBaseUrl and installs a handler that logs each
 * request into sent. tearDown removes every handler and parameter the tests added, because the
 * delegate and the global parameters are shared by everything in the process.
 */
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
    /**
     * One entry per request that passed the before-send handler, in the form "type url body".
     */
    private final List<String> sent = new ArrayList<String>();
    private BeforeSendHandler before;
    private ErrorHandler onError;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        base = server.start();
        // Lets any URI written with "${SecTestBaseUrl}" expand to this server's address.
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
        // Only one test sets onError, so it is null after the others.
        if (onError != null) {
            SecurityDelegate.getInstance().deleteErrorHandler(onError);
        }
        ClientResource.removeGlobalParam("SecTestBaseUrl");
        server.stop();
    }

    // DATA-07: before-send hooks and the no-authorization option
    @Test
    public void beforeSendSeesFinalRequestAndNoAuthOptionSkipsIt() throws Exception {
        ClientResource cr = new ClientResource("${SecTestBaseUrl}users/${uid}/notes");
        // With uid bound to 5, the template expands to base + "users/5/notes", and the handler
        // must see that expanded URL rather than the template.
        cr.bindArgument("uid", 5);
        cr.addField("text", "hi");
        cr.post();
        // The logged POST is "1 <base>users/5/notes {"text":"hi"}", so addField produced the JSON
        // body before the hook ran.
        assertEquals(Collections.singletonList("1 " + base + "users/5/notes {\"text\":\"hi\"}"), sent);

        ClientResource anonymous = new ClientResource("${SecTestBaseUrl}users/5/notes");
        // With the no-authorization option set, the GET skips the before-send handlers, so sent
        // keeps its single entry.
        anonymous.setOptions(Collections.<String, Object>singletonMap(CRConstant._MAF_NO_AUTHORIZATION, true));
        anonymous.get();
        assertEquals(1, sent.size());
    }

    // DATA-07, DATA-04: error-handler chain, ResourceException with its status
    @Test
    public void handledErrorResendsOnceUnhandledErrorThrows() throws Exception {
        final ClientResource creator = new ClientResource(base + "tokens");
        creator.setNotifyEnabled(false);
        onError = new ErrorHandler() {
            @Override
            public int handle(Request request, ResourceException e) {
                // Returning 0 leaves the error unhandled. For NOT_FOUND the handler posts the body
                // {"id":"t1"} and returns 1, which makes the failed request go out again.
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

        // The GET first gets a 404; the handler then creates t1, and the repeated GET returns
        // {"id":"t1"}.
        Map<?, ?> token = new ClientResource(base + "tokens/t1").get(Map.class);
        assertEquals("t1", token.get("id"));

        // The handler's post creates t1 again, not t2, so t2 stays missing and the 404 reaches the
        // caller as a ResourceException.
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

    // DATA-08: an okhttp3 request through the MAF interceptor carries the trace id and the
    // headers that the before-send handlers give a ClientResource (here: Authorization)
    @Test
    public void mafInterceptorAddsTraceAndAuthorizationToOkHttp3Requests() throws Exception {
        final List<String> seen = new ArrayList<String>();
        // The handler records the Authorization and trace-id headers of each request, then answers
        // 204 with no body; -1 is the length that means no body.
        String url = server.addContext("/seen", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
                seen.add(ex.getRequestHeaders().getFirst("Authorization") + " "
                        + ex.getRequestHeaders().getFirst(CRConstant.X_B3_TRACE_ID));
                ex.sendResponseHeaders(204, -1);
                ex.close();
            }
        });
        BeforeSendHandler signer = new BeforeSendHandler() {
            @Override
            public void handle(Request request) {
                request.setHeader("Authorization", "MAC id=\"t1\"");
            }
        };
        // The signer is added only around this call, and the finally removes it even if execute
        // throws.
        SecurityDelegate.getInstance().addBeforeSendHandler(signer);
        try {
            okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                    .addInterceptor(MafNoobInterceptor.defaultInstance()).build();
            client.newCall(new okhttp3.Request.Builder().url(url).build()).execute().close();
        } finally {
            SecurityDelegate.getInstance().deleteBeforeSendHandler(signer);
        }
        assertEquals(1, seen.size());
        // A value like "MAC id="t1" 3fa9" shows that the interceptor ran the before-send handlers
        // and added a trace id made of lowercase hex digits.
        assertTrue(seen.get(0), seen.get(0).matches("MAC id=\"t1\" [0-9a-f]+"));
    }
}
