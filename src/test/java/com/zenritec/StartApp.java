/*
 * Reuses AppJobsTest.start to launch MainActivity under Robolectric, then prints the sound
 * toggle's label, the header and every sign name, so the first screen can be read as text; it
 * asserts nothing.
 */
package com.zenritec;

import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does, in its host Robolectric, and prints what the first screen shows.
 * Not part of the test run: see the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppJobsTest.start();
        System.out.println("Sound: " + ((ToggleButton) activity.findViewById(R.id.tbSoundOn)).getText());
        System.out.println(((TextView) activity.findViewById(R.id.tvHeader)).getText());
        ViewGroup signs = (ViewGroup) activity.findViewById(R.id.ivZign1).getParent();
        for (int i = 0; i < signs.getChildCount(); i++) {
            // The brackets make any leading or trailing spaces in a name visible.
            System.out.println("[" + ((TextView) signs.getChildAt(i).findViewById(R.id.tvZign)).getText() + "]");
        }
    }
}
