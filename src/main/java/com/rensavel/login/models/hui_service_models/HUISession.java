/*
 * Holds a session's active flag and permanent session id. Jackson reads both from JSON through the
 * setters and skips any other properties.
 */
package com.rensavel.login.models.hui_service_models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HUISession {
    private boolean active;
    private String permanentSessionId;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getPermanentSessionId() {
        return permanentSessionId;
    }

    public void setPermanentSessionId(String permanentSessionId) {
        this.permanentSessionId = permanentSessionId;
    }
}
