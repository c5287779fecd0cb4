/*
 * Checks that the splash screen, paused and resumed before its delay ends, still opens the main
 * screen and then finishes.
 */
package com.albedex.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.albedex.bluetooth.stubs.Phone;
import com.albedex.bluetooth.ui.activity.MainActivity;
import com.albedex.bluetooth.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void splashOpensMainScreen() {
		// left and brought back before the jump
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().pause().resume().get();
		// A one-slot array holds the result, since the lambda can only assign through a captured
		// final reference.
		Intent[] next = new Intent[1];
		assertTrue(Phone.waitUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 6000));
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(Phone.waitUntil(welcome::isFinishing, 2000));
	}
}
