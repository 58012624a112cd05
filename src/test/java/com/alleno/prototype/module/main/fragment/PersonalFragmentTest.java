package com.alleno.prototype.module.main.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.alleno.prototype.R;
import com.alleno.prototype.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The personal tab: profile header, the profile card, online state. */
@RunWith(AndroidJUnit4.class)
public class PersonalFragmentTest {
    @Before
    public void setUp() {
        TestServer.fresh();
    }

    @Test
    public void headerShowsTheSignedInDoctor() {
        PersonalFragment personal = HomeTabs.open("10001", 4, PersonalFragment.class);
        assertEquals("工号：10001", ((TextView) personal.requireView().findViewById(R.id.tv_fm_personal_employee_id)).getText().toString());
    }
}
