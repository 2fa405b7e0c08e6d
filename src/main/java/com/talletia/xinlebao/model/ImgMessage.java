/*
 * Extends Smack's Message so an image travels as a file payload: toXML writes the usual message
 * attributes, subject and bodies, then an <ext> element. That element holds the inherited file
 * bytes base64-encoded, the original image URL, hint attributes, a time and an optional sender.
 * Values set through setOriginalUrl and setExtfrom are read only when toXML runs.
 */
package com.talletia.xinlebao.model;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 发送图片信息赋xml值原url
 *
 */
public class ImgMessage extends Message {

    /**
     * Written into the <original_url> element and stays null until setOriginalUrl is called.
     */
    private String  originalurl = null;

    public ImgMessage() {

    }

    public ImgMessage(String to) {

        this.setTo(to);
    }

    public ImgMessage(String to, Message.Type type) {

        this.setTo(to);
        this.type = type;
    }

    @Override
    public void setExtfrom(String extfrom) {

        this.extfrom = extfrom;
    }

    @Override
    public void setOriginalUrl(String originalurl) {

        this.originalurl = originalurl;
    }

    /**
     * Emits parts in a fixed order: attributes, default subject, default body, bodies in other
     * languages, ext, thread, error, then extension XML. The type attribute is left out for normal
     * messages; to, from and text content pass through StringUtils.escapeForXML, while packet id
     * and language are written unescaped.
     */
    @Override
    public String toXML() {

        StringBuilder buf = new StringBuilder();
        buf.append("<message");
        if (getXmlns() != null) {
            buf.append(" xmlns=\"").append(getXmlns()).append("\"");
        }
        if (language != null) {
            buf.append(" xml:lang=\"").append(getLanguage()).append("\"");
        }
        if (getPacketID() != null) {
            buf.append(" id=\"").append(getPacketID()).append("\"");
        }
        if (getTo() != null) {
            buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
        }
        if (getFrom() != null) {
            buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append("\"");
        }
        if (type != Message.Type.normal) {
            buf.append(" type=\"").append(type).append("\"");
        }
        buf.append(">");

        // Add the subject in the default language
        Subject defaultSubject = getMessageSubject(null);
        if (defaultSubject != null) {
            buf.append("<subject>").append(StringUtils.escapeForXML(defaultSubject.subject)).append("</subject>");
        }

        // Add the message in the default language
        Body defaultBody = getMessageBody(null);
        if (defaultBody != null) {
            buf.append("<body>").append(StringUtils.escapeForXML(defaultBody.message)).append("</body>");
        }

        // Add the bodies in languages that aren't the default.
        for (Body body : getBodies()) {
            // Skips the default body, which was already written above without a language
            // attribute, so it is not emitted twice.
            if (!body.equals(defaultBody)) {
                buf.append("<body xml:lang=\"").append(body.getLanguage()).append("\">");
                buf.append(StringUtils.escapeForXML(body.getMessage()));
                buf.append("</body>");
            }
        }

        // Add xml value
        File f = getMessageFile(null);
        // The ext element appears only when a file with the default language is attached; its
        // filename child is always empty, and from is added only when extfrom is set.
        if (f != null) {
            buf.append("<ext");
            buf.append(" type=\"").append(f.fileType).append("\"");
            buf.append(" old_version_need_hint=\"").append(f.isNeedHint).append("\"");
            buf.append(" hint_text=\"").append(StringUtils.escapeForXML(f.hintText)).append("\"");
            buf.append(">");
            buf.append("<body>").append(Base64.encodeBytes(f.file)).append("</body>");
            buf.append("<original_url>").append(StringUtils.escapeForXML(originalurl)).append("</original_url>");
            buf.append("<filename>").append("</filename>");
            buf.append("<time>").append(f.time).append("</time>");
            if (extfrom != null) {
                buf.append("<from>").append(StringUtils.escapeForXML(extfrom)).append("</from>");
            }
            buf.append("</ext>");
        }
        // Add the thread
        if (thread != null) {
            buf.append("<thread>").append(thread).append("</thread>");
        }
        // Add the error sub-packet, if there is one.
        if (type == Type.error) {
            XMPPError error = getError();
            if (error != null) {
                buf.append(error.toXML());
            }
        }

        buf.append(getExtensionsXML());
        buf.append("</message>");
        return buf.toString();
    }
}
