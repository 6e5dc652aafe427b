/*
 * Picks a city from a bundled list of airports. The caller passes a flight type in the intent.
 * Only cities of that type are loaded into a plain text list, and a tap returns the chosen City as
 * the activity result.
 */
package com.dranotor.bookflight.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dranotor.bookflight.models.City;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities of one flight type from the airports.json asset; a tap returns the City in
 * the "city" extra.
 */
public class AirportsActivity extends AppCompatActivity {
    private static final String EXTRA_TYPE = "type";
    public static final String EXTRA_CITY = "city";

    /**
     * Start it for a result; MainActivity reads the City back under EXTRA_CITY.
     */
    public static Intent createIntent(Context context, int type) {
        return new Intent(context, AirportsActivity.class).putExtra(EXTRA_TYPE, type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type extra falls back to 1, the domestic list.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        List<City> cities = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try (InputStreamReader reader = new InputStreamReader(getAssets().open("airports.json"), StandardCharsets.UTF_8)) {
            // The whole asset is parsed on each open and then filtered by type.
            for (City city : new Gson().fromJson(reader, City[].class)) {
                if (city.getType() == type) {
                    cities.add(city);
                    // Each row shows the name, two spaces, then the code.
                    names.add(city.getName() + "  " + city.getCode());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // cities and names are filled in the same order, so the tapped row's position indexes
            // the matching City.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CITY, cities.get(position)));
            finish();
        });
        setContentView(list);
    }
}
