// Stand-in for the AIHelp SDK's UserConfig: user id, name, tags and custom data.
package net.aihelp.config;

public class UserConfig {
    public static class Builder {
        private String userId;
        private String userName;
        private String userTags;
        private String customData;

        public Builder setUserId(String value) { userId = value; return this; }
        public Builder setUserName(String value) { userName = value; return this; }
        public Builder setUserTags(String value) { userTags = value; return this; }
        public Builder setCustomData(String value) { customData = value; return this; }
        public UserConfig build() { return new UserConfig(this); }
    }

    private final String userId;
    private final String userName;
    private final String userTags;
    private final String customData;

    private UserConfig(Builder b) {
        userId = b.userId;
        userName = b.userName;
        userTags = b.userTags;
        customData = b.customData;
    }

    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserTags() { return userTags; }
    public String getCustomData() { return customData; }
}
