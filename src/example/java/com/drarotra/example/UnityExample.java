/*
 * Runs an interactive session against the app's Java bridge from a plain main method. JUnitCore
 * runs the nested Session test under the Robolectric runner, which builds the launcher activity
 * and with it the Application. Session installs a bridge callback that prints each message to
 * Unity with a "<- " prefix. It then reads standard input line by line and hands each command to
 * the bridge or to MemoryTool, printing answers with a "= " prefix. After every line it drains the
 * main looper, so posted work prints before the next command is read.
 */
package com.drarotra.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drarotra.javaLibrary.BaseJavaWrapper;
import com.quadarix.crazyspin.sdk.MemoryTool;
import com.unity3d.player.CrazyCoinBaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Unity side's part, as one short example: it starts the Application and the launcher activity under
 * Robolectric, hands the bridge a BaseJavaJni that prints each message, then runs one command a line from standard
 * input: "send KEY PARAM", "bool|string|int KEY PARAM", "memory", "wait SECONDS".
 */
public class UnityExample {
    public static void main(String[] args) {
        // Running through JUnitCore lets RobolectricTestRunner set up the Android environment that
        // a bare main method would lack. Failure traces go to standard error, and the exit code is
        // 0 only when the session test passed.
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void run() throws Exception {
            // setup() takes the activity through create, start and resume, so whatever the
            // activity starts is already running when the bridge is set.
            Activity activity = Robolectric.buildActivity(CrazyCoinBaseActivity.class).setup().get();
            BaseJavaWrapper bridge = BaseJavaWrapper.getInstance();
            bridge.setJavaToCSharpBridge((key, payload) -> System.out.println("<- " + key + " " + payload));
            // Runs the main looper's pending work, so anything posted once the bridge is set is
            // printed before any input is read.
            shadowOf(Looper.getMainLooper()).idle();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                // The limit of 3 keeps spaces inside the parameter: "send NC_Billing_Pay {\"sku\":
                // \"a\"}" gives the key NC_Billing_Pay and the whole JSON as param. A blank line
                // or an unknown first word matches no case and only idles the looper.
                String[] words = line.trim().split(" ", 3);
                String key = words.length > 1 ? words[1] : "";
                String param = words.length > 2 ? words[2] : "";
                switch (words[0]) {
                    case "send":
                        bridge.UnitySendMessage(key, param);
                        break;
                    case "bool":
                        System.out.println("= " + bridge.GetBoolean(key, param));
                        break;
                    case "string":
                        System.out.println("= " + bridge.GetString(key, param));
                        break;
                    case "int":
                        System.out.println("= " + bridge.GetInt(key, param));
                        break;
                    case "memory":
                        MemoryTool memory = MemoryTool.GetInstance();
                        memory.Init(activity);
                        System.out.println("= " + memory.getCurrentProcessMemory() + " " + memory.getTotalMemory()
                                + " " + memory.getAvailMemory());
                        break;
                    case "wait":
                        // "wait 1.5" advances the main looper's clock by 1500 ms and runs delayed
                        // work that falls due. A key that is not a number throws
                        // NumberFormatException, which ends the session as a failed test.
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(key) * 1000)));
                        break;
                }
                // Draining after every command makes replies posted to the main looper appear next
                // to the command that caused them.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
