// Stand-in for the Adjust SDK's AdjustSessionSuccess: handed to the listener; the project reads nothing from it.
package com.adjust.sdk;

public class AdjustSessionSuccess {
    AdjustSessionSuccess() {}
}
