// Stand-in for the mynameismidori currency picker, which no registry here serves: a dialog that
// lists java.util.Currency's currencies and hands the tapped one's name, code and symbol on.
package com.mynameismidori.currencypicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;

/**
 * Lists the currencies from java.util.Currency, sorted by code, as plain text rows, with no search
 * field or flag images, both of which the real currency picker shows.
 */
public class CurrencyPicker extends DialogFragment {

    private CurrencyPickerListener listener;

    public static CurrencyPicker newInstance(String title) {
        CurrencyPicker picker = new CurrencyPicker();
        Bundle args = new Bundle();
        args.putString("title", title);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CurrencyPickerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Currency> currencies = new ArrayList<>(Currency.getAvailableCurrencies());
        currencies.sort(Comparator.comparing(Currency::getCurrencyCode));
        String[] rows = new String[currencies.size()];
        for (int i = 0; i < rows.length; i++) {
            Currency currency = currencies.get(i);
            rows[i] = currency.getCurrencyCode() + "  " + currency.getDisplayName() + "  " + currency.getSymbol();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString("title"))
                .setItems(rows, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Currency currency = currencies.get(which);
                        if (listener != null) {
                            listener.onSelectCurrency(currency.getDisplayName(), currency.getCurrencyCode(),
                                    currency.getSymbol(), 0);
                        }
                    }
                })
                .create();
    }
}
