/*
 * Turns a list of Country items into a sectioned list. Countries are grouped by getGroup(), and a
 * TreeMap sorts the group names. Each name becomes a header row followed by its countries in input
 * order. Headers are Strings and countries are Country objects, both held in one flat dataList.
 * getItemViewType tells them apart by type. getFilter() runs ItemFilter, which matches the query
 * against originalList and rebuilds dataList from the matches before refreshing the list.
 * getIndexList exposes the group names built in the constructor, for use as a side index.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import xh.sdk.base.tool.ResourcesUtil;
import xh.sdk.constanst.XhString;

class XhCountryPickerAdapter extends BaseAdapter implements Filterable {
    private static final int TYPE_HEADER = 0;
    static final int TYPE_ITEM = 1;
    private final Activity activity;
    /**
     * The unfiltered list that every filter pass searches, so an empty query can bring back every
     * country.
     */
    private final List<Country> originalList;
    private List<Country> filteredList;
    /**
     * Flattened rows in display order. For example, countries a1 in group "A" and b1, b2 in group
     * "B" give ["A", a1, "B", b1, b2].
     */
    private final List<Object> dataList;
    /**
     * A TreeMap, so keys iterate in natural String order, which fixes the order of the headers and
     * of the index.
     */
    private final Map<String, List<Country>> groupMap;
    private final ItemFilter mFilter = new ItemFilter();

    XhCountryPickerAdapter(Activity activity, List<Country> list) {
        this.activity = activity;
        this.originalList = list;
        filteredList = list;
        dataList = new ArrayList<>();
        groupMap = new TreeMap<>();
        for (Country item : list) {
            String groupName = item.getGroup();
            // The group's list is created the first time its name appears, so later countries of
            // the same group append to that same list in input order.
            if (!groupMap.containsKey(groupName)) {
                groupMap.put(groupName, new ArrayList<Country>());
            }
            List<Country> group = groupMap.get(groupName);
            if (null == group) {
                group = new ArrayList<>();
            }
            group.add(item);
        }
        // Each group name is added directly before its countries; getStrIndex relies on that
        // header String being present in dataList.
        for (String key : groupMap.keySet()) {
            dataList.add(key);
            dataList.addAll(groupMap.get(key));
        }
    }

    /**
     * Returns the key view of the constructor's groupMap. publishResults builds its own map, so
     * this set keeps the groups of the full list while a filter is active.
     */
    public Set<String> getIndexList() {
        return groupMap.keySet();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type depends only on the element's class: a String is a header, and anything
        // else is a country row.
        return dataList.get(position) instanceof String
                ? TYPE_HEADER
                : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, ListView passes getView only recycled views of the same type, so
        // the tag always holds the matching holder class.
        return 2;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * indexOf compares with equals, so a group name finds its header row. It returns -1 when that
     * group has no rows in the current, possibly filtered, data.
     */
    public int getStrIndex(String str) {
        return dataList.indexOf(str);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            HeaderViewHolder holder;
            // The layout is inflated only when there is no recycled view. Its holder is stored in
            // the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(activity)
                        .inflate(ResourcesUtil
                                .getLayoutId(XhString.decrypt(new byte[]{}, new byte[]{})), parent, false);
                holder = new HeaderViewHolder();
                holder.nameTv = convertView.findViewById(ResourcesUtil
                        .getId(XhString.decrypt(new byte[]{}, new byte[]{})));
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            String name = (String) dataList.get(position);
            holder.nameTv.setText(name);
        } else {
            RegionViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(activity)
                        .inflate(ResourcesUtil
                                .getLayoutId(XhString.decrypt(new byte[]{}, new byte[]{})), parent, false);
                holder = new RegionViewHolder();
                holder.nameTv = convertView.findViewById(ResourcesUtil
                        .getId(XhString.decrypt(new byte[]{}, new byte[]{})));
                holder.dialCodeTv = convertView.findViewById(ResourcesUtil
                        .getId(XhString.decrypt(new byte[]{}, new byte[]{})));
                convertView.setTag(holder);
            } else {
                holder = (RegionViewHolder) convertView.getTag();
            }
            Country region = (Country) dataList.get(position);
            holder.nameTv.setText(region.getName());
            holder.dialCodeTv.setText(region.getDialCode());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private static class HeaderViewHolder {
        TextView nameTv;
    }

    private static class RegionViewHolder {
        TextView nameTv;
        TextView dialCodeTv;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing both the query and each field makes the substring match
            // case-insensitive.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // An empty query publishes originalList itself, so every country is shown again.
            if (constraint == null || constraint.length() == 0) {
                results.values = originalList;
                results.count = originalList.size();
            } else {
                List<Country> filterList = new ArrayList<>();
                for (Country item : originalList) {
                    String dialCode = item.getDialCode();
                    String name = item.getName();
                    // This is a substring test, so a query of "44" matches a dial code such as
                    // "+44" as well as any longer code containing it.
                    if (dialCode.toLowerCase().contains(filterString)) {
                        filterList.add(item);
                    }
                    if (name.toLowerCase().contains(filterString)) {
                        filterList.add(item);
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The Filter framework calls this on the UI thread. It regroups the matches the same
            // way the constructor does, but into a local map, so the groupMap field is left
            // unchanged.
            filteredList = (List<Country>) results.values;
            Map<String, List<Country>> groupMap = new TreeMap<>();
            for (Country item : filteredList) {
                String groupName = item.getGroup();
                if (!groupMap.containsKey(groupName)) {
                    groupMap.put(groupName, new ArrayList<Country>());
                }
                List<Country> group = groupMap.get(groupName);
                if (null == group) {
                    group = new ArrayList<>();
                }
                group.add(item);
            }
            // dataList is cleared in place because getCount, getItem and getView all read this
            // same final list.
            dataList.clear();
            for (String key : groupMap.keySet()) {
                dataList.add(key);
                dataList.addAll(groupMap.get(key));
            }
            // Notifying the adapter makes the ListView redraw from the rebuilt rows.
            notifyDataSetChanged();
        }
    }
}
