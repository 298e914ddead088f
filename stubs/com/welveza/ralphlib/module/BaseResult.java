/*
 * Stand-in for the remote-task and upgrade service (ralph), a service not rebuilt here: the
 * service's answer: the events (tasks) it orders.
 */
package com.welveza.ralphlib.module;

import java.util.ArrayList;
import java.util.List;

public class BaseResult {
    private boolean successed;
    private List<Event> data = new ArrayList<>();

    public boolean isSuccessed() {
        return successed;
    }

    public List<Event> getData() {
        return data;
    }

    public static class Event {
        private String tuid;
        private String uid;
        private String eventJson;
        private String eventRule;

        public String getTuid() {
            return tuid;
        }

        public String getUid() {
            return uid;
        }

        public String getEventJson() {
            return eventJson;
        }

        public String getEventRule() {
            return eventRule;
        }
    }
}
