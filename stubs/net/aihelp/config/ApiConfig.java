// Stand-in for the AIHelp SDK's ApiConfig: entrance id and welcome message for a show.
package net.aihelp.config;

public class ApiConfig {
    public static class Builder {
        private String entranceId;
        private String welcomeMessage;

        public Builder setEntranceId(String id) { entranceId = id; return this; }
        public Builder setWelcomeMessage(String message) { welcomeMessage = message; return this; }
        public ApiConfig build() { return new ApiConfig(entranceId, welcomeMessage); }
    }

    private final String entranceId;
    private final String welcomeMessage;

    private ApiConfig(String entranceId, String welcomeMessage) {
        this.entranceId = entranceId;
        this.welcomeMessage = welcomeMessage;
    }

    public String getEntranceId() { return entranceId; }
    public String getWelcomeMessage() { return welcomeMessage; }
}
