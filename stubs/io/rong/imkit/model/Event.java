// Stand-in for RongCloud IMKit 2.8's Event: the events the conversation screen reacts to.
package io.rong.imkit.model;

public class Event {

    public static class MessageDeleteEvent {
        private final int[] messageIds;

        public MessageDeleteEvent(int[] messageIds) {
            this.messageIds = messageIds;
        }

        public int[] getMessageIds() {
            return messageIds;
        }
    }
}
