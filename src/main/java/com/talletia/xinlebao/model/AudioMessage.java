package com.talletia.xinlebao.model;

import org.jivesoftware.smack.packet.Message;

/**
 * 发送语音信息: the &lt;ext&gt; carries the uploaded voice's original URL and its length.
 */
public class AudioMessage extends Message {

    /** The voice's length, written as the ext's time. */
    public void setDuration(String duration) {
        if (getFile() != null) {
            getFile().time = duration;
        }
    }
}
