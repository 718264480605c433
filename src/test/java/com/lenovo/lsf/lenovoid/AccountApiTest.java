package com.lenovo.lsf.lenovoid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.lenovo.lsf.lenovoid.data.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import account.AccountStandIn;

/** The account API as the notes app (UserLoginLogicImpl) calls it. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    private static final String REALM = "com.syteza.notes";
    private AccountStandIn standIn;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        standIn = AccountTestServer.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void signedInAccountGetsTicketAndUserIdUntilLogout() {
        c.a(app, REALM, (e) null);
        assertEquals(b.OFFLINE, c.a(app));

        // the account authenticator (outside the app) stores the login ticket it got at sign-in;
        // the account's user id on the server is its sign-in name
        String tgt = standIn.addAccount("reader@example.com", "reader@example.com");
        DataStore.setValue(app, "TgtData", tgt, "reader@example.com");
        assertEquals(b.ONLINE, c.a(app));
        String userId = c.b(app);
        assertEquals("reader@example.com", userId);

        String st = c.a(app, REALM, true);
        assertNotNull(st);
        a token = c.a(app, st, REALM);
        assertEquals(userId, token.a());

        c.a(app, REALM, (j) null);
        assertEquals(b.OFFLINE, c.a(app));
        assertNull(c.a(app, REALM, true));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent status = sent.get(sent.size() - 1);
        assertEquals("com.lenovo.lsf.action.LENOVOUSER_STATUS", status.getAction());
        assertNotEquals(c.b_3, status.getStringExtra("status"));
    }

    @Test
    public void olderDatabaseWithoutAccountsIsUpgraded() {
        SQLiteDatabase old = app.openOrCreateDatabase("accounts.db", 0, null);
        old.execSQL("CREATE TABLE accounts (_id INTEGER PRIMARY KEY, name TEXT, type TEXT)");
        for (String table : new String[] {"authtokens", "authtokens_sso", "extras", "meta"}) {
            old.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY)");
        }
        old.setVersion(115);
        old.close();
        assertEquals(b.OFFLINE, c.a(app));
        DataStore.setValue(app, "TgtData", "TGT-1", "reader@example.com");
        assertEquals(b.ONLINE, c.a(app));
    }

    @Test
    public void ticketTheServerRefusesGivesNoServiceTicket() {
        DataStore.setValue(app, "TgtData", "TGT-unknown", "reader@example.com");
        assertEquals(b.ONLINE, c.a(app));
        assertNull(c.a(app, REALM, true));
        assertNull(c.a(app, "ST-unknown", REALM));
    }
}
