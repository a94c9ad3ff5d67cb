/*
 * Carries one request for the task queue as a numeric id plus a parameter map that the service
 * reads by key.
 */
package com.dorraro.Logic;

import java.util.Map;

/**
 * 任务：MainService.doTask 从任务参数中取出 "tag"、"params" 等
 */
public class Task {
    private int taskId;// 任务编号
    private Map<String, Object> taskParam;// 任务参数

    public Task(int taskId, Map<String, Object> taskParam) {
        this.taskId = taskId;
        this.taskParam = taskParam;
    }

    public Map<String, Object> getTaskParam() {
        return taskParam;
    }
}
