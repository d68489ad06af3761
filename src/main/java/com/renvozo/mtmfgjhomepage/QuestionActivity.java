/*
 * Shows two FAQ entries, each opening an in-app web page. Tester builds load the pages from a test
 * host and other builds load them from the production host over https. When AppConfig.isForSpa is
 * set, only the first entry is shown, and the top bar's left button closes the screen.
 */
package com.renvozo.mtmfgjhomepage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupassistant.widget.WebViewActivity;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.bar.MDTopBarView;

public class QuestionActivity extends AppCompatActivity {

    MDTopBarView topBar;

    /**
     * Applies the status bar style to this window, then adds status bar padding to the given view.
     */
    private void applyTopBarStyle(View view, boolean isTransparent, boolean isImmersive) {
        StatusBarUtil.setStatusBarStyle(this, isTransparent, isImmersive);
        StatusBarUtil.addStatusBarPadding(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question);

        View emmaQuestionView = findViewById(R.id.emma_question_view);
        View seineQuestionView = findViewById(R.id.seine_question_view);

        // The host is chosen on each click, so the tester flag is read at tap time, not at
        // creation.
        emmaQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.isForTester()) {
                    WebViewActivity.startWithUrl(QuestionActivity.this, "http://test.help.example/faq/question_spa.html");
                } else {
                    WebViewActivity.startWithUrl(QuestionActivity.this, "https://help.example/faq/question_spa.html");
                }
            }
        });

        // Same host choice as the first entry, but for a different page.
        seineQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.isForTester()) {
                    WebViewActivity.startWithUrl(QuestionActivity.this, "http://test.help.example/faq/question_key.html ");
                } else {
                    WebViewActivity.startWithUrl(QuestionActivity.this, "https://help.example/faq/question_key.html ");
                }
            }
        });

        // Hiding the view leaves its listener attached, but the entry can no longer be tapped.
        if (AppConfig.isForSpa()) {
            seineQuestionView.setVisibility(View.GONE);
        }

        topBar = findViewById(R.id.question_activity_titlebar);
        // Transparent, non-immersive status bar.
        applyTopBarStyle(topBar, true, false);
        topBar.centerTitle();
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

}
