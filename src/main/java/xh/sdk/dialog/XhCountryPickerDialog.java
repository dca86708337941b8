/*
 * Builds a bottom-anchored dialog for picking a country. It holds a main list backed by
 * XhCountryPickerAdapter, a side index of group names backed by XhCountryPickerIndexAdapter, a
 * search field and a close control. Tapping a country stores it and dismisses the dialog. Tapping
 * an index entry scrolls the main list to that group's header. Every edit of the search field
 * reruns the adapter's filter. Callers read the choice through getCountry, which returns null if
 * the dialog closed without a pick.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import xh.sdk.base.dialog.XhBaseDialog;
import xh.sdk.base.tool.ResourcesUtil;
import xh.sdk.common.base.XhLogger;
import xh.sdk.constanst.XhString;

public class XhCountryPickerDialog extends XhBaseDialog {
    /**
     * Stays null until a country row is tapped.
     */
    private Country mCountry;

    public Country getCountry() {
        return mCountry;
    }

    public XhCountryPickerDialog(Activity activity, List<Country> mList) {
        super(activity, XhString.decrypt(new byte[]{}, new byte[]{}));
        final Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(ResourcesUtil
                    .getStyleId(mActivity, XhString.decrypt(new byte[]{}, new byte[]{})));
            // In landscape the dialog is 70% of the display width, truncated to int; for example,
            // 2400 px gives 1680 px. Otherwise it fills the width.
            int orientation = activity.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                WindowManager windowManager = window.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                display.getMetrics(displayMetrics);
                window.setLayout((int) (displayMetrics.widthPixels * 0.70),
                        WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        View closeView = findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        closeView.setOnClickListener(v -> dismiss());
        translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
                XhString.decrypt(new byte[]{}, new byte[]{}));
        EditText filterContent =
                (EditText) translateTextFromIdName(XhString.decrypt(new byte[]{}, new byte[]{}),
                        XhString.decrypt(new byte[]{}, new byte[]{}));
        ListView countryList = (ListView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        XhCountryPickerAdapter countryAdapter = new
                XhCountryPickerAdapter(activity, mList);
        countryList.setAdapter(countryAdapter);
        ListView indexList = (ListView) findViewByIdName(XhString.decrypt(new byte[]{}, new byte[]{}));
        // The index is copied once from the full list's groups, so it keeps every group even while
        // filtering hides some.
        Set<String> set = countryAdapter.getIndexList();
        XhCountryPickerIndexAdapter indexAdapter = new
                XhCountryPickerIndexAdapter(activity, new ArrayList<>(set));
        indexList.setAdapter(indexAdapter);
        countryList.setOnItemClickListener((parent, view, position, id) -> {
            XhLogger.invoke();
            // Taps on header rows are ignored, so only a Country is ever stored in mCountry.
            int type = countryAdapter.getItemViewType(position);
            if (type == XhCountryPickerAdapter.TYPE_ITEM) {
                mCountry = (Country) countryAdapter.getItem(position);
                dismiss();
            }
        });
        indexList.setOnItemClickListener((parent, view, position, id) -> {
            XhLogger.invoke();
            String str = indexAdapter.getItem(position);
            int index = countryAdapter.getStrIndex(str);
            // getStrIndex returns -1 when the group has no rows under the current filter, and the
            // jump is then skipped.
            if (index >= 0) {
                countryList.setSelection(index);
            }
        });
        filterContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change starts a new filter pass. Filter runs the matching off the UI
                // thread and publishes the result back on it.
                String filterContent = s.toString();
                countryAdapter.getFilter().filter(filterContent);
            }
        });
    }
}
