/*
 * Sends NC_AIHelp_* keys through the bridge and reads the resulting state back from AIHelpSupport.
 * That state covers the language, the user config, the push token and platform, and the entrance
 * and welcome message of the opened screen. The second test covers ordering rules: calls made
 * before the SDK is ready change nothing, and the push token is passed on only once a user id has
 * been set.
 */
package com.drarotra.javaLibrary.aihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drarotra.host.AppTestCase;
import com.drarotra.javaLibrary.BaseJavaWrapper;

import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.init.AIHelpSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** AIHelp language, user, push token and support entrances. */
public class AIHelpTest extends AppTestCase {

    @Test
    public void aihelpKeysReachTheSdk() {
        startActivity(new Intent());
        send("NC_AIHelp_SetLanaguage", "fr");
        assertEquals("fr", AIHelpSupport.getLanguage());

        send("NC_AIHelp_SetUserInfo", "{\"UserId\":\"u1\",\"UserName\":\"Ann\",\"UserTags\":\"vip\"}");
        UserConfig user = AIHelpSupport.getUserConfig();
        assertEquals("u1", user.getUserId());
        assertEquals("Ann", user.getUserName());
        assertEquals("vip", user.getUserTags());
        setBridge();
        // The push token given to AIHelp is the one sent to Unity under NC_Firebase_Fetch_Token,
        // registered for the Firebase platform.
        assertEquals(payloads("NC_Firebase_Fetch_Token").get(0), AIHelpSupport.getPushToken());
        assertEquals(PushPlatform.FIREBASE, AIHelpSupport.getPushPlatform());

        BaseJavaWrapper bridge = BaseJavaWrapper.getInstance();
        send("NC_AIHelp_OpenConversation", "{\"enterId\":\"E002\",\"welcomeMsg\":\"hi\"}");
        assertEquals("E002", AIHelpSupport.getEntranceId());
        assertEquals("hi", AIHelpSupport.getWelcomeMessage());
        assertTrue(bridge.GetBoolean("NC_AIHelp_IsOpenDialog", ""));
        // Closing the session through the SDK turns NC_AIHelp_IsOpenDialog back to false once the
        // looper runs.
        AIHelpSupport.closeSession();
        idle();
        assertFalse(bridge.GetBoolean("NC_AIHelp_IsOpenDialog", ""));

        send("NC_AIHelp_OpenAllFAQ", "{}");
        // An empty request opens all FAQs under entrance E001 with no welcome message.
        assertEquals("E001", AIHelpSupport.getEntranceId());
        assertNull(AIHelpSupport.getWelcomeMessage());
    }

    @Test
    public void callsBeforeTheSdkReportsAreDroppedAndTheTokenWaitsForTheUserId() {
        AIHelpWrapper aihelp = AIHelpWrapper.getInstance();
        // init is called directly, without the activity, so the language set right afterwards
        // arrives before the SDK is ready and the default "en" remains.
        aihelp.init(RuntimeEnvironment.getApplication(), null);
        aihelp.setAIHelpLanguage("de");
        idle();
        assertEquals("en", AIHelpSupport.getLanguage());

        startActivity(new Intent());
        send("NC_AIHelp_SetUserInfo", "{\"UserName\":\"Ann\"}");
        setBridge();
        // User info without UserId leaves the push token unset, even after the bridge is installed
        // and the token message has been sent.
        assertNull(AIHelpSupport.getPushToken());
        send("NC_AIHelp_SetUserInfo", "{\"UserId\":\"u1\"}");
        assertEquals(payloads("NC_Firebase_Fetch_Token").get(0), AIHelpSupport.getPushToken());
    }
}
