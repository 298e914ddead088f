/*
 * Stand-in for the remote-task and upgrade service (ralph), a service not rebuilt here: a task
 * request: the project and its dynamic data.
 */
package com.welveza.ralphlib.module;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest {
    private String project;
    private final Map<String, String> dynamicStructureData = new HashMap<>();

    public BaseRequest setProject(String project) {
        this.project = project;
        return this;
    }

    public BaseRequest addDynamicStructureData(String key, String value) {
        dynamicStructureData.put(key, value);
        return this;
    }
}
