/*
 * Supplies spinner rows from the string array resource class_type_list, which the constructor
 * loads once. The row count is the array length, and each row is a newly inflated spinner_row
 * layout whose text is the entry at that position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.azarbilit.R;

public class FlightClassAdapter extends BaseAdapter {
    private Context context;
    /**
     * Filled once from resources in the constructor; its length sets getCount, and getView indexes
     * it by row position.
     */
    private String[] strings;

    public FlightClassAdapter(Context context) {
        this.context = context;
        strings = context.getResources().getStringArray(R.array.class_type_list);
    }

    @Override
    public int getCount() {
        return strings.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_row, parent, false);
        TextView textView = view.findViewById(R.id.spinner_text);
        textView.setText(strings[position]);
        return view;
    }
}
