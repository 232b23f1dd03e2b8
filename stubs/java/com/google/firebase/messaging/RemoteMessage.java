// Stand-in for the Firebase Cloud Messaging RemoteMessage (not served): a data map and an
// optional notification title/body, built by the caller.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = data;
        this.notification = new Notification(title, body);
    }

    /** A data-only message: no notification part, as the real library answers for one. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
        this.notification = null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
