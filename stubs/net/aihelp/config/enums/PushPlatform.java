// Stand-in for the AIHelp SDK's PushPlatform.
package net.aihelp.config.enums;

public enum PushPlatform {
    FIREBASE
}
