package com.talletia.xinlebao.model;

import org.jivesoftware.smack.packet.Message;

/**
 * 发送文字信息: the text travels as the bytes of the &lt;ext&gt; file (type set by setFile).
 */
public class TextMessage extends Message {
}
