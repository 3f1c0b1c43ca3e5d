/*
 * Robolectric tests for an invoice's payments: partial and full payment, a total that includes
 * tax, and comma-locale parsing and display. They also cover adding, editing and deleting
 * payments, rejecting empty or malformed amounts, and marking an invoice paid and unpaid from the
 * editor. paymentsOfNewInvoice builds an invoice whose total is 100 and opens its payments screen.
 * pay saves one payment through the payment dialog and resumes the payments screen, and the totals
 * are read only after that resume.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.addItem;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.opened;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.resume;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.rows;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tap;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tapRow;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.text;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.AddNewPaymentAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoicesItemOutstandingAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBAddnewPayment;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewPaymentPOJO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    private final UserSteps user = new UserSteps();

    /** The payments screen of a new invoice with two chairs at 50. */
    private AddNewPayment paymentsOfNewInvoice() {
        InvoicesActivity editor = user.newInvoice();
        // Two chairs at 50 give the 100 total that the $100.00 and balance assertions below depend
        // on.
        addItem(editor, "Chair", "50", "2");
        tap(editor, R.id.rl_addPayment);
        return opened(editor, AddNewPayment.class);
    }

    /**
     * Each payment goes through the dummy row, which opens AddNewPaymentDialogActivity. The amount
     * is typed and saved there, then the payments screen is resumed, as returning from the dialog
     * would do.
     */
    private static void pay(AddNewPayment payments, String amount) {
        tap(payments, R.id.rl_addPaymentDummy);
        AddNewPaymentDialogActivity dialog = opened(payments, AddNewPaymentDialogActivity.class);
        type(dialog, R.id.et_paymentAmount, amount);
        tap(dialog, R.id.btn_save);
        resume(payments);
    }

    @Test
    public void aPartialPaymentLeavesABalanceAndTheRestMovesTheInvoiceToPaid() {
        AddNewPayment payments = paymentsOfNewInvoice();
        // Before any payment, the total and the balance due are both $100.00.
        assertEquals("$100.00", text(payments, R.id.tv_totalAmount));
        assertEquals("$100.00", text(payments, R.id.tv_balanceDueAmount));
        pay(payments, "30");
        assertEquals("$30.00", text(payments, R.id.tv_paidAmount));
        // A payment of 30 leaves 100 - 30 = 70 due.
        assertEquals("$70.00", text(payments, R.id.tv_balanceDueAmount));
        tap(payments, R.id.btn_save);
        InvoicesActivity editor = opened(payments, InvoicesActivity.class);
        // Back in the editor the same amounts appear without the dollar sign, and the invoice
        // reads Unpaid.
        assertEquals("30.00", text(editor, R.id.tv_paymentPrice));
        assertEquals("70.00", text(editor, R.id.tv_balanceDue));
        assertEquals("Unpaid", text(editor, R.id.tv_dueDate));
        user.saveAndClose(editor);
        user.tab(R.id.tab_outstanding);
        assertEquals(List.of("IN000"), rows(user.home.get(), R.id.rc_outstanding, R.id.tv_invoiceNumber));
        List<NewInvoicePOJO> outstanding = new DBNewInvoice(editor).getListItemsUnPaidAndOverDue();
        // The outstanding adapter's total over the unpaid and overdue invoices is the 70 still due
        // on the only invoice.
        assertEquals(70, new InvoicesItemOutstandingAdapter(editor, outstanding).getTotal(outstanding), 0);

        editor = user.openInvoice("IN000");
        tap(editor, R.id.rl_addPayment);
        payments = opened(editor, AddNewPayment.class);
        // Paying the remaining 70 brings the paid amount to the total, 30 + 70 = 100.
        pay(payments, "70");
        tap(payments, R.id.btn_save);
        editor = opened(payments, InvoicesActivity.class);
        assertEquals("0.00", text(editor, R.id.tv_balanceDue));
        assertEquals("Paid", text(editor, R.id.tv_dueDate));
        user.saveAndClose(editor);
        // The stored status is the lower-case "paid", while the editor shows "Paid".
        assertEquals("paid", new DBNewInvoice(editor).getItemByid(0).getInvoiceStatus());
        user.tab(R.id.tab_outstanding);
        assertTrue(rows(user.home.get(), R.id.rc_outstanding, R.id.tv_invoiceNumber).isEmpty());
        user.tab(R.id.tab_paid);
        // Once paid, the invoice leaves the outstanding tab and appears under paid.
        assertEquals(List.of("IN000"), rows(user.home.get(), R.id.rc_paid, R.id.tv_invoiceNumber));
    }

    @Test
    public void aPaymentOfTheTotalWithTaxMarksTheInvoicePaid() {
        InvoicesActivity editor = user.newInvoice();
        addItem(editor, "Desk", "120", "1");
        // taxForm and saveTax are helpers from InvoiceEditingTest; here they add a 10 percent tax
        // labelled GST.
        AddTaxActivity tax = InvoiceEditingTest.taxForm(editor, 1);
        type(tax, R.id.tv_lable, "GST");
        type(tax, R.id.tv_amount, "10");
        editor = InvoiceEditingTest.saveTax(tax);
        // 120 plus 10 percent of 120 gives a total of 132.00.
        assertEquals("132.00", text(editor, R.id.tv_totalPrice));
        tap(editor, R.id.rl_addPayment);
        AddNewPayment payments = opened(editor, AddNewPayment.class);
        // A payment equal to the taxed total, not the item price, is what marks the invoice paid.
        pay(payments, "132");
        tap(payments, R.id.btn_save);
        editor = opened(payments, InvoicesActivity.class);
        assertEquals("Paid", text(editor, R.id.tv_dueDate));
        user.saveAndClose(editor);
        assertEquals("paid", new DBNewInvoice(editor).getItemByid(0).getInvoiceStatus());
    }

    @Test
    public void whereTheDecimalSeparatorIsACommaAPercentageDiscountShowsAndTheBalanceIsSavedAndPaid() {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            InvoicesActivity editor = user.newInvoice();
            addItem(editor, "Desk", "10.25", "1");
            // A 12.5 percent discount on 10.25 leaves 10.25 × 0.875 = 8.96875, which is shown as
            // 8.97 with a point despite the comma locale.
            editor = InvoiceEditingTest.discount(editor, 1, "12.5");
            assertEquals("8.97", text(editor, R.id.tv_balanceDue));
            user.saveAndClose(editor);
            // The stored balance is the rounded 8.97, not 8.96875.
            assertEquals(8.97, new DBNewInvoice(editor).getItemByid(0).getInvoiceBalanceDue(), 1e-9);

            editor = user.openInvoice("IN000");
            tap(editor, R.id.btn_markPaid);
            assertEquals("0.00", text(editor, R.id.tv_balanceDue));
            // Mark paid records a payment equal to the stored balance of 8.97 as the invoice's
            // first payment.
            assertEquals(8.97, new DBAddnewPayment(editor).getListItemsByInvoiceID(0).get(0).getPaymentAmount(), 1e-9);
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void deletingTheOnlyPaymentLeavesNothingPaidAndTheWholeTotalDue() {
        AddNewPayment payments = paymentsOfNewInvoice();
        pay(payments, "30");
        // The payment row is found by its "$30.00" amount text and opened by tapping its
        // rl_layout.
        tapRow(payments, R.id.rv_payment, R.id.paymentAmount, "$30.00", R.id.rl_layout);
        tap(opened(payments, AddNewPaymentDialogActivity.class), R.id.btn_delete);
        resume(payments);
        assertEquals("$0.00", text(payments, R.id.tv_paidAmount));
        // With its only payment deleted, the invoice has nothing paid and the whole 100 due.
        assertEquals("$100.00", text(payments, R.id.tv_balanceDueAmount));
    }

    @Test
    public void aPaymentWithCentsIsSavedAndEditedUnderACommaLocale() {
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            AddNewPayment payments = paymentsOfNewInvoice();
            // "30.5" is typed with a point while the default locale uses a comma.
            pay(payments, "30.5");
            DBAddnewPayment stored = new DBAddnewPayment(payments);
            // The row is found by the date text of the stored payment, read back from the table.
            tapRow(payments, R.id.rv_payment, R.id.addPaymentDate, stored.getListItems().get(0).getPaymentDate(), R.id.rl_layout);
            AddNewPaymentDialogActivity dialog = opened(payments, AddNewPaymentDialogActivity.class);
            // The dialog shows the stored amount with two decimals and a point, as "30.50".
            assertEquals("30.50", text(dialog, R.id.et_paymentAmount));
            tap(dialog, R.id.btn_save);
            // Saving the dialog unchanged must keep 30.5 and not misread the displayed "30.50".
            assertEquals(30.5, stored.getListItems().get(0).getPaymentAmount(), 0);
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void anAmountOfOnlyAPointOrASignAsksForAnAmount() {
        AddNewPayment payments = paymentsOfNewInvoice();
        tap(payments, R.id.rl_addPaymentDummy);
        AddNewPaymentDialogActivity dialog = opened(payments, AddNewPaymentDialogActivity.class);
        // An amount of only "." is rejected with the "Enter Amount" error, and nothing is stored.
        type(dialog, R.id.et_paymentAmount, ".");
        tap(dialog, R.id.btn_save);
        assertEquals("Enter Amount", ((EditText) dialog.findViewById(R.id.et_paymentAmount)).getError().toString());
        assertTrue(new DBAddnewPayment(dialog).getListItems().isEmpty());

        pay(payments, "30");
        tapRow(payments, R.id.rv_payment, R.id.paymentAmount, "$30.00", R.id.rl_layout);
        dialog = opened(payments, AddNewPaymentDialogActivity.class);
        // When an existing payment is edited, a lone "-" is rejected the same way and the dialog
        // stays open.
        type(dialog, R.id.et_paymentAmount, "-");
        tap(dialog, R.id.btn_save);
        assertFalse(dialog.isFinishing());
        assertEquals("Enter Amount", ((EditText) dialog.findViewById(R.id.et_paymentAmount)).getError().toString());
    }

    @Test
    public void thePaymentAdapterAnswersAnEmptyListAndAListGivenLater() {
        Context context = RuntimeEnvironment.getApplication();
        // With no payments, the date of the last paid payment is the empty string.
        assertEquals("", new AddNewPaymentAdapter(context, new ArrayList<>()).getDateOfLastPiadPayment(new ArrayList<>()));
        AddNewPaymentAdapter later = new AddNewPaymentAdapter(context);
        // An adapter built with only a context takes its rows later through updateList.
        later.updateList(List.of(new NewPaymentPOJO(0, 4, 30, "Cash", "01/02/2024", "")));
        assertEquals(1, later.getItemCount());
        assertEquals(0, new AddNewPaymentAdapter(context, new ArrayList<>()).getItemById());
    }

    @Test
    public void paymentsNeedAnAmountAreEditedAndDeletedAndTheEditorMarksPaidAndUnpaid() {
        AddNewPayment payments = paymentsOfNewInvoice();
        tap(payments, R.id.rl_addPaymentDummy);
        AddNewPaymentDialogActivity dialog = opened(payments, AddNewPaymentDialogActivity.class);
        // Saving with no amount keeps the dialog open with the "Enter Amount" error and stores
        // nothing.
        tap(dialog, R.id.btn_save);
        assertFalse(dialog.isFinishing());
        assertEquals("Enter Amount", ((EditText) dialog.findViewById(R.id.et_paymentAmount)).getError().toString());
        DBAddnewPayment stored = new DBAddnewPayment(dialog);
        assertTrue(stored.getListItems().isEmpty());
        type(dialog, R.id.et_paymentAmount, "30");
        tap(dialog, R.id.btn_save);
        // The first save was done by hand, so the payments screen is resumed here just as pay
        // would do.
        resume(payments);
        pay(payments, "20");

        tapRow(payments, R.id.rv_payment, R.id.paymentAmount, "$30.00", R.id.rl_layout);
        dialog = opened(payments, AddNewPaymentDialogActivity.class);
        // Opening the 30 payment shows its amount as "30.00".
        assertEquals("30.00", text(dialog, R.id.et_paymentAmount));
        type(dialog, R.id.et_paymentAmount, "40");
        tap(dialog, R.id.tv_paymentOther);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        tap(dialog, R.id.btn_save);
        resume(payments);
        // After the edit the payments are 40 and 20, so 60 is paid.
        assertEquals("$60.00", text(payments, R.id.tv_paidAmount));
        assertEquals("Cash", stored.getItemByid(1).getPaymentMethod());

        tapRow(payments, R.id.rv_payment, R.id.paymentAmount, "$20.00", R.id.rl_layout);
        tap(opened(payments, AddNewPaymentDialogActivity.class), R.id.btn_delete);
        resume(payments);
        assertEquals("$40.00", text(payments, R.id.tv_paidAmount));
        // Deleting the 20 payment leaves 40 paid and 100 - 40 = 60 due.
        assertEquals("$60.00", text(payments, R.id.tv_balanceDueAmount));

        tap(payments, R.id.btn_save);
        InvoicesActivity editor = opened(payments, InvoicesActivity.class);
        tap(editor, R.id.btn_markPaid);
        assertEquals("Paid", text(editor, R.id.tv_dueDate));
        // Mark paid brings the paid amount to the full 100 and the balance to 0.00.
        assertEquals("100.00", text(editor, R.id.tv_paymentPrice));
        assertEquals("0.00", text(editor, R.id.tv_balanceDue));
        List<NewPaymentPOJO> paid = stored.getListItemsByInvoiceID(0);
        // Mark paid adds a second payment of 60, the balance left after the 40 payment.
        assertEquals(60, paid.get(1).getPaymentAmount(), 0);
        tap(editor, R.id.btn_markUnPaid);
        assertEquals("No due date", text(editor, R.id.tv_dueDate));
        assertEquals("0.00", text(editor, R.id.tv_paymentPrice));
        assertEquals("100.00", text(editor, R.id.tv_balanceDue));
        // Mark unpaid removes every payment of the invoice, including the 40 entered by hand, so
        // the whole 100 is due again.
        assertTrue(stored.getListItemsByInvoiceID(0).isEmpty());
    }
}
