/*
 * Supplies the side index with one text row per group name, in the order of the given list, and
 * reuses inflated rows through a holder kept in each view's tag.
 */
package xh.sdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import xh.sdk.base.tool.ResourcesUtil;
import xh.sdk.constanst.XhString;

class XhCountryPickerIndexAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<String> list;

    XhCountryPickerIndexAdapter(Activity activity, List<String> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        // Returns a String rather than Object, so the dialog can pass it straight to getStrIndex
        // without a cast.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and looked up; a recycled view brings its holder in the
        // tag, so findViewById runs once per view.
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(activity)
                    .inflate(ResourcesUtil
                            .getLayoutId(XhString.decrypt(new byte[]{}, new byte[]{})), parent, false);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(ResourcesUtil
                    .getId(XhString.decrypt(new byte[]{}, new byte[]{})));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String name = list.get(position);
        holder.nameTv.setText(name);
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
    }
}
