/*
 * Lists stored items in a RecyclerView with a name search, a count label and a button that opens
 * ItemActivity for a new item. onCreateView copies the bundled database if the file is missing and
 * wires the views. onResume reloads rows from DBitemsTable each time the fragment becomes visible,
 * so changes made in ItemActivity show on return. The adapter exists only once the table has had
 * rows, and both search and the add button act differently while it is null. A back key press on
 * the fragment's root view asks for confirmation before finishing the host activity.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.items;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;

import java.util.ArrayList;
import java.util.List;

public class ItemsFragment extends Fragment {
    private Button fab_button;
    private RecyclerView rv_show_item;
    private SearchView search_view;
    private TextView tv_allItems;

    private DBitemsTable mAlreadyAddedItemDatabase;
    private SavedItemsViewAdapter newItemInvoiceAdapter;
    /**
     * Last full list read from the table. It stays null until onResume runs.
     */
    private ArrayList<NewItemPojo> dataModels;
    private List<NewItemPojo> SearchSavedItems = new ArrayList<>();

    public ItemsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.fragment_items, container, false);
        mAlreadyAddedItemDatabase = new DBitemsTable(getActivity());
        // Same first-run copy as ItemActivity: the helper creates the file, then the asset
        // overwrites it.
        if (!getActivity().getDatabasePath(DBitemsTable.DBNAME).exists()) {
            mAlreadyAddedItemDatabase.getReadableDatabase();
            if (mAlreadyAddedItemDatabase.copyDatabase(getActivity())) {
                Toast.makeText(getActivity(), "Copy database succes", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Copy data error", Toast.LENGTH_SHORT).show();
            }
        }
        search_view = root_view.findViewById(R.id.search_view);
        search_view.setQueryHint("Search by Item name");
        /** on Android 11 and above use the drawable background */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            search_view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.search_bg));
        } else {
            search_view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterSavedItems(query);
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterSavedItems(newText);
                return false;
            }
        });

        rv_show_item = root_view.findViewById(R.id.rc_savedItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_show_item.setLayoutManager(layoutManager);
        // Item changes do not resize the RecyclerView itself.
        rv_show_item.setHasFixedSize(true);
        tv_allItems = root_view.findViewById(R.id.tv_allItems);

        fab_button = root_view.findViewById(R.id.fab_button);
        // With stored items, whatever the search shows, the new id is the last stored item id
        // plus 1. With no adapter or an empty table it is 0.
        fab_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent addNewItem = new Intent(getActivity(), ItemActivity.class);
                if (newItemInvoiceAdapter != null) {
                    if (!dataModels.isEmpty()) {
                        // The new id comes from the table, not from the possibly filtered adapter
                        // contents.
                        int lastItemId = new DBitemsTable(getContext()).getLastId();
                        addNewItem.putExtra("saveditemid", lastItemId + 1);
                        startActivity(addNewItem);
                        // Zero resources turn off the transition animation.
                        getActivity().overridePendingTransition(0, 0);
                    } else {
                        addNewItem.putExtra("saveditemid", 0);
                        startActivity(addNewItem);
                        getActivity().overridePendingTransition(0, 0);
                    }
                } else {
                    addNewItem.putExtra("saveditemid", 0);
                    startActivity(addNewItem);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });
        return root_view;
    }

    public void filterSavedItems(String text) {
        // Reloads the full table on every query change and keeps it in dataModels, so the add
        // button's empty check sees every row, not just the filtered ones.
        SearchSavedItems = dataModels = mAlreadyAddedItemDatabase.getListItems();

        List<NewItemPojo> filterItemList = new ArrayList<>();
        for (NewItemPojo newItemPojo : SearchSavedItems) {
            // Case-insensitive substring match: "pen" matches "Blue Pen", and empty text matches
            // every item.
            if (newItemPojo.getItemName().toLowerCase().contains(text.toLowerCase())) {
                filterItemList.add(newItemPojo);
            }
        }
        if (newItemInvoiceAdapter != null) {
            newItemInvoiceAdapter.updateList(filterItemList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new adapter is built whenever the table has rows. The count label shows the row count,
        // for example "3".
        dataModels = mAlreadyAddedItemDatabase.getListItems();
        if (dataModels.size() > 0) {
            search_view.setVisibility(View.VISIBLE);
            newItemInvoiceAdapter = new SavedItemsViewAdapter(getActivity(), dataModels);
            rv_show_item.setAdapter(newItemInvoiceAdapter);
            tv_allItems.setText(dataModels.size() + "");
        } else {
            search_view.setVisibility(View.GONE);
            tv_allItems.setText("0");
        }
        // If the table was emptied since an earlier resume, no new adapter is built, but the old
        // one still exists and is given the empty list here.
        if (newItemInvoiceAdapter != null) {
            dataModels = mAlreadyAddedItemDatabase.getListItems();
            newItemInvoiceAdapter.updateList(dataModels);
        }
        // The view can be gone if the fragment has no layout at this point, so key handling is
        // skipped.
        if (getView() == null) {
            return;
        }
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key release is handled, so each press opens one dialog rather than two.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.datepicker))
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle("Exit Invoice Maker")
                            .setMessage(R.string.close_invoice_maker)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                    // Consuming the back key stops the activity from handling it as well.
                    return true;
                }
                return false;
            }
        });
    }
}
