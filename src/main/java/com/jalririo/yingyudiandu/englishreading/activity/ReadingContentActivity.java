package com.jalririo.yingyudiandu.englishreading.activity;

import android.os.Bundle;

import com.galtavex.beisu.EnglishReading.Content2;

/** The lesson reader, opened with the lesson as cid and its book as bid: Content2 reads them as ke_id and english_dian.id_keben. */
public class ReadingContentActivity extends Content2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("ke_id", getIntent().getIntExtra("cid", 0));
        getSharedPreferences("english_dian", MODE_PRIVATE).edit().putString("id_keben", getIntent().getStringExtra("bid")).apply();
        super.onCreate(savedInstanceState);
    }
}
