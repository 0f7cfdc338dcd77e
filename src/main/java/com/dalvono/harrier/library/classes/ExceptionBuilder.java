package com.dalvono.harrier.library.classes;

/**
 * A sensor status report of the old generation (the class was lost, rebuilt from its callers): the
 * protocols hand it to IProtocol.SensorStatusListener.setData; library.view.SensorStatusView shows the
 * status line and, on tap, a popup with title and description. All three are HTML text; an empty status
 * means "no exception".
 */
public class ExceptionBuilder {
    private final String status;
    private final String title;
    private final String description;

    public ExceptionBuilder(String status, String title, String description) {
        this.status = status;
        this.title = title;
        this.description = description;
    }

    public String getStatus() { return status; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }
}
