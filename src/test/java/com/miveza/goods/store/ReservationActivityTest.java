/*
 * Drives booking store 1's first service through several screens. reservationScreen opens the day
 * and period screen; firstPeriodTomorrow taps date row 1 and reads the first period's bean from
 * the adapter. book also taps that period and calls submit, which confirms on
 * SubmitReservationActivity and returns the next explicit intent started. setUp logs in one
 * account, and aDoneBookingTakesARating switches to another. myBookings builds the bookings list
 * and waits for its data.
 */
package com.miveza.goods.store;

import static com.miveza.goods.store.NearByStoreActivityTest.count;
import static com.miveza.goods.store.NearByStoreActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miveza.adapter.store.MyReservationListAdapter;
import com.miveza.adapter.store.ReservationTimePeriodAdapter;
import com.miveza.entity.home.ReservationTimePeriodBean;
import com.miveza.goods.StoreDetailActivity;
import com.miveza.main.Host;
import com.miveza.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

/** Booking a store's service for a day and period, the result screens, and my bookings. */
@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {
    @Before
    public void setUp() {
        Host.prepare();
        // The account used by every test except aDoneBookingTakesARating, which logs in another.
        Host.logIn("13800000027");
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /** Store 1's detail, its first service (精致洗护): the day and period screen. */
    private ReservationActivity reservationScreen() {
        Intent detailIntent = new Intent().putExtra(StoreDetailActivity.BUNDLE_KEY_STORE_ID, 1);
        StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class, detailIntent).setup().get();
        RecyclerView services = detail.findViewById(R.id.rv_reservation);
        Host.await(() -> count(services) > 0);
        // The first service row opens ReservationActivity with that service.
        row(services, 0).findViewById(R.id.rl_reservation).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class, intent).setup().get();
        // Returns only after at least one period is listed.
        Host.await(() -> count(activity.findViewById(R.id.rv_reservation_time_period)) > 0);
        return activity;
    }

    /** Tomorrow's first period (09:00 - 10:00, one place) as the screen shows it. */
    private static ReservationTimePeriodBean.PeriodsBean firstPeriodTomorrow(ReservationActivity activity) {
        // The bean is read from the adapter straight after the date tap, with no wait.
        row(activity.findViewById(R.id.rv_reservation_date), 1).findViewById(R.id.rl_reservation_day).performClick();
        RecyclerView periods = activity.findViewById(R.id.rv_reservation_time_period);
        return ((ReservationTimePeriodAdapter) periods.getAdapter()).getItem(0);
    }

    /** Picks tomorrow's first period, submits and confirms; returns the screen the reply leads to. */
    private static Intent book(ReservationActivity activity) {
        // The return value is unused; the call only selects the day.
        firstPeriodTomorrow(activity);
        // The first period row must be selected before the screen is submitted.
        row(activity.findViewById(R.id.rv_reservation_time_period), 0)
                .findViewById(R.id.rl_reservation_time_period).performClick();
        return submit(activity);
    }

    /** Submits the picked day and period and confirms; returns the screen the reply leads to. */
    private static Intent submit(ReservationActivity activity) {
        activity.findViewById(R.id.btn_submit_reservation).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SubmitReservationActivity submit = Robolectric.buildActivity(SubmitReservationActivity.class, intent).setup()
                .get();
        TextView storeName = submit.findViewById(R.id.tv_store_name);
        // A filled store name is the sign that the confirmation screen has loaded.
        Host.await(() -> storeName.getText().length() > 0);
        submit.findViewById(R.id.btn_submit_reservation).performClick();
        // The positive button of the confirmation dialog sends the booking.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first started may be the location permission request of the distance line: skip it.
        Intent[] next = new Intent[1];
        Host.await(() -> {
            next[0] = shadowOf(submit).getNextStartedActivity();
            // Each poll consumes one started intent, so intents without a component are dropped
            // until an explicit screen appears.
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    private static MyReservationListActivity myBookings(Intent intent) {
        MyReservationListActivity activity = Robolectric.buildActivity(MyReservationListActivity.class, intent).setup()
                .get();
        RecyclerView list = activity.findViewById(R.id.rv_reservation);
        // Ends either when the list is empty or when its first item carries an order number.
        Host.await(() -> count(list) == 0
                || ((MyReservationListAdapter) list.getAdapter()).getItem(0).getOrderNo() != null);
        return activity;
    }

    @Test
    public void bookingAPeriodLowersItsPlacesAndListsTheBooking() {
        ReservationActivity activity = reservationScreen();
        // Before booking, tomorrow's first period is still bookable.
        assertEquals(1, firstPeriodTomorrow(activity).getIsReservation());
        Intent result = book(activity);
        assertEquals(MakeReservationSuccessActivity.class.getName(), result.getComponent().getClassName());

        // Its one place is taken: the period is no longer bookable, the self-service bath still is.
        ReservationTimePeriodBean.PeriodsBean period = firstPeriodTomorrow(reservationScreen());
        // A fresh screen reloads the periods from the server, so the taken place is reflected
        // here.
        assertEquals(0, period.getIsReservation());
        assertEquals(1, period.getIsSelfBath());

        // The success screen is built from the returned intent, and its button opens my bookings.
        Activity success = Robolectric.buildActivity(MakeReservationSuccessActivity.class, result).setup().get();
        success.findViewById(R.id.btn_look_reservation).performClick();
        MyReservationListActivity list = myBookings(shadowOf(success).getNextStartedActivity());
        RecyclerView rows = list.findViewById(R.id.rv_reservation);
        assertEquals(1, count(rows));
        assertEquals("精致洗护", ((TextView) row(rows, 0).findViewById(R.id.tv_bath_name)).getText().toString());
        // A pending booking offers cancel as its operation.
        assertEquals("取消", ((TextView) row(rows, 0).findViewById(R.id.tv_operation)).getText().toString());
    }

    @Test
    public void bookingAFullPeriodEndsOnTheFailureScreen() {
        ReservationActivity activity = reservationScreen();
        // The first booking takes the period's one place.
        book(activity);
        // Back on the same screen, the taken period is still selected there: booking it again is refused.
        Intent result = submit(activity);
        // The second submit gets a refusal and leads to the failure screen, which shows the
        // server's message.
        assertEquals(MakeReservationFailedActivity.class.getName(), result.getComponent().getClassName());
        Activity failed = Robolectric.buildActivity(MakeReservationFailedActivity.class, result).setup().get();
        assertEquals("该时段已约满，请选择其他时段",
                ((TextView) failed.findViewById(R.id.tv_msg)).getText().toString());
    }

    @Test
    public void aCancelledBookingLeavesTheList() {
        book(reservationScreen());
        // Built from an empty intent, as if the list were opened directly.
        MyReservationListActivity activity = myBookings(new Intent());
        RecyclerView rows = activity.findViewById(R.id.rv_reservation);
        assertEquals(1, count(rows));
        // On a pending booking the operation asks for confirmation, and the positive button
        // cancels it.
        row(rows, 0).findViewById(R.id.tv_operation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(() -> count(rows) == 0);
    }

    @Test
    public void aDoneBookingTakesARating() {
        Host.logIn("13900000041");   // booked yesterday
        MyReservationListActivity activity = myBookings(new Intent());
        // Switches to the completed bookings.
        activity.findViewById(R.id.tv_complete).performClick();
        RecyclerView rows = activity.findViewById(R.id.rv_reservation);
        Host.await(() -> count(rows) == 1);
        // For a done booking the operation opens the rating screen.
        row(rows, 0).findViewById(R.id.tv_operation).performClick();
        CommentReservationActivity rating = Robolectric.buildActivity(CommentReservationActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) rating.findViewById(R.id.et_comment)).setText("洗得很干净");
        rating.findViewById(R.id.btn_submit_comment).performClick();
        // Checked on the server: this account's booking is the first reservation, and its comment
        // must become the text entered.
        Host.await(() -> "洗得很干净".equals(ShopServer.state().reservations.get(0).getString("comment")));
    }
}
