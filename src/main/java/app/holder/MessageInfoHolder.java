/*
 * Holds one MessageInfo reference, null until setMessage is called, with a plain getter and setter
 * over the public field.
 */
package app.holder;

import com.gardetor.bearsports.push.data.MessageInfo;

public class MessageInfoHolder {

    public MessageInfo message;

    public MessageInfo getMessage() {
        return message;
    }

    public void setMessage(MessageInfo message) {
        this.message = message;
    }

}
