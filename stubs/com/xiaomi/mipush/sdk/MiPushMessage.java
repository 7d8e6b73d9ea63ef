// Stand-in for the Xiaomi push SDK's MiPushMessage (not served by any registry): a push message as the receiver gets it.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    public String content, topic, alias, userAccount;
    public HashMap<String, String> extra = new HashMap<>();
    public boolean notified;

    public String getContent() { return content; }
    public String getTopic() { return topic; }
    public String getAlias() { return alias; }
    public String getUserAccount() { return userAccount; }
    public Map<String, String> getExtra() { return extra; }
}
