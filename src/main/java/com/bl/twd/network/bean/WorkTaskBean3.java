package com.bl.twd.network.bean;

/**
 * A work of the works list (1031), also the task reply of 13005. status: 2/3 generating, 1 done
 * (result is the video URL), 0 failed (message is the reason), 5 editable, no video yet.
 */
public class WorkTaskBean3 {
    private String id;
    private String taskName;
    private Integer status;
    private String result;
    private String message;
    private String serverPath;

    public String getId() {
        return id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Integer getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getServerPath() {
        return serverPath;
    }
}
