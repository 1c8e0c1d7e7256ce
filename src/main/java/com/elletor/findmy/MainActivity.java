package com.elletor.findmy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Launcher screen: opens PlaceActivity to save a place or to return to the last saved one.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.activity_main_btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the visits of the save screen, whose select-place hint shows on the first
                // three.
                String sHintCount = getObject("hint_counter");
                saveObject("hint_counter", String.valueOf(sHintCount == null ? 1 : Integer.parseInt(sHintCount) + 1));
                openPlace(PlaceActivity.sTYPE_SAVE);
            }
        });

        findViewById(R.id.activity_main_btnReturn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PlacesManager.getInstance().getLastAdded() == null)
                    Toast.makeText(MainActivity.this, getString(R.string.main_no_place), Toast.LENGTH_SHORT).show();
                else
                    openPlace(PlaceActivity.sTYPE_RETURN);
            }
        });
    }

    private void openPlace(String type) {
        startActivity(new Intent(this, PlaceActivity.class).putExtra(PlaceActivity.sTYPE, type));
    }
}
