/*
 * Implements the imported config listener interface and keeps a reference to the ConfigManager2
 * given at construction.
 */
package anetwork.channel.config;

import com.nd.sdp.imapp.fix.Hack;
import com.taobao.orange.OrangeConfigListenerV1;

class ConfigListener implements OrangeConfigListenerV1 {

    final ConfigManager2 config;

    ConfigListener(ConfigManager2 config){
        this.config = config;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
