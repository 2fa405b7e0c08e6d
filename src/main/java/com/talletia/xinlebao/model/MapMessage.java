/*
 * The three setters fill one MapPosition held in the inherited mp field, and it is created on
 * first use so the setters can be called in any order.
 */
package com.talletia.xinlebao.model;

import org.jivesoftware.smack.MapPosition;
import org.jivesoftware.smack.packet.Message;

/**
 * 发送位置信息: the &lt;ext&gt; carries longitude, latitude, description and the map image's URL.
 */
public class MapMessage extends Message {

    /**
     * Every setter goes through here, so all of them share the same lazily created position.
     */
    private MapPosition position() {
        if (mp == null) {
            mp = new MapPosition();
        }
        return mp;
    }

    public void setLongitude(double longitude) {
        position().setLongitude(longitude);
    }

    public void setLatitude(double latitude) {
        position().setLatitude(latitude);
    }

    public void setDescription(String description) {
        position().setDescription(description);
    }
}
