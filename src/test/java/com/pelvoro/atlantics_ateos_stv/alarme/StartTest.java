package com.pelvoro.atlantics_ateos_stv.alarme;

import android.content.Intent;
import android.view.View;

import com.pelvoro.atlantics_ateos_stv.alarme.ui.main.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnTheEmptyState() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof Application_);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println(launch);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, launch).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }
}
