// Stand-in for the mynameismidori currency picker, which no registry here serves.
package com.mynameismidori.currencypicker;

public interface CurrencyPickerListener {

    /** The picked currency; this stand-in has no flag pictures, so flagDrawableResID is 0. */
    void onSelectCurrency(String name, String code, String symbol, int flagDrawableResID);
}
