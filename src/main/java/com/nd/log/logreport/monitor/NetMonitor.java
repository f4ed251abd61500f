/*
 * Fetches DNS and IP values from a trace endpoint reached through a freshly random host name, and
 * caches a connection description read once in start. start runs the first lookup; once
 * registered, each connectivity change repeats the lookup while no DNS value has been stored and a
 * connection exists. The request and its parsing run on RxJava's IO scheduler and write dns and ip
 * from that thread, while the getters simply return the cached fields.
 */
package com.nd.log.logreport.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nd.log.logreport.util.HttpHelper;
import com.nd.log.logreport.util.NetworkInfoUtil;
import com.nd.log.logreport.util.NetworkUtil;
import com.nd.log.logreport.model.NetworkType;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;

public class NetMonitor extends BroadcastReceiver {
    private static NetMonitor instance;
    /**
     * Stays null until a response parses; onReceive takes null here as the signal to look up
     * again.
     */
    private String dns;
    private String ip;
    private String networkInfo;
    private boolean registered;


    public static NetMonitor getInstance() {
        if (null == instance) {
            instance = new NetMonitor();
        }
        return instance;
    }

    private NetMonitor() {
    }

    /**
     * Must run before getNetworkInfo, which returns the value captured here and never refreshes
     * it.
     */
    public void start(Context context){
        fetchDns();
        networkInfo = NetworkInfoUtil.getNetworkInfo(context);
    }

    private void fetchDns() {
        // The URL is built on the calling thread when the chain is assembled, while the HTTP GET
        // in map runs on the IO scheduler; with no observeOn, the subscriber runs there as well.
        rx.Observable.just(buildTraceUrl()).subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String url) {
                        return HttpHelper.getInstance().get(url);
                    }
                }).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleDns(s);
                    }

                    public void handleDns(String s) {
                        // 请求失败时重新请求
                        if (s != null) {
                            parseDns(s);
                        } else {
                            // A null response leaves dns unset; the next connectivity change
                            // received by onReceive starts a new lookup with a fresh random host.
                        }
                    }
                });
    }

    public void parseDns(String s) {
        try {
            JSONObject jsonobj = new JSONObject(s);
            // optString yields an empty string for a missing key, so a parsed body without "dns"
            // still makes dns non-null and stops later lookups; malformed JSON leaves both fields
            // as they were.
            dns = jsonobj.optString("dns");
            ip = jsonobj.optString("ip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String buildTraceUrl() {
        StringBuilder builder = new StringBuilder();
        Date date = new Date();
        String randString = "";
        char start = "a".charAt(0);
        //随机字母
        for (int index = 0; index < 4; index++) {
            // Math.random() * 26 floored lies in 0 to 25, and adding 'a' turns that into a
            // lowercase letter.
            randString += String.valueOf((char) (Math.floor(Math.random() * 26) + start));
        }
        //加时间戳
        long currentMsTime = date.getTime();
        // Appending the millisecond time to the four letters makes each label distinct, e.g. four
        // letters followed by the digits of the current epoch milliseconds.
        randString += currentMsTime;

        builder.append("http://").append(randString).append(".trace.term.chinacache.com/getdns.php?randhost=").append(randString).append(".trace.term.chinacache.com");
        return builder.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            // A lookup starts only while dns is still null and some connection exists; once a
            // value is stored, further connectivity changes do not refresh it.
            if (dns == null && NetworkUtil.getNetworkType(context) != NetworkType.TypeNotConnect) {
                fetchDns();
            }
        }
    }

    public void register(Context context) {
        // As in BatteryMonitor, the flag becomes true even if registerReceiver throws.
        if(!registered){
            IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            try {
                context.registerReceiver(this, netFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            registered = true;
        }
    }

    public void unregister(Context context){
        registered = false;
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TypeUnknown and TypeNotConnect both come out as "none".
     */
    public String getNetworkType(Context context) {
        NetworkType networkType = NetworkUtil.getNetworkType(context);
        String type;
        if (networkType == NetworkType.TypeMobile) {
            type = "mobile";
        } else if (networkType == NetworkType.TypeWifi) {
            type = "wifi";
        } else {
            type = "none";
        }
        return type;
    }

    public String getNetworkInfo(Context context) {
        return networkInfo;
    }

    public String getDns() {
        return dns;
    }

    public String getIp() {
        return ip;
    }
}
