/*
 * Shows a picker of region codes and reports the user's choice through a callback. onCreate loads
 * a string array resource, splits each entry into a CountryCodeModel, builds a map from each
 * category to its first list position, and fills an AlphabetListView through RegionAdapter,
 * scrolled to the current code. The selected code is stored in a static field shared by all
 * instances, so the next dialog opens preselected on it. Picking an entry cancels the dialog and
 * reports the code; the close icon cancels and reports an empty code.
 */
package com.nornetia.gameplus.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.nornetia.gameplus.adapter.RegionAdapter;
import com.nornetia.gameplus.callback.GetDataCallback;
import com.nornetia.gameplus.customized.AlphabetListView;
import com.nornetia.gameplus.customized.AlphabetView;
import com.nornetia.gameplus.listener.NoFastClickListener;
import com.nornetia.gameplus.login.model.CountryCodeModel;
import com.nornetia.gameplus.utils.ResourceFinder;

import java.util.ArrayList;
import java.util.HashMap;

public class CountryCodeDialog extends BaseDialog {
    /**
     * Passed to AlphabetView.initList in onCreate.
     */
    public static String[] mAlphabetList = new String[] { "热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private HashMap<String, Integer> mAlphaIndexer;
    private RegionAdapter mAdapter;
    private AlphabetListView mAlphabetListview;
    /**
     * Static, so it outlives each dialog and is shared across instances. It starts as "+86" until
     * a selection replaces it.
     */
    private static String countryCode = "+86";
    private ArrayList<CountryCodeModel> countryObjs = new ArrayList<CountryCodeModel>();
    private Context context;
    private GetDataCallback callback;

    public CountryCodeDialog(Context context, int theme, GetDataCallback callback) {
        super(context, theme);
        this.context = context;
        this.callback = callback;
    }

    /**
     * Linear search for the first entry whose code matches. Returns 0 when there is no match or
     * the list is empty, so the list opens at the top.
     */
    private int getCodePositionFromList(String code) {
        int pos = 0;
        if (countryObjs != null) {
            for (int i = 0; i < countryObjs.size(); i++) {
                if (code.equals(countryObjs.get(i).getCode())) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive()) {

            }
        }
    }

    /**
     * Entries that do not split into exactly three parts on single spaces are skipped. For
     * example, "a b c" becomes CountryCodeModel("a","b","c"), while "a b" is dropped. Models are
     * appended to countryObjs in resource order.
     */
    private boolean initializeCountrycodeList(Context context) {
        // Each entry holds three space-separated fields
        String[] countrycodeList = getArray("gl_youyun_region_codes", context);

        for (String country : countrycodeList) {
            String[] eachCountry = country.split(" ");
            if (eachCountry.length == 3) {
                CountryCodeModel model = new CountryCodeModel(eachCountry[0], eachCountry[1],
                        eachCountry[2]);
                countryObjs.add(model);
            }
        }

        return true;

    }

    /**
     * Returns null when context is null. Otherwise it loads the array whose id getArrayId gives
     * for resName.
     */
    public String[] getArray(String resName, Context context) {
        String[] items = null;
        if (context == null) {
            return items;
        }
        Resources r = context.getResources();
        items = r.getStringArray(ResourceFinder.getArrayId(context, resName));
        return items;
    }

    /**
     * Stores the code statically before cancelling, then reports status 0, an empty message and
     * the code.
     */
    protected void onCountryCodeSelected(CountryCodeModel countryCodeModel) {
        countryCode = countryCodeModel.getCode();
        cancel();
        if (callback != null) {
            callback.callback(0, "", countryCode);
        }

        System.out.println("DEVTAG   +++++++++++++   " + countryCodeModel.getCode());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(context, "gl_dialog_country_code"));
        if (!initializeCountrycodeList(context)) {
            return;
        }
        findViewById(ResourceFinder.getId(context, "iv_close")).setOnClickListener(new NoFastClickListener() {
            
            @Override
            public void onNoFastClick(View v) {
                cancel();
                if (callback != null) {
                    // Closing reports status 0 with an empty code, which tells the caller that
                    // nothing was picked.
                    callback.callback(0, "", "");
                }
            }
        });
        // Records the first index of each run of equal categories. For example, categories A, A, B
        // give A→0 and B→2. If a category appears again later, its entry is overwritten with the
        // later run's start.
        mAlphaIndexer = new HashMap<String, Integer>();
        for (int i = 0; i < countryObjs.size(); i++) {
            CountryCodeModel current = countryObjs.get(i);
            CountryCodeModel previous = null;
            if (i - 1 >= 0) {
                previous = countryObjs.get(i - 1);
            }
            if (current != null && previous == null) {
                mAlphaIndexer.put(current.getCountrycodeCategory(), i);
            } else if (!previous.getCountrycodeCategory().equals(current.getCountrycodeCategory())) {
                mAlphaIndexer.put(current.getCountrycodeCategory(), i);
            }
        }
        mAdapter = new RegionAdapter(context, countryObjs, countryCode);
        // we find our AlphabetListView in order to manipulate it
        mAlphabetListview = (AlphabetListView) findViewById(ResourceFinder.getId(context,
                "alphabet_listView_country_code"));
        // we populate our AlphabetListView with the necessary datas
        mAlphabetListview.setAlphabetIndex(mAlphaIndexer);
        mAlphabetListview.setAdapter(mAdapter);
        // Scrolls to the current static code, or to position 0 if it is not in the list.
        mAlphabetListview.setAlphabetListToPosition(getCodePositionFromList(countryCode));
        mAlphabetListview.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes countryObjs directly, the same list the adapter was
                // built from.
                CountryCodeModel countryCodeModel = countryObjs.get(position);
                onCountryCodeSelected(countryCodeModel);
            }
        });
        mAlphabetListview.listView.setDivider(null);
        AlphabetView.initList(mAlphabetList);
        hideKeyboard();
        // Hides the letter sidebar after its letters were set up.
        mAlphabetListview.setAlphabetViewVisibility(View.GONE);
    }

}
