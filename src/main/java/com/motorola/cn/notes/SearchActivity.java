/*
 * Searches stored notes as the user types. SearchTextWatcher queries NoteInfoDao on each edit
 * shorter than 20 characters and gives the results and keyword to a NoteListAdapter. Blank input
 * hides the result area. onResume repeats the query for the current text and shows the keyboard,
 * and onPause hides it. Tapping a result opens EditActivity with that note's id. The back button
 * and the clear button both act through setText, and the back button also finishes with a
 * fade-out.
 */
package com.motorola.cn.notes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.motorola.cn.notes.adapter.NoteListAdapter;
import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.log.Analytics;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView backButton;
    private EditText searchInput;
    private ImageView clearButton;

    private RelativeLayout resultContainer;
    private TextView emptyHint;
    private RecyclerView resultList;
    private NoteListAdapter resultAdapter;

    /**
     * Limits the search analytics event to once per activity instance.
     */
    private boolean hasLoggedSearch = false;

    private void buildMessage(){
        // Clearing first runs the watcher's blank branch, which hides the results before finish.
        searchInput.setText("");
        finish();
        overridePendingTransition(0, R.anim.notes_search_fadeout);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        searchInput.requestFocus();
        imm.showSoftInput(searchInput, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.notes_search_fadeout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                buildMessage();
                break;
            case R.id.search_clear:
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setLightStatusBar(true);
        applyStatusBarColor(R.color.search_bg);
        applyNavigationBarColor(R.color.list_bg);
        // Starts with no notes; the watcher or onResume fills the list later.
        resultAdapter = new NoteListAdapter(this, null);
        resultAdapter.setOnItemClickListener(new NoteListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(SearchActivity.this, EditActivity.class);
                // Passes only the id, with no mode extra.
                intent.putExtra("_id", resultAdapter.getNoteId(position));
                startActivity(intent);

            }
        });
        resultAdapter.setSlideEnabled(false);

        // resultList is assigned only in initViews, so initViews must have run before this point.
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.setAdapter(resultAdapter);
        // 1 is the vertical orientation, which puts a divider between rows.
        resultList.addItemDecoration(new DividerItemDecoration(this,
                1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showKeyboard();
        // The query is repeated on every resume, so the list shows the notes as they are currently
        // stored.
        String searchText = searchInput.getText().toString().trim();
        // Unlike the watcher, this uses the trimmed text and its length. For input "  abc ", this
        // searches "abc", while afterTextChanged searches "  abc ".
        if (TextUtils.isEmpty(searchText) || searchText.length() >= 20)
            return;
        resultAdapter.setSearchKeyword(searchText);
        clearButton.setVisibility(View.VISIBLE);
        ArrayList<NoteInfo> list = NoteInfoDao.getInstance()
                .searchNotes(searchText.toString());
        updateEmptyState(list == null || list.size() == 0);
        resultAdapter.setNotes(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        searchInput = findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        backButton = findViewById(R.id.search_back);
        backButton.setOnClickListener(this);
        clearButton = findViewById(R.id.search_clear);
        clearButton.setOnClickListener(this);
        emptyHint = findViewById(R.id.search_result_empty);
        resultList = findViewById(R.id.search_result_list);
        resultContainer = findViewById(R.id.search_result_container);
    }

    private void updateEmptyState(boolean empty) {
        emptyHint.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The container is always shown here. Only the hint and the list swap.
        resultContainer.setVisibility(View.VISIBLE);
        resultList.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only input counts as blank: the keyword is cleared and the whole result
            // area is hidden.
            if (TextUtils.isEmpty(s.toString().trim())) {
                resultAdapter.setSearchKeyword(null);
                clearButton.setVisibility(View.INVISIBLE);
                resultList.setVisibility(View.GONE);
                resultContainer.setVisibility(View.GONE);
            } else if (s.length() < 20) {
                resultAdapter.setSearchKeyword(s.toString());
                clearButton.setVisibility(View.VISIBLE);
                ArrayList<NoteInfo> list = NoteInfoDao.getInstance()
                        .searchNotes(s.toString());
                updateEmptyState(list == null || list.size() == 0);
                resultAdapter.setNotes(list);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on the first non-blank text only. hasLoggedSearch is never reset.
            if (!hasLoggedSearch && searchInput.getText().toString().trim().length() > 0) {
                hasLoggedSearch = true;
                Analytics.trackEvent("SEARCH", "search");
            }
        }
    }

}
