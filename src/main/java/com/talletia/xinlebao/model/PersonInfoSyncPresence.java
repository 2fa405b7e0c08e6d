/*
 * Serializes as a normal presence with one extra ext element added after the inherited extensions.
 * The element is built from the three setter values each time the packet is turned into XML.
 */
package com.talletia.xinlebao.model;

import org.jivesoftware.smack.packet.Presence;

/**
 * 个人信息同步: a presence that tells the user's other sessions that a profile field (or the
 * password) changed, as &lt;ext type="data_sync|pwd_updated"&gt;&lt;key/&gt;&lt;value/&gt;&lt;/ext&gt;.
 */
public class PersonInfoSyncPresence extends Presence {
    private String extType;
    private String syncKey;
    private String syncValue;

    public PersonInfoSyncPresence(Presence.Type type) {
        super(type);
    }

    public void setExtType(String extType) {
        this.extType = extType;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    public void setSyncValue(String syncValue) {
        this.syncValue = syncValue;
    }

    @Override
    protected synchronized String getExtensionsXML() {
        // Key and value are escaped, so a value a<b becomes <value>a&lt;b</value>. extType is
        // inserted exactly as it was set.
        return super.getExtensionsXML() + "<ext type=\"" + extType + "\"><key>" + esc(syncKey) + "</key><value>"
                + esc(syncValue) + "</value></ext>";
    }

    private static String esc(String s) {
        // A null key or value becomes an empty element instead of the text null.
        return s == null ? "" : org.jivesoftware.smack.util.StringUtils.escapeForXML(s);
    }
}
