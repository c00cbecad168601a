// Stand-in for the AIHelp SDK's OnAIHelpSessionOpenCallback.
package net.aihelp.ui.listener;

public interface OnAIHelpSessionOpenCallback {
    void onAIHelpSessionOpened();
}
