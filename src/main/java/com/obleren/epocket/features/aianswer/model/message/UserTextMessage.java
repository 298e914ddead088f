/*
 * User text message whose type is USER_TEXT; setText can replace its text after creation.
 */
package com.obleren.epocket.features.aianswer.model.message;

public class UserTextMessage extends Message {
    // 用户问题
    private String text;

    public UserTextMessage(String text) {
        super();
        this.text = text;
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.USER_TEXT;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
