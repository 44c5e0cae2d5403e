/*
 * Tests the fees section: the pending and paid tabs with their totals and fee-head dialogs,
 * pay-all and per-row checkout, the receipt PDF, and the offline and screen-rotation cases.
 * openFees() logs a parent in, opens Fees and waits for the pending total. openPaidTab(), row()
 * and the tests read the drawer and screen fields openFees sets, so openFees must run first in any
 * test that uses them. Tests that change the server's fees table or the checkout's static field
 * restore them in finally blocks.
 */
package com.school.mountliterazee;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Kabir (103) owes July-September (6800 and a fine of 200) and October-December (6000); April-June (6500) is paid. */
public class FeesTest extends AppTestBase {

    /**
     * Set by openFees and null until it runs.
     */
    AccountStudent drawer;
    View screen;

    private void openFees() throws Exception {
        drawer = openSection("9123456780", "Fees");
        screen = drawer.findViewById(R.id.frame_container);
        // 13000.0 is the pending sum 6800 + 200 + 6000, so seeing it shows the fee data has
        // loaded.
        waitFor(() -> visibleTexts(screen).contains("13000.0"));
    }

    private void openPaidTab() {
        screen.findViewById(R.id.paid_fees).performClick();
        // The receipt number appearing shows the paid rows have replaced the pending ones.
        waitFor(() -> visibleTexts(screen).contains("Rec. No.: R-1007"));
    }

    private View row(int i, int id) {
        // getChildAt returns only laid-out rows, so i is a visible position; for a row not on
        // screen it gives null and this throws.
        return ((ListView) screen.findViewById(R.id.fees_list)).getChildAt(i).findViewById(id);
    }

    private static String dialogTexts() {
        // waitFor is called with a condition that already holds only for the work it does before
        // returning, so the dialog opened by the last click is in place when read.
        waitFor(() -> true);
        return visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void pendingAndPaidTabsShowTheirRowsTotalsAndFeeHeads() throws Exception {
        openFees();
        String pending = visibleTexts(screen);
        assertTrue(pending.contains("July-September\n") && pending.contains("October-December\n"));
        // Rs.7000 is the first pending row's 6800 plus its 200 fine.
        assertTrue(pending.contains("Final Amount : Rs.7000"));
        row(0, R.id.pending_info).performClick();
        assertTrue(dialogTexts().contains("Tuition Fee\n6000\nActivity Fee\n800"));

        openPaidTab();
        assertTrue(visibleTexts(screen).contains("Total Paid Fees\n6500.0"));
        // The paid tab holds only paid rows, so the pending quarter's name is gone.
        assertFalse(visibleTexts(screen).contains("July-September"));
        row(0, R.id.paid_info).performClick();
        String heads = dialogTexts();
        assertTrue(heads, heads.contains("Types of Fees April-June") && heads.contains("Tuition Fee\n6000\nComputer Fee\n500"));
        assertFalse(heads.contains("Activity Fee"));
    }

    @Test
    public void payAllPaysThePendingTotalAndTheCheckoutAnswersUnpaid() throws Exception {
        openFees();
        openPaidTab();
        screen.findViewById(R.id.pay_all).performClick();
        Intent pay = nextStarted(drawer);
        // Pay-all sends the full pending total, 13000.0, even from the paid tab; with the
        // checkout's paidWith field unset, the payment ends in a failure toast.
        assertEquals("13000.0", pay.getStringExtra("pay"));
        PaymentActivity payment = launch(pay);
        waitFor(payment::isFinishing);
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onceNothingIsPendingPayAllNoLongerChargesTheOldTotal() throws Exception {
        openFees();
        List<JSONObject> unpaid = new ArrayList<>();
        JSONArray fees = server.table("fees");
        for (int i = 0; i < fees.length(); i++) {
            // Each unpaid row is marked paid in place in the server's table and kept, so the
            // finally block sets back only those rows.
            if (fees.getJSONObject(i).getString("STATUS").equals("UNPAID")) {
                unpaid.add(fees.getJSONObject(i).put("STATUS", "PAID"));
            }
        }
        try {
            screen.findViewById(R.id.pending_fees).performClick();
            // Reopening the pending tab reloads the rows, and the total must drop to 0.
            waitFor(() -> visibleTexts(screen).contains("Total Pending Fees\n0\n"));
            screen.findViewById(R.id.pay_all).performClick();
            // Pay-all must now send 0.0, not the 13000.0 shown when the screen first loaded.
            assertEquals("0.0", nextStarted(drawer).getStringExtra("pay"));
        } finally {
            for (JSONObject row : unpaid) {
                row.put("STATUS", "UNPAID");
            }
        }
    }

    @Test
    public void feesArrivingAfterTheScreenTurnedCloseTheirDialog() throws Exception {
        ActivityController<AccountStudent> turned = Robolectric.buildActivity(AccountStudent.class, loginAs("9123456780")).setup();
        Dialog loading;
        // The section choice, the dialog capture and the recreate run in a block synchronized on
        // the server, so the fees reply comes after the screen has turned; the old dialog must
        // still close.
        synchronized (server) {
            choose(turned.get(), "Fees");
            loading = ShadowDialog.getLatestDialog();
            turned.recreate();
        }
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void aRowPaidAtTheCheckoutIsReportedToThePaymentService() throws Exception {
        openFees();
        row(0, R.id.feesstatus).performClick();
        Intent pay = nextStarted(drawer);
        // A single row's button sends that row's final amount, 7000, with no decimal part, unlike
        // pay-all.
        assertEquals("7000", pay.getStringExtra("pay"));
        // paidWith is a static field on the checkout class, set by reflection to the payment id
        // the checkout reports; it is set back to null in finally.
        Field paidWith = Class.forName("com.razorpay.Checkout").getDeclaredField("paidWith");
        paidWith.setAccessible(true);
        paidWith.set(null, "pay_T1");
        try {
            PaymentActivity payment = launch(pay);
            waitFor(payment::isFinishing);
        } finally {
            paidWith.set(null, null);
        }
        assertEquals("Payment Successful", ShadowToast.getTextOfLatestToast());
        JSONObject reported = server.table("payments").getJSONObject(0);
        // The server records the payment with the intent's transaction extra as payReqID and the
        // checkout's id as bankTransId.
        assertEquals(pay.getStringExtra("transaction"), reported.getString("payReqID"));
        assertEquals("pay_T1", reported.getString("bankTransId"));
    }

    @Test
    public void aPaidRowsReceiptIsBuiltAndOpensInAPdfViewer() throws Exception {
        openFees();
        openPaidTab();
        row(0, R.id.recipe_view).performClick();
        // The receipt opens through a chooser that wraps a PDF view intent for the file named by
        // the receipt number.
        Intent view = nextStarted(drawer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertEquals(server.baseUrl() + "mlzserp/Products/cms/receipts/R-1007.pdf", view.getDataString());
        try (InputStream in = new URL(view.getDataString()).openStream()) {
            // The bytes are decoded as ISO-8859-1 so each byte maps to one char, which lets the
            // PDF's literal text string be found in the raw file.
            assertTrue(new String(in.readAllBytes(), ISO_8859_1).contains("(Receipt R-1007 - Kabir Mehta - April-June - Rs. 6500"));
        }
    }

    @Test
    public void withoutAConnectionTheFeesAreNotAskedFor() throws Exception {
        AccountStudent drawer = launch(loginAs("9123456780"));
        offline();
        choose(drawer, "Fees");
        waitFor(() -> true);
        assertEquals("Internet Connection Error", ShadowToast.getTextOfLatestToast());
    }
}
