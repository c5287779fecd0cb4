/*
 * Drives the app through its splash, main and connection screens under Robolectric and prints the
 * visible texts of each, including every device row found after Search; the only check is that the
 * splash screen starts another activity within the wait.
 */
package com.albedex.bluetooth.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albedex.bluetooth.R;
import com.albedex.bluetooth.ui.activity.ConnectionActivity;
import com.albedex.bluetooth.ui.activity.MainActivity;
import com.albedex.bluetooth.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher under Robolectric, which stands in for the phone, with the
 * instrument stand-in in range: the phone's part only (radio on, storage mounted, the app on
 * top, each started screen brought up), then prints what the screens show.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Phone.prepare();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent[] next = new Intent[1];
		Phone.waitUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 10000);
		if (next[0] == null) {
			throw new AssertionError("the splash screen did not hand over");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		print("Main screen", main.findViewById(android.R.id.content));

		main.findViewById(R.id.main_connect_layout).performClick();
		ConnectionActivity connection = Robolectric
				.buildActivity(ConnectionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		connection.findViewById(R.id.connection_search_btn).performClick();
		ListView list = (ListView) connection.findViewById(R.id.connection_content_list);
		Phone.waitUntil(() -> list.getAdapter().getCount() > 0, 5000);
		print("Connection screen after Search", connection.findViewById(android.R.id.content));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			print("  found", list.getAdapter().getView(i, null, list));
		}
	}

	private static void print(String title, View root) {
		StringBuilder out = new StringBuilder();
		texts(root, out);
		System.out.println(title + ":" + out);
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup && !(view instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
