// Stand-in for the AIHelp SDK's OnAIHelpSessionCloseCallback.
package net.aihelp.ui.listener;

public interface OnAIHelpSessionCloseCallback {
    void onAIHelpSessionClosed();
}
