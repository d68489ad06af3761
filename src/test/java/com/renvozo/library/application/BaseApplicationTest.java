package com.renvozo.library.application;

import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseApplicationTest {

    @Test
    public void givesTheRunningApplicationEvenWhenItIsAnotherClass() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getApplication());
    }
}
