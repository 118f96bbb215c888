/*
 * Marks a server error as maintenance mode and records one of three reasons, whose description
 * becomes the exception message. It shows the maintenance title and message resources, and it is
 * reported for every reason except an explicit statement from the server.
 */
package com.quarinex.scanner.exceptions.serverrequestfailed;

import com.quarinex.scanner.R;

public class ServerRequestFailedServerErrorMaintenanceMode extends ServerRequestFailedServerError {

    public enum MaintenanceModeReason {
        EXPLICIT("The server explicitly stated that it's in maintenance mode."),
        SERVER_UNREACHABLE("The server can't get reached, but the user has an active Internet connection."),
        UNEXPECTED_SERVER_ERROR("An internal and/or unexpected server error occurred.");

        private String description;

        MaintenanceModeReason(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    private MaintenanceModeReason reason;

    public ServerRequestFailedServerErrorMaintenanceMode(MaintenanceModeReason reason, String details) {
        super(reason.getDescription(), details);
        this.reason = reason;
    }

    public ServerRequestFailedServerErrorMaintenanceMode(MaintenanceModeReason reason, String details, Exception cause) {
        // The cause's message is appended after "Cause: ", so cause must not be null; a cause
        // whose message is null adds the text "null".
        super(reason.getDescription() + " Cause: " + cause.getMessage(), cause, details);
        this.reason = reason;
    }


    @Override
    public Integer getTitleResId() {
        return R.string.server_maintenance_title;
    }

    @Override
    public Integer getMessageResId() {
        return R.string.server_maintenance_message;
    }

    @Override
    public boolean shouldBeReported() {
        // For example, SERVER_UNREACHABLE and UNEXPECTED_SERVER_ERROR give true, while EXPLICIT
        // gives false.
        return !(reason == MaintenanceModeReason.EXPLICIT);
    }
}
