// Stand-in for the Adjust SDK's AdjustEventSuccess: handed to the listener; the project reads nothing from it.
package com.adjust.sdk;

public class AdjustEventSuccess {
    AdjustEventSuccess() {}
}
