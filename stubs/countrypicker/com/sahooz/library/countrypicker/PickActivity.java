// Stand-in for the CountryPicker library's com.sahooz.library.countrypicker.PickActivity: a list of
// countries and regions with their calling codes; the one tapped is returned as JSON in the result
// extra "country" (read back with a_2.b).
package com.sahooz.library.countrypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (a_2.countries.isEmpty()) {
            try {
                a_2.c(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择国家和地区");
        title.setTextSize(18);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title);
        List<String> rows = new ArrayList<>();
        for (a_2 country : a_2.countries) {
            rows.add(country.name + "  +" + country.a);
        }
        // The list holds only the countries built into a_2, in a plain ListView with no search box
        // or letter index, unlike the library's picker, which has both.
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("country", a_2.countries.get(position).toJson()));
                finish();
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
