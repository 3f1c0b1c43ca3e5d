/*
 * Robolectric tests for saved items on the home screen: adding, the taxable switch, editing,
 * searching, deleting, refusing an empty name, the id given to an item added while a search shows
 * nothing, and saving under a comma locale. rowText reads a field from a laid-out row of the
 * saved-items list, matched by the row's item name.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.items;

import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.dialogMessage;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.list;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tap;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tapRow;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.text;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.MainHomeMenu;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    private final UserSteps user = new UserSteps();

    /**
     * Only children that are laid out are scanned, so the row must be on screen. If no row carries
     * the name, an AssertionError naming the item is thrown.
     */
    private String rowText(String name, int id) {
        RecyclerView rows = list(user.home.get(), R.id.rc_savedItems);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_itemName)).getText().toString().equals(name)) {
                return ((TextView) row.findViewById(id)).getText().toString();
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void itemsAreAddedEditedSearchedAndDeleted() {
        ItemActivity add = user.newItem("Widget", "12.5");
        // The switch starts off, so this one tap makes Widget taxable; Bolt keeps the default and
        // shows Non-Taxable.
        tap(add, R.id.switch_taxableAmount);
        tap(add, R.id.btn_save);
        assertTrue(add.isFinishing());
        user.backHome();
        tap(user.newItem("Bolt", "3"), R.id.btn_save);
        user.backHome();
        MainHomeMenu home = user.home.get();
        assertEquals("2", text(home, R.id.tv_allItems));
        // The list shows the price with a dollar sign, a space and two decimals, so 12.5 appears
        // as "$ 12.50".
        assertEquals("$ 12.50", rowText("Widget", R.id.tv_itemPrice));
        assertEquals("Taxable", rowText("Widget", R.id.tv_itemTaxable));
        assertEquals("Non-Taxable", rowText("Bolt", R.id.tv_itemTaxable));

        tapRow(home, R.id.rc_savedItems, R.id.tv_itemName, "Widget", R.id.llContainer);
        ItemActivity edit = user.opened(ItemActivity.class);
        // The edit form shows the stored cost with two decimals, as "12.50".
        assertEquals("12.50", text(edit, R.id.et_unitCost));
        type(edit, R.id.et_itemName, "Widget XL");
        // A second tap turns the switch back off, so the renamed item shows Non-Taxable.
        tap(edit, R.id.switch_taxableAmount);
        tap(edit, R.id.btn_save);
        user.backHome();
        assertEquals("Non-Taxable", rowText("Widget XL", R.id.tv_itemTaxable));

        SearchView search = home.findViewById(R.id.search_view);
        search.setQuery("bolt", false);
        // The lower-case "bolt" matches the item named Bolt, leaving one row.
        assertEquals(1, list(home, R.id.rc_savedItems).getAdapter().getItemCount());
        search.setQuery("", false);

        tapRow(home, R.id.rc_savedItems, R.id.tv_itemName, "Bolt", R.id.llContainer);
        tap(user.opened(ItemActivity.class), R.id.btn_delete);
        user.backHome();
        assertEquals("1", text(home, R.id.tv_allItems));
        // After Bolt is deleted, the renamed Widget XL is the only stored item.
        assertEquals("Widget XL", new DBitemsTable(home).getListItems().get(0).getItemName());
    }

    @Test
    public void anItemAddedWhileTheSearchShowsNoneGetsTheNextId() {
        tap(user.newItem("Widget", "12.5"), R.id.btn_save);
        user.backHome();
        ((SearchView) user.home.get().findViewById(R.id.search_view)).setQuery("zzz", false);
        tap(user.home.get(), R.id.fab_button);
        ItemActivity add = user.opened(ItemActivity.class);
        type(add, R.id.et_itemName, "Bolt");
        tap(add, R.id.btn_save);
        assertEquals("Widget", new DBitemsTable(add).getItemByid(0).getItemName());
        // Widget keeps id 0 and Bolt gets id 1, so the new id does not come from the empty
        // filtered list.
        assertEquals("Bolt", new DBitemsTable(add).getItemByid(1).getItemName());
    }

    @Test
    public void anEmptyNameIsRefused() {
        ItemActivity add = user.newItem("", "4");
        tap(add, R.id.btn_save);
        assertFalse(add.isFinishing());
        // An empty name keeps the form open, shows this message and stores nothing.
        assertEquals("Item name cannot be empty, write name of item", dialogMessage());
        assertTrue(new DBitemsTable(add).getListItems().isEmpty());
    }

    @Test
    public void anItemIsEditedAndSavedUnderADecimalComma() {
        // The item is saved under the default locale before the locale is switched.
        tap(user.newItem("Widget", "12.5"), R.id.btn_save);
        user.backHome();
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            tapRow(user.home.get(), R.id.rc_savedItems, R.id.tv_itemName, "Widget", R.id.llContainer);
            ItemActivity edit = user.opened(ItemActivity.class);
            tap(edit, R.id.btn_save);
            // Reopening and saving under the comma locale must keep the cost at 12.5.
            assertEquals(12.5, new DBitemsTable(edit).getItemByid(0).getItemUnitCost(), 0);
        } finally {
            Locale.setDefault(old);
        }
    }
}
