package com.miveza.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miveza.main.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ShopServer;
import server.ShopState;
import server.User;

/** Job 23: the team screen lists the user's downline by kind. */
@RunWith(RobolectricTestRunner.class)
public class TeamManageActivityTest {

    @Before
    public void setUp() {
        Host.prepare();
        ShopState s = ShopServer.state();
        User customer = s.logIn("13800000231");
        customer.info.put("nickname", "小明");
        User vip = s.logIn("13800000232");
        vip.info.put("level", "2");
        User stranger = s.logIn("13800000233");
        User me = Host.logIn("13800000023");
        s.agents.put(customer.id, me.id);
        s.agents.put(vip.id, me.id);
        s.agents.put(stranger.id, vip.id + "x");
    }

    @Test
    public void listsTheDirectCustomers() {
        TeamManageActivity team = Robolectric.buildActivity(TeamManageActivity.class).setup().visible().get();
        Host.await(() -> BalanceActivityTest.texts(team.mRecordRecyclerView).contains("小明"));
        String rows = BalanceActivityTest.texts(team.mRecordRecyclerView);
        assertTrue(rows, rows.contains("13800000231"));
        assertFalse(rows, rows.contains("13800000232"));
        assertFalse(rows, rows.contains("13800000233"));
    }
}
