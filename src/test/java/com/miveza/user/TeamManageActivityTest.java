package com.miveza.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miveza.main.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The team screen lists the user's downline by kind. */
@RunWith(RobolectricTestRunner.class)
public class TeamManageActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
        Host.logIn("13900000043");   // the seeded shop owner
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    @Test
    public void listsTheDirectCustomers() {
        TeamManageActivity team = Robolectric.buildActivity(TeamManageActivity.class).setup().visible().get();
        Host.await(() -> BalanceActivityTest.texts(team.mRecordRecyclerView).contains("小明"));
        String rows = BalanceActivityTest.texts(team.mRecordRecyclerView);
        assertTrue(rows, rows.contains("13900000041"));
        assertFalse(rows, rows.contains("13900000042"));   // a VIP
        assertFalse(rows, rows.contains("13900000045"));   // two steps below
    }
}
