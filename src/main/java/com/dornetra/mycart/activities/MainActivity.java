package com.dornetra.mycart.activities;

import android.arch.persistence.room.Room;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dornetra.mycart.R;
import com.dornetra.mycart.fragments.MyCartsFragment;
import com.dornetra.mycart.room.MyAppDatabase;

public class MainActivity extends AppCompatActivity {

    /**
     * Static so other activities can reach the database without building their own.
     */
    public static MyAppDatabase myAppDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Rebuilt on every onCreate, closing and replacing any existing instance. A schema change
        // without a migration drops all stored data.
        if (myAppDatabase != null) myAppDatabase.close();
        myAppDatabase = Room.databaseBuilder(getApplicationContext(),MyAppDatabase.class ,"db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
        // After a recreation the system has restored the fragments that were on screen.
        if (savedInstanceState == null)
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragments_container, MyCartsFragment.newInstance(), "MYCARTS")
                    .commit();
    }

}
