// Stand-in for the Adjust SDK's AdjustEventFailure: handed to the listener; the project reads nothing from it.
package com.adjust.sdk;

public class AdjustEventFailure {
    AdjustEventFailure() {}
}
