package cysanex.com.fullenglishgrammartest;

import android.os.Bundle;

import cysanex.com.helper.AppConfig;

/**
 * A test of one page of a topic's questions: extras "cat_id" and "position", the zero-based page
 * of 15 questions.
 */
public class TestByCatActivity extends TestActivity {
    static final int QUESTIONS_PER_PAGE = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("number", QUESTIONS_PER_PAGE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getTestLink() {
        return AppConfig.SERVER_LINK_APIV1 + "/cat-questions/" + getIntent().getStringExtra("cat_id") + "?page="
                + getIntent().getIntExtra("position", 0) + "&number=" + QUESTIONS_PER_PAGE;
    }
}
