/*
 * Pairs a Command with its payload bytes and optional text. All three fields start null and change
 * only through the setters, which store the given references as they are.
 */
package com.renvozo.seine.datapacket;

/*
 * 封包实体类
 */
public class CommandPacket {
    private byte[] data;
    private String text;
    private Command command;

    public Command getCommand() {
        return command;
    }

    public void setCommand(final Command command) {
        this.command = command;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void setData(final byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    public String getText() {
        return text;
    }
}
